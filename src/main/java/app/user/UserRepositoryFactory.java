/*
 * Each call builds its body, either a request object or a map of named fields, and posts it
 * through HttpRequests.execute to a named cloud method, along with the type its answer is read as.
 * Answers that carry data pass through data(), and yes/no answers are then read by flag() from one
 * key of the returned map. Calls that only report success return true once execute comes back,
 * without reading the answer. requestValidCode alone runs on its own thread and reports through an
 * interceptor instead of returning or throwing.
 */
package app.user;

import app.http.FailureInterceptor;

import com.lc.btl.lf.thread.BaseTask;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.usermodule.api.request.CheckGeeLabRequest;
import com.mm.android.usermodule.api.request.CheckImageCodeRequest;
import com.mm.android.usermodule.api.request.GetClientTypeInfoRequest;
import com.mm.android.usermodule.api.request.GetCodeByUserIdRequest;
import com.mm.android.usermodule.api.response.GetClientTypeInfoResponse;
import com.mm.android.usermodule.api.response.GetCodeByUserIdResponse;
import com.mm.android.usermodule.api.response.GetValidCodeResponse;
import com.mm.android.usermodule.api.response.UniImageValidCodeInfo;
import com.mm.android.usermodule.entity.TerminalInfo;
import com.mm.android.usermodule.entity.ThirdLoginInfo;
import com.mm.android.usermodule.saas.entity.CheckGeeTestValidInfo;
import com.mm.android.usermodule.saas.entity.UniLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import network.HttpRequests;

/**
 * The account and login calls of UserAccountApi, each sent to its cloud method through
 * HttpRequests. A refused call throws the cloud's BusinessException; an answer without data throws
 * BusinessException(9). The int priority of a call is the time it may take, in milliseconds.
 */
public class UserRepositoryFactory implements UserAccountApi {

    /**
     * Time limit of 15 000 ms for the calls that take no priority argument.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * One shared instance, made when the class loads; the class keeps no state between calls.
     */
    private static final UserRepositoryFactory INSTANCE = new UserRepositoryFactory();

    public static UserRepositoryFactory getInstance() {
        return INSTANCE;
    }

    /** The answer's data, or BusinessException(9) when the cloud sent none. */
    private static <T> T data(HttpResponse<T> response) throws BusinessException {
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return response.data();
    }

    /**
     * A Boolean in the answer is used as it is. Anything else is turned into text and parsed, so
     * "true" in any case gives true, while a missing key, a null map, 1 or "yes" give false.
     */
    private static boolean flag(Map<?, ?> data, String key) {
        Object value = data == null ? null : data.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * Body fields shared by the code and verification calls. A null account type or usage is sent
     * as null rather than failing, and usage goes as the text its name() returns.
     */
    private static Map<String, Object> account(UniAccountUniversalInfo info) {
        Map<String, Object> request = new HashMap<>();
        request.put("account", info.getAccount());
        request.put("accountType", info.getAccountType() == null ? null : info.getAccountType().type);
        request.put("areaCode", info.getAreaCode());
        request.put("usage", info.getUsage() == null ? null : info.getUsage().name());
        request.put("validCode", info.getValideCode());
        return request;
    }

    @Override
    public GetCodeByUserIdResponse getCodeByUserId(String account, String cc, String imeiCode, String btMac, String codeType) throws BusinessException {
        GetCodeByUserIdRequest request = new GetCodeByUserIdRequest(account, cc, imeiCode, btMac, codeType);
        return data(HttpRequests.execute(LCApi.POST("user.oauth.GetCodeByUserId", GetCodeByUserIdResponse.class), request, TIMEOUT));
    }

    @Override
    public boolean isLoginAllowed(boolean verifyTerminal, int priority) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("verifyTerminal", verifyTerminal);
        // priority is handed to execute as this call's time limit, and the answer map's "allowed"
        // key gives the result.
        return flag(data(HttpRequests.execute(LCApi.POST("user.account.LoginAllowed", Map.class), request, priority)), "allowed");
    }

