package userapi;

import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpCommand;

/**
 * The account's cloud methods that UserModel hands to the TaskRunner with their request data.
 */
public final class UserApis {

    /** Grants one terminal the right to sign in to the account (the answer carries no data). */
    public static final HttpCommand<Object> SINGLE_CREDIT = LCApi.POST("user.account.GrantingSingleCredit", Object.class);

    private UserApis() {
    }
}
