/*
 * Gives every screen one set of helpers: paired start and finish transitions, short toasts, hiding
 * the soft keyboard and rounding dip to pixels. The three start methods call startActivity and
 * then set the enter and exit animations at once. The three finish methods only record a
 * FinishStyle and call finish, and finish then applies the animation of the recorded style. The
 * style is one field per screen, so a setFinishStyle made in onCreate decides how a later back
 * press leaves.
 */
package com.prirazo.jinjiangpark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base of every screen: the transitions a screen starts and finishes with, toasts, the soft
 * keyboard and dip to pixel conversion.
 */
public class BaseActivity extends Activity {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    public enum FinishStyle {
        FINISH_POP,
        FINISH_FADE,
        FINISH_DISMISS
    }

    /**
     * Null until set; a finish with no style matches none of the branches and keeps the platform's
     * default animation.
     */
    private FinishStyle finishStyle;

    public void setFinishStyle(FinishStyle style) {
        finishStyle = style;
    }

    /**
     * Every finish, the back key's too, leaves with the transition of the finish style.
     */
    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to come right after finish so that it replaces the
        // animation of this very close.
        if (finishStyle == FinishStyle.FINISH_POP) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        } else if (finishStyle == FinishStyle.FINISH_FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (finishStyle == FinishStyle.FINISH_DISMISS) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    public void pushActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public void presentActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    public void fadeinActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void popActivity() {
        setFinishStyle(FinishStyle.FINISH_POP);
        finish();
    }

    public void dismissActivity() {
        setFinishStyle(FinishStyle.FINISH_DISMISS);
        finish();
    }

    public void fadeoutActivity() {
        setFinishStyle(FinishStyle.FINISH_FADE);
        finish();
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
