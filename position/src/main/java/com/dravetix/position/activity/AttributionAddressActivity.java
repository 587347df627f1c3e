/*
 * Looks up where a phone number is registered and shows that place on a Baidu map. The number
 * comes either from the startIntent extras or from the query field. getLocationData reads
 * province, city, area and carrier type from NumberAttributionAddressDao.
 * findLatLngFromPhoneAddress then geocodes the city over HTTP on a worker thread. Results reach
 * the UI only as UIHandler messages, which show or hide progress, draw the marker and details in
 * showLocation, or toast a failure. The fields textOverlayLatLng, locationBean and
 * numberAttributionAddressInfo are written by the lookup and read when drawing.
 */
package com.dravetix.position.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.dravetix.position.info.NumberAttributionAddressInfo;
import com.dravetix.position.info.PhoneAttributionAddressInfo;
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
 * 百度地图的使用
 */
public class AttributionAddressActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, PanoramaViewListener, View.OnClickListener {

    /**
     * Message codes for UIHandler; each code that handleMessage handles maps to one UI method run
     * on the main thread.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;
    /**
     * Intent extra keys: SHOW_DETAILS toggles the detail panel and title, EXTRA_BEAN carries the
     * phone number string.
     */
    public static final String SHOW_DETAILS = "show_details";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_BEAN = "extra_bean";

    public static void startIntent(Context context, boolean isShowDetails,String phoneNumber) {
        Intent intent = new Intent(context, AttributionAddressActivity.class);
        intent.putExtra(SHOW_DETAILS, isShowDetails);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        context.startActivity(intent);
    }

    private LatLng textOverlayLatLng;
    private LocationHistory locationBean;

    private TextView tvPhone;
    private TextView tvAddressText;
    private TextView tvAreaText;
    private TextView tvSIMTypeText;
    private View relativeLayout;

    // 地图相关
    private MapView mMapView = null;

    private BaiduMap mBaiduMap;
    private EditText etPhone;
    private TextView tvQuery;
    private boolean isShowDetails;
    private String phoneNumber;

    /**
     * Static, and holds only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity has been collected are dropped.
     */
    private static class UIHandler extends Handler {
        WeakReference<AttributionAddressActivity> weakReference;

        private UIHandler(AttributionAddressActivity activity) {
            this.weakReference = new WeakReference<AttributionAddressActivity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AttributionAddressActivity locationActivity = this.weakReference.get();
            if (locationActivity == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_PROGRESS:
                    locationActivity.showProgress();
                    break;
                case HIDE_PROGRESS:
                    locationActivity.hideProgress();
                    break;
                case SHOW_CACHE_LOCATION:
                    locationActivity.showCacheLocation();
                    break;
                case SHOW_UNFIND_DIALOG:
                    locationActivity.unfindLocationDialog();
                    break;
                case UNFIND_ADDRESS:
                    ToastUtil.showShort(locationActivity, "无法找到该号码归属地！");
                    break;
            }
        }

    }
    private UIHandler uiHandler;

    @Override
    protected int layoutId() {
        return R.layout.activity_attribution_address;
    }

    @Override
    public void initView() {
        // Created first because getLocationData, called below, posts to it.
        uiHandler = new UIHandler(this);

        showBack();
        tvPhone = findViewById(R.id.tvPhone);
        tvAddressText = findViewById(R.id.tvAddressText);
        tvAreaText = findViewById(R.id.tvAreaText);
        tvSIMTypeText = findViewById(R.id.tvSIMTypeText);
        relativeLayout = findViewById(R.id.relativeLayout);
        etPhone = findViewById(R.id.etPhone);
        tvQuery = findViewById(R.id.tvQuery);
        tvQuery.setOnClickListener(this);

        // Without an intent, isShowDetails stays false and phoneNumber stays null.
        if (getIntent() != null) {
            isShowDetails = getIntent().getBooleanExtra(SHOW_DETAILS,false);
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
        }

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        // onMapLoaded hides the zoom controls once the map is ready.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        initData();
        getLocationData();

    }

