/*
 * Looks up a phone number's home region and shows it on a Baidu map with a marker and text labels.
 * A number comes either from the startIntent arguments, which initView reads and onCreateView
 * queries, or from the query field once ValidationUtil accepts it. getLocationData fetches
 * province, city, area and type from NumberAttributionAddressDao. findLatLngFromPhoneAddress then
 * geocodes the city over HTTP on a worker thread. That worker stores locationBean and
 * textOverlayLatLng and posts messages to UIHandler, which runs progress, toasts, the dialog and
 * showLocation on the UI thread. onDestroy clears the handler queue and nulls uiHandler, and the
 * worker checks for that before posting.
 */
package com.dravetix.position.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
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
import com.dravetix.position.base.BaseFragment;
import com.dravetix.position.info.NumberAttributionAddressInfo;
import com.dravetix.position.info.PhoneAttributionAddressInfo;
import com.dravetix.position.interfaces.OnFragmentInteractionListener;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.location.NumberAttributionAddressDao;
import com.dravetix.position.net.net.common.vo.LocationHistory;
import com.dravetix.position.util.HttpUtil;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.TimeUtils;
import com.dravetix.position.util.ToastUtil;
import com.dravetix.position.util.ValidationUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.sql.Timestamp;

/**
 * Implements the map-loaded, map-status and panorama listener interfaces, but of those callbacks
 * only onMapLoaded and onLoadPanoramaError do any work.
 */