    @Override
    public boolean checkFlag(boolean fromWidget) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("fromWidget", fromWidget);
        return flag(data(HttpRequests.execute(LCApi.POST("user.account.CheckFlag", Map.class), request, TIMEOUT)), "flag");
    }

    @Override
    public boolean checkAccountExists(String account) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("account", account);
        return flag(data(HttpRequests.execute(LCApi.POST("user.account.CheckAccountExists", Map.class), request, TIMEOUT)), "exists");
    }

    @Override
    public GetClientTypeInfoResponse getClientTypeInfo(String account, String cc, String codeType) throws BusinessException {
        // With no codeType, the phone's default language code, such as "en", is sent instead.
        GetClientTypeInfoRequest request = new GetClientTypeInfoRequest(account, cc,
                codeType == null ? Locale.getDefault().getLanguage() : codeType);
        return data(HttpRequests.execute(LCApi.POST("user.oauth.GetClientTypeInfo", GetClientTypeInfoResponse.class), request, TIMEOUT));
    }

    /** Sends the code on a worker thread; the answer or the failure goes to the interceptor. */
    @Override
    public void requestValidCode(UniAccountUniversalInfo uniAccountUniversalInfo, FailureInterceptor<GetValidCodeResponse> resultResponseFailureInterceptor) {
        // The body is built on the calling thread, so the account info is read before the task
        // starts.
        final Map<String, Object> request = account(uniAccountUniversalInfo);
        BaseTask<GetValidCodeResponse> task = new BaseTask<GetValidCodeResponse>() {
            @Override
            public HttpResponse<GetValidCodeResponse> onBackground() throws Exception {
                return HttpRequests.execute(LCApi.POST("user.account.GetValidCode", GetValidCodeResponse.class), request, TIMEOUT);
            }
        };
        // The interceptor is set before the thread starts, so it is in place whenever the task
        // finishes.
        task.setInterceptor(resultResponseFailureInterceptor);
        // A new thread per call: the method returns at once, and failures of the request do not
        // reach the caller as exceptions.
        new Thread(task, "requestValidCode").start();
    }

    @Override
    public CheckGeeTestValidInfo checkGeeTest(CheckGeeLabRequest checkGeeLabRequest, int priority) throws BusinessException {
        return data(HttpRequests.execute(LCApi.POST("user.captcha.CheckGeeTest", CheckGeeTestValidInfo.class), checkGeeLabRequest, priority));
    }

    @Override
    public UniLoginInfo loginWithThirdParty(ThirdLoginInfo thirdLoginInfo, int priority) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        // The third-party account type goes by its type field, or null when unset; email is sent
        // as given, even when null.
        request.put("thirdAccountType", thirdLoginInfo.getThirdAccountType() == null ? null : thirdLoginInfo.getThirdAccountType().type);
        request.put("authCode", thirdLoginInfo.getAuthCode());
        request.put("email", thirdLoginInfo.getEmail());
        return data(HttpRequests.execute(LCApi.POST("user.account.ThirdAccountLogin", UniLoginInfo.class), request, priority));
    }

    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int priority) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("width", width);
        request.put("height", height);
        return data(HttpRequests.execute(LCApi.POST("user.captcha.GetImageValidCode", UniImageValidCodeInfo.class), request, priority));
    }

    @Override
    public List<TerminalInfo> getTerminalList(int priority) throws BusinessException {
        // The terminal list call sends an empty body, and its answer is read into TerminalList.
        TerminalList list = data(HttpRequests.execute(LCApi.POST("user.account.CreditTerminalList", TerminalList.class), new HashMap<>(), priority));
        // A missing terminals field gives an empty list, so callers never get null here, while a
        // missing answer still throws from data().
        return list.terminals == null ? new ArrayList<>() : list.terminals;
    }

    @Override
    public boolean checkTerminal(int priority) throws BusinessException {
        // The answer's "credited" key decides the result.
        return flag(data(HttpRequests.execute(LCApi.POST("user.account.CheckTerminal", Map.class), new HashMap<>(), priority)), "credited");
    }

    @Override
    public boolean verifyUniAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int period, int priority) throws BusinessException {
        // The account body plus the period; the answer is read as a plain Object and not looked
        // at.
        Map<String, Object> request = account(uniAccountUniversalInfo);
        request.put("period", period);
        HttpRequests.execute(LCApi.POST("user.account.VerifyAccount", Object.class), request, priority);
        // True once execute returns; a failure can only show as an exception from execute.
        return true;
    }

    @Override
    public boolean bindThirdLogin(ThirdLoginInfo thirdLoginInfo, int priority) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        // Same fields as loginWithThirdParty except email, which binding does not send.
        request.put("thirdAccountType", thirdLoginInfo.getThirdAccountType() == null ? null : thirdLoginInfo.getThirdAccountType().type);
        request.put("authCode", thirdLoginInfo.getAuthCode());
        HttpRequests.execute(LCApi.POST("user.account.ThirdAccountBind", Object.class), request, priority);
        return true;
    }

    @Override
    public boolean resetPassword(String account, String countryCode, String password, String validCode, String tag) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("account", account);
        // The country code is sent under areaCode, the same key the account body uses.
        request.put("areaCode", countryCode);
        request.put("newPassword", password);
        request.put("validCode", validCode);
        request.put("tag", tag);
        // Uses the 15 s TIMEOUT, since this method has no priority argument.
        HttpRequests.execute(LCApi.POST("user.account.ResetPassword", Object.class), request, TIMEOUT);
        return true;
    }

    @Override
    public CheckGeeTestValidInfo checkImageCode(CheckImageCodeRequest checkImageCodeRequest, int priority) throws BusinessException {
        return data(HttpRequests.execute(LCApi.POST("user.captcha.CheckImageCode", CheckGeeTestValidInfo.class), checkImageCodeRequest, priority));
    }

    @Override
    public boolean checkCode(String account, String countryCode, String validCode) throws BusinessException {
        Map<String, Object> request = new HashMap<>();
        request.put("account", account);
        request.put("areaCode", countryCode);
        request.put("validCode", validCode);
        // No check result is read; reaching the return means execute did not throw.
        HttpRequests.execute(LCApi.POST("user.account.CheckValidCode", Object.class), request, TIMEOUT);
        return true;
    }

    /** Sends a verification code to the account (its usage names what for). */
    @Override
    public boolean unbindAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int type) throws BusinessException {
        // Posts to the same GetValidCode method as requestValidCode, but on the calling thread,
        // and returns true unless execute throws.
        HttpRequests.execute(LCApi.POST("user.account.GetValidCode", Object.class), account(uniAccountUniversalInfo), type);
        return true;
    }

    /** The answer of user.account.CreditTerminalList. */
    static class TerminalList {
        /**
         * The only field read from the answer, by getTerminalList; it is null when the answer
         * lacks it.
         */
        List<TerminalInfo> terminals;
    }
}
