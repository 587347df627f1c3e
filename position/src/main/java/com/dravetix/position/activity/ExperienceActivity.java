/*
 * Demo screen built on one sample record taken from SimulationExperienceDataUtil when initView
 * runs. It swaps two fragments in location_container: the location-details fragment first, then
 * the track fragment. Each fragment calls back through its listener to ask for the other. Swaps
 * use commitNow, so the new fragment's views exist as soon as show returns.
 */
package com.dravetix.position.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dravetix.position.R;
import com.dravetix.position.fragment.ExperienceLocationDetailsFragment;
import com.dravetix.position.fragment.ExperienceTrackFragment;
import com.dravetix.position.info.SimulationExperienceDataUtil;
import com.dravetix.position.info.SimulationExperienceInfo;
import com.dravetix.position.net.net.CacheUtils;

/**
 * 模拟体验：演示数据的好友位置和历史轨迹，两个界面互相切换
 */
public class ExperienceActivity extends BaseActivity implements ExperienceLocationDetailsFragment.OnFragmentInteractionListener,
        ExperienceTrackFragment.OnFragmentInteractionListener {
    private SimulationExperienceInfo simulationExperienceInfo;

    @Override
    protected int layoutId() {
        return R.layout.activity_location_details;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("模拟体验");
        // Fetched once; both fragments receive the same record every time they are swapped in.
        simulationExperienceInfo = SimulationExperienceDataUtil.getOneData();
        onHistoryFragmentSwitchover();
    }

    @Override
    public void onLocationFragmentSwitchover() {
        show(ExperienceTrackFragment.startIntent(simulationExperienceInfo));
        // 轨迹页用的是 TrackActivity 的布局：去掉其中空的标题栏，显示切回位置的按钮
        View track = findViewById(R.id.location_container);
        // These lookups depend on show committing synchronously; with a plain commit the track
        // views would not be attached yet and findViewById would return null.
        track.findViewById(R.id.toolbar).setVisibility(View.GONE);
        track.findViewById(R.id.iv_return).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHistoryFragmentSwitchover() {
        // The user name comes from the cached login credentials, not from the sample record.
        show(ExperienceLocationDetailsFragment.startIntent(CacheUtils.getUserPassword().getUserName(), SimulationExperienceDataUtil.oneAddress, simulationExperienceInfo));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.location_container, fragment).commitNow();
    }
}
