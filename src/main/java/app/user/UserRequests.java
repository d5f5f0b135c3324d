package app.user;

import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpCommand;
import com.mm.android.usermodule.api.GetUserCanaryInfoAPI;

/**
 * The account's cloud methods that UserManager sends through HttpRequests, with their answer types.
 */
final class UserRequests {

    static final HttpCommand<GetUserCanaryInfoAPI.ResponseData> CANARY_INFO_REQUEST =
            LCApi.POST("user.account.GetUserCanaryInfo", GetUserCanaryInfoAPI.ResponseData.class);

    private UserRequests() {
    }
}
