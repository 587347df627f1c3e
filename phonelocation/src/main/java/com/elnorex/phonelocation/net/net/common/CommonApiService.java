/*
 * Declares the Retrofit interface for the backend. Each method issues a POST to a path under
 * /xly/webcloud, and most send one DTO as the request body. Each call reads back either a bare
 * ApiResponse or a DataResponse that wraps a typed payload. The calls cover accounts, location
 * upload and lookup, friend requests, products and orders, file transfer and config. Only
 * downloadFile returns a Call, so its body stays unread until the caller executes it.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.ChangePasswordDto;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.DownloadFileDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface CommonApiService {
    /**
     * login, register and registerLogin all take the same RegisterUserDto. Of the three, login and
     * registerLogin get a LoginVO back, while register gets an ApiResponse with no typed payload.
     */
    @POST("/xly/webcloud/user/login")
    DataResponse<LoginVO> login(@Body RegisterUserDto dto);

    @POST("/xly/webcloud/user/register")
    ApiResponse register(@Body RegisterUserDto dto);

    @POST("/xly/webcloud/user/register_by_sms_code")
    ApiResponse registerBySmsCode(@Body RegisterBySmsCodeDto dto);

    @POST("/xly/webcloud/user/register_login")
    DataResponse<LoginVO> registerLogin(@Body RegisterUserDto dto);

    @POST("/xly/webcloud/location/add_location")
    ApiResponse addLocation(@Body AddLocationDto dto);

    /**
     * lastLocation and updateLocationTime send the same LastLocationDto to different paths, and
     * only lastLocation returns data, a single LocationHistory.
     */
    @POST("/xly/webcloud/location/last_location")
    DataResponse<LocationHistory> lastLocation(@Body LastLocationDto dto);

    @POST("/xly/webcloud/location/update_location_time")
    ApiResponse updateLocationTime(@Body LastLocationDto dto);

    /**
     * Returns a PagedList of LocationHistory rather than a plain List as productList does.
     */
    @POST("/xly/webcloud/location/history")
    DataResponse<PagedList<LocationHistory>> history(@Body QueryLocationHistoryDto dto);

    /**
     * isNotFriend and requestFriend post the same RequestFriendDto, and both return only an
     * ApiResponse.
     */
    @POST("/xly/webcloud/friend/is_not_friend")
    ApiResponse isNotFriend(@Body RequestFriendDto dto);

    @POST("/xly/webcloud/friend/request_friend")
    ApiResponse requestFriend(@Body RequestFriendDto dto);

    /**
     * Shares FriendListDto with friendList but returns pages of JPushBean instead of UserVO.
     */
    @POST("/xly/webcloud/friend/request_list")
    DataResponse<PagedList<JPushBean>> request_list(@Body FriendListDto dto);

    @POST("/xly/webcloud/friend/process_request")
    ApiResponse processRequest(@Body ProcessRequestFriendDto dto);

    @POST("/xly/webcloud/friend/process_request_two_way")
    ApiResponse processRequestTwoWay(@Body ProcessRequestFriendTwoWayDto dto);

    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<PagedList<UserVO>> friendList(@Body FriendListDto dto);

    @POST("/xly/webcloud/friend/delete_friend")
    ApiResponse deleteFriend(@Body DeleteFriendDto dto);

    @POST("/xly/webcloud/product/list")
    DataResponse<List<ProductVO>> productList(@Body ProductListDto dto);

    @POST("/xly/webcloud/order/confirm_order")
    DataResponse<ConfirmOrderVO> confirmOrder(@Body ConfirmOrderDto dto);

    @POST("/xly/webcloud/order/order_status")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    @POST("/xly/webcloud/file/upload")
    @Multipart
    DataResponse<Long> uploadFile(@Part MultipartBody.Part file);

    /**
     * Same part and result type as uploadFile, at a different endpoint.
     */
    @POST("/xly/webcloud/file/upload_forever")
    @Multipart
    DataResponse<Long> uploadFileForever(@Part MultipartBody.Part file);

    /**
     * Returns a raw Call of ResponseBody rather than a parsed response, so the caller must execute
     * or enqueue it, read the bytes and close the body afterwards.
     */
    @POST("/xly/webcloud/file/download")
    Call<ResponseBody> downloadFile(@Body DownloadFileDto dto);

    @POST("/xly/webcloud/user/send_register_sms_code")
    ApiResponse sendSmsCode(@Body SendSmsCodeDto dto);

    /**
     * Config values come back as a String-to-String map, and only a BaseDto is sent.
     */
    @POST("/xly/webcloud/config/configs")
    DataResponse<Map<String, String>> config(@Body BaseDto dto);

    @POST("/xly/webcloud/config/is_city_free")
    DataResponse<Boolean> isCityFree(@Body IsCityFreeDto dto);

    @POST("/xly/webcloud/deviceuser/newuser")
    ApiResponse newDeviceUser(@Body ApplicationDto dto);

    /**
     * Features come back as a plain List, not paged.
     */
    @POST("/xly/webcloud/user/user_features")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto dto);

    @POST("/xly/webcloud/user/change_password")
    ApiResponse changePassword(@Body ChangePasswordDto dto);
}
