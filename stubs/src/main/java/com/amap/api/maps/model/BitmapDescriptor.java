/* Stand-in for the AMap SDK's BitmapDescriptor, written for this project: an icon, held either
 * as a bitmap or as a drawable resource id that is decoded the first time a view asks for it. */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap; null for a resource icon that no view has drawn yet. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in hook for MapView: decodes a resource icon once, with the view's context. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return bitmap;
    }
}
