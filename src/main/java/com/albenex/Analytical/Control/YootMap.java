/*
 * Places a Baidu map view that either follows the device's live location or, once the map has
 * loaded, shows fixed markers from the points attribute. In tracking mode, MyLocationListener
 * follows each fix and stores it as "longitude,latitude", which getValue returns and Save stores
 * with type "gps". addEvent and exec share CurrMarker: a marker-click event records the tapped
 * marker, and the showtitle function then pops up its title above it. create must run before
 * addEvent, since both use the map view it creates.
 */
package com.albenex.Analytical.Control;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.albenex.Analytical.Base.BaseControl;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;
import com.albenex.pmcloud.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * 百度地图标注
 */
public class YootMap extends BaseControl {
    private MapView mMapView;
    LocationClient mLocationClient;
    /**
     * Marker last tapped through an onmarkerclick event; it is null until then, and while null,
     * showtitle shows nothing.
     */
    private Marker CurrMarker = null;
    /**
     * Last location fix as "longitude,latitude", e.g. "116.4,39.9"; null until the first fix or a
     * setValue call.
     */
    private String locationValue;

    //声明监听函数
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null)
                return;

            // Each fix re-enables the location layer, resets the zoom to 19 and uses following
            // mode, so a zoom by the user is undone on the next fix.
            BaiduMap map = mMapView.getMap();

            map.setMyLocationEnabled(true);

            //定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            //设置定位数据
            map.setMyLocationData(locData);

            //设置缩放数
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
            map.setMapStatus(msu);

            //设置定位图层配置信息
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
            map.setMyLocationConfigeration(config);

            // Longitude comes first in the stored value, the same order addPoint reads from the
            // points attribute.
            setValue(location.getLongitude() + "," + location.getLatitude());
        }
    }

    public YootMap(IAnalyzer analyzer, Node parser) {
        this.parser = parser;
        this.analyzer = analyzer;
        init();
    }

    @Override
    public void addEvent(YootEvent ev) {
        String evname = ev.EventName;
        if (evname == null || evname.equals(""))
            return;
        Events.put(evname, ev);

        // Name matching ignores case, so onMarkerClick and onmarkerclick both install the
        // listener.
        if (evname.toLowerCase().equals("onmarkerclick")) {
            mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    YootEvent ev = Events.get(evname);
                    CurrMarker = marker;
                    ev.trigger(mMapView, (ViewGroup) mMapView.getParent());
                    return true;
                }
            });
        }
    }

    @Override
    public void exec(YootSelfCall sender, IFuncCallback callback) {
        String funcname = getFuncName(sender.Attributes.get("target"));

        boolean handled = false;
        // Only showtitle is handled; any other name reports cancel=true to the callback, which
        // callers such as YootObjCall treat as a stop.
        switch (funcname.toLowerCase()) {
            case "showtitle":
                Marker marker = CurrMarker;
                if (marker != null) {
                    LatLng ll = marker.getPosition();
                    TextView location = new TextView(analyzer.getContext());
                    location.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    location.setPadding(15, 15, 15, 15);
                    location.setBackgroundResource(R.drawable.map_popup);
                    location.setGravity(Gravity.CENTER);
                    location.setTextColor(Color.BLACK);
                    location.setText(CurrMarker.getTitle());

                    // The marker's map position is converted to screen pixels, moved 50 pixels up
                    // and converted back, so the popup sits above the marker icon rather than on
                    // it; the 0 passed to InfoWindow is a zero y offset.
                    Point pt = mMapView.getMap().getProjection().toScreenLocation(ll);
                    pt.y -= 50;
                    LatLng llNew = mMapView.getMap().getProjection().fromScreenLocation(pt);

                    InfoWindow mInfoWindow = new InfoWindow(location, llNew, 0);
                    mMapView.getMap().showInfoWindow(mInfoWindow);
                }

                handled = true;
        }
        if (callback != null) callback.eventCallback(!handled, "");
    }

    @Override
    public View create() {
        mMapView = new MapView(analyzer.getContext());
        //去除百度地图控件
        mMapView.removeViewAt(2);
        mMapView.removeViewAt(1);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mMapView.setLayoutParams(params);

        initControl(mMapView);

        /**
         * 开启定位跟踪
         */
        mLocationClient = new LocationClient(analyzer.getContext().getApplicationContext()); // 声明LocationClient类
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Asks for a fix every 1000 ms; bd09ll results are latitude and longitude in Baidu's own
        // coordinate system.
        option.setScanSpan(1000);//发起定位请求的间隔(毫秒)
        try {
            // A start failure is only logged and the map is still returned; onMapLoaded tries to
            // start again when no points are given.
            mLocationClient.start();
        } catch (Exception ex) {
            Log.e("map", ex.getMessage());
        }
        mLocationClient.setLocOption(option);
        YootGPS.stopOnDetach(mMapView, mLocationClient);

        /**
         * 监听百度地图施加坐标标识
         */
        mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                String points = Attributes.get("points");
                // With points, tracking stops so that fixes no longer move the map away from the
                // markers; order="true" numbers the icons and link="true" joins the points with a
                // line.
                if (points != null && !points.equals("")) {
                    mLocationClient.stop();
                    String order = Attributes.get("order");
                    boolean isOrder = order != null && order.equals("true");
                    String link = Attributes.get("link");
                    boolean isLink = link != null && link.equals("true");

                    addPoint(points, isOrder, isLink);
                } else {
                    try {
                        mLocationClient.start();
                    } catch (Exception ex) {
                        Log.e("map", ex.getMessage());
                    }
                }
            }
        });

        return mMapView;
    }

    //添加坐标标记
    private void addPoint(String points, boolean isOrder, boolean isLink) {
        // Points are separated by ";" and each is "longitude,latitude":
        // "116.40,39.90;116.41,39.91" gives two markers, at latitudes 39.90 and 39.91.
        String[] ptarray = points.split(";");

        List<LatLng> latlngs = new ArrayList<>();
        String titles = Attributes.get("titles");

        String[] titleArray = new String[0];
        if (titles != null && !titles.equals("")) {
            titleArray = titles.split(",");
        }

        for (int i = 0; i < ptarray.length; i++) {
            String[] lnglat = ptarray[i].split(",");
            // Entries with fewer than two parts are skipped, but i still counts them, so icon
            // numbers and title indexes follow each entry's position in the string.
            if (lnglat.length >= 2) {
                LatLng point = new LatLng(Double.parseDouble(lnglat[1]), Double.parseDouble(lnglat[0]));
                // With ordering, the i-th entry asks for the drawable "location_0" plus i+1, so
                // the first gets "location_01"; a name with no such drawable falls back to
                // map_marke.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(isOrder ? getDrawable("location_0" + (i + 1)) : R.drawable.map_marke);

                //构建Marker图标
                MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);

                // Titles apply only when the comma-separated list has at least as many entries as
                // the points string, and title i goes with entry i.
                if (titleArray.length >= ptarray.length)
                    option = option.title(titleArray[i]);

                //在地图上添加Marker，并显示
                mMapView.getMap().addOverlay(option);
                latlngs.add(point);
            }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latlng : latlngs) {
            builder = builder.include(latlng);
        }
        // The camera is fitted to every added marker within the map view's current width and
        // height.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth(), mMapView.getHeight());
        mMapView.getMap().animateMapStatus(msu);


        //画线
        if (isLink) {
            PolylineOptions mOverlayOptions = new PolylineOptions()
                    .color(0xAAFF0000) //线颜色
                    .points(latlngs);
            mMapView.getMap().addOverlay(mOverlayOptions);
        }
    }

    // 通过反射获取图片
    private int getDrawable(String name) {
        try {
            Class drawable = R.drawable.class;
            java.lang.reflect.Field field = drawable.getField(name);
            // Looks up a drawable ID by field name on R.drawable; any lookup failure, such as a
            // missing field, returns the default marker.
            return field.getInt(null);
        } catch (Exception e) {
            return R.drawable.map_marke;
        }
    }

    @Override
    public void Save() {
        analyzer.saveValue(getName(), getValue(), "gps");
    }

    @Override
    public String getValue() {
        return locationValue;
    }

    @Override
    public void setValue(String value) {
        this.locationValue = value;
    }
}
