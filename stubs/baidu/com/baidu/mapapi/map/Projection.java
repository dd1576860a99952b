/* Stand-in for the Baidu map SDK (a renderer no registry serves): keeps what is set on the map, draws nothing. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Linear: a fixed number of screen pixels per degree, y growing southwards. */
public class Projection {
    private static final double PIXELS_PER_DEGREE = 100000;

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(latLng.longitude * PIXELS_PER_DEGREE), (int) Math.round(-latLng.latitude * PIXELS_PER_DEGREE));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(-point.y / PIXELS_PER_DEGREE, point.x / PIXELS_PER_DEGREE);
    }
}
