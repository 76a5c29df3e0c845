/* Stand-in for the AMap SDK's AMap, written for this project: the state behind one MapView.
 * It keeps the camera (target and zoom), the markers, the route lines and the my-location
 * layer, and calls the app's listeners. MapView draws this state with a Web Mercator
 * projection (256-pixel tiles) and turns touches into the listener calls.
 * moveCamera calls onCameraChange at once, and onCameraChangeFinish once for moves made in one go. */
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    /** My-location type: the first fix also moves the camera there. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    // Metres per pixel at the equator at zoom 0, for 256-pixel tiles.
    private static final double EQUATOR_METRES_PER_PIXEL = 156543.03392;
    private static final double MAX_LATITUDE = 85.05112878;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** A polyline added through addRouteLine. */
    static final class RouteLine {
        final List<LatLng> points;
        final int color;

        RouteLine(List<LatLng> points, int color) {
            this.points = points;
            this.color = color;
        }
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<RouteLine> routeLines = new ArrayList<>();

    private LatLng target = new LatLng(0, 0);
    private float zoom = 10f;

    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finishPending;
    private final Runnable cameraFinished = new Runnable() {
        @Override
        public void run() {
            finishPending = false;
            finishPan();
        }
    };

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType;
    private boolean located;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;

    private final LocationSource.OnLocationChangedListener fixListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onFix(location);
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Called once the view is up; a listener set after that is called at once. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            listener.onMapLoaded();
        }
    }

    /** Applies the update, calls onCameraChange and posts onCameraChangeFinish if none is pending. */
    public void moveCamera(CameraUpdate update) {
        LatLng newTarget = update.target != null ? update.target : target;
        float newZoom = Float.isNaN(update.zoom) ? zoom + update.zoomBy : update.zoom;
        setCamera(newTarget, newZoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
        if (!finishPending) {
            finishPending = true;
            handler.post(cameraFinished);
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Metres on the ground for one pixel, at the camera's zoom and latitude. */
    public float getScalePerPixel() {
        return (float) (EQUATOR_METRES_PER_PIXEL * Math.cos(Math.toRadians(target.latitude))
                / Math.pow(2, zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Stand-in hook for the navi stand-in's RouteOverLay: draws the points as a polyline of the
     * given colour, under the markers.
     */
    public void addRouteLine(List<LatLng> points, int color) {
        routeLines.add(new RouteLine(new ArrayList<>(points), color));
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** LOCATION_TYPE_LOCATE centres the map on the first fix; other values only show fixes. */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /**
     * true activates the location source, each time it is called (the app deactivates the
     * source itself on pause and re-enables the layer on resume); false deactivates it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            myLocationEnabled = true;
            if (locationSource != null) {
                locationSource.activate(fixListener);
            }
        } else if (myLocationEnabled) {
            myLocationEnabled = false;
            if (locationSource != null) {
                locationSource.deactivate();
            }
        }
        view.invalidate();
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    private void onFix(Location location) {
        if (location == null) {
            return;
        }
        myLocation = new Location(location);
        if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
            located = true;
            moveCamera(CameraUpdateFactory.changeLatLng(
                    new LatLng(location.getLatitude(), location.getLongitude())));
        }
        view.invalidate();
    }

    // ---- used by MapView ----

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }

    /** Sets the camera without calling the listener; zoom is clamped to 3..20. */
    void setCamera(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        view.invalidate();
    }

    /** Moves the camera by a drag of (dx, dy) pixels and calls onCameraChange. */
    void panBy(float dx, float dy) {
        setCamera(fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy), zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    /** Called at the end of a drag, and once the moves made in one go are done. */
    void finishPan() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    void onViewLoaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    void onViewDestroyed() {
        setMyLocationEnabled(false);
    }

    /** Where a point falls in the view, with the camera target at the view's centre. */
    PointF toScreen(LatLng point) {
        double size = worldSize();
        double dx = mercatorX(point.longitude) - mercatorX(target.longitude);
        dx -= Math.rint(dx); // the shorter way round the antimeridian
        double dy = mercatorY(point.latitude) - mercatorY(target.latitude);
        return new PointF((float) (view.getWidth() / 2.0 + dx * size),
                (float) (view.getHeight() / 2.0 + dy * size));
    }

    /** The point under a pixel of the view. */
    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double mx = mercatorX(target.longitude) + (x - view.getWidth() / 2.0) / size;
        double my = mercatorY(target.latitude) + (y - view.getHeight() / 2.0) / size;
        my = Math.max(0, Math.min(1, my));
        double longitude = mx * 360 - 180;
        longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }

    /** The width of the whole world in pixels at the camera's zoom. */
    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    // Web Mercator, as fractions of the world: x from 0 (180 W) to 1, y from 0 (north) to 1.
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
