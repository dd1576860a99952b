/*
 * Records the device location as a control value and shows nothing. create seeds the value and
 * name from attributes and starts a Baidu LocationClient. The client's listener overwrites the
 * value on each fix, and create returns an empty View tied to the client. Save stores whatever
 * value is current, either the seed or the latest fix, with type gps.
 */
package com.albenex.Analytical.Control;

import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import org.w3c.dom.Node;

public class YootGPS extends BaseControl
{
    private String locationValue;
    public YootGPS(IAnalyzer analyzer, Node node){
        this.parser = node;
        this.analyzer = analyzer;
        super.init();
    }

    @Override
    public void Save() {
        analyzer.saveValue(getName(),getValue(),"gps");
    }

    @Override
    public View create() {
        setValue(Attributes.get("value"));

        String _name = Attributes.get("name");
        if(_name!=null&&(!_name.equals(""))){
            setName(_name);
        }
        // The client is given the application context, not the activity's.
        LocationClient _client = new LocationClient(analyzer.getContext().getApplicationContext());
        //注册监听函数
        _client.registerLocationListener(new MyLocationListener());

        LocationClientOption _option = new LocationClientOption();
        _option.setOpenGps(true);
        // Asks for bd09ll coordinates, with GPS on and a new fix every 1000 ms.
        _option.setCoorType("bd09ll");
        _option.setScanSpan(1000);
        _client.setLocOption(_option);

        try {
            // A failed start is only logged, and the control keeps its seeded value.
            _client.start();
        }catch (Exception e){
            Log.e("map",e.getMessage());
        }

        View v = new View(analyzer.getContext());
        // The blank view exists only so the client is stopped once the view is detached.
        stopOnDetach(v, _client);
        return v;
    }

    /** Stops the client when the view leaves its window, as it does when its page is destroyed. */
    static void stopOnDetach(View v, final LocationClient client) {
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                client.stop();
            }
        });
    }

    @Override
    public void addEvent(YootEvent event) {

    }

    @Override
    public void exec(YootSelfCall call, IFuncCallback callback) {

    }

    @Override
    public String getValue() {
        return locationValue;
    }

    @Override
    public void setValue(String value) {
        locationValue = value;
    }

    public class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if(bdLocation==null)
            {
                return;
            }
            // Longitude comes first: a fix at longitude 10.5 and latitude 20.25 gives
            // "10.5,20.25".
            setValue(bdLocation.getLongitude() +","+bdLocation.getLatitude());
        }
    }
}
