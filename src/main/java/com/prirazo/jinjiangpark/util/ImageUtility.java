/*
 * Dims a touched view to half opacity on press and restores it on release or cancel; both public
 * entry points share one helper.
 */
package com.prirazo.jinjiangpark.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Press feedback: a touch down dims the image or text, up and cancel restore it.
 */
public class ImageUtility {

    private static final float PRESSED_ALPHA = 0.5f;

    public static void setImageAlpha(ImageView view, int action) {
        setPressedAlpha(view, action);
    }

    public static void setTextAlpha(TextView view, int action, Context context) {
        setPressedAlpha(view, action);
    }

    /**
     * Any other action, such as a move, leaves the alpha as it is, so a drag inside the view stays
     * dimmed.
     */
    private static void setPressedAlpha(android.view.View view, int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(PRESSED_ALPHA);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
    }
}
