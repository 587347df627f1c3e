/*
 * Shows a Baidu street panorama at a location passed in the intent, or at cached coordinates when
 * that location is missing. onCreate sets up the panorama BMapManager before the base activity's
 * creation. initView then configures the PanoramaView and loads the position. The listener
 * callbacks show or hide the view as loading ends or fails, and the view is destroyed in
 * onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.NetUtil;

public class PanoramaActivity extends BaseActivity implements PanoramaViewListener {
    private LatLng mLatlng;
    private PanoramaView mPanoramaView;


    public static void startIntent(Context mContext, LatLng textOverlayLatLng) {
        Intent intent = new Intent(mContext, PanoramaActivity.class);
        intent.putExtra("latLng", textOverlayLatLng);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is set up only when isIllegalPanoSDKUser reports false. This happens before
        // super.onCreate, so it precedes the base class's creation steps.
        if (!BMapManager.isIllegalPanoSDKUser()) {
            BMapManager mBmapManager = new BMapManager(getApplicationContext());
            mBmapManager.init(new MKGeneralListener() {
                @Override
                public void onGetPermissionState(int i) {

                }
            });
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    public void initView() {
        showBack();
        setTitle("街道全景");
        if (getIntent() != null) {
            mLatlng = getIntent().getParcelableExtra("latLng");
        }
        mPanoramaView = findViewById(R.id.panorama);
        //设置全景图为中清晰度
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        // 设置全景图监听
        mPanoramaView.setPanoramaViewListener(this);

        showPanoramaView();
    }

    /**
     * 展示全景街道
     */
    private void showPanoramaView() {
        // As in the history map, a zero in either coordinate counts as missing and the cached
        // position is used instead.
        if (mLatlng == null || mLatlng.latitude == 0 || mLatlng.longitude == 0) {
            CacheInteracter cacheInteracter = new CacheInteracter(context);
            mLatlng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }

        CoordinateConverter converter = new CoordinateConverter();
        // The input is declared as COMMON type and converted, so the panorama receives the
        // converted coordinates rather than the raw ones.
        converter.from(CoordinateConverter.CoordType.COMMON);
        // mLatlng待转换坐标
        converter.coord(mLatlng);
        LatLng desLatLng = converter.convert();
        double latitude = desLatLng.latitude;
        double longitude = desLatLng.longitude;

        if(NetUtil.isNetWorkAvailable(this)){
            // setPanorama takes longitude first, the reverse of LatLng's order.
            mPanoramaView.setPanorama(longitude, latitude);
            mPanoramaView.setVisibility(View.VISIBLE);
        }else {
            // When offline, the view is hidden with GONE and no panorama is requested.
            mPanoramaView.setVisibility(View.GONE);
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDescriptionLoadEnd(String s) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String s) {
        // Listener callbacks change the view only inside runOnUiThread, so the change happens on
        // the main thread whichever thread calls back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPanoramaView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadPanoramaError(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE here, unlike the offline GONE, keeps the view's space in the layout.
                mPanoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the view field is assigned only in initView.
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
        }
    }


}
