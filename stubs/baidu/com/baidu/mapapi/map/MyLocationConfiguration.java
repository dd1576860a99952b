/* Stand-in for the Baidu map SDK (a renderer no registry serves): keeps what is set on the map, draws nothing. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { FOLLOWING }

    public final LocationMode mode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
        this.mode = mode;
    }
}
