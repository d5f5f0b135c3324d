package apipath;

/**
 * 我的模块各接口的路径（相对云服务地址）。
 */
public final class MineApiPath {

    public static final String BIND_ALEXA_SKILL = "/user/voice/alexa/bind";
    public static final String UNBIND_ALEXA_SKILL = "/user/voice/alexa/unbind";
    public static final String UNBIND_SMART_THINGS_SKILL = "/user/voice/smartthings/unbind";
    public static final String SMART_THINGS_DEVICE_LIST = "/user/voice/smartthings/devices";
    public static final String QUERY_BIND_STATUS = "/user/voice/bindStatus";
    public static final String AUTH_CODE_FOR_ALEXA = "/user/voice/alexa/authCode";
    public static final String AUTH_CODE_FOR_HOME = "/user/voice/google/authCode";
    public static final String FAMILY_MEMBERS = "/user/family/members";
    public static final String USER_FAMILY_DETAIL = "/user/family/detail";
    public static final String START_UP_ADVERT = "/client/advert/startUp";
    public static final String SET_ADVERT_SWITCH = "/client/advert/setSwitch";
    public static final String GET_ADVERT_SWITCH = "/client/advert/getSwitch";
    public static final String SET_USER_EXPERIENCE_SWITCH = "/user/experience/setSwitch";
    public static final String GET_USER_EXPERIENCE_SWITCH = "/user/experience/getSwitch";
    public static final String LOGIN_HISTORY = "/user/login/history";
    public static final String SET_AUTO_UPDATE = "/user/device/autoUpdate/set";
    public static final String GET_AUTO_UPDATE = "/user/device/autoUpdate/get";
    public static final String SET_SUBSCRIPTION = "/user/subscription/set";
    public static final String GET_SUBSCRIPTION = "/user/subscription/get";
    public static final String UPDATE_LOGIN_QR_CODE = "/user/login/qrcode/update";
    public static final String GET_USER_TAGS = "/user/tags/get";
    public static final String UPDATE_USER_TAGS = "/user/tags/update";
    public static final String RECEIVE_VAS_GIFT = "/vas/gift/receive";

    private MineApiPath() {
    }
}
