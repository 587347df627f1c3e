// Stand-in for the Baidu panorama SDK's PanoramaView: a View usable from XML. No street imagery is
// fetched: setPanorama keeps the position, draws it as text on a plain background and, on the main
// looper, reports begin then end (or an error for a position off the globe) to the listener.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageDefinition imageLevel;
    private PanoramaViewListener listener;
    private double longitude = Double.NaN;
    private double latitude = Double.NaN;
    private boolean destroyed;

    public PanoramaView(Context context) {
        super(context);
        init();
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(0xFF8FA9C4);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The level is only kept. No imagery is fetched, so unlike the real view it changes nothing.
     */
    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(final double lon, final double lat) {
        longitude = lon;
        latitude = lat;
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                PanoramaViewListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                l.onLoadPanoramaBegin();
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180 || Double.isNaN(lat) || Double.isNaN(lon)) {
                    l.onLoadPanoramaError("no panorama at " + lon + "," + lat);
                } else {
                    l.onLoadPanoramaEnd("{\"x\":" + lon + ",\"y\":" + lat + "}");
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** Read-back: the longitude last given to setPanorama (NaN before). */
    public double getPanoramaLongitude() {
        return longitude;
    }

    /** Read-back: the latitude last given to setPanorama (NaN before). */
    public double getPanoramaLatitude() {
        return latitude;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!Double.isNaN(latitude)) {
            canvas.drawText(String.format(java.util.Locale.US, "全景 %.5f, %.5f", latitude, longitude),
                    16, getHeight() / 2f, paint);
        }
    }
}
