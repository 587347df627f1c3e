/*
 * Shows where one user, identified by phone number, went today, yesterday or the day before, as a
 * track on a Baidu map. startIntent passes the phone number and a starting map centre. initView
 * centres the map, builds three day tabs and requests today's history; picking a tab requests that
 * day instead. Each request runs through HistoryInterface, and the reply comes back as an EventBus
 * event in historyEvent, which hands it through showHistory to addLineOption for drawing. EventBus
 * registration in initView is paired with unregistering in onDestroy, and the map view's lifecycle
 * calls are passed on from the activity's own.
 */
package com.dravetix.position.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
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
import com.dravetix.position.R;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.position.net.net.common.vo.LocationHistory;
import com.dravetix.position.net.requestInterface.HistoryInterface;
import com.dravetix.position.util.DensityUtil;
import com.dravetix.position.util.NetUtil;
import com.dravetix.position.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹
 */
public class TrackActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LatLng latLng;
    private String phoneNumber;
    /**
     * Label of the selected day, used only in the "no track" toast; the tab listener sets it
     * before each request, so the toast names the day that was asked for.
     */
    private String mDay = "今天";
    private List<LocationHistory> mList = new ArrayList<>();


    /**
     * phoneNumber becomes the queried user (setOtherUserName), and latLng is only the first map
     * centre; a null or zero latLng is replaced by the cached location in showLocation.
     */
    public static void startIntent(Context ctx, String phoneNumber, LatLng latLng) {
        Intent intent = new Intent(ctx, TrackActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("latLng", latLng);
        ctx.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_track;
    }

    private TabLayout tabLayout;

    @Override
    public void initView() {

        // Registered before any request is sent so historyEvent can receive the reply.
        EventBus.getDefault().register(this);


        showBack();
        setTitle("历史足迹");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            latLng  = getIntent().getParcelableExtra("latLng");
        }
        mMapView = findViewById(R.id.bmapView);
        tabLayout = findViewById(R.id.tabLayout);

        //初始化地图
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // Tab index i stands for day offset -i (0 today, 1 yesterday, 2 the day before), matching
        // the offsets used in the listener below; each label shows the day name above its month
        // and day.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(this);
            if (i == 0) {
                textView.setText("今天\n" + TimeUtils.getMonthAndDay(0));
            } else if (1 == i) {
                textView.setText("昨天\n" + TimeUtils.getMonthAndDay(-1));
            } else if (2 == i) {
                textView.setText("前天\n" + TimeUtils.getMonthAndDay(-2));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(DensityUtil.dp2px(5));
            tab.setCustomView(textView);
            tabLayout.addTab(tab);
        }

        // Attached after the tabs are added, so today's data is requested directly at the end of
        // initView rather than through this listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 maps to offset -1 and "昨天", 2 to -2 and "前天", anything else to 0 and
                // "今天"; reselecting the current tab does nothing, so it never fetches again.
                int position = tab.getPosition();
                int day = 0;
                mDay = "今天";
                if (position == 1) {
                    day = -1;
                    mDay = "昨天";
                } else if (position == 2) {
                    day = -2;
                    mDay = "前天";
                }
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(day));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        showLocation();
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }


    /**
     * With no network the toast is shown and the whole activity finishes, even when this is only a
     * tab switch. Otherwise the progress indicator stays up until historyEvent hides it.
     */
    private void getLocationData(String day) {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showProgress();
        HistoryInterface.history(new QueryLocationHistoryDto()
                .setDay(day)
                .setOtherUserName(phoneNumber));
    }

    private void showLocation() {
        CacheInteractor interacter = new CacheInteractor(this);
        // A missing location, or one with either coordinate exactly 0, falls back to the cached
        // latitude and longitude.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Runs on the main thread because it changes views and the map; progress is always hidden, but
     * a null list leaves the current drawing as it is.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> pagedList) {
        hideProgress();
        if (pagedList != null) {
            showHistory(pagedList);
        }
    }

    /**
     * Points keep the list order, so the first record becomes the start marker and the last the
     * end marker.
     */
    private void showHistory(List<LocationHistory> locationHistories) {
        if (locationHistories != null) {

            List<LatLng> latLngs = new ArrayList<>();
            for (LocationHistory lh : locationHistories) {
                latLngs.add(new LatLng(lh.getLatituide(), lh.getLogituide()));
            }

            addLineOption(latLngs);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Called from onMapLoaded so the map view's children exist; the second child is hidden only if
     * it is an ImageView or ZoomControls.
     */
    private void mapConfig() {
        //隐藏百度logo
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //隐藏缩放控件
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
        mapConfig();
    }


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

    /*绘制轨迹*/
    private void addLineOption(List<LatLng> latLngs) {

        // Cleared before the empty check, so a day with no records shows an empty map rather than
        // the previous day's track.
        mBaiduMap.clear();

        if (latLngs == null || latLngs.size() == 0) {
            // 没有历史轨迹
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }

        // A failure while adding the line is only logged; the markers and camera move below still
        // run.
        try {
            OverlayOptions ooPolyline = new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark)).points(latLngs);
            Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            mPolyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 绘制起始点
        LatLng start = latLngs.get(0);
        // 定义起点图标
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromResource(R.mipmap.track_map_start);
        // 构建 Marker 图层选项，其中包含了 Marker 的经纬度和图标
        OverlayOptions oStart = new MarkerOptions().position(start).icon(bitmapStart)
                .zIndex(8).draggable(true);
        // 绘制终点
        LatLng end = latLngs.get(latLngs.size() - 1);
        // 定义终点图标
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.mipmap.track_map_end);
        // 构建 Marker 图层选项，其中包含了 Marker 的经纬度和图标
        OverlayOptions oEnd = new MarkerOptions().position(end).icon(bitmapEnd)
                .zIndex(8).draggable(true);
        // 在地图上添加 Marker，并显示
        mBaiduMap.addOverlay(oStart);
        mBaiduMap.addOverlay(oEnd);

        // 动态的确定中心点。
        double midlat = (start.latitude + end.latitude) / 2;
        double midlon = (start.longitude + end.longitude) / 2;
        LatLng center = new LatLng(midlat, midlon);

        // Distance thresholds in metres, largest first; the first threshold below the start-to-end
        // distance picks the zoom as its index plus 3.
        int[] zoomLevel = {
                2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000,
                10000, 5000, 2000, 1000, 500, 100, 50, 20, 0
        };
        int jl = (int) DistanceUtil.getDistance(start, end);
        int i = 0;
        // Example: 1500 m passes every threshold down to 2000 (index 10) and breaks at 1000 (index
        // 11), giving zoom 14; identical start and end give distance 0, no break, i = 17 and zoom
        // 20; over 2000000 m gives zoom 3.
        for (; i < 17; i++) {
            if (zoomLevel[i] < jl) {
                break;
            }
        }
        float z = i + 3;

        // 重新计算当前地图的缩放以及显示
        // 设定中心点和缩放比例
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(center, z);
        mBaiduMap.animateMapStatus(u);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered so no later history event reaches this destroyed activity.
        EventBus.getDefault().unregister(this);

        mMapView.onDestroy();
    }
}
