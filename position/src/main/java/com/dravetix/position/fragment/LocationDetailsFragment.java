/*
 * Shows one contact's last known position on a Baidu map, looked up by the phone number passed in
 * the fragment arguments. initView registers with EventBus and calls getLocationData, which sends
 * the request. The reply comes back through lastLocation on the main thread, then goes to
 * initLocation, and showLocation centres the map, drops a marker and fills the time and address. A
 * second path, unfindLocationDialog, geocodes the number's home city on a worker thread and posts
 * the result back through UIHandler. The map view is driven by the fragment's onResume, onPause,
 * hide/show and onDestroyView callbacks, and the host activity must implement
 * OnFragmentInteractionListener.
 */
package com.dravetix.position.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dravetix.position.R;
import com.dravetix.position.activity.StreetscapeActivity;
import com.dravetix.position.base.BaseFragment;
import com.dravetix.position.dialog.DialogMapSelector;
import com.dravetix.position.info.NumberAttributionAddressInfo;
import com.dravetix.position.info.PhoneAttributionAddressInfo;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.location.NumberAttributionAddressDao;
import com.dravetix.position.net.net.common.dto.LastLocationDto;
import com.dravetix.position.net.net.common.vo.LocationHistory;
import com.dravetix.position.net.requestInterface.LocationInterface;
import com.dravetix.position.util.HttpUtil;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.TimeUtils;
import com.dravetix.position.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.sql.Timestamp;

/**
 * 人物详情里的地图
 */

