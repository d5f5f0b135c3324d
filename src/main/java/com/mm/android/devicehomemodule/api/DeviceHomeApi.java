/*
 * Declares the remote calls that the home module can send, each as an ApiDefinition built by
 * LCApi.POST from a service method name and the response class paired with it. Interface fields
 * are implicitly public static final, so each definition is a single shared constant.
 */
package com.mm.android.devicehomemodule.api;

import com.hsview.client.api.family.manager.UserFamilyUpdate;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.ApiDefinition;
import com.mm.android.devicehomemodule.api.response.UserFamilyGetResponse;

public interface  DeviceHomeApi {
    //Home模块，所需请求的api
    public static ApiDefinition familyGetApi = LCApi.POST("family.manager.UserFamilyGet", UserFamilyGetResponse.class);
    public static ApiDefinition queryShowCaseApi = LCApi.POST("ai.agent.queryShowCaseV2", QuerySearchAiRecommendApi.Response.class);
    public static ApiDefinition upgradeDeviceListApi = LCApi.POST("device.composite.UpgradeDeviceList", GetUpdateDeviceList.Response.class);
    public static ApiDefinition userFamilyUpdateApi = LCApi.POST("family.manager.UserFamilyUpdate", UserFamilyUpdate.Response.class);
    public static ApiDefinition confirmSharedDeviceApi = LCApi.POST("share.device.ConfirmInvitedSharedDeviceInvitation", ConfirmSharedDeviceInvitationApI.ConfirmSharedDeviceInvitationResponse.class);
    public static ApiDefinition confirmJoinFamilyApi = LCApi.POST("family.manager.ConfirmInvitedJoinFamilyInvitation", ConfirmJoinFamilyInvitationApI.ConfirmJoinFamilyInvitationResponse.class);
    /**
     * 家庭安防模式获取
     */
    public static ApiDefinition familyArmModeGetApi = LCApi.POST("user.switches.FamilyArmModeGet", FamilyArmModeGet.Response.class);
    /**
     * 家庭安防模式设置
     */
    public static ApiDefinition familyArmModeSetApi = LCApi.POST("user.switches.FamilyArmModeSet", FamilyArmModeSetApi.FamilyArmModeSetResponse.class);

}
