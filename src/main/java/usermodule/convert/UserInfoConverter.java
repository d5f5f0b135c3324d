/*
 * Static helpers that copy API response objects into the app's user, login, terminal, alert and
 * image-code entities. Each method builds a new entity and sets its fields one by one. Most read
 * response.data or nested lists directly, so a null data object or list throws
 * NullPointerException. userInfoFromDetail also reads the area code from the current UserSession.
 * loginInfoFromToken is the only method that can reject its input with a checked
 * BusinessException.
 */
package usermodule.convert;

import app.host.UserSession;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hsview.client.api.client.promotion.AlertGet;
import com.hsview.client.api.common.validcode.GetImageValidCode;
import com.hsview.client.api.user.account.CreditTerminalList;
import com.hsview.client.api.user.account.GetToken;
import com.hsview.client.api.user.account.GetTokenBySMS;
import com.hsview.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.hsview.client.api.user.info.GetUserInfo;
import com.hsview.client.api.user.info.UpdateUserIcon;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.api.response.UniImageValidCodeInfo;
import com.mm.android.usermodule.entity.LoginApi;
import com.mm.android.usermodule.entity.TerminalInfo;
import com.mm.android.usermodule.saas.entity.AlertGetInfo;
import com.mm.android.usermodule.saas.entity.UniLoginInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserInfoConverter {

    /**
     * One Gson instance, reused by every convertObject call.
     */
    private static Gson gson = new Gson();

    /**
     * hasPwd is derived from setPasswordValidCode: a null or empty code gives true, and any
     * non-empty code gives false. The code itself is copied as well.
     */
    public static UniUserInfo fromBindResponse(ThirdAccountBindEmailOrPhone.Response response) {
        UniUserInfo uniUserInfo = new UniUserInfo();
        uniUserInfo.setUserId(response.data.userId);
        uniUserInfo.setNickName(response.data.nickname);

        uniUserInfo.setCountry(response.data.country);
        uniUserInfo.setHasPwd(TextUtils.isEmpty(response.data.setPasswordValidCode));
        uniUserInfo.setSetPasswordValidCode(response.data.setPasswordValidCode);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        uniUserInfo.setUserIcon(userIcon);
        return uniUserInfo;
    }

    /**
     * Converts by serialising obj to JSON and parsing it back as clazz, so fields are matched by
     * JSON name and fields without a match are dropped. The result is cast unchecked to T, so a
     * Type that does not match T fails only where the caller uses the result.
     */
    public static <T> T convertObject(Object obj, Type clazz) {
        String json = gson.toJson(obj);
        return gson.fromJson(json, clazz);
    }

    /**
     * Builds one AlertGetInfo per element in response order; an empty clientShows gives an empty
     * list.
     */
    public static List<AlertGetInfo> alertsFromResponse(AlertGet.ResponseData response) {
        List<AlertGetInfo> list = new ArrayList<>();
        for (AlertGet.ResponseData.ClientShowsElement element : response.clientShows) {
            AlertGetInfo info = new AlertGetInfo();
            info.setAlert(element.alert);
            info.setId(element.alertId);
            list.add(info);
        }
        return list;
    }

    public static List<TerminalInfo> terminalsFromResponse(CreditTerminalList.ResponseData response) {
        List<TerminalInfo> terminals = new ArrayList<>();
        // Order is kept, and each element becomes exactly one TerminalInfo.
        for (CreditTerminalList.ResponseData.TerminalListElement listElement : response.terminalList) {
            TerminalInfo terminal = new TerminalInfo();
            terminal.setTerminalId(listElement.terminalId);
            terminal.setClientOS(listElement.clientOS);
            terminal.setClientOV(listElement.clientOV);
            terminal.setCreateTime(listElement.createTime);
            terminal.setLocalTerminalFlag(listElement.localTerminalFlag);
            terminal.setLoginTime(listElement.loginTime);
            terminal.setTerminalBrand(listElement.terminalBrand);
            terminal.setTerminalModel(listElement.terminalModel);
            terminal.setTerminalName(listElement.terminalName);
            terminal.setClientVersion(listElement.clientVersion);
            terminal.setRecodeId(listElement.recodeId);
            terminals.add(terminal);
        }
        return terminals;
    }

    /**
     * Copies the image, its code id and its expiry time unchanged.
     */
    public static UniImageValidCodeInfo imageCodeFromResponse(GetImageValidCode.Response response) {
        UniImageValidCodeInfo image = new UniImageValidCodeInfo();
        image.setImage(response.data.image);
        image.setCodeId(response.data.codeId);
        image.setExpiredTime(response.data.expiredTime);
        return image;
    }

    /**
     * Builds user info from the detail response; the area code is not taken from it.
     */
    public static UniUserInfo userInfoFromDetail(GetUserInfo.ResponseData data) {
        UniUserInfo uniUserInfo = new UniUserInfo();

        uniUserInfo.setUserId(data.userId);
        uniUserInfo.setPhone(data.phone);
        uniUserInfo.setCountry(data.country);
        uniUserInfo.setEmail(data.email);
        uniUserInfo.setNickName(data.nickname);
        uniUserInfo.setTerminalManageState(data.terminalManageState);
        // The area code comes from the user already in the session, so this fails if UserSession
        // has no user info.
        uniUserInfo.setAreaCode(UserSession.getInstance().getUserInfo().getAreaCode());
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = data.avatarUrl;
        userIcon.avatarMD5 = data.avatarMD5;
        uniUserInfo.setUserIcon(userIcon);
        uniUserInfo.setLabel(data.label);
        uniUserInfo.setLabelTwo(data.labelTwo);

        // Each account overwrites the type, so the last one wins; e.g. Weixin then Google sets
        // both names, and the type ends as Google's type.
        for (GetUserInfo.ResponseData.ThirdAccountsElement element : data.thirdAccounts) {
            if (TextUtils.equals(element.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                uniUserInfo.setWeixinName(element.nickname);
                uniUserInfo.setType(element.type);
            } else if (TextUtils.equals(element.type, UniAccountUniversalInfo.ThirdAccountType.Google.type)) {
                uniUserInfo.setGoogleName(element.nickname);
                uniUserInfo.setType(element.type);
            } else {
                uniUserInfo.setFacebookName(element.nickname);
                uniUserInfo.setType(element.type);
            }
        }
        return uniUserInfo;
    }

    public static UniUserInfo userInfoFromLogin(LoginApi.ResponseData data) {
        UniUserInfo userInfo = new UniUserInfo();
        // Starts at 0 and keeps that value only when thirdAccounts is empty.
        userInfo.setUserType(0);
        userInfo.setUserId(data.userId);
        userInfo.setPhone(data.phone);
        userInfo.setEntryUrl(data.entryUrl);
        userInfo.setEntryUrlV2(data.entryUrlV2);
        userInfo.setIotEntryUrlV2(data.iotEntryUrlV2);
        userInfo.setCountry(data.country);
        userInfo.setEmail(data.email);
        userInfo.setNickName(data.nickname);
        userInfo.setAreaCode(data.areaCode);
        userInfo.setHasPwd(data.hasPwd);
        userInfo.setCloudStorageShow(data.cloudStorageShow);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = data.avatarUrl;
        userIcon.avatarMD5 = data.avatarMD5;
        userInfo.setUserIcon(userIcon);
        userInfo.setLabel(data.label);
        userInfo.setLabelTwo(data.labelTwo);
        userInfo.setTerminalManageAlert(data.terminalManageAlert);
        userInfo.setTerminalManageState(data.terminalManageState);
        userInfo.setIotEntryUrlV2Host(data.iotEntryUrlV2Host);
        userInfo.setIotEntryUrlV2Port(data.iotEntryUrlV2Port);
        userInfo.setIotEntryUrlV2ImsHost(data.iotEntryUrlV2ImsHost);
        userInfo.setIotEntryUrlV2ImsPort(data.iotEntryUrlV2ImsPort);
        // Each account sets userType (Weixin 2, Google 5, any other 1) and the last account
        // decides the final value; e.g. Google then Weixin ends with 2.
        for (LoginApi.ResponseData.ThirdAccountsElement element : data.thirdAccounts) {
            if (TextUtils.equals(element.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                userInfo.setWeixinName(element.nickname);
                userInfo.setUserType(2);
                userInfo.setType(element.type);
            } else if (TextUtils.equals(element.type, UniAccountUniversalInfo.ThirdAccountType.Google.type)) {
                userInfo.setGoogleName(element.nickname);
                userInfo.setUserType(5);
                userInfo.setType(element.type);
            } else {
                userInfo.setFacebookName(element.nickname);
                userInfo.setUserType(1);
                userInfo.setType(element.type);
            }
        }
        // data.mqttServer is dereferenced, so a login response without it throws
        // NullPointerException.
        UniUserInfo.MqttServer mqttServer = new UniUserInfo.MqttServer();
        mqttServer.sslAddr = data.mqttServer.sslAddr;
        mqttServer.tcpAddr = data.mqttServer.tcpAddr;
        userInfo.setMqttServer(mqttServer);
        userInfo.setMqttAk(data.mqttAk);
        userInfo.setMqttToken(data.mqttToken);
        userInfo.setRegImsAddr(data.regImsAddr);
        userInfo.setRegImsPorts(data.regImsPorts);
        userInfo.setProxyStatus(data.proxyStatus);
        return userInfo;
    }

    /**
     * Copies username, token, session id and the new-user flag from the SMS login response.
     */
    public static UniLoginInfo loginInfoFromSms(GetTokenBySMS.Response response) {
        UniLoginInfo loginInfo = new UniLoginInfo();
        loginInfo.setUsername(response.data.username);
        loginInfo.setToken(response.data.token);
        loginInfo.setSessionId(response.data.sessionId);
        loginInfo.setNewUser(response.data.newUser);
        return loginInfo;
    }

    public static UniLoginInfo loginInfoFromToken(GetToken.ResponseData responseData) throws BusinessException {
        // A non-empty failNum stops the conversion and is thrown as the exception message with
        // code 22001; no UniLoginInfo is built.
        if (!TextUtils.isEmpty(responseData.failNum)) {
            throw new BusinessException(22001, responseData.failNum);
        }
        UniLoginInfo loginInfo = new UniLoginInfo();
        loginInfo.setUsername(responseData.username);
        loginInfo.setSessionId(responseData.sessionId);
        loginInfo.setToken(responseData.token);
        // The entry URL is filled from the response's entryUrlV2 field.
        loginInfo.setEntryUrl(responseData.entryUrlV2);
        loginInfo.setUserId(responseData.userId);
        return loginInfo;
    }

    /**
     * Builds the icon returned after an upload.
     */
    public static UniUserInfo.UserIcon userIconFromUpdate(UpdateUserIcon.Response response) {
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        // lastMD5 is set to the same new avatarMD5, so the icon is marked as matching the latest
        // upload.
        userIcon.lastMD5 = response.data.avatarMD5;
        return userIcon;
    }
}
