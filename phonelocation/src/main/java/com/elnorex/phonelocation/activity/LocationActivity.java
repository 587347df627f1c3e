/*
 * Hosts a LocationFragment for one phone number and opens the street panorama for the point that
 * fragment reports. The number travels in the EXTRA_BEAN extra. initView reads it and hands it to
 * the fragment before the fragment replaces fragment_container.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.LocationFragment;

public class LocationActivity extends BaseActivity {
    public static final String EXTRA_BEAN = "extra_bean";
    private LocationFragment locationFragment;
    private String phoneNumber;

    public static void startIntent(Context activity, String phoneNumber) {
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        activity.startActivity(intent);
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
        }
        showBack();
        locationFragment = LocationFragment.startIntent(phoneNumber);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, locationFragment).commit();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btPanorama:
                // The fragment's text overlay position is read at tap time, so the panorama opens
                // wherever the fragment currently points.
                PanoramaActivity.startIntent(this,locationFragment.getTextOverlayLatLng());
                break;
            default:
                break;

        }
    }
}
