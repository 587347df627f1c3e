/*
 * Shows the device's own position on a Baidu map and reports it to the server. onCreateView draws
 * any cached position, binds LocationService and reads the last known fix at once. After binding,
 * each requestLocation callback from the service is posted to the main thread to run
 * updateMyLocation again. That method picks the newest system fix, converts it, caches it, draws
 * it and decides whether to call LocationInterface.addLocation. The last report time is persisted,
 * but the last reported point lives only in this instance, so each new fragment reports its first
 * fix.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.List;
import java.util.Locale;

/**
 * 首页：地图上显示自己的位置。位置存入 CacheInteracter，并在 LocationService 每分钟的回调里上报
 * （距上次上报满 NEXT_SAVE_TIME 且移动超过 NEXT_SAVE_DISTANCE 米，或满 UPDATE_LOCATION_TIME）。
 */
public class HomeFragment extends BaseFragment {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tvMyLocation;
    private CacheInteracter cacheInteracter;
    /**
     * Null until the service connects, and null again after it disconnects; onDestroy checks it
     * before making remote calls.
     */
    private ILocationService locationService;
    /**
     * Binder callbacks arrive off the main thread, so map and view work must be posted here.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The last point this instance sent to the server; null forces a report on the next fix.
     */
    private LatLng savedLatLng;

    private final ILocationServiceCallback.Stub callback = new ILocationServiceCallback.Stub() {
        @Override
        public void requestLocation() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateMyLocation();
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) {
                return;
            }
            locationService = ILocationService.Stub.asInterface(service);
            try {
                // Registering before startRequest means anything the service triggers once it has
                // started already has a listener.
                locationService.registerCallback(callback);
                locationService.startRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        cacheInteracter = new CacheInteracter(context);
        tvMyLocation = view.findViewById(R.id.tvMyLocation);
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        // A zero latitude or longitude is taken to mean no cached position, so nothing is drawn
        // until a real fix arrives.
        if (cacheInteracter.getLatitude() != 0 && cacheInteracter.getLongitude() != 0) {
            showMyLocation(new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude()), cacheInteracter.getAddress());
        }
        // BIND_AUTO_CREATE starts the service if needed; the binding belongs to context and is
        // released in onDestroy.
        context.bindService(new Intent(context, LocationService.class), connection, Context.BIND_AUTO_CREATE);
        // Does not wait for the service, so any fix the system already has is shown straight away.
        updateMyLocation();
        return view;
    }

    /**
     * 取系统最后一次定位，转成百度坐标后显示、缓存，并按间隔上报
     */
    private void updateMyLocation() {
        // Returns silently when detached or without fine location permission, leaving the cached
        // view as it is.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Keeps the newer of the GPS and network fixes by their time. For example, a GPS fix at
        // 1,000 ms and a network fix at 2,000 ms gives the network one. A null result from a
        // provider is skipped.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (location == null || l.getTime() > location.getTime())) {
                location = l;
            }
        }
        if (location == null) {
            return;
        }
        // Converted with COMMON as the source type, so the point is in the map's own coordinates
        // before it is drawn, cached or sent.
        LatLng latLng = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        String address = getAddress(location);
        long now = System.currentTimeMillis();
        cacheInteracter.saveLocation(latLng.latitude, latLng.longitude, address);
        showMyLocation(latLng, address);

        // Persisted, so the interval survives new fragments. With nothing stored, the default of 0
        // makes the elapsed time equal to now.
        long saveTime = (long) SharePreferenceUtils.get(Constant.SAVE_TIME, 0L);
        // Distance is measured from the last reported point, not the last seen one, so small steps
        // add up until they cross NEXT_SAVE_DISTANCE.
        boolean moved = savedLatLng == null || DistanceUtil.getDistance(savedLatLng, latLng) >= Constant.NEXT_SAVE_DISTANCE;
        // A device standing still reports only through the last test, once per
        // UPDATE_LOCATION_TIME; one that keeps moving can report as often as NEXT_SAVE_TIME
        // allows.
        if (savedLatLng == null || (moved && now - saveTime >= Constant.NEXT_SAVE_TIME)
                || now - saveTime >= Constant.UPDATE_LOCATION_TIME) {
            // The point and time are updated before the upload, so the next check measures from
            // here even if the request fails.
            savedLatLng = latLng;
            SharePreferenceUtils.put(Constant.SAVE_TIME, now);
            LocationInterface.addLocation(new AddLocationDto().setLatituide(latLng.latitude)
                    .setLogituide(latLng.longitude).setAddress(address).setNetName(getNetName())
                    .setLocationTime(now));
        }
    }

    /**
     * Returns the first line of the first address found, or an empty string when there is no
     * result or any exception; the empty string makes showMyLocation print coordinates instead.
     */
    private String getAddress(Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getNetName() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The type name of the active network, or empty when there is none or no connectivity
        // service.
        return info == null ? "" : info.getTypeName();
    }

    private void showMyLocation(LatLng latLng, String address) {
        // Clears earlier overlays so that only one marker is on the map.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_icon)));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18.0f).build()));
        // With no address it prints the coordinates to five places, so 31.234567 becomes 31.23457.
        // The time shown is when the position is drawn, not when the fix was taken.
        tvMyLocation.setText("我的位置：" + (address == null || address.isEmpty()
                ? String.format(Locale.CHINA, "%.5f, %.5f", latLng.latitude, latLng.longitude) : address)
                + "  " + TimeUtils.convertTime(System.currentTimeMillis(), "HH:mm"));
    }

    @Override
    public void onResume() {
        // MapView needs each lifecycle step forwarded from the fragment.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending posts so that updateMyLocation cannot run after the fragment is gone.
        uiHandler.removeCallbacksAndMessages(null);
        if (locationService != null) {
            try {
                locationService.unregisterCallback(callback);
                locationService.stopRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(connection);
        mMapView.onDestroy();
    }
}
