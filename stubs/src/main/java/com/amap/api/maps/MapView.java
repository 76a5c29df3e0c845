/* Stand-in for the AMap SDK's MapView, written for this project: a view that draws its AMap on
 * a plain light background (route lines, then markers, then the my-location fix) and turns
 * touches into the map's listener calls: a tap on a marker's icon, a tap elsewhere, a long press,
 * and a drag that pans the camera. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Draws its AMap's route lines, markers and my-location fix over a flat background colour, with no
 * map tiles as the SDK's view shows, and turns touches into the map's marker-click, map-click,
 * long-click and pan calls. The camera target and zoom are saved to a Bundle and restored from it
 * under keys built from the view's id, and the map is told it has loaded once the view is attached
 * to a window.
 */
public class MapView extends View {

    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final float LINE_WIDTH = 6f;
    private static final float DOT_RADIUS = 12f; // markers and the fix without an icon

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only taps, long presses and drags are handled here, so unlike the SDK's view, pinching
        // or double-tapping does not zoom the map.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.mapLongClickListener != null) {
                    map.mapLongClickListener.onMapLongClick(map.fromScreen(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!map.getUiSettings().scrollGesturesEnabled) {
                    return false;
                }
                dragging = true;
                map.panBy(dx, dy);
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /** Puts back the camera saved by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key("zoom"))) {
            map.setCamera(new LatLng(savedInstanceState.getDouble(key("latitude")),
                            savedInstanceState.getDouble(key("longitude"))),
                    savedInstanceState.getFloat(key("zoom")));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = map.getTarget();
        outState.putDouble(key("latitude"), target.latitude);
        outState.putDouble(key("longitude"), target.longitude);
        outState.putFloat(key("zoom"), map.getZoom());
    }

    private String key(String name) {
        return "com.amap.api.maps.MapView." + getId() + "." + name;
    }

    /** The stand-in has no tiles or render thread to restart; it only redraws. */
    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing in this stub, while the SDK's view pauses its map rendering here.
     */
    public void onPause() {
    }

    /** Turns the my-location layer off, which deactivates the location source. */
    public void onDestroy() {
        map.onViewDestroyed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onViewLoaded();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            map.finishPan();
        }
        return true;
    }

    private void onTap(float x, float y) {
        // The last marker added is drawn on top, so it is the one tapped.
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            RectF bounds = bounds(marker);
            if (bounds != null && bounds.contains(x, y)) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.fromScreen(x, y));
        }
    }

    /** Where the marker's icon is drawn, or null while it has no position. */
    private RectF bounds(Marker marker) {
        if (marker.getPosition() == null) {
            return null;
        }
        PointF at = map.toScreen(marker.getPosition());
        Bitmap icon = bitmap(marker.getIcon());
        float width = icon != null ? icon.getWidth() : 2 * DOT_RADIUS;
        float height = icon != null ? icon.getHeight() : 2 * DOT_RADIUS;
        float left = at.x - marker.getAnchorU() * width;
        float top = at.y - marker.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }

    private Bitmap bitmap(BitmapDescriptor descriptor) {
        return descriptor != null ? descriptor.getBitmap(getContext()) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (AMap.RouteLine line : map.routeLines) {
            drawLine(canvas, line);
        }
        for (Marker marker : map.markers) {
            drawMarker(canvas, marker);
        }
        if (map.isMyLocationEnabled() && map.myLocation != null) {
            drawMyLocation(canvas);
        }
    }

    private void drawLine(Canvas canvas, AMap.RouteLine line) {
        Path path = new Path();
        for (int i = 0; i < line.points.size(); i++) {
            PointF p = map.toScreen(line.points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        RectF bounds = bounds(marker);
        if (bounds == null) {
            return;
        }
        Bitmap icon = bitmap(marker.getIcon());
        if (icon != null) {
            canvas.drawBitmap(icon, bounds.left, bounds.top, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), DOT_RADIUS, paint);
        }
    }

    /** The accuracy circle in the style's colours, then the style's icon centred on the fix. */
    private void drawMyLocation(Canvas canvas) {
        MyLocationStyle style = map.myLocationStyle;
        PointF at = map.toScreen(new LatLng(map.myLocation.getLatitude(),
                map.myLocation.getLongitude()));
        if (map.myLocation.hasAccuracy()) {
            float radius = map.myLocation.getAccuracy() / map.getScalePerPixel();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(at.x, at.y, radius, paint);
            if (style.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(style.getStrokeWidth());
                paint.setColor(style.getStrokeColor());
                canvas.drawCircle(at.x, at.y, radius, paint);
            }
        }
        Bitmap icon = bitmap(style.getMyLocationIcon());
        if (icon != null) {
            canvas.drawBitmap(icon, at.x - icon.getWidth() / 2f, at.y - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(at.x, at.y, DOT_RADIUS, paint);
        }
    }
}