public class AttributionAddressFragment extends BaseFragment
        implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener , PanoramaViewListener, View.OnClickListener {

    /**
     * Message codes for UIHandler; each what value maps to one case in handleMessage, and
     * SHOW_LOCATION is handled as a no-op.
     */
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;
    public static final int SHOW_PROGRESS = 0x03;
    public static final int HIDE_PROGRESS = 0x04;
    public static final int SHOW_LOCATION = 0x05;
    public static final int SHOW_CACHE_LOCATION = 0x06;
    /**
     * Argument key under which startIntent stores the phone number string.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_NAME = "extra_name";
    /**
     * Map point for the marker; the geocoding thread writes it, and showLocation replaces it with
     * the cached position when it is null or either coordinate is exactly 0.0.
     */
    private LatLng textOverlayLatLng;
    private BaiduMap mBaiduMap;
    private OnFragmentInteractionListener mListener;
    private UIHandler uiHandler;
    /**
     * Geocoded record for the current number; showLocation draws the marker and fills the labels
     * only when this is non-null.
     */
    private LocationHistory locationBean;
    private com.baidu.mapapi.map.MapView mMapView = null;
    private String phoneNumber;
    private TextView tvPhone, tvAddressText, tvAreaText, tvSIMTypeText, tvQuery;
    private EditText etPhone;
    /**
     * Province, city, area and type from NumberAttributionAddressDao; getLocationData sets it and
     * showLocation reads it for the labels.
     */
    private NumberAttributionAddressInfo numberAttributionAddressInfo;

    public AttributionAddressFragment() {
    }

    /**
     * Creates the fragment with the number in its arguments; initView reads it back and
     * onCreateView starts the lookup, so the query runs as soon as the view is built.
     */
    public static AttributionAddressFragment startIntent(String phoneNumber) {
        AttributionAddressFragment fragment = new AttributionAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BEAN, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attribution_address, container, false);
        // initView must run before seekPhoneAddress, because the lookup needs uiHandler and the
        // number read from the arguments.
        initView(view);
        seekPhoneAddress();
        return view;
    }

    /**
     * Binds the labels and query controls, creates the UI handler and reads the number argument.
     * It also sets up the map with my-location and indoor layers off and this fragment as the load
     * and status listener.
     */
    public void initView(View view) {
        view.findViewById(R.id.ivSlideBar).setOnClickListener(this);

        uiHandler = new UIHandler(this);
        TextView tvTitle = view.findViewById(R.id.toolbar_title);
        tvTitle.setText("手机归属地查询");

        tvPhone = view.findViewById(R.id.tvPhone);
        tvAddressText = view.findViewById(R.id.tvAddressText);
        tvAreaText = view.findViewById(R.id.tvAreaText);
        tvSIMTypeText = view.findViewById(R.id.tvSIMTypeText);

        etPhone = view.findViewById(R.id.etPhone);
        tvQuery = view.findViewById(R.id.tvQuery);
        tvQuery.setOnClickListener(this);

        if (getArguments() != null) {
            phoneNumber = getArguments().getString(EXTRA_BEAN);
        }

        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    public void seekPhoneAddress() {
        // Does nothing until a number is known, so a fragment created without arguments waits for
        // the query button.
        if (this.phoneNumber != null) {
            getLocationData();
        }
    }

    public void setPhone(String phone) {
        this.phoneNumber = phone;
    }

    /**
     * The slide-bar icon is forwarded to the host listener. The query button takes the typed text,
     * and only a number accepted by ValidationUtil replaces phoneNumber and restarts the lookup.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivSlideBar:
                mListener.onSlideBar();
                break;
            case R.id.tvQuery:
                String phone = etPhone.getText().toString();
                if (ValidationUtil.isInputPhoneSucceed(context, phone)) {
                    setPhone(phone);
                    seekPhoneAddress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no network this shows a toast and returns before any progress appears. Otherwise the
     * DAO lookup runs on the calling thread and its city feeds the geocoder, and
     * findLatLngFromPhoneAddress rechecks the network and sends SHOW_PROGRESS again.
     */
    private void getLocationData() {
        if (!NetUtil.isNetWorkAvailable(context)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        numberAttributionAddressInfo = NumberAttributionAddressDao.getLocation(phoneNumber, context.getPackageName());

        findLatLngFromPhoneAddress(numberAttributionAddressInfo.getCity(),phoneNumber);


    }

    /**
     * Offers to fall back to the number's home region: the positive button repeats the DAO lookup
     * and geocodes its city, the negative one only closes. With setCancelable(false), the dialog
     * closes only through one of the two buttons.
     */
    private void unfindLocationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberAttributionAddressInfo phoneAddress = NumberAttributionAddressDao.getLocation(phoneNumber, context.getPackageName());
                        findLatLngFromPhoneAddress(phoneAddress.getCity(),phoneNumber);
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
     * Geocodes phoneAddress through the Baidu geocoder on a new thread. On status OK it builds
     * locationBean, sets textOverlayLatLng and posts SHOW_CACHE_LOCATION with the address; on any
     * other status or an empty result it only hides the progress.
     */
    private void findLatLngFromPhoneAddress(final String phoneAddress,final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(context)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(SHOW_PROGRESS);

                // The HTTP call blocks, so it runs off the UI thread, and all view work goes back
                // through uiHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Skips the request if onDestroy has already nulled uiHandler.
                            if (uiHandler != null) {
                                String ak = "YOUR_BAIDU_MAP_KEY";
                                String city = "北京市";
                                // Both the address and the fixed city parameter are URL-encoded as
                                // UTF-8 before they are added to the query string.
                                String resJson = HttpUtil.getHttp("http://api.map.baidu.com/geocoder?address=" + URLEncoder.encode(phoneAddress, "UTF-8") + "&output=json&key=" + ak + "&city=" + URLEncoder.encode(city, "UTF-8"));

                                Gson gson = new Gson();
                                PhoneAttributionAddressInfo phoneAttributionAddressInfo = gson.fromJson(resJson, PhoneAttributionAddressInfo.class);
                                // Progress is hidden as soon as the reply is parsed, whatever its
                                // status.
                                uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                                if (phoneAttributionAddressInfo != null && phoneAttributionAddressInfo.getResult() != null) {
                                    // Status is compared ignoring case, so both ok and OK count as
                                    // success.
                                    if ("OK".equalsIgnoreCase(phoneAttributionAddressInfo.getStatus())) {
                                        phoneAttributionAddressInfo.getResult().setPhoneNumber(phoneNumber);
                                        PhoneAttributionAddressInfo.ResultBean.LocationBean location = phoneAttributionAddressInfo.getResult().getLocation();
                                        locationBean = new LocationHistory()
                                                .setLatituide(location.getLat())
                                                .setLogituide(location.getLng())
                                                .setUserName(phoneNumber)
                                                .setAddress(phoneAddress);
                                        // Both fields are set before the message is posted, so
                                        // showLocation on the UI thread reads the new point.
                                        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                                        uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the request, encoding or parsing hides the progress
                            // and posts UNFIND_ADDRESS, which shows a short toast.
                            e.printStackTrace();
                            if(uiHandler != null) {
                                uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                                uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                            }
                        }

                    }
                }).start();
            }
        }
    }

    private void showCacheLocation() {
        showLocation();
    }

    /**
     * Centres the map at zoom 18 on textOverlayLatLng and, when locationBean is present, replaces
     * the marker and fills the text labels.
     */
    private void showLocation() {
        if (uiHandler != null) {
            CacheInteractor interacter = new CacheInteractor(context);
            // Example: a point of (39.9, 0.0) counts as missing and is replaced by the
            // CacheInteractor latitude and longitude.
            if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0.0 || textOverlayLatLng.longitude == 0.0) {
                textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
            }

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(textOverlayLatLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            if (locationBean != null) {
                String phoneNumber = locationBean.getUserName();
                Timestamp time = locationBean.getLocationTime();
                String locationTime = "";
                // A null or zero timestamp leaves the time string empty.
                if (time != null && time.getTime() != 0) {
                    locationTime = TimeUtils.convertTime(time.getTime(), "MM-dd HH:mm");
                }
                BitmapDescriptor bitmapDes;
                bitmapDes = BitmapDescriptorFactory.fromResource(R.mipmap.map_location_icon);
                OverlayOptions option = new MarkerOptions()
                        .position(textOverlayLatLng)
                        .icon(bitmapDes);
                // clear() removes every overlay first, so only the new marker stays on the map.
                mBaiduMap.clear();
                mBaiduMap.addOverlay(option);
                tvPhone.setText(phoneNumber);

                // The address, area and SIM-type labels come from the DAO result, while the phone
                // label uses the number stored in locationBean.
                tvAddressText.setText(numberAttributionAddressInfo.getProvince()+" "+numberAttributionAddressInfo.getCity());
                tvAreaText.setText(numberAttributionAddressInfo.getArea());
                tvSIMTypeText.setText("中国"+numberAttributionAddressInfo.getType());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards state saving so the MapView can keep its own state.
        mMapView.onSaveInstanceState(outState);
    }

    // Hides the map's logo/zoom child view and the built-in zoom controls
    private void mapConfig() {
        // Only the child at index 1 is touched, and only when it is an ImageView or ZoomControls;
        // any other view there stays visible.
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
    public void onResume() {
        // The MapView is resumed before the fragment, and in onPause it is paused before
        // super.onPause, so its lifecycle stays in step with the fragment.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host activity must implement OnFragmentInteractionListener, because onClick
            // calls it for the slide bar without a null check.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Removing every queued message and nulling uiHandler keeps pending SHOW_CACHE_LOCATION or
        // dialog messages from reaching a destroyed view, and tells worker threads to skip later
        // posts.
        mListener = null;
        mMapView.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        super.onDestroy();
    }

    @Override
    public void onLoadPanoramaBegin() {
    }

    @Override
    public void onLoadPanoramaEnd(String s) {
    }

    @Override
    public void onLoadPanoramaError(String s) {
        // The toast is run through the host activity's runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDescriptionLoadEnd(String s) {
    }

    @Override
    public void onMessage(String s, int i) {
    }

    @Override
    public void onCustomMarkerClick(String s) {
    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive, and
     * handleMessage drops any message once the reference is cleared.
     */
    private static class UIHandler extends Handler {
        WeakReference<AttributionAddressFragment> weakReference;

        private UIHandler(AttributionAddressFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AttributionAddressFragment fragment = weakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        fragment.showProgress();
                        break;
                    case HIDE_PROGRESS:
                        fragment.hideProgress();
                        break;
                    case SHOW_LOCATION:
                        break;
                    case SHOW_CACHE_LOCATION:
                        fragment.showCacheLocation();
                        break;
                    case SHOW_UNFIND_DIALOG:
                        fragment.unfindLocationDialog();
                        break;
                    case UNFIND_ADDRESS:
                        // Uses the fragment's context field for the short toast.
                        ToastUtil.showShort(fragment.context, "无法找到该号码归属地！");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
