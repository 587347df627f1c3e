/*
 * Static wrappers for location server calls: each runs one blocking CommonApiService request on
 * the network executor and reports back, if at all, through EventBus from that thread. addLocation
 * and updaeLocationTime only send data, with addLocation posting just a TokenEvent on code 900,
 * while lastLocation and isCityFree publish a LocationHistory or an IsCityFreeEvent. isCityFree
 * checks code 900 before anything else; the other methods check it only after success() fails.
 */
package com.dravetix.position.net.requestInterface;

import android.util.Log;

import com.dravetix.position.info.eventbus.IsCityFreeEvent;
import com.dravetix.position.info.eventbus.TokenEvent;
import com.dravetix.position.net.net.ApiResponse;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.AddLocationDto;
import com.dravetix.position.net.net.common.dto.IsCityFreeDto;
import com.dravetix.position.net.net.common.dto.LastLocationDto;
import com.dravetix.position.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

//定位相关请求接口
public class LocationInterface {

    public static void addLocation(AddLocationDto addLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
                    @Override
                    public void run() {
                        // Both outcomes other than 900 only write success() to the debug log, so
                        // callers never learn whether an upload worked.
                        ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).addLocation(addLocationDto);
                        if (apiResponse.success()) {
                            Log.d("addLocation", "addLocation = " + apiResponse.success());
                        } else {
                            if (apiResponse.getCode() == 900) {
                                EventBus.getDefault().post(new TokenEvent());
                            } else {
                                Log.d("addLocation", "addLocation = " + apiResponse.success());
                            }
                        }
                    }
                }

        );
    }

    public static void lastLocation(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
                    @Override
                    public void run() {
                        DataResponse<LocationHistory> historyDataResponse = HttpUtils.getInstance().getService(CommonApiService.class).lastLocation(lastLocationDto);
                        if (historyDataResponse.success() && historyDataResponse.getData() != null) {
                            EventBus.getDefault().post(historyDataResponse.getData());
                        } else {
                            if (historyDataResponse.getCode() == 900) {
                                EventBus.getDefault().post(new TokenEvent());
                            } else {
                                // A failed lookup or one without a record posts an empty
                                // LocationHistory rather than nothing, so subscribers always get a
                                // record and must check its fields themselves.
                                EventBus.getDefault().post(new LocationHistory());
                            }
                        }
                    }
                }

        );
    }

    /**
     * Sends the location-time update and checks success(), but posts no event and writes no log
     * for any outcome, code 900 included.
     */
    public static void updaeLocationTime(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
                    @Override
                    public void run() {
                        ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).updateLocationTime(lastLocationDto);
                        if (apiResponse.success()) {

                        }
                    }
                }

        );
    }

    public static void isCityFree(String cityName) {
        AppExecutors.runNetworkIO(() -> {
            // The city name is wrapped in a new IsCityFreeDto on the network thread, so callers
            // pass only the raw string.
            IsCityFreeDto isCityFreeDto = new IsCityFreeDto(cityName);
            DataResponse<Boolean> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class).isCityFree(isCityFreeDto);
            if (dataResponse.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // Every response other than 900, success or failure, is posted whole inside
                // IsCityFreeEvent, so the subscriber has to check success() before using the
                // Boolean data.
                IsCityFreeEvent isCityFreeEvent = new IsCityFreeEvent(dataResponse);
                EventBus.getDefault().post(isCityFreeEvent);
            }
        });
    }
}
