/*
 * Shows one of three days' recorded tracks on a Baidu map, with a three-tab bar that picks today,
 * yesterday or the day before. startIntent puts the track data in the arguments, and initView
 * reads it back. Each tab selection takes that day's point list, stores the day label in mDay and
 * redraws through addLineOption, which clears all overlays, draws the line with start and end
 * markers and zooms to fit. The fragment's resume, pause, hidden-state, save and destroy callbacks
 * are all passed on to the map view. The host context must implement
 * OnFragmentInteractionListener, which the return button notifies.
 */
package com.dravetix.position.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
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
import com.dravetix.position.base.BaseFragment;
import com.dravetix.position.info.SimulationExperienceInfo;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.util.DensityUtil;

import java.util.List;

/**
 * 使用体验
 */
public class ExperienceTrackFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

    /**
     * Looked up in initView, and the lifecycle overrides below all call into it, so they rely on
     * onCreateView having run first.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private TabLayout tabLayout;

    /**
     * Read from the arguments in initView; the initial draw and the tab listener both call its
     * per-day getters.
     */
    private SimulationExperienceInfo simulationExperienceInfo;
    // 显示天
    private String mDay = "今天";

    /**
     * Set in onAttach and cleared in onDestroy, which is why onSwitchover checks it for null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Packs the track info into the arguments Bundle under the key "simulationExperienceInfo", the
     * same key initView reads, so the data is still there when the system recreates the fragment.
     */
    public static ExperienceTrackFragment startIntent(SimulationExperienceInfo simulationExperienceInfo) {
        ExperienceTrackFragment trackFragment = new ExperienceTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("simulationExperienceInfo", simulationExperienceInfo);
        trackFragment.setArguments(bundle);
        return trackFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_track, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        if (getArguments() != null) {
            simulationExperienceInfo = getArguments().getParcelable("simulationExperienceInfo");
        }
        mMapView = view.findViewById(R.id.bmapView);
        tabLayout = view.findViewById(R.id.tabLayout);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);// 不显示自己位置
        mBaiduMap.setIndoorEnable(false);// 删除室内图
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        view.findViewById(R.id.iv_return).setOnClickListener(this);

        // Builds exactly three tabs, and their positions 0, 1 and 2 must match the branches in
        // onTabSelected; only the first starts in the selected style.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(getActivity());
            if (0 == i) {
                textView.setText("今天");
                selectView(textView);
            } else if (1 == i) {
                textView.setText("昨天");
                defaultView(textView);
            } else if (2 == i) {
                textView.setText("前天");
                defaultView(textView);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(DensityUtil.dp2px(5));
            textView.setPadding(0, 10, 0, 10);

            tab.setCustomView(textView);
            tabLayout.addTab(tab);
        }

        // The listener is added after the tabs exist, so selecting the first tab while adding it
        // fires no draw here; the first draw comes from the explicit calls at the end of initView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stays null for any position outside 0–2, which addLineOption treats like an
                // empty day and reports with its Toast.
                List<LatLng> latLngs = null;
                int position = tab.getPosition();
                if (position == 0) {
                    latLngs = simulationExperienceInfo.getToDayLatLngs();
                    // mDay must be set before addLineOption runs, so that its empty-track message
                    // names the chosen day.
                    mDay = "今天";
                } else if (position == 1) {
                    latLngs = simulationExperienceInfo.getYesterdayLatLngs();
                    mDay = "昨天";
                } else if (position == 2) {
                    latLngs = simulationExperienceInfo.getVorgesternLatLngs();
                    mDay = "前天";
                }
                TextView selectView = (TextView) tab.getCustomView();
                selectView(selectView);
                addLineOption(latLngs);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restyles the tab that loses selection, so only one tab shows the selected
                // background at a time.
                TextView defaultView = (TextView) tab.getCustomView();
                defaultView(defaultView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // An empty today list centres on the cached position and shows the no-track message.
        showLocation(simulationExperienceInfo.getToDayLatLngs().isEmpty() ? null : simulationExperienceInfo.getToDayLatLngs().get(0));
        // Runs after showLocation; when today has points, the camera move inside addLineOption
        // replaces the centring on the first point.
        addLineOption(simulationExperienceInfo.getToDayLatLngs());
    }

    private void selectView(TextView textView) {
        textView.setBackgroundResource(R.drawable.history_menu_selected_background);
        textView.setTextColor(Color.parseColor("#13227A"));
    }

    private void defaultView(TextView textView) {
        textView.setBackgroundResource(R.drawable.history_menu_default_background);
        textView.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * 显示地图中间的指定位置(定位数据)
     *
     * @param loc 位置
     */
    private void showLocation(LatLng loc) {
        // Falls back to the cached latitude and longitude when loc is null or either coordinate is
        // exactly 0; for example, (0, 116.4) uses the cached position.
        CacheInteractor interacter = new CacheInteractor(getActivity());
        LatLng ll;
        if (loc == null || loc.latitude == 0 || loc.longitude == 0) {
            ll = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        } else {
            ll = loc;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the chosen point at a fixed zoom of 18 and animates there.
        builder.target(ll).zoom(18);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_return:
                onSwitchover();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state together with the fragment's.
        mMapView.onSaveInstanceState(outState);
    }

    //隐藏百度地图的水印
    private void mapConfig() {
        // Hides the second child of the map view only if it is an ImageView or ZoomControls; a
        // child of any other type at index 1 stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 不显示地图缩放控件（按钮控制栏）
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // mapConfig runs only once the map has finished loading, when the map view's children are
        // present.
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
        // A hidden fragment keeps its view, so the map is paused and resumed here as well as in
        // onPause and onResume.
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

    private void addLineOption(List<LatLng> latLngs) {
        // 清除全部覆盖物
        mBaiduMap.clear();

        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // A failure while adding the line is caught and logged, and the markers and camera move
        // still follow.
        try {
            /*
             * 设置线段属性
             */
            OverlayOptions ooPolyline = new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(latLngs);
            Polyline mPolyline = (Polyline) mBaiduMap
                    .addOverlay(ooPolyline);
            mPolyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //起点
        LatLng start = latLngs.get(0);
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory
                .fromResource(R.mipmap.track_map_start);
        OverlayOptions optionStart = new MarkerOptions()//创建MarkerOptions对象
                .position(start)//设置位置
                .icon(bitmapStart)//设置图标样式
                .zIndex(8)//设置Marker所在层级
                .draggable(true);//设置手势拖拽
        //终点
        LatLng end = latLngs.get(latLngs.size() - 1);
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory
                .fromResource(R.mipmap.track_map_end);
        OverlayOptions optionEnd = new MarkerOptions()//创建MarkerOptions对象
                .position(end)//设置位置
                .icon(bitmapEnd)//设置图标样式
                .zIndex(8)//设置Marker所在层级
                .draggable(true);//设置手势拖拽
        mBaiduMap.addOverlay(optionStart);
        mBaiduMap.addOverlay(optionEnd);

        // The camera centre is the plain average of the first and last points only; points in
        // between do not affect it.
        double midlat = (start.latitude + end.latitude) / 2;
        double midlon = (start.longitude + end.longitude) / 2;

        LatLng point = new LatLng(midlat, midlon);

        int distanceSize = 17;
        int distance = distanceSize;
        //判断你的距离在定义的数组里面是哪个值的区间
        int[] toMapLen = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        //经过的距离
        int jl = (int) DistanceUtil.getDistance(start, end);
        // Example: at 3000, the first smaller entry is 2000 at index 10, giving zoom 13; at 25000,
        // entry 7 (20000) gives zoom 10; at 0, nothing is below it, so the index stays 17 and the
        // zoom is 20.
        for (int i = 0; i < distanceSize; i++) {
            if (toMapLen[i] < jl) {
                distance = i;
                break;
            }
        }
        // Adding 3 maps indices 0–17 to zoom levels 3–20.
        float v = distance + 3.0f;
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(point, v);

        // 移动到某经纬度
        mBaiduMap.animateMapStatus(u);
    }

    public void onSwitchover() {
        if (mListener != null) {
            mListener.onHistoryFragmentSwitchover();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the callback, rather than later on a
        // click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
        // Destroys the map view after super.onDestroy; nothing may touch mMapView after this.
        mMapView.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onHistoryFragmentSwitchover();
    }

}
