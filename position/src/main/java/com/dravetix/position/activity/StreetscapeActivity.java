/*
 * Shows a street-level panorama for a coordinate passed in the Intent. If none is passed, it uses
 * the cached location. The map manager is initialised before super.onCreate. initView reads the
 * coordinate, sets up the view and loads the panorama, or hides it when offline. Panorama
 * callbacks update visibility on the UI thread, and onDestroy releases the view.
 */
package com.dravetix.position.activity;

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
import com.dravetix.position.R;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.util.NetUtil;

public class StreetscapeActivity extends BaseActivity implements PanoramaViewListener{
    private PanoramaView mPanoramaView;
    private LatLng mLatlng;

    /**
     * LatLng is Parcelable, which lets initView read it back with getParcelableExtra under the
     * same key.
     */
    public static void startIntent(Context mContext, LatLng latLng) {
        Intent intent = new Intent(mContext, StreetscapeActivity.class);
        intent.putExtra("latLng", latLng);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is initialised only when the SDK does not report an illegal panorama user.
        // The permission-state callback is ignored.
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
        return R.layout.activity_panorama_streetscape;
    }

    @Override
    public void initView() {
        showBack();
        setTitle("街道");
        if(getIntent() != null){
            mLatlng = getIntent().getParcelableExtra("latLng");
        }
        mPanoramaView = findViewById(R.id.panorama);
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        mPanoramaView.setPanoramaViewListener(this);
        showPanoramaView();
    }

    private void showPanoramaView(){
        // A null point, or one with a zero latitude or longitude, counts as missing and is
        // replaced by the cached location.
        if(mLatlng == null || mLatlng.latitude == 0 || mLatlng.longitude == 0){
            CacheInteractor interacter = new CacheInteractor(context);
            mLatlng = new LatLng(interacter.getLatitude(),interacter.getLongitude());
        }
        // Converts the point from the COMMON coordinate type into the coordinates the Baidu SDK
        // expects before loading.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(mLatlng);
        LatLng ll = converter.convert();
        double lat =  ll.latitude;
        double lng =  ll.longitude;
        if(NetUtil.isNetWorkAvailable(StreetscapeActivity.this)){
            // setPanorama takes longitude first, then latitude.
            mPanoramaView.setPanorama(lng,lat);
            mPanoramaView.setVisibility(View.VISIBLE);
        }else{
            mPanoramaView.setVisibility(View.GONE);
            Toast.makeText(context,"网络未连接",Toast.LENGTH_SHORT).show();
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
        // The listener may be called off the main thread, so view changes are posted with
        // runOnUiThread.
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
                // On a load error the view becomes INVISIBLE, which keeps its space. The offline
                // branch uses GONE instead.
                mPanoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(context,"加载错误，该位置没有街景图",Toast.LENGTH_SHORT).show();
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
        // The null check covers a destroy that happens before initView found the view.
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
        }
    }
}
