/*
 * Fetches one page of location history for a query DTO on the network executor and posts only the
 * page's content list to the default EventBus, dropping the paging fields.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class HistoryInterface {
    public static void history(QueryLocationHistoryDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<LocationHistory>> history = HttpUtils.getInstance().getService(CommonApiService.class)
                        .history(dto);
                // Both success() and non-null data are required before reading the page; a
                // successful reply with null data falls to the later branches, so it yields the
                // empty list unless its code is 900.
                if (history.success() && history.getData() != null) {
                    PagedList<LocationHistory> data = history.getData();
                    List<LocationHistory> locationHistories = data.getContent();
                    // Success posts the List, and a non-900 failure or a reply without data an
                    // empty List.
                    EventBus.getDefault().post(locationHistories);
                } else if (900 == history.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new ArrayList<LocationHistory>());
                }
            }
        });
    }
}
