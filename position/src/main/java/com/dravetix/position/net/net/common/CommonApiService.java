/*
 * Retrofit description of JSON POST endpoints for login and registration, products and orders,
 * friends, locations, files and configuration. Each request object is sent as the body. Each reply
 * is read into ApiResponse, or into DataResponse with a typed payload, except downloadFile, which
 * returns a raw Call. Methods that return these wrappers instead of Call need a matching call
 * adapter on the Retrofit instance. Every path starts with a slash, so Retrofit resolves it
 * against the base URL's host and drops any path the base URL carries.
 */
package com.dravetix.position.net.net.common;

import com.dravetix.position.info.JPushInfo;
import com.dravetix.position.net.net.ApiResponse;
import com.dravetix.position.net.net.BaseDto;
import com.dravetix.position.net.net.DataResponse;
import com.dravetix.position.net.net.HomePagedList;
import com.dravetix.position.net.net.PagedList;
import com.dravetix.position.net.net.common.dto.AddLocationDto;
import com.dravetix.position.net.net.common.dto.ApplicationDto;
import com.dravetix.position.net.net.common.dto.ChangePasswordDto;
import com.dravetix.position.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.position.net.net.common.dto.DeleteUserBySelfDto;
import com.dravetix.position.net.net.common.dto.DownloadFileDto;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.IsCityFreeDto;
import com.dravetix.position.net.net.common.dto.LastLocationDto;
import com.dravetix.position.net.net.common.dto.OrderStatusDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.dravetix.position.net.net.common.dto.ProductListDto;
import com.dravetix.position.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.position.net.net.common.dto.RegisterBySmsCodeDto;
import com.dravetix.position.net.net.common.dto.RegisterUserDto;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.net.common.dto.SendSmsCodeDto;
import com.dravetix.position.net.net.common.vo.ConfirmOrderVO;
import com.dravetix.position.net.net.common.vo.LocationHistory;
import com.dravetix.position.net.net.common.vo.LoginVO;
import com.dravetix.position.net.net.common.vo.OrderVO;
import com.dravetix.position.net.net.common.vo.ProductVO;
import com.dravetix.position.net.net.common.vo.UserFeatureVO;
import com.dravetix.position.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 通用的网络请求
 */
public interface CommonApiService {

    /**
     * login, register and registerLogin all send RegisterUserDto. Only login and registerLogin
     * read a LoginVO back, while register gets the status wrapper alone.
     */
    @POST("/xly/webcloud/user/login")
    DataResponse<LoginVO> login(@Body RegisterUserDto dto);

    @POST("/xly/webcloud/product/list")
    DataResponse<List<ProductVO>> productList(@Body ProductListDto dto);

    @POST("/xly/webcloud/order/confirm_order")
    DataResponse<ConfirmOrderVO> confirmOrder(@Body ConfirmOrderDto dto);

    @POST("/xly/webcloud/order/order_status")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    @POST("/xly/webcloud/deviceuser/newuser")
    ApiResponse newDeviceUser(@Body ApplicationDto dto);

    /**
     * isNotFriend and requestFriend share RequestFriendDto, so both send the remark fields too.
     * Both read a status reply with no data.
     */
    @POST("/xly/webcloud/friend/is_not_friend")
    ApiResponse isNotFriend(@Body RequestFriendDto dto);

    @POST("/xly/webcloud/friend/request_friend")
    ApiResponse requestFriend(@Body RequestFriendDto dto);

    @POST("/xly/webcloud/friend/process_request")
    ApiResponse processRequest(@Body ProcessRequestFriendDto dto);

    /**
     * Differs from processRequest by sending a remark with the request id and accept flag. Its
     * body is built through a constructor, not chained setters.
     */
    @POST("/xly/webcloud/friend/process_request_two_way")
    ApiResponse processRequestTwoWay(@Body ProcessRequestFriendTwoWayDto dto);

    /**
     * friendList and homeFriendList post the same body type to the same friend_list path. They
     * differ only in the wrapper the reply is parsed into, PagedList or HomePagedList, so a change
     * to that endpoint's reply affects both.
     */
    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<PagedList<UserVO>> friendList(@Body FriendListDto dto);

    /**
     * Uses the same paging body as friendList, but each list item is read as JPushInfo rather than
     * UserVO.
     */
    @POST("/xly/webcloud/friend/request_list")
    DataResponse<PagedList<JPushInfo>> getRequestAddList(@Body FriendListDto dto);

    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<HomePagedList<UserVO>> homeFriendList(@Body FriendListDto listDto);

    /**
     * Paged by pageIndex and filtered by the user name and day set in QueryLocationHistoryDto.
     */
    @POST("/xly/webcloud/location/history")
    DataResponse<PagedList<LocationHistory>> history(@Body QueryLocationHistoryDto dto);

    /**
     * lastLocation and updateLocationTime share LastLocationDto, which adds only the other user's
     * name to BaseDto.
     */
    @POST("/xly/webcloud/location/last_location")
    DataResponse<LocationHistory> lastLocation(@Body LastLocationDto dto);

    @POST("/xly/webcloud/location/add_location")
    ApiResponse addLocation(@Body AddLocationDto dto);

    @POST("/xly/webcloud/user/change_password")
    ApiResponse changePassword(@Body ChangePasswordDto dto);

    /**
     * Multipart with a single part. The caller builds the MultipartBody.Part, including its form
     * name and file name, and the reply carries a Long.
     */
    @Multipart
    @POST("/xly/webcloud/file/upload")
    DataResponse<Long> uploadFile(@Part MultipartBody.Part file);

    /**
     * Same shape as uploadFile, and only the path differs.
     */
    @Multipart
    @POST("/xly/webcloud/file/upload_forever")
    DataResponse<Long> uploadFileForever(@Part MultipartBody.Part file);

    @POST("/xly/webcloud/config/is_city_free")
    DataResponse<Boolean> isCityFree(@Body IsCityFreeDto dto);

    /**
     * Returns a raw Call rather than a wrapper, so the body can be streamed. The caller must
     * execute or enqueue it and close the ResponseBody.
     */
    @POST("/xly/webcloud/file/download")
    Call<ResponseBody> downloadFile(@Body DownloadFileDto dto);

    /**
     * config and userFeatures send a bare BaseDto with no extra fields. config reads back a
     * string-to-string map.
     */
    @POST("/xly/webcloud/config/configs")
    DataResponse<Map<String, String>> config(@Body BaseDto bodyDto);

    @POST("/xly/webcloud/user/delete_user_by_self")
    ApiResponse deleteUserBySelf(@Body DeleteUserBySelfDto dto);

    @POST("/xly/webcloud/user/user_features")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto bodyDto);

    @POST("/xly/webcloud/location/update_location_time")
    ApiResponse updateLocationTime(@Body LastLocationDto bodyDto);

    @POST("/xly/webcloud/user/register")
    ApiResponse register(@Body RegisterUserDto bodyDto);

    @POST("/xly/webcloud/user/register_login")
    DataResponse<LoginVO> registerLogin(@Body RegisterUserDto bodyDto);

    /**
     * sendSmsCode and registerBySmsCode read only a status reply, with no data.
     */
    @POST("/xly/webcloud/user/send_register_sms_code")
    ApiResponse sendSmsCode(@Body SendSmsCodeDto bodyDto);

    @POST("/xly/webcloud/user/register_by_sms_code")
    ApiResponse registerBySmsCode(@Body RegisterBySmsCodeDto bodyDto);
}
