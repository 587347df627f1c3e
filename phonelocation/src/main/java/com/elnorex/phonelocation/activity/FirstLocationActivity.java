/*
 * Shows where a phone number is registered on a map. The number comes from the launching intent or
 * from the etPhone box. getLocationData looks up province and city locally through
 * NumberAddressDao, then findLatLngFromPhoneAddress geocodes the city over HTTP on a background
 * thread. Results go back to the main thread as UIHandler messages, and showLocation then centres
 * the map, draws a marker and fills the text panels. When isShowAddress is false the lookup starts
 * at once and the panels stay hidden; otherwise it waits for the query button.
 */
package com.elnorex.phonelocation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.sql.Timestamp;

public class FirstLocationActivity extends BaseActivity
    implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,
    PanoramaViewListener, View.OnClickListener {

  private BaiduMap mBaiduMap;
  private MapView mMapView = null;

  private LocationHistory locationBean;

  public final static String EXTRA_BEAN = "extra_bean";
  public final static String IS_SHOW_ADDRESS = "isShowAddress";

  public final static String EXTRA_NAME = "extra_name";

  private String phoneNumber;
  /**
   * Stays true when the intent has no such extra.
   */
  private boolean isShowAddress = true;

  /**
   * Reads and sends from the background geocoding thread check this for null, because onDestroy
   * clears it.
   */
  private UIHandler uiHandler;
  /**
   * Written by the background thread before it posts SHOW_CACHE_LOCATION, then read on the main
   * thread by showLocation and by the panorama and history buttons.
   */
  private LatLng textOverlayLatLng;

  private TextView tvPhone;
  private TextView tvAddressText;
  private TextView tvAreaText;
  private TextView tvSIMTypeText;
  private EditText etPhone;
  private TextView tvQuery;

  private LinearLayout queryAddressResult;
  private NumberAddressBean numberAddressBean;
  private LinearLayout llTop;

  public static void startIntent(Context activity, String number, boolean isShowAddress) {
    Intent intent = new Intent(activity, FirstLocationActivity.class);
    intent.putExtra(EXTRA_BEAN, number);
    intent.putExtra(IS_SHOW_ADDRESS, isShowAddress);
    activity.startActivity(intent);
  }

  @Override protected int layoutId() {
    return R.layout.activity_first_location;
  }

  @Override public void initView() {
    uiHandler = new UIHandler(this);

    showBack();
    setTitle("手机归属地定位查询");
    tvPhone = findViewById(R.id.tvPhone);
    tvAddressText = findViewById(R.id.tvAddressText);
    llTop = findViewById(R.id.llTop);
    tvAreaText = findViewById(R.id.tvAreaText);
    tvSIMTypeText = findViewById(R.id.tvSIMTypeText);
    queryAddressResult = findViewById(R.id.queryAddressResult);
    etPhone = findViewById(R.id.etPhone);
    tvQuery = findViewById(R.id.tvQuery);
    tvQuery.setOnClickListener(this);

    if (getIntent() != null) {
      phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
      isShowAddress = getIntent().getBooleanExtra(IS_SHOW_ADDRESS, true);
    }
    mMapView = findViewById(R.id.bmapView);
    mBaiduMap = mMapView.getMap();
    mBaiduMap.setMyLocationEnabled(false);
    mBaiduMap.setIndoorEnable(false);
    mBaiduMap.setOnMapLoadedCallback(this);
    mBaiduMap.setOnMapStatusChangeListener(this);

    // Only the no-address mode queries right away; the address mode waits for a number to be typed
    // and tvQuery tapped.
    if (!isShowAddress) {
      getLocationData();
    }
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tvQuery:
        // The typed text is used as it is, with no format check before the lookup.
        phoneNumber = etPhone.getText().toString();
        showBack();
        getLocationData();
        break;
      default:
        break;
    }
  }

  /**
   * With no network the activity shows a toast and closes. Otherwise the local number lookup runs
   * on the calling thread, and its city feeds the geocoder. SHOW_PROGRESS is only queued, so the
   * dialog appears once the current main-thread work returns.
   */
  private void getLocationData() {
    if (!NetUtil.isNetWorkAvailable(this)) {
      Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
      finish();
    } else {
      uiHandler.sendEmptyMessage(SHOW_PROGRESS);
      numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
      findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
    }
  }

  /**
   * Prompt that lets the user fall back to the number's home city. Confirming repeats the local
   * lookup and geocodes that city, and cancelling closes the activity. It isn't cancelable, so one
   * of the two must be picked. It is shown only in response to a SHOW_UNFIND_DIALOG message.
   */
  private void unfindLocationDialog() {

    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
        .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
        .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            NumberAddressBean location =
                NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
            findLatLngFromPhoneAddress(location.getCity(), phoneNumber);
            dialog.dismiss();
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            FirstLocationActivity.this.finish();
          }
        })
        .setCancelable(false)
        .create();
    dialog.show();
  }

  private void findLatLngFromPhoneAddress(final String address, final String phoneNumber) {
    if (!NetUtil.isNetWorkAvailable(this)) {
      Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
      finish();
    } else if (uiHandler != null) {
      // A second SHOW_PROGRESS after getLocationData's is harmless, as showProgress only shows the
      // dialog when it isn't already showing.
      uiHandler.sendEmptyMessage(SHOW_PROGRESS);
      new Thread(new Runnable() {
        @Override public void run() {
          try {
            if (uiHandler != null) {
              // The address is URL-encoded as UTF-8, and the service key is read from the manifest
              // metadata entry "BAIDUKEY".
              String httpResJson = HttpUtil.getHttp(
                  "http://api.map.baidu.com/geocoder?address=" + URLEncoder.encode(address, "UTF-8")
                      + "&output=json&key="
                      + PublicUtil.metadata("BAIDUKEY")
                      + "&city=%E5%8C%97%E4%BA%AC%E5%B8%82");
              Gson gson = new Gson();
              PhoneAddressBean bean = gson.fromJson(httpResJson, PhoneAddressBean.class);
              // Progress is hidden before the status check, so it also closes when the status
              // isn't "OK" or the result is missing; in those cases nothing else is sent.
              uiHandler.sendEmptyMessage(HIDE_PROGRESS);
              if (bean != null
                  && bean.getResult() != null
                  && "OK".equalsIgnoreCase(bean.getStatus())) {
                bean.getResult().setPhoneNumber(phoneNumber);
                PhoneAddressBean.ResultBean.LocationBean locationBean =
                    bean.getResult().getLocation();

                // Stores the geocoded point in a LocationHistory; no location time is set here, so
                // showLocation's time branch gets a null timestamp.
                FirstLocationActivity.this.locationBean =
                    new LocationHistory().setLatituide(locationBean.getLat())
                        .setLogituide(locationBean.getLng())
                        .setUserName(phoneNumber)
                        .setAddress(address);

                textOverlayLatLng =
                    new LatLng(FirstLocationActivity.this.locationBean.getLatituide(),
                        FirstLocationActivity.this.locationBean.getLogituide());
                uiHandler.sendMessage(
                    uiHandler.obtainMessage(SHOW_CACHE_LOCATION, address));
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (uiHandler != null) {
              uiHandler.sendEmptyMessage(HIDE_PROGRESS);
              uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
            }
          }
        }
      }).start();
    }
  }

  private void showCacheLocation() {
    showLocation();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The map view saves its own state alongside the activity's.
    mMapView.onSaveInstanceState(outState);
  }

  private void mapConfig() {
    // 隐藏地图的第二个子视图并关闭缩放控件
    View child = mMapView.getChildAt(1);
    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
      child.setVisibility(View.INVISIBLE);
    }
    mMapView.showZoomControls(false);
  }

  /**
   * mapConfig runs only after the map reports it has loaded.
   */
  @Override public void onMapLoaded() {
    mapConfig();
  }

  @Override protected void onResume() {
    // The MapView lifecycle calls are forwarded from the matching activity callbacks.
    mMapView.onResume();
    super.onResume();
  }

  @Override protected void onPause() {
    mMapView.onPause();
    super.onPause();
  }

  /**
   * In the no-address mode, it stores IS_FIRST_FREE as false. If the point is missing, or either
   * coordinate is exactly 0, it uses CacheInteracter's stored latitude and longitude. The marker
   * and panels are drawn only when locationBean is set, and they read numberAddressBean from the
   * last getLocationData call.
   */
  private void showLocation() {
    if (uiHandler != null) {
      if (!isShowAddress) {
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
      }
      CacheInteracter interacter = new CacheInteracter(this);
      if (textOverlayLatLng == null
          || textOverlayLatLng.latitude == 0
          || textOverlayLatLng.longitude == 0) {
        textOverlayLatLng =
            new LatLng(interacter.getLatitude(), interacter.getLongitude());
      }
      MapStatus.Builder builder = new MapStatus.Builder();
      // Zoom 18 centres the view closely on the point.
      builder.target(textOverlayLatLng).zoom(18.0f);
      mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
      if (locationBean != null) {
        String userName = locationBean.getUserName();
        Timestamp locationTime = locationBean.getLocationTime();
        if (locationTime != null && locationTime.getTime() != 0) {
          TimeUtils.convertTime(locationTime.getTime(), "MM-dd HH:mm");
        }

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_icon);
        //添加到地图
        OverlayOptions option = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
        // Clearing first keeps exactly one marker on the map after repeated queries.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);

        tvPhone.setText(userName);
        tvAddressText.setText(numberAddressBean.getProvince()
            + " "
            + numberAddressBean.getCity());
        tvAreaText.setText(numberAddressBean.getArea());
        tvSIMTypeText.setText("中国" + numberAddressBean.getType());
        // INVISIBLE hides the panels but keeps their space in the layout.
        llTop.setVisibility(isShowAddress ? View.VISIBLE : View.INVISIBLE);
        queryAddressResult.setVisibility(isShowAddress ? View.VISIBLE : View.INVISIBLE);
      }
    }
  }

  /**
   * Both buttons pass the current textOverlayLatLng, which is null until a geocoding result or the
   * cached fallback has set it.
   */
  public void panoramaClick(View view) {
    PanoramaActivity.startIntent(this, textOverlayLatLng);
  }

  public void historyClick(View view) {
    HistoryActivity.startIntent(this, phoneNumber, textOverlayLatLng);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mMapView.onDestroy();
    // Dropping queued messages and the handler means any later results from the geocoding thread
    // are not delivered.
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
    }
    uiHandler = null;
  }

  @Override public void onMapStatusChangeStart(MapStatus mapStatus) {

  }

  @Override public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

  }

  @Override public void onMapStatusChange(MapStatus mapStatus) {

  }

  @Override public void onMapStatusChangeFinish(MapStatus mapStatus) {

  }

  @Override public void onDescriptionLoadEnd(String s) {

  }

  @Override public void onLoadPanoramaBegin() {

  }

  @Override
  public void onLoadPanoramaEnd(String s) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  /**
   * The toast goes through runOnUiThread, so it is made on the main thread whichever thread calls
   * the listener.
   */
  @Override public void onLoadPanoramaError(final String s) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        Toast.makeText(FirstLocationActivity.this, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT)
            .show();
      }
    });
  }

  @Override public void onMessage(String s, int i) {

  }

  @Override public void onCustomMarkerClick(String s) {

  }

  @Override public void onMoveStart() {

  }

  @Override public void onMoveEnd() {

  }

  /**
   * Static, and holds the activity only weakly, so queued messages don't keep a destroyed activity
   * alive. Messages are ignored once the activity has been collected.
   */
  private static class UIHandler extends Handler {
    WeakReference<FirstLocationActivity> weakReference;

    private UIHandler(FirstLocationActivity activity) {
      weakReference = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      FirstLocationActivity activity = weakReference.get();
      if (activity != null) {
        switch (msg.what) {
          case SHOW_PROGRESS:
            activity.showProgress();
            break;
          case HIDE_PROGRESS:
            activity.hideProgress();
            break;
          case SHOW_CACHE_LOCATION:
            activity.showCacheLocation();
            break;
          case SHOW_UNFIND_DIALOG:
            activity.unfindLocationDialog();
            break;
          case UNFIND_ADDRESS:
            T.showShort(activity, "无法找到该号码归属地！");
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Message codes for UIHandler; a code with no case in handleMessage is ignored.
   */
  public static final int SHOW_PROGRESS = 3;
  public static final int HIDE_PROGRESS = 4;
  public static final int SHOW_LOCATION = 5;
  public static final int SHOW_CACHE_LOCATION = 6;
  public static final int SHOW_UNFIND_DIALOG = 7;
  public static final int UNFIND_ADDRESS = 8;
}
