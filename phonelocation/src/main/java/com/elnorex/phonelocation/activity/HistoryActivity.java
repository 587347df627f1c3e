/*
 * Shows a phone's location track for today, yesterday or two days ago on a Baidu map. initView
 * reads the phone number and a starting LatLng from the intent, centres the map on that point or
 * on cached coordinates, and requests today's history. Each tab click requests a different day.
 * Requests go out through HistoryInterface and the reply arrives as an EventBus event, which
 * historyEvent turns into a polyline with start and end markers and a camera move sized to the
 * distance between them. The EventBus registration made in initView is released in onDestroy, and
 * the MapView follows the activity's lifecycle callbacks.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private TextView tvToday;
    private TextView tvYesterday;
    private TextView tvDate;
    private ImageView ivBack;
    /**
     * Label of the selected day, used only in the no-track toast; it starts as today to match the
     * tab coloured as selected in initView.
     */
    private String mDay = "今天";
    private String phoneNumber;
    /**
     * Initial map centre from the intent; showLocation replaces it with cached coordinates when it
     * is absent or when either component is exactly zero.
     */
    private LatLng latLng;

    /**
     * Both extras are read back in initView under these same keys, so the key strings must stay in
     * step.
     */
    public static void startIntent(Context context, String phoneNumber, LatLng latLng) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initView() {
        // Registered before any request is sent so historyEvent can receive the reply; released in
        // onDestroy.
        EventBus.getDefault().register(this);

        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            latLng = getIntent().getParcelableExtra("latLng");
        }


        tvToday = findViewById(R.id.tvToday);
        tvYesterday = findViewById(R.id.tvYesterday);
        ivBack = findViewById(R.id.ivBack);
        tvDate = findViewById(R.id.tvDate);
        // The third tab is labelled with the date two days back, matching the offset -2 used when
        // that tab is tapped.
        tvDate.setText(TimeUtils.getMonthAndDay(-2));

        //获取地图控件引用
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);

        //禁用为室内图
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        tvDate.setOnClickListener(this);
        tvYesterday.setOnClickListener(this);

        tvToday.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // The map is centred before the first request, so it has a view even when no track comes
        // back.
        showLocation();
        tvToday.setTextColor(getResources().getColor(R.color.colorAccent));
        tvYesterday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        tvDate.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        // Offset 0 requests today, matching the today tab just coloured as selected.
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    private void getLocationData(String day) {
        // Without a network the whole screen is closed, not just the request skipped, and this
        // also applies to tab taps after the first load.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The progress indicator is hidden only in historyEvent, so it stays up until a reply
            // event arrives.
            showProgress();
            HistoryInterface.history(new QueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber));
        }
    }

    private void showLocation() {
        CacheInteracter cacheInteracter = new CacheInteracter(this);
        // A zero in either coordinate counts as missing, e.g. (0, 116.4) falls back to the cached
        // position.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> bean) {
        // Progress is hidden even for a null list, and in that case the map keeps whatever was
        // drawn before.
        hideProgress();
        if (bean != null) {
            showHistory(bean);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvToday:
                tvToday.setTextColor(getResources().getColor(R.color.colorAccent));
                tvYesterday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                tvDate.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                // mDay is set before the request so that an empty result's toast names the tab
                // just tapped.
                mDay = "今天";
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
                break;

            case R.id.tvYesterday:
                tvYesterday.setTextColor(getResources().getColor(R.color.colorAccent));
                tvToday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                tvDate.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                mDay = "昨天";
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(-1));
                break;

            case R.id.tvDate:
                tvDate.setTextColor(getResources().getColor(R.color.colorAccent));
                tvYesterday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                tvToday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                // The label comes from the tab itself, which is the date text set in initView for
                // offset -2.
                mDay = tvDate.getText().toString();
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(-2));
                break;
            default:
                break;
        }
    }

    private void showHistory(List<LocationHistory> locationHistories) {
        if (locationHistories != null) {
            List<LatLng> latLngs = new ArrayList<>();
            for (LocationHistory locationHistory : locationHistories) {
                // Points keep the server's order, so the first and last entries become the start
                // and end markers in addLineOption.
                latLngs.add(new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide()));
            }
            addLineOption(latLngs);
        }
    }


    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the MapView saves its own state along with the activity's.
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * 删除百度地图LOGO
     */
    private void mapConfig() {
        // Only the MapView's second child is checked. It is hidden with INVISIBLE, which keeps its
        // space, and only when it is an ImageView or ZoomControls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // Runs once the map has loaded, when the MapView's children exist for mapConfig to
        // inspect.
        mapConfig();
    }

    @Override
    protected void onResume() {
        // Keeps the MapView's resume and pause in step with the activity.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    /**
     * 点坐标显示
     */
    private void addLineOption(List<LatLng> latLngs) {
        // Every draw starts from a cleared map, so switching days removes the previous track and
        // markers, and an empty list leaves the map blank.
        mBaiduMap.clear();
        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }

        // Failures while building or adding the polyline are only printed; the markers and camera
        // move below still run.
        try {
            OverlayOptions ooPolyline = new PolylineOptions()
                    .width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(latLngs);

            Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            // Z-index 3 keeps the line below the markers, which use 8.
            mPolyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With a single point, start and end are the same entry, so both markers share one
        // position.
        LatLng startLatLng = latLngs.get(0);
        //首地点显示
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_start);
        OverlayOptions optionStart = new MarkerOptions()
                .position(startLatLng)
                .icon(bitmapStart)
                .zIndex(8)
                .draggable(true);
        //尾地点显示
        LatLng endLng = latLngs.get(latLngs.size() - 1);
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_end);
        OverlayOptions optionEnd = new MarkerOptions()
                .position(endLng)
                .icon(bitmapEnd)
                .zIndex(8)
                .draggable(true);


        mBaiduMap.addOverlay(optionStart);
        mBaiduMap.addOverlay(optionEnd);


        // The camera centres on the plain average of the start and end coordinates, not on the
        // whole track, so a loop that returns to its start is centred on that start.
        double midlat = (startLatLng.latitude + endLng.latitude) / 2.0;
        double midlon = (startLatLng.longitude + endLng.longitude) / 2.0;
        LatLng point = new LatLng(midlat, midlon);
        // Distance thresholds in metres, in descending order, 17 entries. The index of the first
        // threshold below the start-to-end distance picks the zoom.
        int[] length = new int[]{2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        // 首尾距离越小，缩放级别越大
        int x = length.length;
        int jl = (int) DistanceUtil.getDistance(startLatLng, endLng);
        for (int i = 0; i < length.length; i++) {
            if (length[i] < jl) {
                x = i;
                break;
            }
        }

        // Zoom is the index plus 3. For example, 3000 m first exceeds the threshold 2000 at index
        // 10, giving zoom 13; 150 m exceeds 100 at index 13, giving 16; anything over 2,000,000 m
        // gives index 0 and zoom 3.
        float zoom = x + 3;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
        mBaiduMap.animateMapStatus(u);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a reply arriving after this point is no
        // longer delivered to this screen.
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    /**
     * The map status callbacks are required by the listener set in initView but take no action.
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
}
