/*
 * Shows a list of JSON objects fetched from a server in a ListView. exec drives loading: "search"
 * and "reload" call getData, which reads the resource URL and hands it to getDataFromServer. That
 * request shows a progress dialog, and its callback passes the returned objects to fillList, which
 * maps them into a SimpleAdapter through the row template named by the templete attribute. The
 * filters map is shared state, sent as extra request parameters. create must run before addEvent
 * or fillList, since both use the listView it stores.
 */
package com.albenex.Analytical.Control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.loader.R;

import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.Analytical.YootFunction;
import com.albenex.core.ICallBack;
import com.albenex.core.MessageWindow;
import com.albenex.core.Response;
import com.albenex.core.Task;
import com.albenex.entity.UserLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * ListView
 */
public class YootList extends BaseControl {
    private ArrayList<JSONObject> data;
    /**
     * Extra request parameters by name; every fetch sends each entry, and reload empties the map
     * first.
     */
    private HashMap<String, String> filters;
    private ListView listView;

    public YootList(IAnalyzer analyzer, Node parser) {
        this.analyzer = analyzer;
        this.parser = parser;

        filters = new HashMap<>();
        init();
        hasValue = false;
    }

    @Override
    public void exec(YootSelfCall sender, IFuncCallback callback) {
        // The target attribute of the calling node names the function; "delete" and unknown names
        // do nothing, and the callback is never invoked.
        String funcname = getFuncName(sender.Attributes.get("target"));

        switch (funcname) {
            case "search":
                getData();
                break;
            case "reload":
                // Reload drops all filters before fetching, so only the id parameter is sent;
                // search keeps them.
                filters.clear();
                getData();
                break;
            case "delete":

                break;

        }
    }

