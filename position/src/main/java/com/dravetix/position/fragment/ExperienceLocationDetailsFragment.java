/*
 * Shows a contact's position on a Baidu map with a marker, the phone number, an address label and
 * a time label, all taken from the fragment arguments. initView reads the arguments, picks the
 * first of today's points from SimulationExperienceInfo and calls showLocation. When no usable
 * point exists, showLocation falls back to the CacheInteractor position. The panorama and
 * navigation buttons both use textOverlayLatLng. The switch button is passed to the host through
 * the nested listener interface that onAttach requires.
 */
package com.dravetix.position.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.dravetix.position.R;
import com.dravetix.position.activity.StreetscapeActivity;
import com.dravetix.position.base.BaseFragment;
import com.dravetix.position.dialog.DialogMapSelector;
import com.dravetix.position.info.SimulationExperienceInfo;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.util.TimeUtils;
import com.dravetix.position.util.ToastUtil;

public class ExperienceLocationDetailsFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    /**
     * The host activity, cast in onAttach to the nested interface below; it is null after
     * onDestroy.
     */
    private OnFragmentInteractionListener mListener;
    private TextView tvPhone, tvAddress, tvName, tvLocationTime;
    /**
     * First point of today's list, or the cached position that showLocation puts in its place; the
     * panorama and navigation buttons read it.
     */
    private LatLng textOverlayLatLng;
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private String phoneNumber;
    private SimulationExperienceInfo simulationExperienceInfo;

    public ExperienceLocationDetailsFragment() {
    }

    /**
     * Builds the fragment's arguments. The simulationExperienceInfo must be non-null; with no
     * coordinate for today, initView leaves the cached position to showLocation.
     */
    public static ExperienceLocationDetailsFragment startIntent(String phoneNumber, String address, SimulationExperienceInfo simulationExperienceInfo) {
        ExperienceLocationDetailsFragment fragment = new ExperienceLocationDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("address", address);
        bundle.putParcelable("simulationExperienceInfo", simulationExperienceInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the point as left by initView, which may already be the cached fallback.
     */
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

    public void initView(View view) {
        tvName = view.findViewById(R.id.tvName);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvLocationTime = view.findViewById(R.id.tvLocationTime);
        // These clicks arrive at onClick below, which handles these three ids.
        view.findViewById(R.id.panorama).setOnClickListener(this);
        view.findViewById(R.id.switchover).setOnClickListener(this);
        view.findViewById(R.id.navi).setOnClickListener(this);

        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            // The label is fixed text joined with the raw argument, so a missing number shows as
            // the prefix followed by null.
            tvPhone.setText("手机号：" + phoneNumber);
            tvAddress.setText(getArguments().getString("address"));
            simulationExperienceInfo = getArguments().getParcelable("simulationExperienceInfo");
        }

        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // This throws when the arguments are missing, since simulationExperienceInfo is then null;
        // an empty today list leaves the cached position to showLocation.
        textOverlayLatLng = simulationExperienceInfo.getToDayLatLngs().isEmpty() ? null : simulationExperienceInfo.getToDayLatLngs().get(0);
        showLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panorama:
                if (textOverlayLatLng != null) {
                    StreetscapeActivity.startIntent(context, textOverlayLatLng);
                } else {
                    ToastUtil.showShort(context, "该好友暂未使用定位");
                }
                break;
            case R.id.navi:
                if (textOverlayLatLng != null) {
                    new DialogMapSelector(getActivity())
                            .setLatLng(textOverlayLatLng)
                            .show();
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    // Hides the map's logo/zoom child view and the built-in zoom controls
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

    /**
     * Pauses the map while the fragment is hidden and resumes it when shown again, alongside the
     * onPause and onResume calls below.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
     * Each call adds another marker without clearing the map. The time label shows the system time
     * when this runs, not a time stored with the point. A point whose latitude or longitude is
     * exactly 0.0 counts as missing.
     */
    private void showLocation() {
        CacheInteractor interacter = new CacheInteractor(getActivity());
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0.0 || textOverlayLatLng.longitude == 0.0) {
            textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        String locationTime = TimeUtils.getSystemTime("yyyy-MM-dd HH:mm:ss");
        BitmapDescriptor bitmapDes;
        bitmapDes = BitmapDescriptorFactory.fromResource(R.mipmap.map_location_icon);
        OverlayOptions option = new MarkerOptions()
                .position(textOverlayLatLng)
                .icon(bitmapDes);
        mBaiduMap.addOverlay(option);
        tvLocationTime.setText("时间:" + locationTime);
    }


    /**
     * Forwards only while a host is attached, since mListener is null after onDestroy.
     */
    public void onSwitchover() {
        if (mListener != null) {
            mListener.onLocationFragmentSwitchover();
        }
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the nested OnFragmentInteractionListener fails on
            // attach.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the MapView after super.onDestroy and drops the host reference.
        super.onDestroy();
        mListener = null;
        mMapView.onDestroy();
    }

    /**
     * Called when the switch button is tapped; the host decides what happens.
     */
    public interface OnFragmentInteractionListener {
        void onLocationFragmentSwitchover();
    }

}
