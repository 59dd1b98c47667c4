/*
 * Declares, as a Retrofit interface, the client side of the home-automation backend's HTTP API. It
 * covers accounts and passwords, gateway binding, rooms, sub-devices and their light, curtain and
 * socket control, scenes with their action, trigger and time rules, push messages and cameras.
 * Retrofit turns each method into a POST to a path that is resolved against the base URL, and
 * returns a Call that sends nothing until it is executed or enqueued. Every method except login,
 * register and findPswd passes the caller's session string in a "token" header. Methods typed with
 * a result bean are decoded by the converter that the Retrofit instance is built with. Methods
 * typed with ResponseBody hand the raw response to the caller, who must read and close it.
 */
package com.velvilia.IHome.http;

import com.velvilia.IHome.bean.device.AddDeviceData;
import com.velvilia.IHome.bean.device.AllSubDeviceData;
import com.velvilia.IHome.bean.device.RoomSubDeviceData;
import com.velvilia.IHome.bean.device.UnbindSubDeviceData;
import com.velvilia.IHome.bean.msg.MessageData;
import com.velvilia.IHome.bean.scene.ActionRuleCreatedData;
import com.velvilia.IHome.bean_params.AddRoomP;
import com.velvilia.IHome.bean_params.BindLcDevice;
import com.velvilia.IHome.bean_params.BindP;
import com.velvilia.IHome.bean_params.BindYsDevice;
import com.velvilia.IHome.bean_params.LoginP;
import com.velvilia.IHome.bean_params.Page;
import com.velvilia.IHome.bean_params.SceneCreate;
import com.velvilia.IHome.bean_params.SceneUpdate;
import com.velvilia.IHome.bean_params.UnbindGateway;
import com.velvilia.IHome.bean_params.UpdateDeviceNameP;
import com.velvilia.IHome.bean_params.UpdateNicknameP;
import com.velvilia.IHome.bean_result.Blub;
import com.velvilia.IHome.bean_result.DeviceForAdd;
import com.velvilia.IHome.bean_result.DeviceListForAdd;
import com.velvilia.IHome.bean_result.Gateway;
import com.velvilia.IHome.bean_result.GetCode;
import com.velvilia.IHome.bean_result.HeaderUpload;
import com.velvilia.IHome.bean_result.Login;
import com.velvilia.IHome.bean_result.MyRoom;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.RoomScenes;
import com.velvilia.IHome.bean_result.SceneCreated;
import com.velvilia.IHome.bean_result.SceneDetail;
import com.velvilia.IHome.bean_result.TimeRuleCreated;
import com.velvilia.IHome.bean_result.TriggerRuleCreated;
import com.velvilia.IHome.bean_result.UserScenes;
import com.velvilia.IHome.bean_result.YsAccessToken;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetworkService {
    //用于登陆
    @POST("app/login")
    Call<Login> login(@Body LoginP loginP);

    //用于用户注销
    @POST("app/logout")
    Call<ResultNoData> logout(@Header("token") String token);

    //用于用户注册
    @POST("app/register")
    Call<ResultNoData> register(@Body RequestBody registerP);

    //用于集中器绑定
    @Headers("Accept:application/json")
    @POST("app/ma/bind")
    Call<ResponseBody> bind(@Header("token") String token, @Body BindP bind);

    //用于修改集中器别名
    @Headers("Accept:application/json")
    @POST("app/ma/updatenickname")
    Call<ResponseBody> updateNickname(@Header("token") String token, @Body UpdateNicknameP updateNicknameP);

    //用于集中器解绑
    @Headers("Accept:application/json")
    @POST("app/ma/unbind")
    Call<ResponseBody> unbind(@Header("token") String token, @Body UnbindGateway unbind);

    //获取默认房间类型
    @Headers("Accept:application/json")
    @POST("app/roomtype/list")
    Call<ResponseBody> getRoomType(@Header("token") String token);

    //用于获取个人房间列表
    @Headers("Accept:application/json")
    @POST("app/userroom/list")
    Call<MyRoom> getMyRoom(@Header("token") String token);

    //用于添加房间
    @Headers("Accept:application/json")
    @POST("app/userroom/save")
    Call<ResultNoData> addRoom(@Header("token") String token, @Body AddRoomP addRoomP);

    //房间的删除
    @Headers("Accept:application/json")
    @POST("app/userroom/delete")
    Call<ResultNoData> deleteRoom(@Header("token") String token, @Body List<Long> ids);

    //用于添加设备
    @Headers("Accept:application/json")
    @POST("app/roomdevice/save")
    Call<AddDeviceData> addRoomDevice(@Header("token") String token, @Body RequestBody body);

    //用于获取未绑定的zigbee子设备
    @Headers("Accept:application/json")
    @POST("app/roomdevice/zigbeelist")
    Call<UnbindSubDeviceData> getUnbindSubDevice(@Header("token") String token);

    //用于添加设备列表
    @Headers("Accept:application/json")
    @POST("app/subDevice/list")
    Call<DeviceListForAdd> addDeviceList(@Header("token") String token, @Body Page page);

    //用于搜索设备添加
    @Headers("Accept:application/json")
    @POST("app/roomdevice/zigbeelist")
    Call<DeviceForAdd> getUnBindSubDevice(@Header("token") String token);

    //设备删除
    @Headers("Accept:application/json")
    @POST("app/roomdevice/delete")
    Call<ResultNoData> deleteDevice(@Header("token") String token, @Body List<Long> ids);

    //获取房间内设备列表
    @Headers("Accept:application/json")
    @POST("app/roomdevice/list/{roomId}")
    Call<RoomSubDeviceData> getRoomDevice(@Header("token") String token, @Path("roomId") String id);

    //用于获取单个子设备状态
    @Headers("Accept:application/json")
    @POST("app/common/status/{model}/{iotId}")
    Call<Blub> getStatus(@Header("token") String token, @Path("model") String model, @Path("iotId") String iotId);


    //控制单个灯
    @Headers("Accept:application/json")
    @POST("app/lightswitch/{model}")
    Call<ResultNoData> wifiLightControl(@Header("token") String token, @Path("model") String model, @Body RequestBody requestBody);

    //控制灯1
    @Headers("Accept:application/json")
    @POST("app/lightswitch/1101")
    Call<ResultNoData> controlBulb1(@Header("token") String token, @Body RequestBody requestBody);

    //控制灯2
    @Headers("Accept:application/json")
    @POST("app/lightswitch/1102")
    Call<ResultNoData> controlBulb2(@Header("token") String token, @Body RequestBody requestBody);

    //控制灯3
    @Headers("Accept:application/json")
    @POST("app/lightswitch/1103")
    Call<ResultNoData> controlBulb3(@Header("token") String token, @Body RequestBody requestBody);

    //控制灯4
    @Headers("Accept:application/json")
    @POST("app/lightswitch/1104")
    Call<ResultNoData> controlBulb4(@Header("token") String token, @Body RequestBody requestBody);


    //控制灯
    @Headers("Accept:application/json")
    @POST("app/lightswitch/{model}")
    Call<ResultNoData> lightControl(@Header("token") String token, @Path("model") String model, @Body RequestBody requestBody);

    //控制窗帘
    @Headers("Accept:application/json")
    @POST("app/curtain/control")
    Call<ResultNoData> curtainControl(@Header("token") String token, @Body RequestBody requestBody);

    //控制控制插座
    @Headers("Accept:application/json")
    @POST("app/kwh/{model}")
    Call<ResultNoData> socketControl(@Header("token") String token, @Path("model") String model, @Body RequestBody requestBody);

    //更新全部子设备
    @Headers("Accept:application/json")
    @POST("app/subDevice/listall")
    Call<AllSubDeviceData> getAllSubDevice(@Header("token") String token);

    //修改子设备昵称
    @Headers("Accept:application/json")
    @POST("app/subDevice/updatenickname")
    Call<ResultNoData> updateDeviceName(@Header("token") String token, @Body RequestBody body);

    /**
     * Overload of updateDeviceName that posts to the same endpoint. It takes a typed
     * UpdateDeviceNameP, which the Retrofit converter serializes, instead of a prebuilt
     * RequestBody. Java picks the overload from the argument's static type. Passing a bare null
     * literal is ambiguous and will not compile, so cast it if a null body is really needed.
     */
    @Headers("Accept:application/json")
    @POST("app/subDevice/updatenickname")
    Call<ResultNoData> updateDeviceName(@Header("token") String token, @Body UpdateDeviceNameP params);

    //修改拆分子设备昵称
    @Headers("Accept:application/json")
    @POST("app/subDevice/updateSplitNickname")
    Call<ResultNoData> updateChildDeviceName(@Header("token") String token, @Body RequestBody body);

    //根据id获取该设备信息
    @Headers("Accept:application/json")
    @POST("app/subDevice/info/{iotId}")
    Call<ResponseBody> getDeviceDetailInfo(@Header("token") String token, @Path("iotId") String deviceId, @Body RequestBody body);

    //获取设备信息
    @Headers("Accept:application/json")
    @POST("app/kwh/info/{iotId}")
    Call<ResponseBody> getDeviceInfo(@Header("token") String token, @Path("iotId") String iotId);

    //场景
    @Headers("Accept:application/json")
    @POST("app/userscene/list")
    Call<UserScenes> getUserScene(@Header("token") String token, @Body Page page);

    /**
     * Posts a caller-built body to the scene-action delete endpoint and gets back only a
     * ResultNoData status. The body layout is not fixed here. It must match what the server
     * expects for identifying the action or actions to remove.
     */
    @Headers("Accept:application/json")
    @POST("app/sceneaction/delete")
    Call<ResultNoData> deleteAction(@Header("token") String token, @Body RequestBody body);

    /**
     * Raw-body form of updateScene, where the caller supplies the JSON as a RequestBody. The
     * overload at the next declaration sends a SceneUpdate object to the same path. The same rule
     * applies as with updateDeviceName: the static type of the argument decides which one runs.
     */
    @Headers("Accept:application/json")
    @POST("app/userscene/update")
    Call<ResultNoData> updateScene(@Header("token") String token, @Body RequestBody body);

    //创建场景
    @Headers("Accept:application/json")
    @POST("app/userscene/save")
    Call<SceneCreated> createScene(@Header("token") String token, @Body SceneCreate sceneCreate);

    /**
     * Typed form of updateScene, where the SceneUpdate is serialized by the converter. It shares
     * the "app/userscene/update" path with the RequestBody overload, so both reach the same server
     * handler.
     */
    @Headers("Accept:application/json")
    @POST("app/userscene/update")
    Call<ResultNoData> updateScene(@Header("token") String token, @Body SceneUpdate sceneUpdate);

    /**
     * Fetches one scene by putting sceneId into the {sceneId} path segment. Retrofit URL-encodes
     * the value because encoded is false by default. It throws IllegalArgumentException when the
     * request is built if the value is null. The request has no body, and the reply is decoded
     * into SceneDetail.
     */
    @Headers("Accept:application/json")
    @POST("app/userscene/info/{sceneId}")
    Call<SceneDetail> getSceneInfo(@Header("token") String token, @Path("sceneId") String sceneId);

    /**
     * Saves an action rule for a scene from a caller-built body. The reply decodes into
     * ActionRuleCreatedData, so the caller can read back what the server created.
     */
    @Headers("Accept:application/json")
    @POST("app/sceneaction/save")
    Call<ActionRuleCreatedData> saveActionRule(@Header("token") String token, @Body RequestBody body);

    /**
     * Saves a trigger rule from a raw body, posting to "app/scenerule/save". The response is
     * decoded into TriggerRuleCreated, which is separate from the action and time rule result
     * types.
     */
    @Headers("Accept:application/json")
    @POST("app/scenerule/save")
    Call<TriggerRuleCreated> saveTriggerRule(@Header("token") String token, @Body RequestBody body);

    /**
     * Saves a time filter for a scene from a raw body to "app/scenetimefilter/save". The reply is
     * decoded into TimeRuleCreated.
     */
    @Headers("Accept:application/json")
    @POST("app/scenetimefilter/save")
    Call<TimeRuleCreated> saveTimeRule(@Header("token") String token, @Body RequestBody body);

    /**
     * 将图片作为 multipart/form-data 的编码方式上传到服务器
     *
     */
    @Headers("Accept:application/json")
    @Multipart
    @POST("app/user/uploadhead")
    Call<HeaderUpload> uploadUserHead
    (@Header("token") String token, @Part MultipartBody.Part image);

    //修改用户名
    @Headers("Accept:application/json")
    @POST("app/user/uuname")
    Call<ResultNoData> rename(@Header("token") String token, @Body RequestBody body);

    //获取密保问题
    @Headers("Accept:application/json")
    @POST("app/getpcd")
    Call<GetCode> getCode(@Header("token") String token, @Body RequestBody body);

    //验证密保问题
    @Headers("Accept:application/json")
    @POST("app/findpassword")
    Call<ResultNoData> findPswd(@Body RequestBody body);

    //更新密码
    @Headers("Accept:application/json")
    @POST("app/password")
    Call<ResultNoData> updatePassword(@Header("token") String token, @Body RequestBody body);

    //获取我的网关
    @Headers("Accept:application/json")
    @POST("app/ma/mynetwork")
    Call<Gateway> getNetwork(@Header("token") String token);

    //场景手动
    @Headers("Accept:application/json")
    @POST("app/userscene/operate")
    Call<ResultNoData> operateScene(@Header("token") String token, @Body RequestBody body);

    //重启网关
    @Headers("Accept:application/json")
    @POST("app/ma/networkReboot")
    Call<ResultNoData> rebootNetwork(@Header("token") String token);

    //消息推送绑定token
    @Headers("Accept:application/json")
    @POST("app/pushtoken/save")
    Call<ResponseBody> setPushToken(@Header("token") String token, @Body RequestBody body);

    //清理消息
    @Headers("Accept:application/json")
    @POST("app/msg/clear")
    Call<ResultNoData> clearMsg(@Header("token") String token, @Body RequestBody body);

    //初始化网关
    @Headers("Accept:application/json")
    @POST("app/ma/networkInit")
    Call<ResultNoData> initNetwork(@Header("token") String token);

    /**
     * Deletes messages by id. The ids are sent as the request body through the converter, so a
     * JSON converter turns a list holding 3 and 7 into the array [3,7]. deleteRoom and
     * deleteDevice send their ids the same way. An empty list is still sent and left to the server
     * to handle.
     */
    @Headers("Accept:application/json")
    @POST("app/msg/delete")
    Call<ResultNoData> deleteMsg(@Header("token") String token, @Body List<Long> ids);

    //消息列表
    @Headers("Accept:application/json")
    @POST("app/msg/list")
    Call<MessageData> getPushMsg(@Header("token") String token, @Body RequestBody body);

    /**
     * Sets the push state for one device. deviceId fills the {deviceId} path segment and is
     * URL-encoded, while the new state goes in the caller-built body. A null deviceId makes
     * Retrofit throw when the request is built.
     */
    @Headers("Accept:application/json")
    @POST("app/deploy/setPushState/{deviceId}")
    Call<ResultNoData> setPushState(@Header("token") String token, @Path("deviceId") String deviceId, @Body RequestBody body);

    /**
     * Posts a caller-built body to "app/deploy/setDeploy". Unlike setPushState, no device is named
     * in the path, so any target must be carried inside the body.
     */
    @Headers("Accept:application/json")
    @POST("app/deploy/setDeploy")
    Call<ResultNoData> setDeploy(@Header("token") String token, @Body RequestBody body);

    //房间场景列表
    @Headers("Accept:application/json")
    @POST("app/userscene/list/{roomId}")
    Call<RoomScenes> getRoomScene(@Header("token") String token, @Path("roomId") String roomId, @Body Page page);

    //添加萤石设备
    @Headers("Accept:application/json")
    @POST("app/camera/addYsDevice")
    Call<ResultNoData> addYsDevice(@Header("token") String token, @Body BindYsDevice bindYsDevice);

    //添加监控设备
    @Headers("Accept:application/json")
    @POST("app/camera/save")
    Call<ResponseBody> addLcDevice(@Header("token") String token, @Body BindLcDevice bindLcDevice);

    //删除监控设备
    @Headers("Accept:application/json")
    @POST("app/camera/delete")
    Call<ResultNoData> unBindLcDevice(@Header("token") String token, @Query("deviceId") String deviceId, @Query("userId") String userId);

    /**
     * Requests a YsAccessToken using only the session header. It sends no body and no path values,
     * so every call returns whatever the server currently issues for that session.
     */
    @Headers("Accept:application/json")
    @POST("app/camera/getYsAccessToken")
    Call<YsAccessToken> getYsAccessToken(@Header("token") String token);

    @Headers("Accept:application/json")
    @POST("app/camera/delYsDevice")
    Call<ResultNoData> unbindYsDevice(@Header("token") String token, @Body RequestBody body);

}
