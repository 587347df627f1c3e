/*
 * Friend location screen for one phone number, opened through startIntent, which puts the number
 * in the "phone" extra. initView places a LocationDetailsFragment for that number in
 * location_container. When the fragment asks to switch, TrackActivity is started for the same
 * phone with the fragment's getTextOverlayLatLng value.
 */
package com.dravetix.position.activity;

import android.content.Context;
import android.content.Intent;

import com.dravetix.position.R;
import com.dravetix.position.fragment.LocationDetailsFragment;

/**
 * 好友位置：承载 LocationDetailsFragment，切换到该好友的历史轨迹
 */
public class LocationDetailsActivity extends BaseActivity implements LocationDetailsFragment.OnFragmentInteractionListener {
    private LocationDetailsFragment locationDetailsFragment;
    private String phone;

    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, LocationDetailsActivity.class);
        // The number is passed on unchanged; initView reads it back under the same "phone" key.
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location_details;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("好友位置");
        phone = getIntent().getStringExtra("phone");
        locationDetailsFragment = LocationDetailsFragment.startIntent(phone);
        // The fragment is kept in a field, so the switchover callback can reach it without a
        // FragmentManager lookup.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.location_container, locationDetailsFragment)
                .commit();
    }

    @Override
    public void onLocationFragmentSwitchover() {
        // Depends on initView having created locationDetailsFragment; the track screen starts from
        // the fragment's current overlay position.
        TrackActivity.startIntent(context, phone, locationDetailsFragment.getTextOverlayLatLng());
    }
}
