package com.prirazo.jinjiangpark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.lzy.okgo.OkGo;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the park server stand-in, hands out location fixes and touches, and waits for answers. */
public class TestSupport {

    static Process server;

    /** Starts stubs/server/ParkServer.java once for the JVM and points HttpUrl.SERVER at it. */
    public static synchronized void startParkServer() throws Exception {
        if (System.getProperty("jinjiangpark.server") != null) {
            return;
        }
        server = new ProcessBuilder("java", "stubs/server/ParkServer.java", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String port = line.substring(line.lastIndexOf(' ') + 1);
        System.setProperty("jinjiangpark.server", "http://127.0.0.1:" + port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    /** Runs the main looper until the condition holds; answers come from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request sent through OkGo is answered and its callback has run. */
    public static void settle() {
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix through the platform's location service, a second after the last one. */
    public static void fix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the GPS provider off, which the location client reports as a failed fix. */
    public static void gpsOff() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    public static void tapCentre(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0);
    }

    public static void longPressCentre(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 1000);
    }

    /** A finger down at (x, y), held for holdMillis, then up. */
    public static void touch(View view, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis + 50));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the marker shows the mipmap with that id. */
    public static boolean shows(Marker marker, int mipmap) {
        Bitmap icon = marker.getIcon().getBitmap(RuntimeEnvironment.getApplication());
        return icon.sameAs(BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), mipmap));
    }

    /** The intent of the screen the activity started last. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
