/*
 * Shows one phone number's location track for a day on a map. It centres the map on a given or
 * cached position, requests the history for day offset 0, and draws the returned points as a line
 * with start and end markers. The request goes out through HistoryInterface, and the points come
 * back to historyEvent as an EventBus event. For that reason the fragment stays registered from
 * view creation until onDestroy. The MapView is driven by hand through the fragment's resume,
 * pause, hide, save and destroy callbacks.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class HistoryFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {


    private String phoneNumber;
    private LatLng latLng;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private String mDay = "今天";
    private List<LocationHistory> mList = new ArrayList<>();

    /**
     * Builds the fragment with the number and starting position in its arguments, which initView
     * reads back. A null position falls back to the cached one in showLocation.
     */
    public static HistoryFragment startIntent(String phoneNumber, LatLng latLng) {
        HistoryFragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putParcelable("latLng", latLng);
        historyFragment.setArguments(bundle);
        return historyFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history, container, false);
        initView(view);
        return view;
    }



    public void initView(View view) {
        // Registering before the request below lets the history reply be received; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            latLng = getArguments().getParcelable("latLng");
        }

        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);//关闭室内地图
        mBaiduMap.setOnMapLoadedCallback(this); // 地图加载完成回调函数
        mBaiduMap.setOnMapStatusChangeListener(this);// 地图状态改变回调
        // The map is centred first, so it shows a position while the history request is pending.
        showLocation();//初始定位
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    /**
     * 拿到数据
     */
    private void getLocationData(String day) {
        // Without a network only a toast is shown, and no progress indicator is started.
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            HistoryInterface.history(new QueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber));
        }
    }

    //初始定位
    private void showLocation() {
        CacheInteracter interacter = new CacheInteracter(getActivity());
        // A missing position, or one with either coordinate exactly 0, is replaced by the latitude
        // and longitude held by CacheInteracter. The map then animates to that point at zoom 18.
        if ((latLng == null) || (latLng.latitude == 0.00) || (latLng.longitude == 0.00)) {
            latLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> pagedList) {

        // A null list only hides the progress indicator and leaves the map as it was.
        hideProgress();
        if (pagedList != null) {

            showHistory(pagedList);
        }


    }


    private void showHistory(List<LocationHistory> locationHistories) {

        if (locationHistories != null) {
            List<LatLng> latLngs = new ArrayList<>();
            for (LocationHistory history : locationHistories) {
                // Points keep the reply's order, so the first becomes the start marker and the
                // last the end marker.
                latLngs.add(new LatLng(history.getLatituide(), history.getLogituide()));
            }
            addLineOption(latLngs);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's own state is saved along with the fragment's.
        mMapView.onSaveInstanceState(outState);
    }

    //地图配置
    private void mapConfig() {
        // Once the map has loaded, the map view's second child is hidden if it is an image or zoom
        // control, and the built-in zoom buttons are switched off.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);//禁用缩放控件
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
        // Hiding the fragment pauses the map and showing it resumes it, in addition to the resume
        // and pause calls below.
        if (hidden) {
            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 画轨迹线
     */
    private void addLineOption(List<LatLng> latLngs) {
        // Clearing first removes the previous line and markers, so an empty reply also leaves a
        // blank map.
        mBaiduMap.clear();

        if (latLngs == null || latLngs.size() == 0) {

            // mDay is not reassigned in this class, so the message names the same day every time.
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // A failure while building the line is only logged, so the markers and the camera move
        // below still run.
        try {

            OverlayOptions ooPolyline = new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(latLngs);
            Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            mPolyline.setZIndex(3);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //起点
        LatLng startLatLng = latLngs.get(0);
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
        // Markers use z-index 8, so they draw above the line at 3.
        OverlayOptions optionStart = new MarkerOptions().position(startLatLng).icon(bitmapStart).zIndex(8).draggable(true);

//终点
        LatLng endLng = latLngs.get(latLngs.size() - 1);
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
        OverlayOptions optionEnd = new MarkerOptions().position(endLng).icon(bitmapEnd).zIndex(8).draggable(true);

        mBaiduMap.addOverlay(optionStart);
        mBaiduMap.addOverlay(optionEnd);

        //求起点和终点的中点
        double midlat = (startLatLng.latitude + endLng.latitude) / 2;
        double midlon = (startLatLng.longitude + endLng.longitude) / 2;
        LatLng point = new LatLng(midlat, midlon);


        // Distance thresholds in metres, largest first. The index of the first threshold below the
        // start-to-end distance, plus 3, becomes the zoom.
        int[] zoomLevel = {2000000, 1000000, 500000, 200000,
                100000, 50000, 25000,
                20000,
                10000,
                5000,
                2000,
                1000,
                500,
                100,
                50,
                20,
                0};
        int type = 0;
        float zoom;
        int jl = (int) DistanceUtil.getDistance(startLatLng, endLng);
        // Example: 3000 m first exceeds 2000 at index 10, giving zoom 13. For 30 m the loop stops
        // at index 15 (20), giving zoom 18. A single point, or matching start and end, gives 0 m;
        // no threshold is below it, so the loop ends at 17 and the zoom is 20.
        for (type = 0; type < zoomLevel.length; type++) {
            if (zoomLevel[type] < jl) {
                break;
            }
        }
        zoom = type + 3.0f;

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
        mBaiduMap.animateMapStatus(u);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops further history events from reaching the destroyed fragment; the map
        // view is released after that.
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }
}
