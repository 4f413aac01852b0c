/*
 * Stand-in for the Baidu map SDK's MapView. There is no map renderer here: it is a FrameLayout
 * holding, from the start, a plain map surface (child 0) and the Baidu logo (child 1). Its
 * BaiduMap shows overlays and the info window as further child views.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(0xFFEEEADF);
        addView(surface);
        TextView logo = new TextView(context);
        logo.setText("Baidu");
        addView(logo);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws nothing of its own to resume, pause or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
