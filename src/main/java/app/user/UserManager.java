/*
 * Holds the signed-in user's profile in one shared in-memory field, mirrored to the preference
 * store under "USER_DATA", and wraps the account server calls that read or change it. Most network
 * methods fill a request object, send it with a timeout (10000 ms in the convenience wrappers) and
 * throw BusinessException(9) when the response, or its data where required, comes back null.
 * autoLogin drives sign-in: it can first exchange the account and password for a token, then sets
 * credentials on HostManager, calls Login, saves the merged profile and switches the host. It then
 * syncs the server config cache and the pop-up rules, whether or not the login succeeded. Writes
 * go through saveUserInfo, which carries the icon MD5, previous country and MQTT fields over from
 * the cached profile.
 */
package app.user;

import logging.AppLogger;
import common.CountryCache;

import app.util3.StringUtils;

import app.host.Crypto;
import app.host.HostManager;
import app.host.UserSession;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;

import client.ClientParams;

import Fk.ConfigProviders;
import Fk.LocalConfig;

import crypto.PasswordEncoder;

import helper.PushHelper;
import app.common2.SecurityHelper;

import logging.LogChannel;

import network.ApiClient;
import network.HttpRequests;

import app.popup2.RuleRegistry;

import storage.PreferenceStore;

import time.TimeUtils;

import usermodule.convert.UserInfoConverter;

import com.android.lc.activities.pop.entity.ModuleRuleConfigInfo;
import com.google.gson.reflect.TypeToken;
import com.hsview.client.HsviewResponse;
import com.hsview.client.api.client.promotion.AlertGet;
import com.hsview.client.api.client.promotion.AlertSet;
import com.hsview.client.api.common.validcode.CheckValidCode;
import com.hsview.client.api.device.manager.UserDeviceCancel;
import com.hsview.client.api.user.account.BindEmailOrPhone;
import com.hsview.client.api.user.account.Cancellation;
import com.hsview.client.api.user.account.CreditTerminalBatchDelete;
import com.hsview.client.api.user.account.ExchangeEmailOrPhone;
import com.hsview.client.api.user.account.ExportAccountInfo;
import com.hsview.client.api.user.account.ForgetPassword;
import com.hsview.client.api.user.account.GetCountryList;
import com.hsview.client.api.user.account.GetToken;
import com.hsview.client.api.user.account.GetTokenBySMS;
import com.hsview.client.api.user.account.GrantingCredit;
import com.hsview.client.api.user.account.Logout;
import com.hsview.client.api.user.account.ModifyPassword;
import com.hsview.client.api.user.account.Register;
import com.hsview.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.hsview.client.api.user.account.UnbindEmailOrPhone;
import com.hsview.client.api.user.info.GetUserInfo;
import com.hsview.client.api.user.info.ModifyUserCountry;
import com.hsview.client.api.user.info.ModifyUserNickname;
import com.hsview.client.api.user.info.UpdateUserIcon;
import com.lc.btl.lf.http.HttpRequestBuilder;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.http.http.LCApi;
import app.common2.DeviceUtils;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.api.GetUserCanaryInfoAPI;
import com.mm.android.usermodule.entity.CancelIot;
import com.mm.android.usermodule.entity.CountryInfo;
import com.mm.android.usermodule.entity.LoginApi;
import com.mm.android.usermodule.saas.entity.AccountCancellationInfo;
import com.mm.android.usermodule.saas.entity.AlertGetInfo;
import com.mm.android.usermodule.saas.entity.UniLoginInfo;
import com.mm.lc.config.api.entity.ActivitiesPopRule;
import com.mm.lc.config.api.entity.H5UrlConfig;
import com.mm.lc.config.api.entity.IconUrlConfig;
import com.mm.lc.config.api.entity.PageUrlConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户管理单例类
 */
public class UserManager {
    
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance, which double-checked locking needs.
     */
    private static volatile UserManager instance;
    /**
     * Null means "not loaded": getUserInfo fills it from the store on first read. release,
     * clearUserData and clearSessionData only null it, and never delete the stored record.
     */
    private UniUserInfo userInfo;

    /**
     * Private so that getInstance is the only way to get the shared object.
     */
    private UserManager() {
    }
    
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                // Second check inside the lock: two threads can both see null outside it, and only
                // the first one to enter creates the instance.
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored record directly instead of through getUserInfo, so the in-memory field is
     * left as it is.
     */
    public String getCachedAreaCode() {
        UniUserInfo info = PreferenceStore.getDefault().getObject("USER_DATA", userInfo, UniUserInfo.class);
        if (info != null) {
            return info.getAreaCode();
        }
        // The empty string is safe to pass on as an area code, because fetchLoginToken only sets
        // areaCode when it is non-empty.
        return "";
    }

