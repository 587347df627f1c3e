/*
 * Fetches one page of location history for a query DTO on the network executor and publishes the
 * records through EventBus as a plain List of LocationHistory, leaving the paging data behind. The
 * caller gets no return value and must subscribe for a List event.
 */
package com.dravetix.position.net.requestInterface;

import com.dravetix.position.info.eventbus.TokenEvent;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.PagedList;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.position.net.net.common.vo.LocationHistory;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

//定位历史记录
public class HistoryInterface {

    //获取定位历史记录
    public static void history(QueryLocationHistoryDto locationHistoryDto) {
        AppExecutors.runNetworkIO(new Runnable() {
                    @Override
                    public void run() {
                        DataResponse<PagedList<LocationHistory>> historyDataResponse = HttpUtils.getInstance().getService(CommonApiService.class).history(locationHistoryDto);
                        if (historyDataResponse.success() && historyDataResponse.getData() != null) {
                            // Posts the raw list on success and an empty list on failure or when
                            // no data came back.
                            List<LocationHistory> list = historyDataResponse.getData().getContent();
                            EventBus.getDefault().post(list);
                        } else {
                            // The 900 check sits only in the else branch, so a failure with that
                            // code gets a TokenEvent and no list at all.
                            if (900 == historyDataResponse.getCode()) {
                                EventBus.getDefault().post(new TokenEvent());
                            } else {
                                EventBus.getDefault().post(new ArrayList<LocationHistory>());
                            }
                        }
                    }
                }

        );
    }
}
