/*
 * Declares the requests of the user's own section as constants built once when the class loads.
 * They cover voice-service binding, family members, start-up adverts and their switch, the user
 * experience switch, login history, device auto-update, subscriptions, user tags and gifts. Each
 * pairs a POST method name with the class its answer is parsed into, so a caller picks the
 * constant and gets typed data back.
 */
package apipath;

import com.hsview.client.api.advertisement.message.GetSwitch;
import com.hsview.client.api.advertisement.message.SetSwitch;
import com.hsview.client.api.user.push.SetUserExperienceSwitch;
import com.lc.lib.entity.GiftVasUrlInfo;
import com.lc.lib.entity.SubscriptionInfo;
import com.mm.android.mine.api.response.GetAuthCodeForAlexaResponse;
import com.mm.android.mine.api.response.GetAuthCodeForHomeResponse;
import com.mm.android.mine.api.response.GetAutoUpdateResponse;
import com.mm.android.mine.api.response.GetLoginHistoryResponse;
import com.mm.android.mine.api.response.GetUserTagsResponse;
import com.mm.android.mine.api.response.MemberInfoQuery;
import com.mm.android.mine.api.response.UserFamilyDetail;
import com.mm.android.mine.entity.BindAlexaSkillSync;
import com.mm.android.mine.entity.QueryBindStatusSync;
import com.mm.android.mine.entity.SmartThingsDeviceListGet;
import com.mm.android.mine.entity.StartUpAdvertGet;
import com.mm.android.mine.entity.UnbindAlexaSkillSync;
import com.mm.android.mine.entity.UnbindSmartThingsSkill;
import com.mm.android.mine.entity.UserExperienceControlInfo;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpCommand;

/**
 * 我的模块的各接口：云服务的方法名及其应答数据的类型。
 */
public final class MineApiPath {

    /**
     * Binding and unbinding answer different nested classes, so code reading one answer cannot
     * assume the other's fields.
     */
    public static final HttpCommand<BindAlexaSkillSync.ResponseData> BIND_ALEXA_SKILL = LCApi.POST("user.voice.alexa.bind", BindAlexaSkillSync.ResponseData.class);
    public static final HttpCommand<UnbindAlexaSkillSync.ResponseData> UNBIND_ALEXA_SKILL = LCApi.POST("user.voice.alexa.unbind", UnbindAlexaSkillSync.ResponseData.class);
    public static final HttpCommand<UnbindSmartThingsSkill.ResponseData> UNBIND_SMART_THINGS_SKILL = LCApi.POST("user.voice.smartthings.unbind", UnbindSmartThingsSkill.ResponseData.class);
    /**
     * The device list of the second voice service has its own answer class, separate from its
     * unbind answer.
     */
    public static final HttpCommand<SmartThingsDeviceListGet.ResponseData> SMART_THINGS_DEVICE_LIST = LCApi.POST("user.voice.smartthings.devices", SmartThingsDeviceListGet.ResponseData.class);
    /**
     * The bind status request's method name names no single service, unlike the bind and unbind
     * requests above it.
     */
    public static final HttpCommand<QueryBindStatusSync.ResponseData> QUERY_BIND_STATUS = LCApi.POST("user.voice.bindStatus", QueryBindStatusSync.ResponseData.class);
    /**
     * Each voice service has its own authorization-code request and answer class, so adding a
     * service means adding a pair here.
     */
    public static final HttpCommand<GetAuthCodeForAlexaResponse> AUTH_CODE_FOR_ALEXA = LCApi.POST("user.voice.alexa.authCode", GetAuthCodeForAlexaResponse.class);
    public static final HttpCommand<GetAuthCodeForHomeResponse> AUTH_CODE_FOR_HOME = LCApi.POST("user.voice.google.authCode", GetAuthCodeForHomeResponse.class);
    /**
     * Family members and family detail are separate requests with separate answer types.
     */
    public static final HttpCommand<MemberInfoQuery> FAMILY_MEMBERS = LCApi.POST("user.family.members", MemberInfoQuery.class);
    public static final HttpCommand<UserFamilyDetail> USER_FAMILY_DETAIL = LCApi.POST("user.family.detail", UserFamilyDetail.class);
    public static final HttpCommand<StartUpAdvertGet.ResponseData> START_UP_ADVERT = LCApi.POST("client.advert.startUp", StartUpAdvertGet.ResponseData.class);
    /**
     * Setting and reading the advert switch answer different classes, each nested in its own
     * request type.
     */
    public static final HttpCommand<SetSwitch.ResponseData> SET_ADVERT_SWITCH = LCApi.POST("client.advert.setSwitch", SetSwitch.ResponseData.class);
    public static final HttpCommand<GetSwitch.ResponseData> GET_ADVERT_SWITCH = LCApi.POST("client.advert.getSwitch", GetSwitch.ResponseData.class);
    /**
     * The experience switch is set with an answer class from the push request package and read
     * into UserExperienceControlInfo.
     */
    public static final HttpCommand<SetUserExperienceSwitch.ResponseData> SET_USER_EXPERIENCE_SWITCH = LCApi.POST("user.experience.setSwitch", SetUserExperienceSwitch.ResponseData.class);
    public static final HttpCommand<UserExperienceControlInfo> GET_USER_EXPERIENCE_SWITCH = LCApi.POST("user.experience.getSwitch", UserExperienceControlInfo.class);
    public static final HttpCommand<GetLoginHistoryResponse> LOGIN_HISTORY = LCApi.POST("user.login.history", GetLoginHistoryResponse.class);
    /**
     * The auto-update setter's answer is parsed with the advert switch's class, while the getter
     * has its own GetAutoUpdateResponse.
     */
    public static final HttpCommand<SetSwitch.ResponseData> SET_AUTO_UPDATE = LCApi.POST("user.device.autoUpdate.set", SetSwitch.ResponseData.class);
    public static final HttpCommand<GetAutoUpdateResponse> GET_AUTO_UPDATE = LCApi.POST("user.device.autoUpdate.get", GetAutoUpdateResponse.class);
    /**
     * Setting a subscription is parsed into the same class as receiving a gift, and reading one
     * into SubscriptionInfo.
     */
    public static final HttpCommand<GiftVasUrlInfo> SET_SUBSCRIPTION = LCApi.POST("user.subscription.set", GiftVasUrlInfo.class);
    public static final HttpCommand<SubscriptionInfo> GET_SUBSCRIPTION = LCApi.POST("user.subscription.get", SubscriptionInfo.class);
    public static final HttpCommand<SubscriptionInfo> UPDATE_LOGIN_QR_CODE = LCApi.POST("user.login.qrcode.update", SubscriptionInfo.class);
    public static final HttpCommand<GetUserTagsResponse> GET_USER_TAGS = LCApi.POST("user.tags.get", GetUserTagsResponse.class);
    /**
     * The tag update's answer is parsed as GetUserTagsResponse, the same as reading tags.
     */
    public static final HttpCommand<GetUserTagsResponse> UPDATE_USER_TAGS = LCApi.POST("user.tags.update", GetUserTagsResponse.class);
    public static final HttpCommand<GiftVasUrlInfo> RECEIVE_VAS_GIFT = LCApi.POST("vas.gift.receive", GiftVasUrlInfo.class);

    /**
     * The private constructor stops any instance from being made outside the class, so it is only
     * ever used through its constants.
     */
    private MineApiPath() {
    }
}