    private void initData() {
        // With details off, the panel is GONE and the title is empty, leaving only the map.
        relativeLayout.setVisibility(isShowDetails ? View.VISIBLE : View.GONE);
        setTitle(isShowDetails ? "手机归属地查询" : "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvQuery: {
                String phone = etPhone.getText().toString();
                // Only a number accepted by isInputPhoneSucceed replaces phoneNumber; the lookup
                // then runs again with the detail panel forced on.
                if (ValidationUtil.isInputPhoneSucceed(context,phone)) {
                    this.phoneNumber = phone;
                    this.isShowDetails = true;
                    initData();
                    showBack();
                    getLocationData();
                }
            }
            break;
        }
    }

    private NumberAttributionAddressInfo numberAttributionAddressInfo;
    private void getLocationData() {
        // Without a network connection the screen closes instead of querying.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            // The local lookup is keyed by the number and this app's package name. Its city is
            // what gets geocoded, and the same object later fills the detail views.
            numberAttributionAddressInfo = NumberAttributionAddressDao.getLocation(phoneNumber,context.getPackageName());
            findLatLngFromPhoneAddress(numberAttributionAddressInfo.getCity(),phoneNumber);
        }

    }


    /**
     * Not cancellable, so the user must choose: locate to the number's registered city again, or
     * close the screen. Shown in response to SHOW_UNFIND_DIALOG.
     */
    private void unfindLocationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberAttributionAddressInfo numberAttributionAddressInfo = NumberAttributionAddressDao.getLocation(phoneNumber, context.getPackageName());

                        findLatLngFromPhoneAddress(numberAttributionAddressInfo.getCity(), phoneNumber);

                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false)
                .create();
        dialog.show();
    }

    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
        } else if (uiHandler != null) {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            // The HTTP request runs off the main thread, and results go back only through
            // uiHandler messages. The null checks on uiHandler skip that work once onDestroy has
            // cleared it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (uiHandler != null) {
                            // The city name is URL-encoded as UTF-8 and sent as the address
                            // parameter; the JSON reply is parsed by Gson into
                            // PhoneAttributionAddressInfo.
                            String resJson = HttpUtil.getHttp("http://api.map.baidu.com/geocoder?address=" + URLEncoder.encode(phoneAddress, "UTF-8") + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82");
                            PhoneAttributionAddressInfo phoneAttributionAddressInfo = new Gson().fromJson(resJson, PhoneAttributionAddressInfo.class);

                            // Progress is hidden as soon as the reply is parsed, before the status
                            // is checked, so it goes away on a non-OK status too.
                            uiHandler.sendEmptyMessage(HIDE_PROGRESS);

                            // Only a non-null result whose status equals OK, ignoring case, is
                            // used; otherwise nothing more is posted and the map stays as it was.
                            if (phoneAttributionAddressInfo != null && phoneAttributionAddressInfo.getResult() != null && "OK".equalsIgnoreCase(phoneAttributionAddressInfo.getStatus())) {
                                phoneAttributionAddressInfo.getResult().setPhoneNumber(phoneNumber);
                                PhoneAttributionAddressInfo.ResultBean.LocationBean location = phoneAttributionAddressInfo.getResult().getLocation();
                                // The geocoded point is stored as a LocationHistory, with the
                                // number as user name and the city as address. A non-null
                                // locationBean is what makes showLocation draw the marker and
                                // details.
                                locationBean = new LocationHistory()
                                        .setLatituide(location.getLat())
                                        .setLogituide(location.getLng())
                                        .setUserName(phoneNumber)
                                        .setAddress(phoneAddress);
                                textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                                uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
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

    private void showCacheLocation() {
        showLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 隐藏地图的缩放控件
     */
    private void mapConfig() {
        // The zoom control is taken to be the MapView's second child and is hidden only if it is
        // an ImageView or ZoomControls; showZoomControls(false) is called either way.
        View zoom = mMapView.getChildAt(1);

        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls))
            zoom.setVisibility(View.INVISIBLE);

        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    /**
     * 百度地图必须调用下面三个方法 分别是  onResume(); onPause();  onDestroy();
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void showLocation() {
        if (uiHandler != null) {
            /**
             * 没有有效坐标时使用缓存的位置经纬度
             */
            CacheInteractor interacter = new CacheInteractor(this);
            // A missing point, or one whose latitude or longitude is exactly 0.0, is replaced
            // entirely by the coordinates kept in CacheInteractor. For example, a result of (0.0,
            // 116.4) falls back to the cached pair.
            if (this.textOverlayLatLng == null || this.textOverlayLatLng.latitude == 0.0 || this.textOverlayLatLng.longitude == 0.0) {
                this.textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
            }
            /**
             * 根据经纬度进行定位
             */
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centers on the point at zoom 18 with an animated camera move.
            builder.target(this.textOverlayLatLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // 定义Maker坐标点
            if (locationBean != null) {
                String name = locationBean.getUserName();
                Timestamp time = locationBean.getLocationTime();
                if (time != null && time.getTime() != 0L) {
                    TimeUtils.convertTime(time.getTime(), "MM-dd HH:mm");
                }
                //标注点自定义图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_location_icon);
                OverlayOptions option = (new MarkerOptions())
                        .position(textOverlayLatLng)
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                mBaiduMap.clear();
                mBaiduMap.addOverlay(option);

                tvPhone.setText(name);
                // The address line joins province and city with a space. The SIM type line puts
                // the word for China before the carrier type.
                tvAddressText.setText(numberAttributionAddressInfo.getProvince() + " " + numberAttributionAddressInfo.getCity());
                tvAreaText.setText(numberAttributionAddressInfo.getArea());
                tvSIMTypeText.setText("中国" + numberAttributionAddressInfo.getType());
            }
        }
    }

    /**
     * Opens street view at the point last shown on the map.
     */
    public void panoramaClick(View v) {
        StreetscapeActivity.startIntent(this,this.textOverlayLatLng);
    }

    public void historyClick(View v) {
        // Opens the track screen for the current number, centered on the same point.
        TrackActivity.startIntent(this,phoneNumber,this.textOverlayLatLng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the MapView is destroyed, pending handler messages are removed. Setting uiHandler
        // to null makes the worker thread's checks skip any further posting.
        mMapView.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
    }

    /**
     * The map status and panorama callbacks below are required by the implemented interfaces. Of
     * these, only onLoadPanoramaError does anything: it posts its toast through runOnUiThread so
     * it shows from the main thread, whichever thread calls back.
     */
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
    public void onDescriptionLoadEnd(String s) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onLoadPanoramaError(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AttributionAddressActivity.this,"加载错误，该位置没有街景图",Toast.LENGTH_SHORT).show();
            }
        });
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
}
