package app.user;

import app.http.FailHandlingTask;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import worker.BackgroundTask;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import logging.AppLogger;
import app.common2.SecurityHelper;
import app.host.UserSession;
import app.mediaprovider.MediaProviders;
import app.popup2.RuleRegistry;
import userapi.UserApis;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.api.GetUserCanaryInfoAPI;
import com.mm.android.usermodule.api.entity.SingleCreditRequest;
import com.mm.android.usermodule.api.request.CheckGeeLabRequest;
import com.mm.android.usermodule.api.request.CheckImageCodeRequest;
import com.mm.android.usermodule.api.response.GetClientTypeInfoResponse;
import com.mm.android.usermodule.api.response.GetCodeByUserIdResponse;
import com.mm.android.usermodule.api.response.GetValidCodeResponse;
import com.mm.android.usermodule.entity.CountryInfo;
import com.mm.android.usermodule.entity.TerminalInfo;
import com.mm.android.usermodule.entity.ThirdLoginInfo;
import com.mm.android.usermodule.saas.entity.AccountCancellationInfo;
import com.mm.android.usermodule.saas.entity.AlertGetInfo;
import com.mm.android.usermodule.saas.entity.CheckGeeTestValidInfo;
import com.mm.android.usermodule.saas.entity.UniLoginInfo;

import java.util.List;

import storage.PreferenceStore;
import task.TaskRunner;

import logging.LogChannel;

import Fk.LocalConfig;

import client.ClientParams;

import org.greenrobot.eventbus.EventBus;

public class UserModel {
    private static volatile UserModel instance;
    private UserManager userApi = UserManager.getInstance();
    private UserAccountApi userRepository = UserRepositoryFactory.getInstance();

    static UserManager getUserApi(UserModel userModel) {
        return userModel.userApi;
    }

    static UserAccountApi getUserRepository(UserModel userModel) {
        return userModel.userRepository;
    }

