package com.prirazo.jinjiangpark;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Reads the screen height and density once at start for the map screens.
 */
public class ParkApplication extends Application {

    private static int HEIGHT;
    private static float DENSITY;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        HEIGHT = metrics.heightPixels;
        DENSITY = metrics.density;
    }

    public static int getHEIGHT() {
        return HEIGHT;
    }

    public static float getDENSITY() {
        return DENSITY;
    }
}
