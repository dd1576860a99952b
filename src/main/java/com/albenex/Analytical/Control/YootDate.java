/*
 * Shows a date as a button that opens a date picker, and saves that date as a year-month-day
 * string. The year, month and day fields start at today, can be overwritten from the value
 * attribute and are updated by the picker's listener. Each change rewrites the button text. month
 * is kept 1-based here, while Calendar and the picker use 0-based months, so it is shifted at each
 * boundary.
 */
package com.albenex.Analytical.Control;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.pmcloud.R;

import java.util.Calendar;

import org.w3c.dom.Node;

public class YootDate extends BaseControl{
    /**
     * Set by create. setValue and the date listener both write its text, so neither may run before
     * create.
     */
    private Button button = null;
    private int year;
    private int month;
    private int day;

    public YootDate(IAnalyzer analyzer, Node node){
        this.parser = node;
        this.analyzer = analyzer;
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH)+1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        super.init();
    }

    @Override
    public void Save() {
        analyzer.saveValue(getName(),getValue(),"date");
    }

    @Override
    public View create(){
        button = new Button(analyzer.getContext());

        button.setBackgroundResource(R.drawable.bg_default_date);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);

        button.setLayoutParams(lp);

        button.setText(year+"年"+month+"月"+day+"日");
        String _Title = Attributes.get("title");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateDialog(1).show();
            }
        });

        // Runs only after the button exists, because setValue writes the button's text.
        setValue(Attributes.get("value"));

        if(_Title!=null&&(!_Title.equals(""))){
            LinearLayout _ll = new LinearLayout(analyzer.getContext());
            initControl(_ll);
            _ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            YootTitle _title = new YootTitle(analyzer,null);
            _ll.addView(_title.create(_Title));
            _ll.addView(button);
            return _ll;
        }else {
            initControl(button);
        }
        return button;
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {

            year = _year;
            // The picker counts months from 0, so one is added to match the stored form.
            month = monthOfYear+1;
            day = dayOfMonth;

            button.setText(year+"年"+month+"月"+day+"日");
        }
    };

    /**
     * Only id 1 yields a dialog. The picker opens on the stored date, with month turned back to
     * 0-based.
     */
    protected Dialog onCreateDialog(int i){
        if(i==1){
            return new DatePickerDialog(analyzer.getContext(),onDateSetListener,year,month-1,day);
        }
        return null;
    }

    @Override
    public String getValue() {
        // Pads month and day to two digits: month 3 and day 7 give "-03" and "-07", while month 11
        // stays "-11".
        return String.valueOf(year)+(month<10?"-0":"-")+String.valueOf(month)+(day<10?"-0":"-")+String.valueOf(day);
    }

    @Override
    public void setValue(String value) {
        if(value!=null&&(!value.equals(""))){
            // Expects at least three dash-separated integers in year-month-day order, the same
            // form getValue produces, with a 1-based month.
            String[] v = value.split("-");
            year = Integer.parseInt(v[0]);
            month = Integer.parseInt(v[1]);
            day = Integer.parseInt(v[2]);

            button.setText(year+"年"+month+"月"+day+"日");
        }
    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {

    }

    @Override
    public void addEvent(YootEvent event) {

    }


}
