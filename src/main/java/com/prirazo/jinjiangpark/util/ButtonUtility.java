/*
 * Gives views a gray tint while they are pressed or focused. It attaches two shared listener
 * instances that both call setStateColor to apply or clear the tint.
 */
package com.prirazo.jinjiangpark.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

public class ButtonUtility {


    public static void setButtonFocusChanged(View inView)
    {
        inView.setOnTouchListener(buttonOnTouchListener );
        inView.setOnFocusChangeListener(buttonOnFocusChangeListener);
    }

    public final static View.OnFocusChangeListener buttonOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            setStateColor(view, hasFocus);
        }
    };
    public final static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // DOWN applies the tint and MOVE leaves it as it is. Every other action, including UP
            // and CANCEL, clears it.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setStateColor(view, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    setStateColor(view, false);
            }
            // Returning false passes the event on to the view's own handling, so clicks still
            // fire.
            return false;
        };
    };
    /**
     * view.getBackground() must not be null.
     */
    public static void setStateColor(View view, boolean isFocus) {
        if (isFocus) {
            // MULTIPLY darkens the background by gray. DST keeps the background as drawn, which in
            // effect removes the tint.
            view.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            view.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.DST);
        }
    }
}
