package app.user;

import com.lc.stl.http.HttpCommand;
import com.mm.android.usermodule.api.GetUserCanaryInfoAPI;

/**
 * The account's cloud methods that UserManager sends through HttpRequests, with their answer types.
 */
final class UserRequests {

    /** UserCanaryApi's request ("user.info.GetUserCanaryInfo"), as the command type HttpRequests takes. */
    @SuppressWarnings("unchecked")
    static final HttpCommand<GetUserCanaryInfoAPI.ResponseData> CANARY_INFO_REQUEST =
            (HttpCommand<GetUserCanaryInfoAPI.ResponseData>) UserCanaryApi.canaryInfoRequest;

    private UserRequests() {
    }
}
