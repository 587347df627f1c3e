/*
 * Home screen fragment that loads the friend list page by page, checks a typed phone number
 * against the friend relation, and reports the device's own position. Requests go out through
 * FriendInterface and the answers come back as EventBus events on the main thread, which is why
 * the fragment registers in onCreate and unregisters in onDestroy. The list starts with a
 * synthetic add-friend row, and pageIndex ties each page request to the handling of its reply.
 * Location fixes from LocationManager are cached locally and sent to the server only when time and
 * distance limits allow, with the address lookup and upload done on a background thread.
 */
package com.dravetix.position.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dravetix.position.R;
import com.dravetix.position.activity.AddFriendPageActivity;
import com.dravetix.position.activity.LocationDetailsActivity;
import com.dravetix.position.adapter.HomeFriendListAdapter;
import com.dravetix.position.base.BaseFragment;
import com.dravetix.position.dialog.DialogTextViewBuilder;
import com.dravetix.position.info.eventbus.ProcessRequestFriendEvent;
import com.dravetix.position.info.eventbus.RequestAddFriendEvent;
import com.dravetix.position.location.CacheInteractor;
import com.dravetix.position.net.net.ApiHomeQueryIsFriendResponse;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.HomePagedList;
import com.dravetix.position.net.net.common.dto.AddLocationDto;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.net.common.vo.UserVO;
import com.dravetix.position.net.requestInterface.FriendInterface;
import com.dravetix.position.net.requestInterface.LocationInterface;
import com.dravetix.position.util.Constant;
import com.dravetix.position.util.SharePreferenceUtils;
import com.dravetix.position.util.ValidationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 首页：好友列表、号码定位、添加朋友，并上报自己的位置
 */
public class MainFragment extends BaseFragment implements HomeFriendListAdapter.AddListener, LocationListener {

