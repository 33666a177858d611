// Stand-in for com.baidu.mapapi.map.MapView of the Baidu map SDK (not served by any registry).
// Written from the app's use: a view in a layout (id bmapView) with getMap(), onResume(), onPause(),
// onDestroy(). It draws no map tiles: a plain background with the circles, the markers and the
// device position of its BaiduMap, placed around the map centre at the map's zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

    private static final double EARTH_RADIUS = 6378137d;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /** Drawing stops until onResume. */
    public void onPause() {
        paused = true;
    }

    /** Releases what the map holds; nothing is drawn afterwards. */
    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        if (paused || destroyed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        MapStatus status = map.getMapStatus();
        float density = getResources().getDisplayMetrics().density;
        // web mercator scale: metres shown by one pixel at this zoom and latitude
        double metresPerPixel = 156543.034 * Math.cos(Math.toRadians(status.target.latitude))
                / Math.pow(2, status.zoom) / density;

        List<Overlay> overlays = map.getOverlays();
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        for (Overlay o : overlays) {
            if (o instanceof Circle) {
                Circle c = (Circle) o;
                float[] p = toScreen(status, metresPerPixel, c.center.latitude, c.center.longitude);
                float r = (float) (c.radius / metresPerPixel);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.fillColor);
                canvas.drawCircle(p[0], p[1], r, paint);
                if (c.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(c.stroke.strokeWidth);
                    paint.setColor(c.stroke.color);
                    canvas.drawCircle(p[0], p[1], r, paint);
                }
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                float[] p = toScreen(status, metresPerPixel, m.position.latitude, m.position.longitude);
                // the icon stands on its position
                if (!drawIcon(canvas, m.icon, p[0], p[1], false)) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(p[0], p[1] - 6 * density, 6 * density, paint);
                }
            }
        }

        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            MyLocationConfiguration conf = map.getLocationConfigeration();
            float[] p = toScreen(status, metresPerPixel, data.latitude, data.longitude);
            if (!drawIcon(canvas, conf.customMarker, p[0], p[1], true)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(p[0], p[1], 9 * density, paint);
                paint.setColor(0xFF1E88E5);
                canvas.drawCircle(p[0], p[1], 7 * density, paint);
            }
            if (conf.enableDirection) {
                double a = Math.toRadians(data.direction);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(0xFF1E88E5);
                canvas.drawLine(p[0], p[1], p[0] + (float) (Math.sin(a) * 16 * density),
                        p[1] - (float) (Math.cos(a) * 16 * density), paint);
            }
        }
    }

    /** Screen x, y of a position, the map centre being the middle of the view. */
    private float[] toScreen(MapStatus status, double metresPerPixel, double lat, double lng) {
        double metresPerDegree = Math.PI / 180 * EARTH_RADIUS;
        double dx = (lng - status.target.longitude) * metresPerDegree
                * Math.cos(Math.toRadians(status.target.latitude));
        double dy = (lat - status.target.latitude) * metresPerDegree;
        return new float[] {(float) (getWidth() / 2f + dx / metresPerPixel),
                (float) (getHeight() / 2f - dy / metresPerPixel)};
    }

    /** Draws an icon centred on x (and on y, or standing on y); false when it has no drawable. */
    private boolean drawIcon(Canvas canvas, BitmapDescriptor icon, float x, float y, boolean centred) {
        if (icon == null) {
            return false;
        }
        Drawable d;
        try {
            d = getResources().getDrawable(icon.resourceId, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
            return false;
        }
        if (d == null) {
            return false;
        }
        float density = getResources().getDisplayMetrics().density;
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (24 * density);
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (24 * density);
        int left = (int) (x - w / 2f);
        int top = centred ? (int) (y - h / 2f) : (int) (y - h);
        d.setBounds(left, top, left + w, top + h);
        d.draw(canvas);
        return true;
    }
}
