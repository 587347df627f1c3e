/*
 * Static entry points for friend-related server calls; each hands its work to
 * AppExecutors.runNetworkIO and returns at once, so results arrive only as EventBus posts from the
 * network thread. Each task makes one blocking call on the CommonApiService from HttpUtils, then
 * branches on success() and the response code. A code of 900 posts a TokenEvent in place of the
 * normal result in every method except requestGetAddFriendList, which posts nothing on failure.
 * Subscribers tell results apart by the posted object's type, which is why isNotFriend and
 * isHomeNotFriend wrap the same call in different response classes.
 */
package com.dravetix.position.net.requestInterface;

import com.dravetix.position.info.JPushInfo;
import com.dravetix.position.info.eventbus.GetAddFriendRequestEvent;
import com.dravetix.position.info.eventbus.ProcessRequestFriendEvent;
import com.dravetix.position.info.eventbus.TokenEvent;
import com.dravetix.position.net.net.ApiHomeQueryIsFriendResponse;
import com.dravetix.position.net.net.ApiQueryIsFriendResponse;
import com.dravetix.position.net.net.ApiResponse;
import com.dravetix.position.net.net.AppExecutors;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HomePagedList;
import com.dravetix.position.net.net.HttpUtils;
import com.dravetix.position.net.net.PagedList;
import com.dravetix.position.net.net.common.CommonApiService;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

//好友相关请求接口
public class FriendInterface {

    //同意添加好友请求
    public static void processRequest(ProcessRequestFriendDto processRequestFriendDto) {
        // Only failures are acted on: a successful processing posts nothing, and a failure with
        // any code other than 900 is dropped silently.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).processRequest(processRequestFriendDto);

                if (!apiResponse.success()) {
                    if (900 == apiResponse.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    }
                }
            }
        });
    }

    //同意互相添加好友请求
    public static void processRequestTwoWay(ProcessRequestFriendTwoWayDto processRequestFriendDto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).processRequestTwoWay(processRequestFriendDto);
            // Success posts a bare ProcessRequestFriendEvent carrying no data; failures other than
            // 900 post nothing.
            if (apiResponse.success()) {
                EventBus.getDefault().post(new ProcessRequestFriendEvent());
            } else {
                if (900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }

    //获取好友列表
    public static void friendList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> pagedListDataResponse = HttpUtils.getInstance().getService(CommonApiService.class).friendList(friendListDto);
            // Success posts the PagedList itself; success with null data falls into the else
            // branch and is judged by its code, so apart from 900 it posts a new empty PagedList
            // and subscribers still get a list type.
            if (pagedListDataResponse.success() && pagedListDataResponse.getData() != null) {
                EventBus.getDefault().post(pagedListDataResponse.getData());
            } else {
                if (900 == pagedListDataResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new PagedList<>());
                }
            }
        });
    }

    //获取好友列表
    public static void homeFriendList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<HomePagedList<UserVO>> homePagedListDataResponse = HttpUtils.getInstance().getService(CommonApiService.class).homeFriendList(friendListDto);
            // Like friendList, a successful response with no data posts an empty list.
            if (homePagedListDataResponse.success() && homePagedListDataResponse.getData() != null) {
                EventBus.getDefault().post(homePagedListDataResponse.getData());
            } else {
                if (900 == homePagedListDataResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new HomePagedList<>());
                }
            }
        });
    }

    /**
     * Unlike the list requests, the same ApiResponse object is posted whether the request
     * succeeded or failed with a code other than 900, so subscribers must call success()
     * themselves.
     */
    public static void requestFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).requestFriend(requestFriendDto);
                if (apiResponse.success()) {
                    EventBus.getDefault().post(apiResponse);
                } else {
                    if (900 == apiResponse.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(apiResponse);
                    }
                }
            }
        });
    }

    public static void requestGetAddFriendList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushInfo>> response = HttpUtils.getInstance().getService(CommonApiService.class).getRequestAddList(friendListDto);
                // Failures, including code 900, and a null page post nothing, so a subscriber
                // waiting for GetAddFriendRequestEvent may never get one; the event carries only
                // the page content and the total page count.
                if (response.success()) {
                    PagedList<JPushInfo> data = response.getData();
                    if (null != data) {
                        GetAddFriendRequestEvent requestListEvent = new GetAddFriendRequestEvent();
                        requestListEvent.setjPushInfoList(data.getContent());
                        requestListEvent.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(requestListEvent);//通知ui
                    }
                }
            }
        });
    }

    //判断是否是好友
    public static void isNotFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).isNotFriend(requestFriendDto);
                // Only the code and message are copied from the raw response into a new
                // ApiQueryIsFriendResponse, and success() is evaluated on that copy; as in
                // requestFriend, success and a non-900 failure post the same object.
                ApiQueryIsFriendResponse queryIsFriendResponse = new ApiQueryIsFriendResponse();
                queryIsFriendResponse.setCode(apiResponse.getCode());
                queryIsFriendResponse.setMessage(apiResponse.getMessage());
                if (queryIsFriendResponse.success()) {
                    EventBus.getDefault().post(queryIsFriendResponse);
                } else {
                    if (900 == queryIsFriendResponse.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(queryIsFriendResponse);
                    }
                }
            }
        });
    }

    //判断是否是好友，结果以首页事件类型发出
    public static void isHomeNotFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).isNotFriend(requestFriendDto);
                // Same call and branching as isNotFriend, but the result is wrapped in
                // ApiHomeQueryIsFriendResponse, so subscribers to the other response type do not
                // receive it.
                ApiHomeQueryIsFriendResponse queryIsFriendResponse = new ApiHomeQueryIsFriendResponse();
                queryIsFriendResponse.setCode(apiResponse.getCode());
                queryIsFriendResponse.setMessage(apiResponse.getMessage());
                if (queryIsFriendResponse.success()) {
                    EventBus.getDefault().post(queryIsFriendResponse);
                } else {
                    if (900 == queryIsFriendResponse.getCode()) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(queryIsFriendResponse);
                    }
                }
            }
        });
    }

}