    public static UserModel getInstance() {
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null) {
                    instance = new UserModel();
                }
            }
        }
        return instance;
    }

    public void autoLogin(double latitude, double longitude, String clientInfo, Callback<Boolean> callback) {
        final Callback<Boolean> resultCallback = callback;
        TaskRunner.execute("autoLoginAsync", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).autoLoginWithSavedCredentials(latitude, longitude, clientInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                String errorCode = error instanceof BusinessException ? String.valueOf(((BusinessException) error).errorCode) : "";
                Callback target = resultCallback;
                if (target != null) {
                    target.onFail(errorCode, error.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Callback target = resultCallback;
                if (target != null) {
                    target.onSuccess(httpResponse.data());
                }
            }
        }.setShowFailureMessage(false));
    }

    public void batchDeleteCreditTerminals(final List<String> terminalIds, final Handler handler) {
        TaskRunner.execute("creditTerminalBatchDelete", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).deleteCreditRecords(terminalIds, 15000));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void bindEmailOrPhone(final UniAccountUniversalInfo uniAccountUniversalInfo, final Handler handler) {
        TaskRunner.execute("bindEmailOrPhoneAsync", "UserModel", new FailHandlingTask<UniUserInfo>() {
            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).bindAccount(uniAccountUniversalInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Deprecated
    public void cancelAccount(final UniAccountUniversalInfo uniAccountUniversalInfo, final Handler handler) {
        TaskRunner.execute("cancellation", "UserModel", new FailHandlingTask<AccountCancellationInfo>() {
            @Override
            public HttpResponse<AccountCancellationInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).cancelAccount(uniAccountUniversalInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<AccountCancellationInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void cancelDevices(final String account, final String password, final String code, final String type, final String reason, final String remark, final Handler handler) {
        TaskRunner.execute("cancelDevices", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).cancelDeviceDefault(account, password, code, type, reason, remark));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void cancelIot(final String account, final String password, final String code, final String type, final String reason, final Handler handler) {
        TaskRunner.execute("cancelIot", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).unbindIot(account, password, code, type, reason));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void checkGeeLab(CheckGeeLabRequest checkGeeLabRequest, MessageFailureInterceptor<CheckGeeTestValidInfo> messageFailureInterceptor) {
        final CheckGeeLabRequest request = checkGeeLabRequest;
        TaskRunner.submit("", "UserModel", new BackgroundTask<HttpResponse<CheckGeeTestValidInfo>>() {
            @Override
            public HttpResponse<CheckGeeTestValidInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).checkGeeTest(request, 15000));
            }
        }, messageFailureInterceptor);
    }

    public void checkImageValidCode(final CheckImageCodeRequest checkImageCodeRequest, MessageFailureInterceptor<CheckGeeTestValidInfo> messageFailureInterceptor) {
        TaskRunner.submit("checkImageValidCode", "UserModel", new BackgroundTask<HttpResponse<CheckGeeTestValidInfo>>() {
            @Override
            public HttpResponse<CheckGeeTestValidInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).checkImageCode(checkImageCodeRequest, 15000));
            }
        }, messageFailureInterceptor);
    }

    public void deleteCreditTerminals(final List<String> terminalIds, FailureInterceptor<Boolean> failureInterceptor) {
        TaskRunner.submit("deleteCreditTerminalList", "UserModel", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).deleteCreditRecords(terminalIds, 15000));
            }
        }, failureInterceptor).setPriority(2);
    }

    public void exchangeEmailOrPhone(final UniAccountUniversalInfo currentAccountInfo, final UniAccountUniversalInfo newAccountInfo, final Handler handler) {
        TaskRunner.execute("exchangeEmailOrPhoneAsync", "UserModel", new FailHandlingTask<UniUserInfo>() {
            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).exchangeAccount(currentAccountInfo, newAccountInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void exportAccountInfo(final UniAccountUniversalInfo uniAccountUniversalInfo, final Handler handler) {
        TaskRunner.execute("exportAccountInfoAsync", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).exportAccount(uniAccountUniversalInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void forgetPassword(final UniAccountUniversalInfo uniAccountUniversalInfo, final Handler handler) {
        TaskRunner.execute("forgetPasswordAsync", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).forgetPassword(uniAccountUniversalInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Deprecated
    public void getAlertContent(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.execute("getAlertContent", "UserModel", new FailHandlingTask<List<AlertGetInfo>>() {
            @Override
            public HttpResponse<List<AlertGetInfo>> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).getAlerts(deviceId, channelId));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<List<AlertGetInfo>> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void getClientTypeInfo(final String clientId, final String clientType, final String clientVersion, MessageFailureInterceptor<GetClientTypeInfoResponse> messageFailureInterceptor) {
        TaskRunner.submit("getClientTypeInfo", "UserModel", new BackgroundTask<HttpResponse<GetClientTypeInfoResponse>>() {
            @Override
            public HttpResponse<GetClientTypeInfoResponse> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).getClientTypeInfo(clientId, clientType, clientVersion));
            }
        }, messageFailureInterceptor);
    }

    public void getCodeByUserId(final String userId, final String clientId, final String redirectUri, final String scope, final String state, MessageFailureInterceptor<GetCodeByUserIdResponse> messageFailureInterceptor) {
        TaskRunner.submit("getCodeByUserId", "UserModel", new BackgroundTask<HttpResponse<GetCodeByUserIdResponse>>() {
            @Override
            public HttpResponse<GetCodeByUserIdResponse> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).getCodeByUserId(userId, clientId, redirectUri, scope, state));
            }
        }, messageFailureInterceptor);
    }

    public void getCountryList(final boolean refresh, final String language, final Callback<List<CountryInfo.CountryBean>> callback) {
        TaskRunner.execute("getCountryList", "UserModel", new FailHandlingTask<CountryInfo>() {
            @Override
            public HttpResponse<CountryInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).fetchCountryList(refresh, language, 15000));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Callback receiver = callback;
                if (receiver != null) {
                    if (error instanceof BusinessException) {
                        receiver.onFail(String.valueOf(((BusinessException) error).errorCode), error.getMessage());
                    } else {
                        receiver.onFail("-1", error.getMessage());
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse<CountryInfo> httpResponse) {
                super.onSuccess(httpResponse);
                if (callback == null || httpResponse.data() == null) {
                    return;
                }
                callback.onSuccess(httpResponse.data().getCountriesOrRegions());
            }
        }.setShowFailureMessage(false));
    }

    public void getCreditTerminalList(FailureInterceptor<List<TerminalInfo>> failureInterceptor) {
        TaskRunner.submit("getCreditTerminalList", "UserModel", new BackgroundTask<HttpResponse<List<TerminalInfo>>>() {
            @Override
            public HttpResponse<List<TerminalInfo>> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).getTerminalList(15000));
            }
        }, failureInterceptor).setPriority(2);
    }

    public void getUserCanaryInfo() {
        TaskRunner.run("getUserCanaryInfo", new FailHandlingTask<Object>() {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                GetUserCanaryInfoAPI.ResponseData data = UserModel.getUserApi(UserModel.this).fetchCanaryInfo(15000);
                int canary = data.canary;
                String newCanary = data.newCanary;
                LogChannel logger = AppLogger.logger;
                logger.log("getUserCanaryInfo: " + canary + ",newCanary:" + newCanary);
                long userId = UserSession.get().getUserId();
                PreferenceStore.getInstance().putInt(userId + "USER_CANARY_INFO", canary);
                PreferenceStore.getInstance().putString(userId + "USER_NEW_CANARY_INFO", newCanary);
                logger.log("hasUserCanaryV2 newCanary : " + newCanary + " canary : " + canary);
                return HttpErrors.toResponse(canary);
            }

            @Override
            public void onSuccess(HttpResponse<Object> httpResponse) {
                boolean hasLongConnectCanary = UserSession.get().hasCanary(3);
                boolean hasQuicCanary = UserSession.get().hasCanary(4);
                // 2: both canaries, 1: long connection only, 0: none
                int value = hasLongConnectCanary ? hasQuicCanary ? 2 : 1 : 0;
                AppLogger.logger.log("hasUserCanaryV2 hasLongConnectCanary : " + hasLongConnectCanary + " hasQuicCanary : " + hasQuicCanary + " value : " + value);
                MediaProviders.getMediaAggProvider().setCanaryValue(value);
                EventBus.getDefault().post("update_user_canary_info");
                RuleRegistry.instance.setEnabled(UserSession.get().hasCanary(24));
            }
        }.setShowFailureMessage(false));
    }

    public void getValidCode(final UniAccountUniversalInfo uniAccountUniversalInfo, FailureInterceptor<Boolean> failureInterceptor) {
        if (uniAccountUniversalInfo.getAccountType() != null && uniAccountUniversalInfo.getAccountType().equals(UniAccountUniversalInfo.AccountType.Phone) && TextUtils.isEmpty(uniAccountUniversalInfo.getAreaCode()) && uniAccountUniversalInfo.getUsage() != UniAccountUniversalInfo.Usage.ResetPassword) {
            uniAccountUniversalInfo.setAreaCode(UserSession.get().getUserInfo().getAreaCode());
        }
        TaskRunner.submit("getValidCode", "UserModel", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).unbindAccount(uniAccountUniversalInfo, 15000));
            }
        }, failureInterceptor).setPriority(2);
    }

    public void getValidCodeResponse(final UniAccountUniversalInfo uniAccountUniversalInfo, FailureInterceptor<GetValidCodeResponse> failureInterceptor) {
        if (uniAccountUniversalInfo.getAccountType() != null && uniAccountUniversalInfo.getAccountType().equals(UniAccountUniversalInfo.AccountType.Phone) && TextUtils.isEmpty(uniAccountUniversalInfo.getAreaCode()) && uniAccountUniversalInfo.getUsage() != UniAccountUniversalInfo.Usage.ResetPassword) {
            uniAccountUniversalInfo.setAreaCode(UserSession.get().getUserInfo().getAreaCode());
        }
        this.userRepository.requestValidCode(uniAccountUniversalInfo, failureInterceptor);
    }

    public void grantCredit(String terminalId, String terminalName, String terminalType, String terminalCode, FailureInterceptor<Object> failureInterceptor) {
        SingleCreditRequest singleCreditRequest = new SingleCreditRequest(terminalName, terminalId, terminalType, terminalCode);
        TaskRunner.request("UserModel", UserApis.SINGLE_CREDIT, singleCreditRequest, failureInterceptor);
    }

    public void grantCreditAsync(final String terminalId, final String terminalName, final String terminalType, final String terminalCode, final Handler handler) {
        TaskRunner.execute("grantingCredit", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).grantCredit(terminalId, terminalName, terminalType, terminalCode, 15000));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void login(final String account, final String password, final double latitude, final double longitude, final String clientInfo, final boolean rememberPassword, final Handler handler) {
        TaskRunner.execute("loginAsync", "UserModel", new FailHandlingTask<UniUserInfo>() {
            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).autoLogin(account, password, latitude, longitude, clientInfo, rememberPassword, false));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void loginByPhoneCode(final String phone, final String code, final String areaCode, final Handler handler) {
        TaskRunner.execute("phoneCodeLoginAsync", "UserModel", new FailHandlingTask<UniLoginInfo>() {
            @Override
            public HttpResponse<UniLoginInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).loginBySms(phone, code, areaCode));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniLoginInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void modifyCountry(final String country, final Handler handler) {
        TaskRunner.execute("modifyCountry", "UserModel", new FailHandlingTask<UniUserInfo>() {
            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).changeCountry(country));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void modifyNickname(final String nickname, final Handler handler) {
        TaskRunner.execute("modifyUserNickname", "UserModel", new FailHandlingTask<UniUserInfo>() {
            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).changeNickname(nickname));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void modifyPassword(final String oldPassword, final String newPassword, final Handler handler) {
        TaskRunner.execute("modifyPassword", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).changePassword(oldPassword, newPassword));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void openPrivacyPolicy(Activity activity, String title) {
        SecurityHelper.showActionWithTitle(activity, LocalConfig.provider.get().getUrlByType("privacyPolicy") + ClientParams.getUrlSuffix(), title);
    }

    public void openUserRegisterProtocol(Activity activity, String title) {
        SecurityHelper.showActionWithTitle(activity, LocalConfig.provider.get().getUrlByType("userRegisterProtocol") + ClientParams.getUrlSuffix(), title);
    }

    public void registerAccount(final UniAccountUniversalInfo uniAccountUniversalInfo, final String password, final Handler handler) {
        TaskRunner.execute("registerAsync", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).registerAccount(uniAccountUniversalInfo, password, 15000));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void release() {
        this.userApi.release();
    }

    public void setAlertContent(final String deviceId, final String channelId, final String type, final String content, final Handler handler) {
        TaskRunner.execute("setAlertContent", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).setAlert(deviceId, channelId, type, content));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void setNewPassword(final UniAccountUniversalInfo uniAccountUniversalInfo, final int mode, MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("setNewPasswordAsync", "UserModel", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).verifyUniAccount(uniAccountUniversalInfo, mode, 15000));
            }
        }, messageFailureInterceptor).setPriority(2);
    }

    public void setProxy(final boolean enabled, MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("setProxy", "UserModel", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).checkFlag(enabled));
            }
        }, messageFailureInterceptor);
    }

    public void setUserInfo(UniUserInfo uniUserInfo) {
        this.userApi.setUserInfo(uniUserInfo);
    }

    public void thirdAccountAuth(final ThirdLoginInfo thirdLoginInfo, MessageFailureInterceptor<UniLoginInfo> messageFailureInterceptor) {
        TaskRunner.submit("thirdAccountAuthAsync", "UserModel", new BackgroundTask<HttpResponse<UniLoginInfo>>() {
            @Override
            public HttpResponse<UniLoginInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).loginWithThirdParty(thirdLoginInfo, 15000));
            }
        }, messageFailureInterceptor);
    }

    public void thirdAccountBindEmailOrPhone(final UniAccountUniversalInfo uniAccountUniversalInfo, final Handler handler) {
        TaskRunner.execute("thirdAccountBindEmailOrPhoneAsync", "UserModel", new FailHandlingTask<UniUserInfo>() {
            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).bindThirdAccount(uniAccountUniversalInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void thirdAccountUnbind(final ThirdLoginInfo thirdLoginInfo, MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("thirdAccountUnbind", "UserModel", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).bindThirdLogin(thirdLoginInfo, 15000));
            }
        }, messageFailureInterceptor);
    }

    public void unbindEmailOrPhone(final UniAccountUniversalInfo uniAccountUniversalInfo, final Handler handler) {
        TaskRunner.execute("unbindEmailOrPhoneAsync", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserApi(UserModel.this).unbindAccount(uniAccountUniversalInfo));
            }

            @Override
            public void onException(Throwable error) {
                super.onException(error);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(2, error).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
                Handler receiver = handler;
                if (receiver != null) {
                    receiver.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    public void updateAuthLoginCode(final String code, final String clientId, final String status, MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("updateAuthLoginCode", "UserModel", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).checkCode(code, clientId, status));
            }
        }, messageFailureInterceptor);
    }

    public void updateAuthLoginStatus(final String code, MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("updateAuthLoginCode", "UserModel", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).checkAccountExists(code));
            }
        }.setShowFailureMessage(false), messageFailureInterceptor);
    }

    public void updateLoginQrStatus(final String code, final String status, final String clientId, final String clientType, final String userId, MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("updateLoginQRStatus", "UserModel", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(UserModel.getUserRepository(UserModel.this).resetPassword(code, status, clientId, clientType, userId));
            }
        }, messageFailureInterceptor);
    }
}
