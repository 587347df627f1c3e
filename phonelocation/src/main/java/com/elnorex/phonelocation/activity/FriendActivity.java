/*
 * Hosts a FriendFragment in the layout's fragment_container, with the back button shown and a
 * friend-list title; the fragment supplies all the content.
 */
package com.elnorex.phonelocation.activity;

import android.view.View;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.FriendFragment;

public class FriendActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("我的好友");
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, new FriendFragment())
            .commitAllowingStateLoss();
    }
}
