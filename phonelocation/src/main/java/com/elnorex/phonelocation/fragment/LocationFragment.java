/*
 * Shows the last known position of a phone number on a Baidu map. When the view is created, the
 * fragment reads the number from its arguments and sets up the map. If a network is available, it
 * asks LocationInterface for the last location. The reply arrives as a LocationHistory event on
 * the main thread; if its coordinates are valid, the map is centred on them and a marker and
 * detail text are added. A fallback geocodes the number's home city on a worker thread and posts
 * progress, toasts and results through UIHandler, which runs them on the main thread. The fields
 * locationBean and textOverlayLatLng are shared by these paths and by the buttons that open the
 * navigation, history and panorama screens.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.sql.Timestamp;

public class LocationFragment extends BaseFragment implements
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    /**
     * Message codes switched on in UIHandler.handleMessage; they must stay distinct from one
     * another (3 to 8 here).
     */
    public static final int HIDE_PROGRESS = 4;
    public static final String EXTRA_NAME = "extra_name";
    /**
     * Key under which startIntent stores the phone number and initView reads it back.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_PROGRESS = 3;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LinearLayout llContainer;
    private Button btNavigation, btHistory, btPanorama;
    private TextView tvPhone, tvLocationTime, tvAddress;
    private String phoneNumber;
    /**
     * Map target used for the camera, the marker and the button screens; it stays null until
     * initLocation, the geocode thread or the cache fallback in showLocation sets it.
     */
    private LatLng textOverlayLatLng;
    private LocationHistory locationBean;
    public final static int UNFIND_ADDRESS = 8;
    public final static int SHOW_LOCATION = 5;
    public final static int SHOW_UNFIND_DIALOG = 7;
    private UIHandler uiHandler;

    /**
     * Builds the fragment with the phone number in its arguments; initView later reads it into
     * phoneNumber.
     */
    public static LocationFragment startIntent(String name) {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BEAN, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LatLng getTextOverlayLatLng() {
        return textOverlayLatLng;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        // Handler() binds to the looper of the calling thread, here the main thread, so messages
        // posted from the geocode worker are handled where views may be touched.
        uiHandler = new UIHandler(this);
        // Registration happens each time the view is created and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        llContainer = view.findViewById(R.id.ll);
        btNavigation = view.findViewById(R.id.btNavigation);
        tvPhone = view.findViewById(R.id.tvPhone);
        btHistory = view.findViewById(R.id.btHistory);
        btPanorama = view.findViewById(R.id.btPanorama);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvLocationTime = view.findViewById(R.id.tvLocationTime);
        btNavigation.setOnClickListener(this);
        btHistory.setOnClickListener(this);
        btPanorama.setOnClickListener(this);

        // Without arguments phoneNumber stays null, and that null is sent in the location request.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(EXTRA_BEAN);
        }

        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        // The load callback runs mapConfig once the map's child views exist.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Issued last so the map is ready when the reply is drawn.
        getLocationData();
    }

    /**
     * Without a network this only shows a toast and no request is made; otherwise it shows
     * progress and fires the request, and lastLocation hides progress when the reply arrives.
     */
    private void getLocationData() {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            LocationInterface.lastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
        }
    }

    /**
     * Accepts only strictly positive latitude and longitude: a reply with latitude 0 or -33 gets
     * the toast, while one with 39.9 and 116.4 is stored and drawn.
     */
    private void initLocation(LocationHistory info) {
        if (info == null || info.getLatituide() <= 0 || info.getLogituide() <= 0) {//经纬度小于等于0判断为无效经纬度
            Toast.makeText(context, "抱歉，没有该号码的位置信息!", Toast.LENGTH_SHORT).show();
        } else {
            locationBean = info;
            textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
            showLocation();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button passes the current textOverlayLatLng to another screen, and History also
        // passes the phone number.
        switch (v.getId()) {
            case R.id.btNavigation://去哪儿
                new MapTipsDialog(getActivity()).setLatLng(textOverlayLatLng).show();
                break;
            case R.id.btHistory:
                HistoryActivity.startIntent(context, phoneNumber, textOverlayLatLng);
                break;
            case R.id.btPanorama:
                PanoramaActivity.startIntent(context, textOverlayLatLng);
                break;
        }
    }

    /**
     * MainThread delivery lets initLocation update views directly; progress is hidden after every
     * reply, including null or invalid ones.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory locationHistory) {
        initLocation(locationHistory);
        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
    }

    /**
     * Shown via SHOW_UNFIND_DIALOG. Because it is not cancelable, only its buttons close it. The
     * positive button looks up the number's home location through NumberAddressDao and geocodes
     * its city.
     */
    private void unfindLocationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberAddressBean phoneAddress = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                        findLatLngFromPhoneAddress(phoneAddress.getCity(), phoneNumber);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create();
        dialog.show();
    }

    /**
     * The worker thread runs an HTTP GET, parses the result with Gson, hides progress, and only
     * when the result is present and the status equals OK (in any case) stores the location and
     * posts SHOW_CACHE_LOCATION. A non-OK status just hides progress; any exception hides progress
     * and posts UNFIND_ADDRESS.
     */
    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
        } else if (uiHandler != null) {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Re-checked because onDestroy nulls uiHandler; if the fragment is already
                        // destroyed, the request is skipped.
                        if (uiHandler != null) {
                            // The address is URL-encoded as UTF-8 so non-ASCII city names survive
                            // in the query string.
                            String resJson = HttpUtil.getHttp
                                    ("http://api.map.baidu.com/geocoder?address=" +
                                            URLEncoder.encode(phoneAddress, "UTF-8") + "&output=json&key=" +
                                            "YOUR_BAIDU_MAP_KEY&" +
                                            "city=%E5%8C%97%E4%BA%AC%E5%B8%82");
                            PhoneAddressBean phoneAddressBean = new Gson().fromJson(resJson,
                                    PhoneAddressBean.class);
                            uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                            if (phoneAddressBean != null && phoneAddressBean.getResult() != null) {
                                if ("OK".equalsIgnoreCase(phoneAddressBean.getStatus())) {
                                    phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                                    PhoneAddressBean.ResultBean.LocationBean location =
                                            phoneAddressBean.getResult().getLocation();
                                    locationBean = new LocationHistory()
                                            .setLatituide(location.getLat())
                                            .setLogituide(location.getLng())
                                            .setUserName(phoneNumber)
                                            .setAddress(phoneAddress);
                                    // Written on the worker thread and read by showLocation only
                                    // after the message hops to the main thread.
                                    textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                                    uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                            uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Draws the stored location, then removes three fixed carrier words from the address, so "city
     * + carrier word" becomes just the city in the toast.
     */
    private void showCacheLocation(String phoneAddress) {
        showLocation();
        phoneAddress = phoneAddress.replace("联通", "")
                .replace("移动", "")
                .replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + phoneAddress, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map view can save its own state with the fragment's.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Hides the map view's child at index 1 if it is an ImageView or ZoomControls, then turns off
     * the zoom buttons.
     */
    private void mapConfig() {
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses or resumes the map when the fragment is hidden or shown without leaving the
        // resumed state.
        if (hidden) {
            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
    }


    @Override
    public void onResume() {
        // The MapView follows the fragment's lifecycle; onResume, onPause and onDestroyView are
        // each forwarded to it.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Does nothing after onDestroy, because uiHandler is null then. If there is no target, or
     * either coordinate is exactly 0, it falls back to the coordinates held by CacheInteracter,
     * then animates to zoom 18. A marker and text are added only when locationBean is set, and
     * earlier overlays are not cleared.
     */
    private void showLocation() {
        if (uiHandler != null) {
            CacheInteracter interacter = new CacheInteracter(getActivity());
            if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
                textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(textOverlayLatLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            if (locationBean != null) {
                String time = "";
                Timestamp timestamp = locationBean.getLocationTime();
                if (timestamp != null) {
                    long times = timestamp.getTime();
                    // A timestamp of 0 gives an empty string; otherwise, for example, 7 March
                    // 14:05 becomes "03-07 14:05".
                    time = times == 0 ? "" : TimeUtils.convertTime(times, "MM-dd HH:mm");
                }
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_icon);
                OverlayOptions option = new MarkerOptions()
                        .position(textOverlayLatLng)
                        .icon(bitmap);
                mBaiduMap.addOverlay(option);
                tvPhone.setText(locationBean.getUserName());
                tvLocationTime.setText("时间:" + time);
                tvAddress.setText(locationBean.getAddress());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so a recreated view registers only once.
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages and nulls the handler, so the worker thread's null checks stop
        // further posts.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive; a message is ignored
     * once the fragment is collected.
     */
    private static class UIHandler extends Handler {
        WeakReference<LocationFragment> weakReference;

        private UIHandler(LocationFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationFragment fragment = weakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        fragment.showProgress(true);
                        break;
                    case HIDE_PROGRESS:
                        fragment.hideProgress();
                        break;
                    case SHOW_UNFIND_DIALOG:
                        fragment.unfindLocationDialog();
                        break;
                    case SHOW_CACHE_LOCATION:
                        // obj is the city string posted by the geocode worker.
                        fragment.showCacheLocation((String) msg.obj);
                        break;
                    case UNFIND_ADDRESS:
                        T.showShort(fragment.getActivity(), "无法找到该号码归属地！");
                        break;
                }
            }
        }

    }
}