    /**
     * 使用已保存的账号自动登录
     */
    public boolean autoLoginWithSavedCredentials(double longitude, double latitude, String areaCode) throws BusinessException {
        // Reuses the credentials HostManager already holds and sends them straight to Login
        // (useToken false), with no token exchange.
        HostManager hostManager = HostManager.Companion.getInstance();
        String account = hostManager.getUsername();
        String password = hostManager.getPassword();
        // A missing area code falls back to the one in the stored profile, which is "" when
        // nothing is stored.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = getCachedAreaCode();
        }
        // Both values must be non-empty; otherwise it returns false without any request. Server
        // failures come out as BusinessException, not as false.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // isAutoLogin true means a failed login leaves the HostManager session as it is
            // instead of restoring it.
            return autoLogin(account, password, longitude, latitude, areaCode, (boolean) false, true) != null;
        }else {
            return false;
        }
    }

    /**
     * 短信登录
     */
    public UniLoginInfo loginBySms(String phone, String smsCode, String areaCode) throws BusinessException {
        // The session id is stored only for a non-null result. fetchTokenBySms either throws or
        // returns what the converter builds.
        UniLoginInfo info = fetchTokenBySms(phone, smsCode, areaCode, 10000);
        if (info != null) {
            HostManager.Companion.getInstance().setSessionId(info.getSessionId());
        }
        return info;
    }

    /**
     * The SMS code goes out as the valid code. The caller chooses the timeout; loginBySms uses
     * 10000 ms.
     */
    public UniLoginInfo fetchTokenBySms(String account, String smsCode, String areaCode, int timeout) throws BusinessException {
        GetTokenBySMS request = new GetTokenBySMS();
        request.data.account = account;
        request.data.validCode = smsCode;
        if (!StringUtils.isEmail(account)) {
            request.data.areaCode = areaCode;
        }
        GetTokenBySMS.Response response = (GetTokenBySMS.Response) ApiClient.getInstance().send(request, timeout);
        // A response without data counts as failure here, because the converter needs the data to
        // build the login info.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return UserInfoConverter.loginInfoFromSms(response);
    }

    /**
     * 绑定账户
     */
    public UniUserInfo bindAccount(UniAccountUniversalInfo params) throws BusinessException {
        // On success, only the matching field of the local profile is changed: the phone for Phone
        // and the email for every other type. updatePhone and updateEmail both persist the result.
        if (bindEmailOrPhone(params, 10000)) {
            if (params.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                return updatePhone(params.getAccount());
            } else {
                return updateEmail(params.getAccount());
            }
        }
        return new UniUserInfo();
    }

    public boolean bindEmailOrPhone(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        BindEmailOrPhone request = new BindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        // The area code is attached for every account type except Email, matching register, reset
        // password and the third-party bind.
        if (accountInfo.getAccountType() != UniAccountUniversalInfo.AccountType.Email) {
            request.data.areaCode = accountInfo.getAreaCode();
        }
        request.data.validCode = accountInfo.getValideCode();
        BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) ApiClient.getInstance().send(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Success means only that a response object came back; a null response throws instead of
        // returning false.
        return true;
    }

    /**
     * The current country is kept under its own key, with "" when none is saved. changeCountry
     * writes it after the server accepts the change.
     */
    public String getCountry() {
        return PreferenceStore.getInstance(AppContextHolder.getContext()).getString("user_country", "");
    }

    public void saveCountry(String country) {
        PreferenceStore.getInstance(AppContextHolder.getContext()).putString("user_country", country);
    }

    /**
     * The previous country is kept apart from the profile. saveUserInfo copies this value into
     * every profile it stores, so it is the source of the profile's preCountry.
     */
    public String getPreCountry() {
        return PreferenceStore.getInstance(AppContextHolder.getContext()).getString("user_pre_country", "");
    }

    public void savePreCountry(String country) {
        PreferenceStore.getInstance(AppContextHolder.getContext()).putString("user_pre_country", country);
    }

    /**
     * Defaults to 0 when no count was ever saved. The caller owns the counting and the reset.
     */
    public int getGestureErrCount() {
        return PreferenceStore.getInstance(AppContextHolder.getContext()).getInt("gestureLoginErrCount", 0);
    }

    public void saveGestureErrCount(int errCount) {
        PreferenceStore.getInstance(AppContextHolder.getContext()).putInt("gestureLoginErrCount", errCount);
    }

    /**
     * Returns the stored value as it is: the encrypted form written by saveGesturePwd, or "" after
     * it was cleared.
     */
    public String getGesturePwd() {
        return PreferenceStore.getInstance(AppContextHolder.getContext()).getString("gesturePwd", "");
    }

    /**
     * An empty value is stored as "" without going through encryption, so clearing reads back as
     * "" and not as the ciphertext of an empty string.
     */
    public void saveGesturePwd(@NonNull String gesturePwd) {
        if (TextUtils.isEmpty(gesturePwd)) {
            PreferenceStore.getInstance(AppContextHolder.getContext()).putString("gesturePwd", "");
        } else {
            String encryptPwd = SecurityHelper.encryptGesturePwd(gesturePwd);
            PreferenceStore.getInstance(AppContextHolder.getContext()).putString("gesturePwd", encryptPwd);
        }
    }

    /**
     * 获取用户信息，兼容旧版用户实体
     */
    public UniUserInfo getUserInfo() {
        // A cache hit returns the same object that other methods change in place, so edits made by
        // callers show up here without a reload.
        if (this.userInfo != null) {
            return this.userInfo;
        }
        UniUserInfo defaultInfo = new UniUserInfo();
        // The stored object may be the current UniUserInfo or the legacy mobilecommon class. The
        // instanceof checks pick direct use or field conversion.
        Object object = PreferenceStore.getDefault().getObject("USER_DATA", defaultInfo, UniUserInfo.class);
        PreferenceStore.getDefault().getBoolean("USER_LABEL", false);
        if (object instanceof UniUserInfo) {
            this.userInfo = (UniUserInfo) object;
        } else if (object instanceof com.mm.android.mobilecommon.entity.user.UniUserInfo) {
            this.userInfo = UserManager.convertUserInfo((com.mm.android.mobilecommon.entity.user.UniUserInfo) object);
        } else {
            // Each branch assigns a non-null value, so getUserInfo never returns null and callers
            // can read fields from it without a check.
            this.userInfo = new UniUserInfo();
        }
        return this.userInfo;
    }

    public static UniUserInfo convertUserInfo(com.mm.android.mobilecommon.entity.user.UniUserInfo uniUserInfo) {
        // Copies the listed fields one by one; any field not copied keeps the UniUserInfo default.
        // The legacy user icon must be non-null, because its fields are read without a check.
        UniUserInfo value = new UniUserInfo();
        value.setUserId(uniUserInfo.getUserId());
        value.setPhone(uniUserInfo.getPhone());
        value.setCountry(uniUserInfo.getCountry());
        value.setEmail(uniUserInfo.getEmail());
        value.setNickName(uniUserInfo.getNickName());
        value.setIotEntryUrlV2Host(uniUserInfo.getIotEntryUrlV2Host());
        value.setIotEntryUrlV2Port(uniUserInfo.getIotEntryUrlV2Port());
        value.setIotEntryUrlV2(uniUserInfo.getIotEntryUrlV2());
        // A fresh icon gets only the URL and MD5, so lastMD5 starts at its default until
        // saveUserInfo or updateIconMd5 sets it.
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = uniUserInfo.getUserIcon().avatarUrl;
        userIcon.avatarMD5 = uniUserInfo.getUserIcon().avatarMD5;
        value.setUserIcon(userIcon);
        value.setAreaCode(uniUserInfo.getAreaCode());
        value.setEntryUrl(uniUserInfo.getEntryUrl());
        value.setEntryUrlV2(uniUserInfo.getEntryUrlV2());
        value.setPreCountry(uniUserInfo.getPreCountry());
        value.setCloudStorageShow(uniUserInfo.getCloudStorageShow());
        value.setUserType(uniUserInfo.getUserType());
        value.setWeixinName(uniUserInfo.getWeixinName());
        value.setFacebookName(uniUserInfo.getFacebookName());
        value.setSetPasswordValidCode(uniUserInfo.getSetPasswordValidCode());
        value.setType(uniUserInfo.getType());
        value.setLabel(uniUserInfo.getLabel());
        value.setHasPwd(uniUserInfo.isHasPwd());
        return value;
    }

    public long getLabelTwo2() {
        // Goes through getUserInfo, so the call can load the profile from the store the first
        // time.
        return this.getUserInfo().getLabelTwo();
    }

    public void setUserInfo(UniUserInfo userInfo) {
        // A null argument is ignored. The new value stays in memory only; saveUserInfo is the call
        // that also persists it.
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
    }

    // 以推送 ID 替换原参数，重新设置客户端参数
    private void setSdkParams(String pushToken) {
        // Reads back every current client parameter so that setParams can rewrite them with only
        // the push token changed.
        String appName = ClientParams.getAppName();
        String appKey = ClientParams.getAppKey();
        String language = ClientParams.getLanguage();
        String clientAgent = ClientParams.getClientAgent();
        String clientIp = ClientParams.getClientIp();
        String pushProvider = ClientParams.getPushProvider();
        String clientType = ClientParams.getClientType();
        String clientVersion = ClientParams.getClientVersion();
        String osVersion = ClientParams.getOsVersion();
        String clientId = ClientParams.getClientId();
        String packageName = ClientParams.getPackageName();
        // The device id is refreshed and set on its own before setParams, which has no slot for
        // it.
        String deviceId = DeviceUtils.getDeviceId();
        ClientParams.setDeviceId(deviceId);
        // The argument order differs from the order of the reads: pushToken takes the slot after
        // clientIp and pushProvider moves to the end, so the order matters when editing.
        ClientParams.setParams(appName, appKey, language, clientAgent, clientIp,
                pushToken,
                clientType, clientVersion, osVersion, clientId, packageName, pushProvider);
    }

    public CountryInfo fetchCountryList(boolean enableMultiLanguage, String countryListHash, int timeoutMs) throws BusinessException {
        // Sends the stored list hash and the multi-language flag. The server replies with a new
        // hash and a countryListChange flag.
        HttpRequestBuilder requestBuilder = LCApi.POST("user.account.GetCountryList", GetCountryList.ResponseData.class);
        GetCountryList.RequestData requestData = new GetCountryList().data;
        requestData.enableMultiLanguage = enableMultiLanguage;
        requestData.countryListHash = countryListHash;
        HttpResponse httpResponse = HttpRequests.execute(requestBuilder, requestData, timeoutMs);
        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }
        // The returned hash is saved before the list is chosen, so the next call sends this hash.
        PreferenceStore.getInstance(AppContextHolder.getContext()).putString("COUNTRY_HASH", ((GetCountryList.ResponseData) httpResponse.data()).countryListHash);
        // A changed list is converted from the response. An unchanged list comes from
        // "COUNTRY_LIST" in the store, which is null if none was ever saved. For example,
        // change=false with a saved list returns that saved list.
        CountryInfo countryInfo = ((GetCountryList.ResponseData) httpResponse.data()).countryListChange ? (CountryInfo)UserInfoConverter.convertObject(httpResponse.data(), new TypeToken<CountryInfo>() {
        }.getType()) : PreferenceStore.getDefault().getObject("COUNTRY_LIST", null, CountryInfo.class);
        if (((GetCountryList.ResponseData) httpResponse.data()).countryListChange) {
            PreferenceStore.getDefault().putObject("COUNTRY_LIST", countryInfo);
        }
        // The same list, including a null one, goes into CountryCache on both paths, so the
        // in-memory cache matches what is returned.
        CountryCache.getInstance().setCountryInfo(countryInfo);
        return countryInfo;
    }

    /**
     * 登录
     */
    public UniUserInfo login(int zoneOffset, int timeoutMs) throws BusinessException {
        // The request body carries only the timezone offset. autoLogin sets the credentials on
        // HostManager just before calling this.
        HttpRequestBuilder httpRequestBuilder = LCApi.POST("user.account.Login", LoginApi.ResponseData.class);
        LoginApi loginApi = new LoginApi();
        loginApi.data.timezoneOffset = zoneOffset;
        HttpResponse httpResponse = HttpRequests.execute(httpRequestBuilder, loginApi.data, timeoutMs);
        // Success requires response data; the converted profile is returned without being cached
        // here.
        if (httpResponse != null && httpResponse.data() != null) {
            return UserInfoConverter.userInfoFromLogin((LoginApi.ResponseData) httpResponse.data());
        }
        throw new BusinessException(9);
    }

    public UniLoginInfo fetchLoginToken(double longitude, double latitude, String areaCode, int timeoutMs) throws BusinessException {
        // The GPS info is always filled in, even with zero coordinates.
        HttpRequestBuilder requestBuilder = LCApi.POST("user.account.GetToken", GetToken.ResponseData.class);
        GetToken getToken = new GetToken();
        GetToken.RequestData.GpsInfo gpsInfo = getToken.data.gpsInfo;
        gpsInfo.latitude = latitude;
        gpsInfo.longitude = longitude;
        // An empty area code is left unset. autoLogin passes "" for email accounts so that they
        // send none.
        if (!TextUtils.isEmpty(areaCode)) {
            getToken.data.areaCode = areaCode;
        }
        HttpResponse httpResponse = HttpRequests.execute(requestBuilder, getToken.data, timeoutMs);
        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }
        return UserInfoConverter.loginInfoFromToken((GetToken.ResponseData) httpResponse.data());
    }

    public GetUserCanaryInfoAPI.ResponseData fetchCanaryInfo(int timeoutMs) throws BusinessException {
        GetUserCanaryInfoAPI api = new GetUserCanaryInfoAPI();
        // Uses the prebuilt request from UserRequests instead of building one per call.
        HttpResponse httpResponse = HttpRequests.execute(UserRequests.CANARY_INFO_REQUEST, api, timeoutMs);
        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }
        return (GetUserCanaryInfoAPI.ResponseData) httpResponse.data();
    }

    public UniUserInfo fetchUserInfo(int timeoutMs) throws BusinessException {
        // Returns the converted server profile without merging it into the cache. refreshUserInfo
        // does that merge.
        HttpResponse httpResponse = HttpRequests.execute(LCApi.POST("user.info.GetUserInfo", GetUserInfo.ResponseData.class),
                new GetUserInfo().data, timeoutMs);
        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }
        return UserInfoConverter.userInfoFromDetail((GetUserInfo.ResponseData) httpResponse.data());
    }
    
    /**
     * 登录；useToken 为 true 时先用账号密码换取令牌
     */
    public UniUserInfo autoLogin(String account, String password, double longitude, double latitude, String areaCode, boolean useToken, boolean isAutoLogin) throws BusinessException {
        // A fresh profile is the return value if nothing replaces it. On failure the exception is
        // rethrown instead.
        UniUserInfo info = new UniUserInfo();
        // The push id is put into the client params before any request, so every call in this
        // login carries the current push token.
        setSdkParams(PushHelper.getPushId());
        try {
            // The boolean cast has no effect; useToken alone decides whether the token exchange
            // runs first.
            if (((boolean) useToken)) {
                // The account gets the "account\" prefix and the password is encoded. HostManager
                // holds this pair while GetToken runs, and the encoded password is later kept with
                // the raw account by saveRealNameHelp.
                String username = "account\\" + account;
                String encryptedPassword = PasswordEncoder.encode(password);
                HostManager.Companion.getInstance().setUserCredentials(username, encryptedPassword);
                // Email accounts pass "" so that fetchLoginToken leaves the area code out; other
                // accounts pass the caller's area code.
                UniLoginInfo loginInfo = fetchLoginToken(longitude, latitude, StringUtils.isEmail(account) ? "" : areaCode, 10000);
                // Removes the prefix again, so the raw account, e.g. "alice" from "account\alice",
                // is the name stored by saveRealNameHelp.
                String realAccount = username.replace("account\\", "");
                saveRealNameHelp(realAccount, encryptedPassword);
                // The token pair replaces the caller's credentials for the Login call and for
                // saveCredentials below. For example, the username "alice" becomes "token/alice",
                // with the token as the password.
                account = "token/" + loginInfo.getUsername();
                password = loginInfo.getToken();
                HostManager.Companion.getInstance().setSessionId(loginInfo.getSessionId());
                if (!TextUtils.isEmpty(loginInfo.getEntryUrl())) {
                    String host = loginInfo.getEntryUrl().replace("http://", "");
                    host = host.replace("https://", "");
                    HostManager.Companion.getInstance().setHost(host);
                }
            }
            // Runs on both paths and must come before login, because the Login request body
            // carries no credentials of its own.
            HostManager.Companion.getInstance().setUserCredentials(account, password);
            info = login(TimeUtils.getTimezoneOffset(), 10000);
            // saveUserInfo merges the icon MD5, previous country and MQTT fields from the old
            // profile before the new one is cached and stored.
            saveUserInfo(info);
            if (!TextUtils.isEmpty(info.getEntryUrlV2())) {
                String host = info.getEntryUrlV2().replace("http://", "");
                host = host.replace("https://", "");
                HostManager.Companion.getInstance().setHost(host);
                // The log marks protocol type 1 when the host ends in ":443" and 0 otherwise.
                AppLogger.logger.log("setHost:" + host + "   proType:" + (host.endsWith(":443") ? 1 : 0));
            }
            // The credentials are saved only after Login and the host switch succeed; a failure
            // above skips this.
            HostManager.Companion.getInstance().saveCredentials(account, password);
        } catch (BusinessException e) {
            // A manual login restores the previous session on failure; an automatic one leaves it
            // untouched. The exception is rethrown either way.
            if (!isAutoLogin) {
                HostManager.Companion.getInstance().restoreSession();
            }
            throw e;
        } finally {
            // Runs on success and failure alike, so the server config is synced even after a
            // failed login.
            syncConfigCache(AppContextHolder.getContext());
            // Errors here are printed and swallowed, so they never replace the login result or the
            // login exception.
            try {
                // refreshPageUpdateFlags runs only when isLogEnabled is true, and syncConfigCache
                // handles the H5 pages only when it is false. With the config unchanged between
                // the two reads, one protocol-time check runs per login.
                if (LocalConfig.provider.getConfig().isLogEnabled()) {
                    refreshPageUpdateFlags();
                }
                List<ActivitiesPopRule> rules = ConfigProviders.instance.getServerConfig().getActivitiesPopRules();
                if (rules != null) {
                    List<ModuleRuleConfigInfo> configInfoList = new ArrayList<>();
                    // Each server rule becomes a ModuleRuleConfigInfo that keeps only type,
                    // cooldown time and daily limit. The whole list is then registered at once.
                    for (ActivitiesPopRule rule : rules) {
                        ModuleRuleConfigInfo configInfo = new ModuleRuleConfigInfo();
                        configInfo.setType(rule.getType());
                        configInfo.setCoolDownTime(rule.getCoolDownTime());
                        configInfo.setDailyLimit(rule.getDailyLimit());
                        configInfoList.add(configInfo);
                    }
                    RuleRegistry.instance.registerRules(configInfoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }
    /**
     * Null is ignored. Otherwise the new profile absorbs some cached fields, then replaces the
     * cache and the "USER_DATA" entry.
     */
    public void saveUserInfo(UniUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Starts as "" so that a first save, with nothing cached, leaves the new icon with an
        // empty lastMD5.
        String lastIconMd5 = "";
        if (this.userInfo != null && this.userInfo.getUserIcon() != null) {
            lastIconMd5 = this.userInfo.getUserIcon().lastMD5;
        }
        if (userInfo.getUserIcon() != null) {
            UniUserInfo.UserIcon userIcon = userInfo.getUserIcon();
            // Carries the last MD5 over from the cached icon, because server profiles do not carry
            // it. When the argument is the cached object itself, the value is just written back.
            userIcon.lastMD5 = lastIconMd5;
            userInfo.setUserIcon(userIcon);
        }
        // Always overwritten from the stored previous country, so a preCountry supplied in the
        // argument does not survive.
        userInfo.setPreCountry(getPreCountry());
        // The MQTT access key and token are kept only when the new profile has none; a non-null
        // new value always wins.
        if (this.userInfo != null && this.userInfo.getMqttAk() != null && userInfo.getMqttAk() == null) {
            userInfo.setMqttAk(this.userInfo.getMqttAk());
        }
        if (this.userInfo != null && this.userInfo.getMqttToken() != null && userInfo.getMqttToken() == null) {
            userInfo.setMqttToken(this.userInfo.getMqttToken());
        }
        // The argument object itself becomes the cache, so later in-place edits by the caller
        // change the cached profile.
        this.userInfo = userInfo;
        PreferenceStore.getDefault().putObject("USER_DATA", this.userInfo);
    }

    public void saveRealName(String realName) {
        // Shares the "USER_REAL_NAME_HELP" key with saveRealNameHelp and clearRealName, so the
        // last writer wins.
        PreferenceStore.getInstance(AppContextHolder.getContext()).putString("USER_REAL_NAME_HELP", realName);
    }

    public String getRealNameHelp() {
        // Returns whatever the last of saveRealName, saveRealNameHelp or clearRealName wrote.
        return PreferenceStore.getInstance(AppContextHolder.getContext()).getStringValue("USER_REAL_NAME_HELP");
    }

    public void saveRealNameHelp(String accountName, String pwd) {
        // The account is stored in plain form, while the password is encrypted by Crypto.encrypt
        // with the account name as the second argument.
        PreferenceStore.getInstance(AppContextHolder.getContext()).putString("USER_REAL_NAME_HELP", accountName);
        String newPwd = Crypto.encrypt(pwd, accountName);
        PreferenceStore.getInstance(AppContextHolder.getContext()).putString("USER_REAL_PSW_HELP", newPwd);
    }

    /** Drops the user held in memory; the next read loads it from the store again. */
    public void release() {
        this.userInfo = null;
    }

    public void clearRealName() {
        // Writes "" instead of removing the key. The password entry "USER_REAL_PSW_HELP" is left
        // as it is.
        PreferenceStore.getInstance(AppContextHolder.getContext()).putString("USER_REAL_NAME_HELP", "");
    }

    public void clearUserData() {
        // Unlike clearSessionData, also blanks the stored real name. The "USER_DATA" record stays,
        // so a later getUserInfo loads it again.
        this.userInfo = null;
        HostManager.Companion.getInstance().clearPassword();
        clearRealName();
        HostManager.Companion.getInstance().restoreSession();
    }

    public void clearSessionData() {
        // Same as clearUserData except that the stored real name is kept.
        HostManager.Companion.getInstance().clearPassword();
        this.userInfo = null;
        HostManager.Companion.getInstance().restoreSession();
    }
    /**
     * 绑定第三方账号
     */
    public UniUserInfo bindThirdAccount(UniAccountUniversalInfo accountInfo) throws BusinessException {
        // The server result is merged into the local profile instead of replacing it. Local fields
        // that the bind does not return stay as they are.
        UniUserInfo apiResult = thirdAccountBind(accountInfo, 10000);
        
        // 更新本地用户信息
        UniUserInfo currentUserInfo = getUserInfo();
        // A user id of 0 in the reply leaves the local id, nickname, country and icon unchanged;
        // any other id overwrites all four.
        if(apiResult.getUserId() != 0){
            currentUserInfo.setUserId(apiResult.getUserId());
            currentUserInfo.setNickName(apiResult.getNickName());
            currentUserInfo.setCountry(apiResult.getCountry());
            currentUserInfo.setUserIcon(apiResult.getUserIcon());
        }
        // Phone binds set the phone; every other type sets the email, from the caller's input and
        // not from the server reply.
        if(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone){
            currentUserInfo.setPhone(accountInfo.getAccount());
        }else{
            currentUserInfo.setEmail(accountInfo.getAccount());
        }
        currentUserInfo.setSetPasswordValidCode(apiResult.getSetPasswordValidCode());
        currentUserInfo.setHasPwd(apiResult.isHasPwd());
        // Saved before the refresh, so the merged state is already persisted if the refresh fails.
        saveUserInfo(currentUserInfo);
        
        // 刷新用户信息，获取完整的用户详情
        try{
            // A refresh failure is printed and swallowed, so the caller still gets the merged
            // local profile.
            refreshUserInfo();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        
        return getUserInfo();
    }

    public UniUserInfo thirdAccountBind(UniAccountUniversalInfo accountInfo, int timeoutMs) throws BusinessException {
        // Same shape as bindEmailOrPhone, with the caller's merge flag added. The result is a
        // converted profile instead of a boolean.
        ThirdAccountBindEmailOrPhone request = new ThirdAccountBindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        if (accountInfo.getAccountType() != UniAccountUniversalInfo.AccountType.Email) {
            request.data.areaCode = accountInfo.getAreaCode();
        }
        request.data.merge = accountInfo.getMerge();
        request.data.validCode = accountInfo.getValideCode();
        ThirdAccountBindEmailOrPhone.Response response = (ThirdAccountBindEmailOrPhone.Response) ApiClient.getInstance().send(request, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return UserInfoConverter.fromBindResponse(response);
    }

    public boolean unbindAccount(UniAccountUniversalInfo accountType) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return unbindEmailOrPhone(accountType, 10000);
    }

    public boolean unbindEmailOrPhone(UniAccountUniversalInfo accountInfo, int timeoutMs) throws BusinessException {
        // Unlike binding, no area code is sent, even for phone accounts.
        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) ApiClient.getInstance().send(request, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 注销账号
     */
    public AccountCancellationInfo cancelAccount(UniAccountUniversalInfo accountType) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return requestCancellation(accountType, 10000);
    }

    public boolean unbindIot(String validCode, String deviceId, String productId, String userId, String password) throws BusinessException {
        CancelIot cancelIot = new CancelIot();
        cancelIot.data.deviceId = deviceId;
        cancelIot.data.productId = productId;
        cancelIot.data.validCode = validCode;
        // build() must run before sendRaw, which sends the request as built. Success means only
        // that the raw response has a body.
        cancelIot.build();
        HsviewResponse hsviewResponse = ApiClient.getInstance().sendRaw(cancelIot, 10000);
        if (hsviewResponse == null || hsviewResponse.getBody() == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public boolean modifyPassword(String oldPassword, String newPassword, int timeoutMs) throws BusinessException {
        // Both passwords go out as given. Neither HostManager nor the stored credentials are
        // updated here.
        ModifyPassword modifyPassword = new ModifyPassword();
        modifyPassword.data.oldPassword = oldPassword;
        modifyPassword.data.newPassword = newPassword;
        ModifyPassword.Response response = (ModifyPassword.Response) ApiClient.getInstance().send(modifyPassword, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public boolean modifyNickname(String newNickname, int timeoutMs) throws BusinessException {
        // Only updates the server; changeNickname applies the change locally.
        ModifyUserNickname modifyUserNickname = new ModifyUserNickname();
        modifyUserNickname.data.nickname = newNickname;
        ModifyUserNickname.Response response = (ModifyUserNickname.Response) ApiClient.getInstance().send(modifyUserNickname, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public boolean modifyCountry(String country, int timeoutMs) throws BusinessException {
        // Only updates the server; changeCountry applies the change locally.
        ModifyUserCountry modifyUserCountry = new ModifyUserCountry();
        modifyUserCountry.data.country = country;
        ModifyUserCountry.Response response = (ModifyUserCountry.Response) ApiClient.getInstance().send(modifyUserCountry, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public boolean registerAccount(UniAccountUniversalInfo info, String country, int timeoutMs) throws BusinessException {
        // The country comes from the parameter and not from the account info. The area code
        // follows the same Email rule as the other calls.
        Register newRegister = new Register();
        newRegister.data.type = info.getAccountType().type;
        newRegister.data.account = info.getAccount();
        newRegister.data.validCode = info.getValideCode();
        newRegister.data.password = info.getPassword();
        newRegister.data.country = country;
        if (info.getAccountType() != UniAccountUniversalInfo.AccountType.Email) {
            newRegister.data.areaCode = info.getAreaCode();
        }
        Register.Response response = (Register.Response) ApiClient.getInstance().send(newRegister, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 注销设备
     */
    public boolean cancelDeviceDefault(String type, String account, String validCode, String deviceId, String userId, String password) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return cancelDevice(type, account, validCode, deviceId, userId, password, 10000);
    }

    /**
     * 注销设备，同时删除云录像和云告警
     */
    public boolean cancelDevice(String type, String account, String validCode, String deviceId, String userId, String password, int timeoutMs) throws BusinessException {
        UserDeviceCancel userDeviceCancel = new UserDeviceCancel();
        userDeviceCancel.data.type = type;
        userDeviceCancel.data.account = account;
        userDeviceCancel.data.validCode = validCode;
        userDeviceCancel.data.deviceId = deviceId;
        // Both cloud deletion flags are fixed to "delete", so every cancellation made through this
        // method also removes cloud records and alarms.
        userDeviceCancel.data.deleteCloudRecords = "delete";
        userDeviceCancel.data.deleteCloudAlarms = "delete";
        UserDeviceCancel.Response response = (UserDeviceCancel.Response) ApiClient.getInstance().send(userDeviceCancel, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 重置密码
     */
    public boolean forgetPassword(UniAccountUniversalInfo info) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return resetPassword(info, 10000);
    }

    public boolean resetPassword(UniAccountUniversalInfo resetPasswordParams, int timeoutMs) throws BusinessException {
        // Same fields as registration except the country. The area code is again left out for
        // Email accounts.
        ForgetPassword forgetPassword = new ForgetPassword();
        forgetPassword.data.type = resetPasswordParams.getAccountType().type;
        forgetPassword.data.account = resetPasswordParams.getAccount();
        forgetPassword.data.validCode = resetPasswordParams.getValideCode();
        forgetPassword.data.password = resetPasswordParams.getPassword();
        if (resetPasswordParams.getAccountType() != UniAccountUniversalInfo.AccountType.Email) {
            forgetPassword.data.areaCode = resetPasswordParams.getAreaCode();
        }
        ForgetPassword.Response response = (ForgetPassword.Response) ApiClient.getInstance().send(forgetPassword, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 更换绑定的邮箱或手机号
     */
    public UniUserInfo exchangeAccount(UniAccountUniversalInfo currentAccountInfo, UniAccountUniversalInfo newAccountInfo) throws BusinessException {
        // Clears the old field first, then sets the new one. Going from phone to email, for
        // example, leaves phone "" and the email set to the new account. When both are the same
        // type, the second write replaces the first.
        if (exchangeEmailOrPhone(currentAccountInfo, newAccountInfo, 10000)) {
            if (currentAccountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                this.userInfo = updatePhone("");
            } else {
                this.userInfo = updateEmail("");
            }
            if (newAccountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                this.userInfo = updatePhone(newAccountInfo.getAccount());
            } else {
                this.userInfo = updateEmail(newAccountInfo.getAccount());
            }
            // The new account becomes the stored real name, so getRealNameHelp follows the change.
            saveRealName(newAccountInfo.getAccount());
        }
        // Returns the cache; on a successful exchange it already holds the changed profile.
        return getUserInfo();
    }

    public boolean exchangeEmailOrPhone(UniAccountUniversalInfo currentAccountInfo, UniAccountUniversalInfo newAccountInfo, int timeoutMs) throws BusinessException {
        ExchangeEmailOrPhone exchangeEmailOrPhone = new ExchangeEmailOrPhone();
        // Each side's area code is sent only when that side is not Email.
        exchangeEmailOrPhone.data.oldType = currentAccountInfo.getAccountType().type;
        exchangeEmailOrPhone.data.oldAccount = currentAccountInfo.getAccount();
        if (currentAccountInfo.getAccountType() != UniAccountUniversalInfo.AccountType.Email) {
            exchangeEmailOrPhone.data.oldAreaCode = currentAccountInfo.getAreaCode();
        }
        // The current account's valid-code field goes out as the access token; the new account's
        // goes out as its own valid code.
        exchangeEmailOrPhone.data.accessToken = currentAccountInfo.getValideCode();
        exchangeEmailOrPhone.data.newType = newAccountInfo.getAccountType().type;
        exchangeEmailOrPhone.data.newAccount = newAccountInfo.getAccount();
        exchangeEmailOrPhone.data.newValidCode = newAccountInfo.getValideCode();
        if (newAccountInfo.getAccountType() != UniAccountUniversalInfo.AccountType.Email) {
            exchangeEmailOrPhone.data.newAreaCode = newAccountInfo.getAreaCode();
        }
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) ApiClient.getInstance().send(exchangeEmailOrPhone, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public String checkValidCode(UniAccountUniversalInfo accountInputParams) throws BusinessException {
        // The usage is sent as the enum constant's name() string.
        CheckValidCode checkValidCode = new CheckValidCode();
        checkValidCode.data.type = accountInputParams.getAccountType().type;
        checkValidCode.data.account = accountInputParams.getAccount();
        checkValidCode.data.validCode = accountInputParams.getValideCode();
        checkValidCode.data.usage = accountInputParams.getUsage().name();
        CheckValidCode.Response response = (CheckValidCode.Response) ApiClient.getInstance().send(checkValidCode, 10000);
        if (response != null && response.data != null) {
            // The access token from the reply is the result; a missing reply or missing data
            // throws.
            return response.data.accessToken;
        }
        throw new BusinessException(9);
    }

    public boolean deleteCreditRecords(List<String> recodeIdList, int timeoutMs) throws BusinessException {
        // The caller's list is passed as it is; the call succeeds only when the reply has data.
        CreditTerminalBatchDelete creditTerminalBatchDelete = new CreditTerminalBatchDelete();
        creditTerminalBatchDelete.data.recodeIdList = recodeIdList;
        CreditTerminalBatchDelete.Response response = (CreditTerminalBatchDelete.Response) ApiClient.getInstance().send(creditTerminalBatchDelete, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 获取提醒列表
     */
    public List<AlertGetInfo> getAlerts(String account, String type) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return fetchAlerts(account, type, 10000);
    }

    public List<AlertGetInfo> fetchAlerts(String account, String type, int timeoutMs) throws BusinessException {
        HttpRequestBuilder requestBuilder = LCApi.POST("client.promotion.AlertGet", AlertGet.ResponseData.class);
        AlertGet.RequestData requestData = new AlertGet.RequestData();
        // Account and type are sent only together; with an empty account the type is dropped as
        // well and the request goes out with neither.
        if (!TextUtils.isEmpty(account)) {
            requestData.account = account;
            requestData.type = type;
        }
        HttpResponse httpResponse = HttpRequests.execute(requestBuilder, requestData, timeoutMs);
        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }
        return UserInfoConverter.alertsFromResponse((AlertGet.ResponseData) httpResponse.data());
    }

    /**
     * 设置提醒
     */
    public boolean setAlert(String account, String type, String alertId, String state) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return setAlertState(account, type, alertId, state, 10000);
    }

    public boolean setAlertState(String account, String type, String alertId, String state, int timeoutMs) throws BusinessException {
        // All four values go out as given, with no local state changed.
        AlertSet alertSet = new AlertSet();
        alertSet.data.account = account;
        alertSet.data.type = type;
        alertSet.data.alertId = alertId;
        alertSet.data.state = state;
        AlertSet.Response response = (AlertSet.Response) ApiClient.getInstance().send(alertSet, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 退出登录
     */
    public boolean logout(String param) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return logoutRemote(param, 10000);
    }

    public boolean logoutRemote(String clientPushId, int timeoutMs) throws BusinessException {
        // Only the server call happens here; clearing local state is left to clearUserData or
        // clearSessionData.
        Logout logout = new Logout();
        logout.data.clientPushId = clientPushId;
        Logout.Response response = (Logout.Response) ApiClient.getInstance().send(logout, timeoutMs);
        // A null reply gives false instead of throwing, unlike the other wrappers here.
        if (response != null) {
            return true;
        }
        return false;
    }

    /**
     * 更换国家并更新本地缓存
     */
    public UniUserInfo changeCountry(String country) throws BusinessException {
        // The local change happens only when the cache is loaded. Otherwise the server is updated,
        // nothing is stored locally, and null is returned.
        if(modifyCountry(country, 10000)){
            if(userInfo != null){
                // Saved before the country changes, so the old value becomes the previous country.
                // For example, "CN" to "US" stores "CN" as the previous country and "US" as the
                // country.
                savePreCountry(userInfo.getCountry());
                userInfo.setPreCountry(userInfo.getCountry());
                userInfo.setCountry(country);
                saveCountry(country);
                // saveUserInfo reads the previous country just saved, so the stored profile's
                // preCountry matches the preference.
                saveUserInfo(userInfo);
            }
        }
        return userInfo;
    }

    public UniUserInfo updateEmail(String email) {
        // Loads the profile through getUserInfo if needed, then changes and persists it. An empty
        // string clears the email.
        UniUserInfo param = this.getUserInfo();
        param.setEmail(email);
        this.saveUserInfo(param);
        return param;
    }

    public UniUserInfo updatePhone(String phone) {
        // Loads the profile through getUserInfo if needed, then changes and persists it. An empty
        // string clears the phone.
        UniUserInfo param = this.getUserInfo();
        param.setPhone(phone);
        this.saveUserInfo(param);
        return param;
    }

    public String getNickName2() {
        // Goes through getUserInfo, so the call can load the stored profile the first time.
        return this.getUserInfo().getNickName();
    }

    public boolean changePassword(String oldPassword, String newPassword) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return modifyPassword(oldPassword, newPassword, 10000);
    }

    public UniUserInfo changeNickname(String nickName) throws BusinessException {
        // Same rule as changeCountry: with no cached profile the server changes, the local state
        // does not, and null is returned.
        if(modifyNickname(nickName, 10000)){
            if(userInfo != null){
                userInfo.setNickName(nickName);
                saveUserInfo(userInfo);
            }
        }
        return userInfo;
    }

    /**
     * 刷新用户信息，保留本地的入口地址、密码状态等字段
     */
    public UniUserInfo refreshUserInfo() throws BusinessException {
        // Merges the server profile with local-only fields before saving. A server error
        // propagates before anything local changes.
        UniUserInfo apiResult = fetchUserInfo(10000);
        // Entry URLs, the password state, the valid code and the terminal-manage alert come from
        // the cache, so a refresh does not reset them. A null cache leaves the server values.
        if(userInfo != null){
            apiResult.setEntryUrl(userInfo.getEntryUrl());
            apiResult.setEntryUrlV2(userInfo.getEntryUrlV2());
            apiResult.setHasPwd(userInfo.isHasPwd());
            apiResult.setSetPasswordValidCode(userInfo.getSetPasswordValidCode());
            apiResult.setTerminalManageAlert(userInfo.isTerminalManageAlert());
        }
        // getUserInfo here can load the profile from the store when the cache was null, so the
        // MQTT server is kept in that case too.
        UniUserInfo mUserInfo = getUserInfo();
        if (apiResult != null) apiResult.setMqttServer(mUserInfo.getMqttServer());
        // saveUserInfo then also keeps the cached MQTT access key and token, the icon MD5 and the
        // stored previous country.
        saveUserInfo(apiResult);
        return getUserInfo();
    }

    public long getUserId2() {
        // Goes through getUserInfo, so the call can load the stored profile the first time.
        return this.getUserInfo().getUserId();
    }

    public String getPhone2() {
        return getUserInfo().getPhone();
    }

    public String getEmail2() {
        return this.getUserInfo().getEmail();
    }

    /**
     * 终端授信
     */
    public boolean grantCredit(String type, String account, String validCode, String areaCode, int timeoutMs) throws BusinessException {
        GrantingCredit grantingCredit = new GrantingCredit();
        // The area code is compared against the type string of Email, since the type arrives as a
        // plain string.
        if (!TextUtils.equals(type, UniAccountUniversalInfo.AccountType.Email.type)) {
            grantingCredit.data.areaCode = areaCode;
        }
        grantingCredit.data.type = type;
        grantingCredit.data.account = account;
        grantingCredit.data.validCode = validCode;
        GrantingCredit.Response response = (GrantingCredit.Response) ApiClient.getInstance().send(grantingCredit, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            // Success needs reply data as well as a reply, unlike the bind and modify calls.
            return true;
        }
    }

    /**
     * 上传用户头像
     */
    public UniUserInfo.UserIcon uploadUserIcon(String pic, int timeoutMs) throws BusinessException {
        UpdateUserIcon updateUserIcon = new UpdateUserIcon();
        // The value is forwarded unchanged; updateIcon passes an image path here.
        updateUserIcon.data.pic = pic;
        UpdateUserIcon.Response response = (UpdateUserIcon.Response) ApiClient.getInstance().send(updateUserIcon, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return UserInfoConverter.userIconFromUpdate(response);
    }

    /**
     * 上传头像并更新本地头像信息
     */
    public UniUserInfo updateIcon(String imagePath) throws BusinessException {
        UniUserInfo.UserIcon icon = uploadUserIcon(imagePath, 10000);
        // Applies the icon only when the cache is loaded. Otherwise the upload has already
        // happened, but the cached null is returned.
        if (icon != null && userInfo != null) {
            return updateUserIcon(icon);
        }
        return userInfo;
    }

    public UniUserInfo updateUserIcon(UniUserInfo.UserIcon icon) {
        // Writes the icon straight to the store without saveUserInfo, so no lastMD5 is carried
        // over and the previous country is not refreshed.
        UniUserInfo param = this.getUserInfo();
        param.setUserIcon(icon);
        this.userInfo = param;
        PreferenceStore.getDefault().putObject("USER_DATA", this.userInfo);
        return param;
    }

    public void updateIconMd5(String md5) {
        // getUserInfo loads the cache first, so the field read on the next line is non-null. The
        // record is persisted even when there is no icon.
        if (getUserInfo().getUserIcon() != null) {
            userInfo.getUserIcon().lastMD5 = md5;
        }
        PreferenceStore.getDefault().putObject("USER_DATA", this.userInfo);
    }

    public boolean exportAccount(UniAccountUniversalInfo accountInputParams) throws BusinessException {
        // Uses the default 10000 ms timeout.
        return exportAccountInfo(accountInputParams, 10000);
    }

    /**
     * 导出账号信息到邮箱
     */
    public boolean exportAccountInfo(UniAccountUniversalInfo accountParams, int timeoutMs) throws BusinessException {
        ExportAccountInfo exportAccountInfo = new ExportAccountInfo();
        // The type is fixed to "email", and the target is the export address from getExport, not
        // the account.
        exportAccountInfo.data.type = "email";
        exportAccountInfo.data.account = accountParams.getExport();
        exportAccountInfo.data.validCode = accountParams.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) ApiClient.getInstance().send(exportAccountInfo, timeoutMs);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 请求注销账号
     */
    public AccountCancellationInfo requestCancellation(UniAccountUniversalInfo accountParams, int timeoutMs) throws BusinessException {
        Cancellation cancellation = new Cancellation();
        // Only the two flags from the reply reach the result: whether devices are bound and
        // whether the user is an open-platform user.
        cancellation.data.type = accountParams.getAccountType().type;
        cancellation.data.account = accountParams.getAccount();
        cancellation.data.validCode = accountParams.getValideCode();
        Cancellation.Response response = (Cancellation.Response) ApiClient.getInstance().send(cancellation, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        AccountCancellationInfo info = new AccountCancellationInfo();
        info.setHasBindDev(response.data.bHaveBindDev);
        info.setOpenPlatformUser(response.data.bOpenUser);
        return info;
    }

    // 同步服务端配置：图标地址、协议更新时间和图片缓存
    private void syncConfigCache(Context context) {
        // The changed flag is reset first, so it is cleared even if the steps below throw.
        ConfigProviders.instance.getServerConfig().setChanged(false);
        try {
            List<IconUrlConfig> configList = ConfigProviders.instance.getServerConfig().getIconUrls();
            if (configList != null) {
                Iterator<IconUrlConfig> iterator = configList.iterator();
                while (iterator.hasNext()) {
                    IconUrlConfig config = iterator.next();
                    if (!TextUtils.isEmpty(config.getUrl())) {
                        // The key is the current user's entry URL plus "$" plus the icon type,
                        // e.g. entry "h" and type "logo" give "h$logo". Entries with an empty URL
                        // are skipped.
                        String key = UserSession.getInstance().getCurrentUser().getEntryUrl() + "$" + config.getType();
                        PreferenceStore.getDefault().putString(key, config.getUrl());
                    }
                }
            }
            H5UrlConfig h5UrlConfig = ConfigProviders.instance.getServerConfig().getH5UrlConfig();
            if (h5UrlConfig != null) {
                List<H5UrlConfig.Page> pages = h5UrlConfig.getPages();
                if (pages != null && pages.size() > 0) {
                    // Pages are handled here only when isLogEnabled is false; otherwise
                    // refreshPageUpdateFlags handles page times.
                    if (!LocalConfig.provider.getConfig().isLogEnabled()) {
                        for (H5UrlConfig.Page page : pages) {
                            // Non-numeric times parse to 0, so a bad value is stored as 0 below.
                            long updateTime = parseTime(page.getUpdateTime());
                            if (TextUtils.equals("privacyPolicy", page.getType())) {
                                long oldTime = PreferenceStore.getInstance(context).getLong("privacyPolicy4updateTime", 0L);
                                AppLogger.logger.log(
                                        "PRIVACY_PROTOCOL time : " + oldTime + " UpdateTime : " + page.getUpdateTime() + " " + (updateTime > oldTime));
                                // A stored 0 means nothing recorded yet: the time is stored, but
                                // no tip is raised. For example, with 100 stored, 200 raises the
                                // tip and stores 200; with 0 stored, 200 is only stored.
                                if (oldTime != 0L) {
                                    if (updateTime > oldTime) {
                                        PreferenceStore.getInstance(context).putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                                    }
                                }
                                // Stored even when it is lower than the old value, so a value of
                                // 50 after 100 replaces it and raises no tip.
                                PreferenceStore.getInstance(context).putLong("privacyPolicy4updateTime", updateTime);
                            } else if (TextUtils.equals("userRegisterProtocol", page.getType())) {
                                long oldTime = PreferenceStore.getInstance(context).getLong("userRegisterProtocol4updateTime", 0L);
                                AppLogger.logger.log("USER_REGISTER_PROTOCOL time : " + oldTime + " UpdateTime : " + page.getUpdateTime() + " " + (updateTime > oldTime));
                                if (oldTime != 0L) {
                                    if (updateTime > oldTime) {
                                        PreferenceStore.getInstance(context).putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                                    }
                                }
                                PreferenceStore.getInstance(context).putLong("userRegisterProtocol4updateTime", updateTime);
                            } else if (TextUtils.equals("storageStrategyProtocol", page.getType())) {
                                long oldTime = PreferenceStore.getInstance(context).getLong("storageStrategyProtocol4updateTime", 0L);
                                AppLogger.logger.log("STORAGE_STRATEGY_PROTOCOL time : " + oldTime + " UpdateTime : " + page.getUpdateTime() + " " + (updateTime > oldTime));
                                if (oldTime != 0L) {
                                    if (updateTime > oldTime) {
                                        PreferenceStore.getInstance(context).putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                                    }
                                }
                                PreferenceStore.getInstance(context).putLong("storageStrategyProtocol4updateTime", updateTime);
                            } else if (TextUtils.equals("privacyPolicyV2", page.getType())) {
                                // The V2 page shares the time key of the plain privacy policy, so
                                // whichever page comes later in the list sets the stored time.
                                long oldTime = PreferenceStore.getInstance(context).getLong("privacyPolicy4updateTime", 0L);
                                AppLogger.logger.log(
                                        "PRIVACY_PROTOCOLV2 time : " + oldTime + " UpdateTime : " + page.getUpdateTime() + " " + (updateTime > oldTime));
                                if (oldTime != 0L) {
                                    if (updateTime > oldTime) {
                                        PreferenceStore.getInstance(context).putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                                    }
                                }
                                PreferenceStore.getInstance(context).putLong("privacyPolicy4updateTime", updateTime);
                            } else if (TextUtils.equals("userRegisterProtocolV2", page.getType())) {
                                // Shares the time key of userRegisterProtocol, like the other V2
                                // pages.
                                long oldTime = PreferenceStore.getInstance(context).getLong("userRegisterProtocol4updateTime", 0L);
                                AppLogger.logger.log("USER_REGISTER_PROTOCOLV2 time : " + oldTime + " UpdateTime : " + page.getUpdateTime() + " " + (updateTime > oldTime));
                                if (oldTime != 0L) {
                                    if (updateTime > oldTime) {
                                        PreferenceStore.getInstance(context).putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                                    }
                                }
                                PreferenceStore.getInstance(context).putLong("userRegisterProtocol4updateTime", updateTime);
                            } else if (TextUtils.equals("storageStrategyProtocolV2", page.getType())) {
                                // Shares the time key of storageStrategyProtocol, like the other
                                // V2 pages.
                                long oldTime = PreferenceStore.getInstance(context).getLong("storageStrategyProtocol4updateTime", 0L);
                                AppLogger.logger.log(
                                        "STORAGE_STRATEGY_PROTOCOLV2 time : " + oldTime + " UpdateTime : " + page.getUpdateTime() + " " + (updateTime > oldTime));
                                if (oldTime != 0L) {
                                    if (updateTime > oldTime) {
                                        PreferenceStore.getInstance(context).putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                                    }
                                }
                                PreferenceStore.getInstance(context).putLong("storageStrategyProtocol4updateTime", updateTime);
                            }
                        }
                    }
                }
            }
            List<String> cacheKeys = ConfigProviders.instance.getServerConfig().getUrlList();
            // The cache cleaner runs only for a non-empty list and gets it as an array, together
            // with the shared image loader.
            if (cacheKeys != null && !cacheKeys.isEmpty()) {
                ImageCacheCleaner.clearDiskCacheButAppoint(ImageLoader.getInstance(), cacheKeys.toArray(new String[0]));
            }
        } catch (Exception e) {
            // One catch covers all three steps, so a failure in the icon or page handling skips
            // the steps after it.
            e.printStackTrace();
        }

    }

    // 非数字的时间按 0 处理
    private long parseTime(String time) {
        // Only non-empty strings that pass the digit check are parsed, e.g. "12345" gives 12345.
        // Empty and non-numeric strings give 0.
        if (!TextUtils.isEmpty(time) && util.StringUtils.isDigits(time)) {
            long value = Long.valueOf(time);
            return value;
        }
        return 0L;
    }

    /**
     * 隐私协议更新检查
     * 获取服务器配置，检查页面更新时间并更新本地存储
     */
    private void refreshPageUpdateFlags() {
        try {
            // Uses the default store with the same time keys as syncConfigCache, so both methods
            // share one stored time per protocol.
            List<PageUrlConfig> rc = ConfigProviders.instance.getServerConfig().getPageUrls();
            if (rc != null && !rc.isEmpty()) {
                for (PageUrlConfig prc : rc) {
                    if (TextUtils.equals("privacyPolicy", prc.getType())) {
                        long j = parseTime(prc.getUpdateTime());
                        long oldTime = PreferenceStore.getDefault().getLong("privacyPolicy4updateTime", 0L);
                        LogChannel logger = AppLogger.logger;
                        StringBuilder add = new StringBuilder();
                        add.append("privacyPolicy time: ");
                        add.append(oldTime);
                        add.append(" UpdateTime  ");
                        add.append(prc.getUpdateTime());
                        add.append(" isUpdate: ");
                        add.append(j > oldTime);
                        logger.log(add.toString());
                        // Same rule as in syncConfigCache: the tip is raised only when a time was
                        // already stored and the new one is later.
                        if (oldTime != 0L && j > oldTime) {
                            PreferenceStore.getDefault().putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                        }
                        PreferenceStore.getDefault().putLong("privacyPolicy4updateTime", j);
                        // The version handling runs only when the server gives a non-empty
                        // version, which is then stored as the latest version.
                        if (!TextUtils.isEmpty(prc.getProtocolVersion())) {
                            logger.log("privacyPolicyVersionLast: " + prc.getProtocolVersion());
                            PreferenceStore.getDefault().putString("privacyPolicyVersionLast", prc.getProtocolVersion());
                            String agreedVersion = PreferenceStore.getDefault().getString("privacyPolicyVersionAgreed", "");
                            logger.log("privacyPolicyVersionAgreed: " + agreedVersion);
                            // A latest version that differs from the agreed one removes the
                            // current user's "reported" flag, so the privacy status can be
                            // reported again.
                            if (!TextUtils.equals(prc.getProtocolVersion(), agreedVersion)) {
                                PreferenceStore.remove("key_privacy_status_reported_" + UserSession.getInstance().getUserId());
                                String newVersionCacheFlag = "privacyPolicyRedDot_" + prc.getProtocolVersion();
                                // The red-dot flag is per version and defaults to true, so the
                                // event is posted on every login until something sets that
                                // version's flag to false.
                                boolean showRedDot = PreferenceStore.getDefault().getBoolean(newVersionCacheFlag, true);
                                if (showRedDot) {
                                    PreferenceStore.getDefault().putBoolean(newVersionCacheFlag, true);
                                    EventBus.getDefault().post(new BusinessEvent(BusinessEvent.PRIVACY_POLICY_RED_DOT));
                                }
                            }
                        }
                    } else if (TextUtils.equals("userRegisterProtocol", prc.getType())) {
                        long j = parseTime(prc.getUpdateTime());
                        long oldTime = PreferenceStore.getDefault().getLong("userRegisterProtocol4updateTime", 0L);
                        AppLogger.logger.log("userRegisterProtocol time: " + oldTime + " UpdateTime: " + prc.getUpdateTime() + " isUpdate: " + (j > oldTime));
                        if (oldTime != 0L && j > oldTime) {
                            PreferenceStore.getDefault().putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                        }
                        // Register protocol pages only update the time and the tip; they carry no
                        // version handling.
                        PreferenceStore.getDefault().putLong("userRegisterProtocol4updateTime", j);
                    } else if (TextUtils.equals("storageStrategyProtocol", prc.getType())) {
                        long j = parseTime(prc.getUpdateTime());
                        long oldTime = PreferenceStore.getDefault().getLong("storageStrategyProtocol4updateTime", 0L);
                        AppLogger.logger.log("STORAGE_STRATEGY_PROTOCOL time: " + oldTime + " UpdateTime: " + prc.getUpdateTime() + " isUpdate: " + (j > oldTime));
                        if (oldTime != 0L && j > oldTime) {
                            PreferenceStore.getDefault().putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", true);
                        }
                        // Storage-strategy pages also update only the time and the tip.
                        PreferenceStore.getDefault().putLong("storageStrategyProtocol4updateTime", j);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