    @Override
    public View create() {
        ListView lt = listView = new ListView(analyzer.getContext());
        // Takes the control's name, so that the list is registered and exec can reach it.
        initControl(lt);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        p.setMargins(2, 2, 2, 2);
        lt.setLayoutParams(p);

        // An onItemClick attribute wires a click handler at creation, which passes the attribute
        // value to YootFunction.Exec on each row click.
        final String onItemClick = Attributes.get("onItemClick");
        if (onItemClick != null && !onItemClick.equals("")) {
            lt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    YootFunction f = new YootFunction(analyzer, null);
                    f.Exec(this, onItemClick);
                }
            });
        }
        return listView;
    }

    @Override
    public void addEvent(YootEvent ev) {
        String evname = ev.EventName;

        // Events without a name are ignored; a later event with the same name replaces the earlier
        // one in Events.
        if (evname == null || evname.equals(""))
            return;

        Events.put(evname, ev);
        if (evname.equals("onItemClick")) {
            // This listener replaces any set in create, so an onItemClick event takes over from an
            // onItemClick attribute.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    YootEvent ev = Events.get("onItemClick");
                    ev.trigger(listView, (ViewGroup) listView.getParent());
                }
            });
        }
    }


    @Override
    public void Save() {

    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }


    private void getData() {
        // The resource attribute is the data URL. An absent or empty value fetches nothing and
        // leaves the list as it is.
        String res = Attributes.get("resource");
        if (res != null && !res.equals("")) {
            getDataFromServer(res);
        }
    }


    private void getDataFromServer(String url) {
        // Every "@user" in the URL becomes the logged-in user's ID; for example,
        // "items?owner=@user" with ID 42 becomes "items?owner=42".
        url = url.replace("@user", "" + UserLoginInfo.userinfo.getID());

        Task getdata = new Task(analyzer.getContext());
        // The user ID is always sent as the id parameter, set ahead of any filter parameters.
        getdata.SetParameter("id", UserLoginInfo.userinfo.getID(), false);

        for (Object key : filters.keySet()) {
            getdata.SetParameter(key.toString(), filters.get(key.toString()), false);
        }

        getdata.RequestUrl = url;
        getdata.ReturnType = JSONObject.class;

        //设置加载提示框
        MessageWindow win = new MessageWindow();
        getdata.ProgressHandler = win.getHandler();

        win.Progress(analyzer.getContext(), "系统提示", "正在获取产品数据.");

        //设置完成事件
        getdata.RegistCallBack(new ICallBack() {
            @Override
            public void RequestCallBack(Response response) {
                // On failure the server message is shown in an alert and the list keeps its
                // current rows; otherwise Data is cast to a list of JSON objects and rendered.
                if (response.IsError == true) {
                    MessageWindow.Alert(analyzer.getContext(), response.Message);
                } else {
                    ArrayList<JSONObject> obj = (ArrayList<JSONObject>) response.Data;
                    fillList(obj);
                }
            }
        });
        getdata.Run();
    }


    private void fillList(ArrayList<JSONObject> data) {
        // Create the list item.
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        // The templete attribute picks the row layout; each case lists the column names and the
        // view IDs they fill, in matching order.
        String show_view_id = Attributes.get("templete");
        ArrayList<String> columnNames = new ArrayList<>();
        ArrayList<Integer> viewIds = new ArrayList<>();
        int item_templete = 0;

        switch (show_view_id == null ? "" : show_view_id) {
            case "list_templete_one_cell":
                columnNames.add("title");
                columnNames.add("subtitle");
                viewIds.add(R.id.title);
                viewIds.add(com.albenex.pmcloud.R.id.subtitle);
                item_templete = com.albenex.pmcloud.R.layout.list_templete_one_cell;
                break;
            case "list_templete_two_cell":
                columnNames.add("title");
                columnNames.add("subtitle");
                columnNames.add("title2");
                columnNames.add("subtitle2");
                viewIds.add(R.id.title);
                viewIds.add(com.albenex.pmcloud.R.id.subtitle);
                viewIds.add(com.albenex.pmcloud.R.id.title2);
                viewIds.add(com.albenex.pmcloud.R.id.subtitle2);
                item_templete = com.albenex.pmcloud.R.layout.list_templete_two_cell;
                break;
            case "list_templete_three_cell":
                columnNames.add("title");
                columnNames.add("subtitle");
                columnNames.add("title2");
                columnNames.add("subtitle2");
                columnNames.add("title3");
                columnNames.add("subtitle3");
                viewIds.add(R.id.title);
                viewIds.add(com.albenex.pmcloud.R.id.subtitle);
                viewIds.add(com.albenex.pmcloud.R.id.title2);
                viewIds.add(com.albenex.pmcloud.R.id.subtitle2);
                viewIds.add(com.albenex.pmcloud.R.id.title3);
                viewIds.add(com.albenex.pmcloud.R.id.subtitle3);
                item_templete = com.albenex.pmcloud.R.layout.list_templete_three_cell;
                break;
        }
        // With no templete, or one not listed above, there is no row layout and the list stays as it is.
        if (item_templete == 0) return;

        for (JSONObject o : data) {
            HashMap<String, Object> item_one = new HashMap<>();

            for (String columnName : columnNames) {
                try {
                    // A column is filled only when the control has an attribute of the same name,
                    // whose value is the JSON key to read: with title="name" and a row
                    // {"name":"Pump"}, title gets "Pump". Without that attribute the column is
                    // empty text; if the JSON lacks the key, get throws, the error is swallowed
                    // and the column is left out of that row's map.
                    item_one.put(columnName, this.Attributes.containsKey(columnName) ? o.get(this.Attributes.get(columnName)) : "");
                } catch (Exception exstr) {
                }
            }
            items.add(item_one);
        }

        // Create the adapter to convert the array to views
        String[] fields = new String[columnNames.size()];
        int[] viewIds_i = new int[viewIds.size()];

        for (int i = 0; i < viewIds.size(); i++) {
            viewIds_i[i] = viewIds.get(i);
        }

        SimpleAdapter adapter = new SimpleAdapter(analyzer.getContext(), items, item_templete, columnNames.toArray(fields), viewIds_i);
        // Attach the adapter to a ListView
        listView.setAdapter(adapter);
    }
}
