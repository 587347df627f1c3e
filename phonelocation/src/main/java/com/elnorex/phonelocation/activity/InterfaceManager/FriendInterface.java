/*
 * Wraps friend-related calls on CommonApiService so each runs as a task on AppExecutors' network
 * executor and reports back only by posting to the default EventBus. Callers pass a DTO and must
 * subscribe for the posted type, which is ApiResponse, PagedList, ProcessRequestFriendEvent or
 * RequestListEvent depending on the method. In every method except requestList, a failed reply
 * with code 900 posts a TokenEvent instead of the usual result.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

public class FriendInterface {
    /**
     * Only a failed reply with code 900 produces an event (TokenEvent); success and every other
     * failure post nothing, so the outcome is not visible on the bus.
     */
    public static void processRequest(ProcessRequestFriendDto processRequestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).processRequest(processRequestFriendDto);
                if (!apiResponse.success() && (900 == apiResponse.getCode())) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }

    /**
     * Success posts a new, empty ProcessRequestFriendEvent as a bare signal that carries none of
     * the reply; failures other than code 900 post nothing.
     */
    public static void processRequestTwoWay(ProcessRequestFriendTwoWayDto processRequestFriendTwoWayDto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).processRequestTwoWay(processRequestFriendTwoWayDto);
            if (apiResponse.success()) {
                EventBus.getDefault().post(new ProcessRequestFriendEvent());
            } else if (900 == apiResponse.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            }
        });
    }

    /**
     * Subscribers of PagedList get one event for every reply except code 900: the server page as
     * returned on success, or a freshly built empty PagedList on any other failure.
     */
    public static void friendList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> pagedListDataResponse = HttpUtils.getInstance().getService(CommonApiService.class).friendList(friendListDto);
            if (pagedListDataResponse.success()) {
                PagedList<UserVO> data = pagedListDataResponse.getData();
                // EventBus dispatches by runtime class, so the UserVO type argument is not seen;
                // any subscriber taking PagedList receives this page.
                EventBus.getDefault().post(data);
            } else if (900 == pagedListDataResponse.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new PagedList<UserVO>());
            }
        });
    }

    /**
     * The raw ApiResponse is posted on success and on non-900 failure alike, so subscribers must
     * call success() themselves; isNotFriend posts the same class, so a subscriber cannot tell
     * which call an ApiResponse came from if both are in flight.
     */
    public static void requestFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).requestFriend(requestFriendDto);
                if (apiResponse.success()) {
                    EventBus.getDefault().post(apiResponse);
                } else if (900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(apiResponse);
                }
            }
        });
    }

    /**
     * Unlike the other methods, a failed reply (code 900 included) and a success with null data
     * post nothing. On success only the page's content list and total page count are copied into a
     * RequestListEvent.
     */
    public static void requestList(FriendListDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushBean>> pagedListDataResponse = HttpUtils.getInstance().getService(CommonApiService.class).request_list(dto);
                if (pagedListDataResponse.success()) {
                    PagedList<JPushBean> data = pagedListDataResponse.getData();
                    if (data != null) {
                        RequestListEvent requestListEvent = new RequestListEvent();
                        requestListEvent.setjPushBeanList(data.getContent());
                        requestListEvent.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(requestListEvent);
                    }

                }

            }
        });
    }

    /**
     * Same DTO and posting pattern as requestFriend: the ApiResponse on success or non-900
     * failure, a TokenEvent on code 900.
     */
    public static void isNotFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).isNotFriend(requestFriendDto);
                if (apiResponse.success()) {
                    EventBus.getDefault().post(apiResponse);
                } else if (900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(apiResponse);
                }
            }
        });
    }
}
