package userapi;

/**
 * 用户模块经 TaskRunner 直接请求的云接口名。
 */
public final class UserApis {

    /** 单次授信：用验证码为当前终端授信 */
    public static final String SINGLE_CREDIT = "user.account.SingleCredit";

    private UserApis() {
    }
}
