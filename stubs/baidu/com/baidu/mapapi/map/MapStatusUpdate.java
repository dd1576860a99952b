/* Stand-in for the Baidu map SDK (a renderer no registry serves): keeps what is set on the map, draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    public final float zoom;
    public final LatLngBounds bounds;

    MapStatusUpdate(float zoom, LatLngBounds bounds) {
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
