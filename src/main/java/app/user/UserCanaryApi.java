/*
 * Holds one shared HttpApi constant that POSTs the user.info.GetUserCanaryInfo method and maps the
 * reply to GetUserCanaryInfoAPI.ResponseData.
 */
package app.user;

import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpApi;
import com.mm.android.usermodule.api.GetUserCanaryInfoAPI;

public interface UserCanaryApi {

    HttpApi canaryInfoRequest = LCApi.POST("user.info.GetUserCanaryInfo", GetUserCanaryInfoAPI.ResponseData.class);
}
