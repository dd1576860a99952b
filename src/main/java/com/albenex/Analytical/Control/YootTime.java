/*
 * Shows a button labelled with an hour and minute. Tapping it opens a 24-hour time picker, whose
 * callback writes the picked values into the shared hour and minute fields and relabels the
 * button. The fields start at the current time, and create() may replace them from the "value"
 * attribute. getValue renders the fields as "H:mm:00", and Save passes that string to the analyzer
 * under the control's name with type "time".
 */
package com.albenex.Analytical.Control;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.pmcloud.R;

import java.util.Calendar;

import org.w3c.dom.Node;

public class YootTime extends BaseControl {

    public YootTime(IAnalyzer analyzer, Node xml) {
        super.parser = xml;
        super.analyzer = analyzer;
        // Defaults to the device's current time, so an empty or missing "value" attribute leaves
        // the picker opening at now.
        final Calendar c = Calendar.getInstance();
        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minute = c.get(Calendar.MINUTE);
        super.init();
    }

    private int hour;//当前选中的小时
    private int minute;//当前选中的分钟

    /**
     * Assigned only in create(); setValue and the time callback relabel it, so they need create()
     * to have run first.
     */
    private Button button = null;

    @Override
    public View create() {
        button = new Button(analyzer.getContext());
        button.setBackgroundResource(R.drawable.bg_default_date);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1);
        button.setLayoutParams(parms);
        // Minutes are not zero-padded in the label, e.g. 9 and 5 show as 9点5分, unlike the
        // "9:05:00" form that getValue produces.
        button.setText(hour + "点" + minute + "分");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 1 is the only id onCreateDialog builds a dialog for; any other id returns
                // null.
                onCreateDialog(1).show();
            }
        });
        String title = Attributes.get("title");
        // Runs after the button is assigned, because setValue relabels it.
        setValue(Attributes.get("value"));
        // With a non-empty title, the button goes after a YootTitle label in a wrapping layout,
        // and initControl is applied to the wrapper instead of the button.
        if (title != null && !title.equals("")) {
            LinearLayout layout = new LinearLayout(analyzer.getContext());
            super.initControl(layout);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            YootTitle titleControl = new YootTitle(analyzer, null);
            layout.addView(titleControl.create(title));
            layout.addView(button);
            return layout;
        } else {
            super.initControl(button);
            return button;
        }
    }


    //时间选择对话框的回调
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int h, int m) {
            hour = h;
            minute = m;
            button.setText(hour + "点" + minute + "分");

        }
    };

    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: //返回一个时间选择对话框
                // The final true selects the 24-hour view, and the picker opens at the currently
                // held hour and minute.
                dialog = new TimePickerDialog(this.analyzer.getContext(), onTimeSetListener, this.hour, this.minute, true);
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    public void Save() {
        analyzer.saveValue(super.getName(), this.getValue(), "time");

    }

    @Override
    public String getValue() {
        // Pads only the minutes, e.g. hour 9 and minute 5 give "9:05:00"; seconds are always
        // ":00".
        return hour + (minute < 10 ? ":0" + minute : ":" + minute) + ":00";
    }

    @Override
    public void setValue(String v) {
        if (v != null && !v.equals("")) {
            // Expects at least "hour:minute", e.g. "14:30:00" gives 14 and 30, and anything after
            // the second part is ignored; non-numeric parts throw NumberFormatException.
            String[] tmp = v.split(":");
            hour = Integer.parseInt(tmp[0]);
            minute = Integer.parseInt(tmp[1]);
            button.setText(hour + "点" + minute + "分");
        }
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {
        //暂无精确时间功能
    }

    @Override
    public void addEvent(YootEvent e) {
        //暂无精确时间事件
    }

}