    /**
     * Host activity, cast in onAttach and cleared in onDestroy, which is why clicks check it for
     * null.
     */
    private OnFragmentInteractionListener mListener;
    private HomeFriendListAdapter adapter;
    private EditText etPhone;
    /**
     * Number from the last query click. queryEvent reads it when the answer arrives, so a second
     * query made before the first answer changes which number the first answer acts on.
     */
    private String mPhoneNumber;
    /**
     * Page of the friend list being requested; getData resets it to 0 and homeFriendEvent moves it
     * forward.
     */
    private int pageIndex = 0;
    private LocationManager locationManager;
    //上一次上报的位置
    private LatLng savedLatLng;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life rather than per view, and matched by unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // initView runs first so the adapter exists before any friend-list reply reaches
        // homeFriendEvent.
        initView(view);
        getData();
        // No permission is requested here; if neither location permission is already granted,
        // nothing is reported.
        startLocation();
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.ivSlideBar).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("首页");
        view.findViewById(R.id.tvQuery).setOnClickListener(this);
        view.findViewById(R.id.tvAttribution).setOnClickListener(this);
        etPhone = view.findViewById(R.id.etPhone);

        RecyclerView recycler = view.findViewById(R.id.recycler);
        adapter = new HomeFriendListAdapter(context, this);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
    }

    public void getData() {
        // Going back to page 0 makes homeFriendEvent rebuild the list from scratch instead of
        // appending to it.
        pageIndex = 0;
        FriendInterface.homeFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivSlideBar:
                if (mListener != null) {
                    mListener.onSlideBar();
                }
                break;
            case R.id.tvQuery:
                mPhoneNumber = etPhone.getText().toString().trim();
                // Only a number that passes validation is sent; the answer comes back to
                // queryEvent as an ApiHomeQueryIsFriendResponse.
                if (ValidationUtil.isInputPhoneSucceed(context, mPhoneNumber)) {
                    FriendInterface.isHomeNotFriend(new RequestFriendDto().setOtherUserName(mPhoneNumber));
                }
                break;
            case R.id.tvAttribution:
                String phone = etPhone.getText().toString().trim();
                // Passes the validated number to the host through onHomeFragmentSwitchover.
                if (ValidationUtil.isInputPhoneSucceed(context, phone) && mListener != null) {
                    mListener.onHomeFragmentSwitchover(phone);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdd() {
        // Called by the adapter for the add-friend row; it passes an empty number, while
        // queryEvent passes the queried one.
        AddFriendPageActivity.startIntent(context, "");
    }

    //好友列表，第一项为“添加朋友”
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void homeFriendEvent(HomePagedList<UserVO> pagedList) {
        if (pagedList == null) {
            return;
        }
        List<UserVO> datas = new ArrayList<>();
        // Page 0 starts a new list with the add-friend placeholder; later pages copy the current
        // rows and append, so each reply grows the list.
        if (pageIndex == 0) {
            datas.add(new UserVO().setAddFriendItem(true));
        } else if (adapter.getDatas() != null) {
            datas.addAll(adapter.getDatas());
        }
        datas.addAll(pagedList.getContent());
        adapter.setDatas(datas);
        // Chains the next request until the last page. With totalPages 3, the replies for pages 0
        // and 1 request pages 1 and 2, and the reply for page 2 stops; totalPages 0 gives a limit
        // of -1, so nothing more is requested.
        if (pageIndex < pagedList.getTotalPages() - 1) {
            pageIndex++;
            FriendInterface.homeFriendList(new FriendListDto().setPageIndex(pageIndex));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void queryEvent(ApiHomeQueryIsFriendResponse event) {
        // Success here means the other user is not yet a friend, so the dialog offers to add them
        // and its add button opens the add page with the queried number.
        if (event.success()) {
            new DialogTextViewBuilder.Builder(context, "温馨提示",
                    "对方还不是您的好友，是否添加对方为好友？", "添加")
                    .twoButton("取消")
                    .listener(new DialogTextViewBuilder.ListenerRealize() {
                        @Override
                        public void oneClick() {
                            AddFriendPageActivity.startIntent(context, mPhoneNumber);
                        }
                    }).build(false);
        } else if (event.getCode() == 101) {// 未安装软件
            new DialogTextViewBuilder.Builder(context, "温馨提示",
                    "对方还未使用本软件，您可以邀请好友安装本软件。", "我知道了")
                    .build(false);
        } else if (event.getCode() == 102) {// 已经是好友
            LocationDetailsActivity.startIntent(context, mPhoneNumber);
        } else {
            // Any other code shows the response message, which getMessage never returns as null.
            Toast.makeText(context, event.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //好友请求被同意或已处理，刷新列表
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestAddFriendEvent event) {
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriend(ProcessRequestFriendEvent event) {
        // Same full reload from page 0 as refreshFriend.
        getData();
    }

    /************************************ 自己的位置 ************************************/

    private void startLocation() {
        // Gives up only if both fine and coarse permissions are missing. With just one granted,
        // the loop below still runs, and a SecurityException from a provider that needs the other
        // permission is caught.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            Location last = null;
            // GPS is tried before network, and only the first provider that has a last fix
            // supplies the immediate position, so a GPS fix is used even when the network fix is
            // newer.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    // Asks for updates every 1000 ms with no minimum distance; this fragment stays
                    // the listener until onDestroy removes it.
                    locationManager.requestLocationUpdates(provider, 1000, 0, this);
                    if (last == null) {
                        last = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
            if (last != null) {
                // Feeds the cached fix through the same path, so a report can go out without
                // waiting for the first update.
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存最新位置；距上次上报满 NEXT_SAVE_TIME 且移动超过 NEXT_SAVE_DISTANCE，或满 UPDATE_LOCATION_TIME 才上报
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location == null || context == null) {
            return;
        }
        // The cache is updated on every fix, even when the report below is skipped.
        CacheInteractor interacter = new CacheInteractor(context);
        interacter.setLatitude(location.getLatitude());
        interacter.setLongitude(location.getLongitude());

        long now = System.currentTimeMillis();
        // Comes from preferences, so it carries over between runs, unlike savedLatLng.
        long saveTime = (long) SharePreferenceUtils.get(Constant.SAVE_TIME, 0L);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // True on the first fix in this instance, or when the fix is at least NEXT_SAVE_DISTANCE
        // from the last reported position.
        boolean moved = savedLatLng == null || DistanceUtil.getDistance(savedLatLng, latLng) >= Constant.NEXT_SAVE_DISTANCE;
        // Sends a report if UPDATE_LOCATION_TIME has passed, or if NEXT_SAVE_TIME has passed and
        // the device moved. A fix arriving between the two limits goes out only if it moved far
        // enough, while one after UPDATE_LOCATION_TIME goes out even when standing still. A
        // saveTime of 0 (never saved) makes the elapsed time huge, so the first fix is always
        // sent.
        if ((!moved || now - saveTime < Constant.NEXT_SAVE_TIME) && now - saveTime < Constant.UPDATE_LOCATION_TIME) {
            return;
        }
        // Recorded before the upload runs, so a failed upload still counts as a report and delays
        // the next one.
        savedLatLng = latLng;
        SharePreferenceUtils.put(Constant.SAVE_TIME, now);

        AddLocationDto dto = new AddLocationDto()
                .setLatituide(location.getLatitude())
                .setLogituide(location.getLongitude())
                .setNetName(netName())
                .setLocationTime(now);
        // The application context is captured so the background task does not hold the fragment's
        // context.
        Context appContext = context.getApplicationContext();
        AppExecutors.runNetworkIO(() -> {
            // Geocoding can block on the network, so it runs on the IO pool together with the
            // upload.
            dto.setAddress(address(appContext, location));
            LocationInterface.addLocation(dto);
        });
    }

    private String netName() {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Empty when there is no connectivity service or no active network; otherwise the type
        // name of the active network.
        return info == null ? "" : info.getTypeName();
    }

    private static String address(Context context, Location location) {
        try {
            if (Geocoder.isPresent()) {
                // Asks for a single result in the China locale; any exception, empty result or
                // missing line gives an empty address, and the report is still sent.
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                    return addresses.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /*************************************** 页面必须的方法 *******************************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach if the host does not implement the callback, so a wrong host fails at
        // once rather than on a later click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Stops updates so the location manager no longer calls a destroyed fragment.
            locationManager.removeUpdates(this);
        }
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener extends com.dravetix.position.interfaces.OnFragmentInteractionListener {
        void onHomeFragmentSwitchover(String phone);
    }
}
