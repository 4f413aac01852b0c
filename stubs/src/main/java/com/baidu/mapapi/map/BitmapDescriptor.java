/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an image for the map, either a drawable
 * resource (read when shown, in the map view's context) or a bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    void showIn(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resourceId);
        }
    }
}
