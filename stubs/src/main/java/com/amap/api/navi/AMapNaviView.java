// Stand-in for the AMap SDK class com.amap.api.navi.AMapNaviView, written for this project.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * The navigation screen's view. While AMapNavi navigates it draws, on a plain background, the
 * route fitted to the view with its start and end, and a line with the first road's name and the
 * remaining length; otherwise a text saying there is no navigation. The stand-in does not follow
 * the position along the route, so the remaining length is the route's whole length.
 */
public class AMapNaviView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(Color.rgb(0x15, 0x9d, 0xeb));
        pointPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextSize(16 * density);
    }

    /**
     * The bundle is ignored in this stub; the SDK view uses it to restore its embedded map, while
     * here onCreate only registers the view with AMapNavi.
     */
    public void onCreate(Bundle savedInstanceState) {
        navi().addView(this);
    }

    public void onResume() {
        navi().addView(this);
        invalidate();
    }

    public void onPause() {
        navi().removeView(this);
    }

    public void onDestroy() {
        navi().removeView(this);
    }

    private AMapNavi navi() {
        return AMapNavi.getInstance(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xf2, 0xf2, 0xf2));
        AMapNavi navi = navi();
        AMapNaviPath path = navi.getNaviPath();
        float pad = 16 * density;
        if (!navi.isNaviStarted() || path == null) {
            String text = "当前没有导航";
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2, getHeight() / 2f, textPaint);
            return;
        }
        float textBottom = pad - textPaint.ascent();
        canvas.drawText(statusLine(navi.getNaviGuideList(), path), pad, textBottom, textPaint);
        drawPath(canvas, path.getCoordList(), pad, textBottom + pad, getWidth() - pad, getHeight() - pad);
    }

    private static String statusLine(List<AMapNaviGuide> guides, AMapNaviPath path) {
        String road = guides.isEmpty() ? "" : guides.get(0).getName();
        int length = path.getAllLength();
        String remaining = length > 1000 ? Math.round(length / 100f) / 10f + "公里" : length + "米";
        return (road.isEmpty() ? "" : road + "  ") + "剩余" + remaining;
    }

    /** Draws the points fitted into the box, keeping the map's proportions (x scaled by cos lat). */
    private void drawPath(Canvas canvas, List<NaviLatLng> coords, float left, float top, float right, float bottom) {
        if (right <= left || bottom <= top) {
            return;
        }
        double midLat = 0;
        for (NaviLatLng p : coords) {
            midLat += p.getLatitude() / coords.size();
        }
        double xFactor = Math.cos(Math.toRadians(midLat));
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (NaviLatLng p : coords) {
            double x = p.getLongitude() * xFactor;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, p.getLatitude());
            maxY = Math.max(maxY, p.getLatitude());
        }
        double spanX = Math.max(maxX - minX, 1e-9);
        double spanY = Math.max(maxY - minY, 1e-9);
        double scale = Math.min((right - left) / spanX, (bottom - top) / spanY);
        double offX = left + ((right - left) - spanX * scale) / 2;
        double offY = top + ((bottom - top) - spanY * scale) / 2;
        float[] xs = new float[coords.size()];
        float[] ys = new float[coords.size()];
        Path line = new Path();
        for (int i = 0; i < coords.size(); i++) {
            NaviLatLng p = coords.get(i);
            xs[i] = (float) (offX + (p.getLongitude() * xFactor - minX) * scale);
            ys[i] = (float) (offY + (maxY - p.getLatitude()) * scale);
            if (i == 0) {
                line.moveTo(xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        canvas.drawPath(line, linePaint);
        int last = coords.size() - 1;
        pointPaint.setColor(Color.rgb(0xe5, 0x39, 0x35));
        canvas.drawCircle(xs[last], ys[last], 7 * density, pointPaint);
        pointPaint.setColor(Color.rgb(0x2e, 0xa0, 0x43));
        canvas.drawCircle(xs[0], ys[0], 8 * density, pointPaint);
    }
}
