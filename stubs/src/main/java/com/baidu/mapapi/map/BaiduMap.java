/*
 * Stand-in for the Baidu map SDK's BaiduMap, the map a MapView shows. Each overlay and the info
 * window appear as plain child views of the MapView (added on the main thread, since the game
 * draws from its GL thread). A marker's view and the info window's view are clickable and call
 * the registered listeners. It keeps the map status, the location configuration and the last
 * location data it is given.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnMarkerClickListener markerClickListener;
    private View infoWindowView;
    private MapStatus mapStatus;
    private MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled;
    private MyLocationData locationData;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** A MarkerOptions gives a Marker; other options a plain Overlay. The view's tag is the options. */
    public Overlay addOverlay(OverlayOptions options) {
        if (!(options instanceof MarkerOptions)) {
            show(new View(mapView.getContext()), options, null);
            return new Overlay();
        }
        final Marker marker = new Marker((MarkerOptions) options);
        ImageView view = new ImageView(mapView.getContext());
        ((MarkerOptions) options).icon.showIn(view);
        show(view, options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        return marker;
    }

    /** Shows the window's bitmap, tagged with the window, in place of any window shown before. */
    public void showInfoWindow(final InfoWindow infoWindow) {
        hideInfoWindow();
        infoWindowView = new ImageView(mapView.getContext());
        infoWindow.bitmap.showIn((ImageView) infoWindowView);
        show(infoWindowView, infoWindow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindow.listener.onInfoWindowClick();
            }
        });
    }

    public void hideInfoWindow() {
        final View shown = infoWindowView;
        infoWindowView = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                mapView.removeView(shown);
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    private void show(final View view, Object tag, View.OnClickListener onClick) {
        view.setTag(tag);
        if (onClick != null) {
            view.setOnClickListener(onClick);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                mapView.addView(view);
            }
        });
    }
}
