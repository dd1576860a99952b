/* Stand-in for the Baidu map SDK (a renderer no registry serves): keeps what is set on the map, draws nothing. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The map surface, then the logo, zoom and scale controls as children 0 to 3. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
        for (int i = 0; i < 4; i++) {
            addView(new View(context));
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onLoaded();
    }
}
