// Stand-in for the Baidu map SDK's MapView: a FrameLayout usable from XML layouts. No map tiles are
// rendered: it draws a plain background with the BaiduMap's overlays (lines and marker icons)
// projected around the current centre and zoom. Children: 0 = the "百度地图" caption, 1 = zoom
// controls that step the zoom through BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws a map without tiles. Each draw projects the BaiduMap's overlays by Web Mercator into a
 * world 256·2^zoom·density pixels wide, then shifts them so the status target sits mid-view.
 * Overlays are painted in ascending z-index, with ties kept in the order they were added:
 * polylines as joined segments and markers as icons. The zoom controls step the zoom by one
 * through animateMapStatus, so status listeners hear those steps too. A task posted after the view
 * is attached marks the map loaded, which fires any waiting load callback.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ZoomControls zoomControls;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setBackgroundColor(0xFFE9EEF2);
        TextView caption = new TextView(context);
        caption.setText("百度地图");
        caption.setTextColor(Color.DKGRAY);
        addView(caption, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(-1);
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
    }

    private void zoomBy(float step) {
        MapStatus status = map.getMapStatus();
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(status.target, status.zoom + step));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    /** Nothing is kept across re-creation: the apps never hand a saved state back. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.markLoaded();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        if (status.target == null) {
            return;
        }
        List<Overlay> overlays = new ArrayList<>(map.getOverlays());
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        double worldSize = 256 * Math.pow(2, status.zoom) * getResources().getDisplayMetrics().density;
        double[] centre = project(status.target, worldSize);
        float dx = (float) (getWidth() / 2.0 - centre[0]);
        float dy = (float) (getHeight() / 2.0 - centre[1]);
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.getWidth());
                paint.setColor(line.getColor());
                double[] prev = null;
                for (LatLng point : line.getPoints()) {
                    double[] p = project(point, worldSize);
                    if (prev != null) {
                        canvas.drawLine((float) prev[0] + dx, (float) prev[1] + dy,
                                (float) p[0] + dx, (float) p[1] + dy, paint);
                    }
                    prev = p;
                }
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                double[] p = project(marker.getPosition(), worldSize);
                drawMarker(canvas, marker, (int) (p[0] + dx), (int) (p[1] + dy));
            }
        }
    }

    /** The icon stands with its bottom centre on the point; an icon that can't be loaded is a red dot. */
    private void drawMarker(Canvas canvas, Marker marker, int x, int y) {
        Drawable icon = null;
        try {
            icon = getContext().getResources().getDrawable(marker.getIcon().getResourceId(), null);
        } catch (RuntimeException e) {
            // fall back to the dot
        }
        if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            icon.setBounds(x - w / 2, y - h, x - w / 2 + w, y);
            icon.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }

    /** Web Mercator pixel position of a point in a world worldSize pixels wide. */
    private static double[] project(LatLng point, double worldSize) {
        double x = (point.longitude + 180) / 360 * worldSize;
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}
