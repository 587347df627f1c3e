// Stand-in for the Baidu map SDK's BaiduMap, the controller of a MapView. Nothing is rendered from
// map data: it keeps what the app hands it (overlays, map status, switches) so a run can read it
// back, and MapView draws the overlays on a plain background.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    static final float DEFAULT_ZOOM = 12.0f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    // Tian'anmen, Beijing, until the app moves the map
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), DEFAULT_ZOOM);
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * These switches are only kept; no location layer or indoor map is drawn here, unlike the real
     * map.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setIndoorEnable(boolean enabled) {
        indoorEnabled = enabled;
    }

    /** Called once, on the main looper, after the MapView is attached to a window. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    fireLoaded();
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Applies the change at once and tells the status listener start, change and finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
        }
        status = update.applyTo(status);
        changed();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        changed();
    }

    /** Read-back: the overlays on the map, in the order added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Read-back: the current status (centre and zoom). */
    public MapStatus getMapStatus() {
        return status;
    }

    void changed() {
        view.invalidate();
    }

    void markLoaded() {
        loaded = true;
        fireLoaded();
    }

    void release() {
        loadedCallback = null;
        statusListener = null;
    }

    private void fireLoaded() {
        OnMapLoadedCallback callback = loadedCallback;
        if (loaded && callback != null) {
            loadedCallback = null;
            callback.onMapLoaded();
        }
    }
}
