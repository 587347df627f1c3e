/*
 * Sends location updates and lookups through CommonApiService as tasks on AppExecutors' network
 * executor. addLocation reports only through the log or, on code 900, a TokenEvent, while
 * lastLocation and isCityFree post their result to the default EventBus for subscribers of
 * LocationHistory and IsCityFreeEvent.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.util.Log;

import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

public class LocationInterface {
    /**
     * The success branch and the non-900 failure branch both just log success() under the tag
     * addLocation, so a caller gets no event for either outcome; only code 900 posts a TokenEvent.
     */
    public static void addLocation(AddLocationDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).addLocation(dto);
                if (apiResponse.success()) {
                    Log.d("addLocation", "addLocation = " + apiResponse.success());
                } else if (apiResponse.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    Log.d("addLocation", "addLocation = " + apiResponse.success());
                }
            }
        });
    }

    public static void lastLocation(LastLocationDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LocationHistory> history = HttpUtils.getInstance().getService(CommonApiService.class).
                        lastLocation(dto);
                // Subscribers of LocationHistory get the server record or, on a non-900 failure
                // or a reply without a record, an empty LocationHistory.
                if (history.success() && history.getData() != null) {
                    EventBus.getDefault().post(history.getData());
                } else if (history.getCode()==900){
                    EventBus.getDefault().post(new TokenEvent());
                    return;
                } else {
                    EventBus.getDefault().post(new LocationHistory());
                }
            }
        });
    }

    public static void updaeLocationTime(LastLocationDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).updateLocationTime(dto);
                if (apiResponse.success()) {

                }
            }
        });
    }
    //查看城市是否收费
    public static void isCityFree(String city) {
        // success() is never checked here: any reply whose code is not 900, failed or not, is
        // wrapped whole in an IsCityFreeEvent, leaving the subscriber to inspect the success flag
        // and the Boolean data.
        AppExecutors.runNetworkIO(() -> {
            IsCityFreeDto isCityFreeDto = new IsCityFreeDto(city);
            DataResponse<Boolean> cityFree = HttpUtils.getInstance().getService(CommonApiService.class).isCityFree(isCityFreeDto);
            if (cityFree.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            }else{
                EventBus.getDefault().post(new IsCityFreeEvent(cityFree));
            }

        });
    }
}
