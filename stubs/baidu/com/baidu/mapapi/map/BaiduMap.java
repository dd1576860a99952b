/* Stand-in for the Baidu map SDK (a renderer no registry serves): keeps what is set on the map, draws nothing. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    public MyLocationConfiguration myLocationConfiguration;
    public MapStatusUpdate mapStatus;
    public InfoWindow infoWindow;
    public OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    /**
     * Any overlay other than a marker is cast to PolylineOptions, so kinds Baidu draws, such as
     * circles or polygons, throw here. This method also returns nothing, where Baidu's returns an
     * Overlay.
     */
    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add(new Marker((MarkerOptions) options));
        } else {
            polylines.add((PolylineOptions) options);
        }
    }

    public Projection getProjection() {
        return new Projection();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) callback.onMapLoaded();
    }

    /** The map has loaded once its view is attached: the callback runs once. */
    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }
}