public class LocationDetailsFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    /**
     * Message codes handled by UIHandler.handleMessage; worker threads send these instead of
     * touching views directly.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;
    /**
     * Argument key that holds the contact's phone number as a plain String.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_NAME = "extra_name";

    private TextView tvName, tvPhone, tvAddress, tvLocationTime;

    /**
     * Current map target, also used by the panorama and navigation buttons; it stays null until a
     * location or a geocoded city has been accepted.
     */
    private LatLng textOverlayLatLng;
    /**
     * Holds the accepted location record; showLocation adds the marker and fills the text fields
     * only when this is non-null.
     */
    private LocationHistory locationBean;

    private MapView mMapView = null;
    /**
     * 地图控制器
     */
    private BaiduMap mBaiduMap;

    private OnFragmentInteractionListener mListener;
    private UIHandler uiHandler;

    private String phoneNumber;

    /**
     * Builds the fragment with the phone number stored under EXTRA_BEAN, which initView reads
     * back.
     */
    public static LocationDetailsFragment startIntent(String bean) {
        LocationDetailsFragment fragment = new LocationDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BEAN, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LatLng getTextOverlayLatLng() {
        return textOverlayLatLng;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_details, container, false);
        initView(view);
        return view;
    }

    /**
     * EventBus registration happens here and is undone in onDestroyView, together with the map.
     */
    public void initView(View view) {
        // Created here on the main thread, so its handleMessage runs on the UI thread even when
        // the geocoding thread sends the messages.
        uiHandler = new UIHandler(this);
        EventBus.getDefault().register(this);
        tvName = view.findViewById(R.id.tvName);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvLocationTime = view.findViewById(R.id.tvLocationTime);

        view.findViewById(R.id.panorama).setOnClickListener(this);
        view.findViewById(R.id.switchover).setOnClickListener(this);
        view.findViewById(R.id.navi).setOnClickListener(this);

        // phoneNumber stays null without arguments, and getLocationData then sends a request with
        // a null user name.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(EXTRA_BEAN);
            tvPhone.setText("手机号：" + phoneNumber);
        }

        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // Runs after the map is set up, because the reply ends in showLocation, which needs
        // mBaiduMap.
        getLocationData();
    }

    private void getLocationData() {
        // Without a network no request is sent and no progress indicator is shown, so the screen
        // stays empty until it is rebuilt.
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            // Fire-and-forget; the answer arrives as a LocationHistory event in lastLocation,
            // which also hides the progress shown just above.
            LocationInterface.lastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
        }
    }

    private void initLocation(LocationHistory info) {
        // The negated comparisons reject null, zero, negative and NaN coordinates alike; for
        // example, latitude -33.9 fails and shows the not-located toast.
        if (info == null || !(info.getLatituide() > 0) || !(info.getLogituide() > 0)) {
            ToastUtil.showShort(getContext(), "该好友暂未使用定位");
            return;
        }
        this.locationBean = info;
        // Set before showLocation, so the map centres on the contact and does not fall back to the
        // cached coordinate.
        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
        showLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panorama:
                // Both the panorama and navigation actions need an accepted coordinate; before one
                // exists they only show a toast.
                if (textOverlayLatLng != null) {
                    StreetscapeActivity.startIntent(context, textOverlayLatLng);
                } else {
                    ToastUtil.showShort(context, "该好友暂未使用定位");
                }
                break;
            case R.id.navi:// 开始导航
                if (textOverlayLatLng != null) {
                    new DialogMapSelector(getActivity()).setLatLng(textOverlayLatLng).show();
                } else {
                    ToastUtil.showShort(getContext(), "该好友暂未使用定位");
                }
                break;
            case R.id.switchover:
                onSwitchover();
                break;

            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so initLocation can update views directly; it is received only
     * between register in initView and unregister in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory info) {
        initLocation(info);
        // Progress is hidden even when initLocation rejected the data and returned early.
        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
    }

    /*************************************** 未找到该号码归属地 ********************************************/

    private void unfindLocationDialog() {
        // Not cancelable, so only one of the two buttons closes it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finds the number's home region from local data and geocodes its city;
                        // the package name is passed to the lookup.
                        NumberAttributionAddressInfo phoneAddress = NumberAttributionAddressDao.getLocation(phoneNumber, context.getPackageName());
                        findLatLngFromPhoneAddress(phoneAddress.getCity(), phoneNumber);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null handler means onDestroy has already run, so no request is started.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            // The HTTP call runs off the main thread; results reach the UI only through uiHandler
            // messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (uiHandler != null) {
                            // The address is URL-encoded as UTF-8 so non-ASCII city names survive
                            // in the query string.
                            String url = "http://api.map.baidu.com/geocoder?address=" + URLEncoder.encode(phoneAddress, "UTF-8") +
                                    "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82";
                            String latLngResult = HttpUtil.getHttp(url);

                            PhoneAttributionAddressInfo phoneAttributionAddressInfo = new Gson().fromJson(latLngResult, PhoneAttributionAddressInfo.class);

                            // Sent before the status check so the progress is also hidden when the
                            // response is empty or not OK; that case exits silently.
                            uiHandler.sendEmptyMessage(HIDE_PROGRESS);

                            // Gson returns null for an empty body, which is caught here together
                            // with a missing result or a status other than OK, compared without
                            // regard to case.
                            if (phoneAttributionAddressInfo == null || phoneAttributionAddressInfo.getResult() == null
                                    || !"OK".equalsIgnoreCase(phoneAttributionAddressInfo.getStatus())) {
                                return;
                            }
                            phoneAttributionAddressInfo.getResult().setPhoneNumber(phoneNumber);
                            PhoneAttributionAddressInfo.ResultBean.LocationBean location = phoneAttributionAddressInfo.getResult().getLocation();
                            // These fields are written on the worker thread before the message is
                            // posted, so showCacheLocation reads them already set on the main
                            // thread.
                            locationBean = new LocationHistory().setLatituide(location.getLat()).setLogituide(location.getLng()).setUserName(phoneNumber).setAddress(phoneAddress);
                            textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                            uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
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

    private void showCacheLocation(String address) {
        showLocation();
        // Removes the three listed substrings before the toast; for example, an address of "X移动"
        // is shown as "X".
        String s = address.replace("联通", "").replace("移动", "").replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + s, Toast.LENGTH_LONG).show();
    }

    /********************************** 基本信息 ***********************************/

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards state saving to the map view, as the map SDK's lifecycle requires.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 隐藏百度地图的一些控件
     */
    private void mapConfig() {
        // Runs from onMapLoaded, when the map's child views exist; only child index 1 is hidden,
        // and only if it is an ImageView or ZoomControls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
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
    public void onMapLoaded() {
        // Controls are hidden here rather than in initView because the map's child views are only
        // in place after loading.
        mapConfig();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragment hide/show does not call onPause or onResume, so the map is paused and resumed
        // here to match the visibility.
        if (hidden) {
            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
    }

    @Override
    public void onResume() {
        // Resumes the map view before the fragment's own resume.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void showLocation() {
        if (uiHandler == null) {
            return;
        }
        CacheInteractor interacter = new CacheInteractor(getActivity());
        // A missing or zero target falls back to the cached coordinate from CacheInteractor; for
        // example, (0, 116.4) is replaced by the cached pair.
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
            textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 gives a street-level view around the target.
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // The geocoded path sets no location time, so time stays empty and the text shows only the
        // label.
        if (locationBean != null) {
            locationBean.getUserName();
            String time = "";
            Timestamp locationTime = locationBean.getLocationTime();
            if (locationTime != null) {
                // A zero epoch time also gives an empty string rather than a formatted date;
                // otherwise the format is month-day hour:minute.
                time = locationTime.getTime() == 0 ? "" : TimeUtils.convertTime(locationTime.getTime(), "MM-dd HH:mm");
            }
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_location_icon);
            OverlayOptions option = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
            tvLocationTime.setText("时间:" + time);
            tvAddress.setText(locationBean.getAddress());
        }
    }

    public void onSwitchover() {
        if (mListener != null) {
            mListener.onLocationFragmentSwitchover();
        }
    }

    /*************************************** 页面必须的方法 **********************************************************/


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws and the fragment
        // cannot be shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register and map setup from initView; after this the map view must not be
        // used.
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // uiHandler is cleared, so any message that was still queued is dropped.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onLocationFragmentSwitchover();
    }

    /**
     * Static, with a weak reference, so queued messages don't keep a destroyed fragment alive.
     */
    private static class UIHandler extends Handler {
        WeakReference<LocationDetailsFragment> weakReference;

        private UIHandler(LocationDetailsFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has already been collected, the message is dropped.
            LocationDetailsFragment fragment = weakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        fragment.showProgress(true);
                        break;
                    case HIDE_PROGRESS:
                        fragment.hideProgress();
                        break;
                    case SHOW_LOCATION:
                        break;
                    case SHOW_CACHE_LOCATION:
                        fragment.showCacheLocation((String) msg.obj);
                        break;
                    case SHOW_UNFIND_DIALOG:
                        fragment.unfindLocationDialog();
                        break;
                    case UNFIND_ADDRESS:
                        ToastUtil.showShort(fragment.getActivity(), "无法找到该号码归属地！");
                        break;

                }
            }
        }
    }
}
