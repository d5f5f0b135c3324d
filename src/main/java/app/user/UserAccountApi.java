/*
 * Declares the account operations the user module calls: verification and image codes, login and
 * terminal checks, third-party login and binding, password reset and unbinding. Sixteen of its
 * seventeen methods return their result directly and report failure by throwing BusinessException.
 * requestValidCode alone returns nothing and passes its outcome to a FailureInterceptor. Nine
 * methods take an int priority argument alongside their inputs.
 */
package app.user;

import app.http.FailureInterceptor;

import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.usermodule.api.request.CheckGeeLabRequest;
import com.mm.android.usermodule.api.request.CheckImageCodeRequest;
import com.mm.android.usermodule.api.response.GetClientTypeInfoResponse;
import com.mm.android.usermodule.api.response.GetCodeByUserIdResponse;
import com.mm.android.usermodule.api.response.GetValidCodeResponse;
import com.mm.android.usermodule.api.response.UniImageValidCodeInfo;
import com.mm.android.usermodule.entity.TerminalInfo;
import com.mm.android.usermodule.entity.ThirdLoginInfo;
import com.mm.android.usermodule.saas.entity.CheckGeeTestValidInfo;
import com.mm.android.usermodule.saas.entity.UniLoginInfo;

import java.util.List;

public interface UserAccountApi {

    /**
     * Takes the account with its cc code plus device identifiers, and a codeType string that
     * getClientTypeInfo also accepts.
     */
    GetCodeByUserIdResponse getCodeByUserId(String account, String cc, String imeiCode, String btMac, String codeType) throws BusinessException;

    boolean isLoginAllowed(boolean verifyTerminal, int priority) throws BusinessException;

    boolean checkFlag(boolean fromWidget) throws BusinessException;

    boolean checkAccountExists(String account) throws BusinessException;

    GetClientTypeInfoResponse getClientTypeInfo(String account, String cc, String codeType) throws BusinessException;

    /**
     * Declares no checked exception; the GetValidCodeResponse result or failure reaches the caller
     * only through the interceptor, so callers must not wait on a return value.
     */
    void requestValidCode(UniAccountUniversalInfo uniAccountUniversalInfo, FailureInterceptor<GetValidCodeResponse> resultResponseFailureInterceptor);

    /**
     * Shares its CheckGeeTestValidInfo result type with checkImageCode, so both check paths can be
     * handled by the same caller code.
     */
    CheckGeeTestValidInfo checkGeeTest(CheckGeeLabRequest checkGeeLabRequest, int priority) throws BusinessException;

    UniLoginInfo loginWithThirdParty(ThirdLoginInfo thirdLoginInfo, int priority) throws BusinessException;

    UniImageValidCodeInfo getImageValidCode(int width, int height, int priority) throws BusinessException;

    List<TerminalInfo> getTerminalList(int priority) throws BusinessException;

    boolean checkTerminal(int priority) throws BusinessException;

    /**
     * Takes an int period in addition to priority.
     */
    boolean verifyUniAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int period, int priority) throws BusinessException;

    boolean bindThirdLogin(ThirdLoginInfo thirdLoginInfo, int priority) throws BusinessException;

    boolean resetPassword(String account, String countryCode, String password, String validCode, String tag) throws BusinessException;

    CheckGeeTestValidInfo checkImageCode(CheckImageCodeRequest checkImageCodeRequest, int priority) throws BusinessException;

    boolean checkCode(String account, String countryCode, String validCode) throws BusinessException;

    boolean unbindAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int type) throws BusinessException;
}
