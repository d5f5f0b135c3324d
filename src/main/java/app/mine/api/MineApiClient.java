/*
 * Wraps account-settings server calls as blocking methods that each build a request, send it
 * through HttpRequests with a MineApiPath constant and the caller's handleId, and unwrap the
 * result. Every public method except the empty lifecycle ones checks both the response and its
 * data for null and throws BusinessException(9) if either is missing, so a null response never
 * reaches the caller. Each then returns the data, one field of it, a converted bean or a fixed
 * true. Two private converters copy wire records into app-side beans and yield an empty list when
 * the source list is null. The class keeps no fields, so calls need no set order and no prior
 * init.
 */
package app.mine.api;

import network.HttpRequests;

import android.content.Context;

import apipath.MineApiPath;
import app.lifecycle.Plugin;

import com.hsview.client.api.advertisement.message.GetSwitch;
import com.hsview.client.api.advertisement.message.SetSwitch;
import com.hsview.client.api.user.push.GetUserExperienceSwitch;
import com.hsview.client.api.user.push.SetUserExperienceSwitch;
import com.lc.lib.entity.GiftVasUrlInfo;
import com.lc.lib.entity.MemberInfo;
import com.lc.lib.entity.SubscriptionInfo;
import com.lc.lib.entity.UserTagInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.mine.api.request.GetAuthCodeForAlexaRequest;
import com.mm.android.mine.api.request.GetAuthCodeForHomeRequest;
import com.mm.android.mine.api.request.GetAutoUpdateRequest;
import com.mm.android.mine.api.request.GetSubscriptionRequest;
import com.mm.android.mine.api.request.GetUserTagsRequest;
import com.mm.android.mine.api.request.ReceiveVasGiftRequest;
import com.mm.android.mine.api.request.SetAutoUpdateRequest;
import com.mm.android.mine.api.request.SetSubscriptionRequest;
import com.mm.android.mine.api.request.UpdateLoginQRCodeRequest;
import com.mm.android.mine.api.request.UpdateUserTagsRequest;
import com.mm.android.mine.api.response.GetAuthCodeForAlexaResponse;
import com.mm.android.mine.api.response.GetAuthCodeForHomeResponse;
import com.mm.android.mine.api.response.GetAutoUpdateResponse;
import com.mm.android.mine.api.response.GetLoginHistoryResponse;
import com.mm.android.mine.api.response.GetUserTagsResponse;
import com.mm.android.mine.api.response.MemberInfoQuery;
import com.mm.android.mine.api.response.UserFamilyDetail;
import com.mm.android.mine.bean.UniClientLoginInfo;
import com.mm.android.mine.entity.BindAlexaSkillSync;
import com.mm.android.mine.entity.QueryBindStatusSync;
import com.mm.android.mine.entity.SmartThingsDeviceListGet;
import com.mm.android.mine.entity.StartUpAdvertGet;
import com.mm.android.mine.entity.StartUpAdvertiseBean;
import com.mm.android.mine.entity.StartUpAdvertiseInfo;
import com.mm.android.mine.entity.UnbindAlexaSkillSync;
import com.mm.android.mine.entity.UnbindSmartThingsSkill;
import com.mm.android.mine.entity.UserExperienceControlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a Plugin, but holds no state; each method is independent and may block the calling
 * thread for the length of one request.
 */
public class MineApiClient implements Plugin{

	/**
	 * Nothing to set up, since every call builds its own request object.
	 */
	@Override
	public void init(Context context) {
	}

	/**
	 * Nothing to release; no connections or caches are held here.
	 */
	@Override
	public void unInit() {
	}

	/**
	 * Links a skill by sending the authorization code and redirect URL, and returns the status
	 * string from the response data.
	 */
	public String bindAlexaSkill(String authCode, String redirectUrl,int handleId) throws BusinessException {
		BindAlexaSkillSync.RequestData request = new BindAlexaSkillSync.RequestData();
		request.authCode = authCode;
		request.redirectUrl = redirectUrl;
		HttpResponse<BindAlexaSkillSync.ResponseData> httpRsp = HttpRequests.request(MineApiPath.BIND_ALEXA_SKILL, request, handleId);
		// This null check and BusinessException(9) recur in every call method below, turning a
		// missing response or body into a single exception.
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data().status;
		}
	}

	/**
	 * Sends an empty request body object and returns the server's msg text rather than a status
	 * field.
	 */
	public String unbindAlexaSkill(int handleId) throws BusinessException {
		UnbindAlexaSkillSync.RequestData request = new UnbindAlexaSkillSync.RequestData();
		HttpResponse<UnbindAlexaSkillSync.ResponseData> httpRsp = HttpRequests.request(MineApiPath.UNBIND_ALEXA_SKILL, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data().msg;
		}

	}

	/**
	 * Same pattern as unbindAlexaSkill against a different path, returning the msg field of the
	 * response data.
	 */
	public String unbindSmartThingsSkill(int handleId) throws BusinessException {
		UnbindSmartThingsSkill.RequestData request = new UnbindSmartThingsSkill.RequestData();
		HttpResponse<UnbindSmartThingsSkill.ResponseData> httpRsp = HttpRequests.request(MineApiPath.UNBIND_SMART_THINGS_SKILL, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data().msg;
		}

	}

	/**
	 * The request class is the top-level SmartThingsDeviceListGet itself, not a nested RequestData
	 * as in the bind calls.
	 */
	public List<SmartThingsDeviceListGet.ResponseData.SmartThingsDevice> getSmartThingsDevices(int handleId)
			throws BusinessException {
		SmartThingsDeviceListGet request = new SmartThingsDeviceListGet();
		HttpResponse<SmartThingsDeviceListGet.ResponseData> httpRsp = HttpRequests.request(MineApiPath.SMART_THINGS_DEVICE_LIST, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			// The deviceList field is passed through as is; no empty-list substitution is done
			// here, unlike the private converters.
			return httpRsp.data().deviceList;
		}
	}

	public List<MemberInfo> getFamilyMembers(int handleId) throws BusinessException {
		// Uses requestWithoutBody, so only the path and handleId are sent; the member list comes
		// from MemberInfoQuery.getMemberList().
		HttpResponse<MemberInfoQuery> httpRsp = HttpRequests.requestWithoutBody(MineApiPath.FAMILY_MEMBERS, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data().getMemberList();
		}
	}

	/**
	 * Callers read results by position in the returned array of three flags.
	 */
	public boolean[] queryBindStatus(int handleId) throws BusinessException {
		QueryBindStatusSync request = new QueryBindStatusSync();
		HttpResponse<QueryBindStatusSync.ResponseData> httpRsp = HttpRequests.request(MineApiPath.QUERY_BIND_STATUS, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			// Index 0 is googleLinkStatus, 1 is alexaLinkStatus, 2 is smartthingsStatus;
			// reordering this literal silently changes what each index means.
			boolean[] data = { httpRsp.data().googleLinkStatus, httpRsp.data().alexaLinkStatus, httpRsp.data().smartthingsStatus };
			return data;
		}
	}

	/**
	 * Copies the interval and each advertisement element field by field into a
	 * StartUpAdvertiseBean, keeping the server's element order.
	 */
	private static StartUpAdvertiseBean toStartUpAdvertiseBean(StartUpAdvertGet.ResponseData data) {
		StartUpAdvertiseBean bean = new StartUpAdvertiseBean();
		bean.setInterval(data.interval);
		List<StartUpAdvertiseInfo> infoList = new ArrayList<>();
		// A null advertisement list still yields a bean with an empty list, so callers can iterate
		// without a null check.
		if (data.advertisement == null) {
			bean.setAdvertisement(infoList);
			return bean;
		}
		// One StartUpAdvertiseInfo per element; for example three elements produce a list of three
		// in the same order, each with all ten fields copied.
		for(StartUpAdvertGet.ResponseData.AdvertisementElement element: data.advertisement) {
			StartUpAdvertiseInfo info = new StartUpAdvertiseInfo();
			info.setAdvertId(element.advertId);
			info.setCountDown(element.countDown);
			info.setTitle(element.title);
			info.setAdvertUrl(element.advertUrl);
			info.setAdvertPicUrl(element.advertPicUrl);
			info.setLogoPicUrl(element.logoPicUrl);
			info.setStartTime(element.startTime);
			info.setEndTime(element.endTime);
			info.setSkipUrl(element.skipUrl);
			info.setEventTrackData(element.eventTrackData);
			infoList.add(info);
		}
		bean.setAdvertisement(infoList);
		return bean;
	}
	/**
	 * Sends an empty StartUpAdvertGet and converts its data with toStartUpAdvertiseBean.
	 */
	public StartUpAdvertiseBean getStartUpAdvert(int handleId) throws BusinessException {
		StartUpAdvertGet startUpAdvertGet = new StartUpAdvertGet();

		HttpResponse<StartUpAdvertGet.ResponseData> httpRsp = HttpRequests.request(MineApiPath.START_UP_ADVERT, startUpAdvertGet, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			// Conversion only happens after the null checks, so toStartUpAdvertiseBean never
			// receives null data.
			return toStartUpAdvertiseBean(httpRsp.data());
		}
	}

	/**
	 * Returns nothing; success is the absence of an exception.
	 */
	public void setAdvertSwitch(boolean flag,int handleId) throws BusinessException{
		SetSwitch.RequestData request = new SetSwitch.RequestData();
		// The boolean goes over the wire as the string "1" or "0".
		request.enable = flag ? "1" : "0";
		HttpResponse<SetSwitch.ResponseData>  httpRsp = HttpRequests.request(MineApiPath.SET_ADVERT_SWITCH, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		}
	}

	/**
	 * Returns the raw enable string from the server without converting it back to a boolean, so
	 * callers compare it themselves.
	 */
	public String getAdvertSwitch(int handleId) throws BusinessException{
		GetSwitch.RequestData request = new GetSwitch.RequestData();
		HttpResponse<GetSwitch.ResponseData> httpRsp = HttpRequests.request(MineApiPath.GET_ADVERT_SWITCH, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data().enable;
		}
	}

	/**
	 * The result is always true when no exception is thrown; a failure shows only as
	 * BusinessException.
	 */
	public boolean setUserExperienceSwitch(boolean isSwitchOn,int handleId) throws BusinessException{
		SetUserExperienceSwitch.RequestData request = new SetUserExperienceSwitch.RequestData();
		// This switch is encoded as "on" or "off", unlike the "1"/"0" form used by
		// setAdvertSwitch.
		request.enable= (isSwitchOn)?"on":"off";
		HttpResponse<SetUserExperienceSwitch.ResponseData>  httpRsp = HttpRequests.request(MineApiPath.SET_USER_EXPERIENCE_SWITCH, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return true;
		}
	}

	/**
	 * The response is typed directly as UserExperienceControlInfo, so its data is returned without
	 * any unwrapping.
	 */
	public UserExperienceControlInfo getUserExperienceSwitch(int handleId) throws BusinessException{
		GetUserExperienceSwitch.RequestData request=new GetUserExperienceSwitch.RequestData();
		HttpResponse<UserExperienceControlInfo> httpRsp = HttpRequests.request(MineApiPath.GET_USER_EXPERIENCE_SWITCH, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
		}
	}

	/**
	 * Maps login records onto UniClientLoginInfo, copying loginTime, terminalModel, ip and address
	 * into timestamp, client name, ip and location.
	 */
	private	List<UniClientLoginInfo> toLoginInfoList(GetLoginHistoryResponse getLoginHistoryResponse)
	{
		List<UniClientLoginInfo> result = new ArrayList<>();
		// A null record list gives an empty result list instead of null.
		if (getLoginHistoryResponse.getRecords() == null) {
			return result;
		}
		for(GetLoginHistoryResponse.RecordElement record : getLoginHistoryResponse.getRecords()) {
			UniClientLoginInfo loginInfo = new UniClientLoginInfo();
			loginInfo.setTimestamp(record.loginTime);
			loginInfo.setClientName(record.terminalModel);
			loginInfo.setIp(record.ip);
			loginInfo.setRefLocation(record.address);
			result.add(loginInfo);
		}
		return result;
	}

	/**
	 * Sends only the client id and returns the whole response data object.
	 */
	public GetAuthCodeForAlexaResponse getAuthCodeForAlexa(String clientId, int handleId)
			throws BusinessException {
		GetAuthCodeForAlexaRequest request = new GetAuthCodeForAlexaRequest();
		request.setClientId(clientId);
		HttpResponse<GetAuthCodeForAlexaResponse> httpRsp = HttpRequests.request(MineApiPath.AUTH_CODE_FOR_ALEXA, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
		}
	}

	/**
	 * Like getAuthCodeForAlexa, but also sends the client redirect URL.
	 */
	public GetAuthCodeForHomeResponse getAuthCodeForHome(String clientId, String clientRedirectUrl, int handleId)
			throws BusinessException {
		GetAuthCodeForHomeRequest request = new GetAuthCodeForHomeRequest();
		request.setClientId(clientId);
		request.setRedirectUrl(clientRedirectUrl);
		HttpResponse<GetAuthCodeForHomeResponse> httpRsp = HttpRequests.request(MineApiPath.AUTH_CODE_FOR_HOME, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
		}

	}

	/**
	 * Puts wkDay into the request's enable field and wkTime into its value field; returns true
	 * once the null checks pass.
	 */
	public boolean setAutoUpdate(String wkDay,int wkTime,int handleId) throws BusinessException {
		SetAutoUpdateRequest request = new SetAutoUpdateRequest();
		request.setEnable(wkDay);
		request.setValue(wkTime);
		HttpResponse<SetSwitch.ResponseData>  httpRsp = HttpRequests.request(MineApiPath.SET_AUTO_UPDATE, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return true;
	    }
	}

	/**
	 * Sends an empty GetAutoUpdateRequest and returns the response data unchanged.
	 */
	public GetAutoUpdateResponse getAutoUpdate(int handleId) throws BusinessException {
		GetAutoUpdateRequest request = new GetAutoUpdateRequest();
		HttpResponse<GetAutoUpdateResponse> httpRsp = HttpRequests.request(MineApiPath.GET_AUTO_UPDATE, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
	    }
	}

	/**
	 * Builds the body as a plain map rather than a request class; the records are then converted
	 * by toLoginInfoList.
	 */
	public List<UniClientLoginInfo> getLoginHistory(int count,int handleId) throws BusinessException{
		Map<String,Object>	request = new HashMap<String,Object>();
		// The key "count" is the body field name; for example count 10 sends a map holding count
		// mapped to 10.
		request.put("count",count);
		HttpResponse<GetLoginHistoryResponse>  httpRsp = HttpRequests.request(MineApiPath.LOGIN_HISTORY, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return toLoginInfoList(httpRsp.data());
		}
	}

	/**
	 * Sends a single-entry map holding familyId and returns the family detail as the server sent
	 * it.
	 */
	public UserFamilyDetail getUserFamilyDetail(String familyId,int handleId) throws BusinessException{
		Map<String,Object>	request = new HashMap<String,Object>();
		request.put("familyId",familyId);
		HttpResponse<UserFamilyDetail>  httpRsp = HttpRequests.request(MineApiPath.USER_FAMILY_DETAIL, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
		}
	}

	/**
	 * Copies the six arguments into SetSubscriptionRequest setters as written and returns the gift
	 * info from the response data.
	 */
	public GiftVasUrlInfo setSubscription(String resourceId,String resourceType, String resourceName, boolean subscribe,String subscriptor,int handleId) throws BusinessException{
		SetSubscriptionRequest	request = new SetSubscriptionRequest();
		request.setAccount(resourceId);
		request.setType(resourceType);
		request.setState(resourceName);
		request.setGiftFlag(subscribe);
		request.setSource(subscriptor);

		HttpResponse<GiftVasUrlInfo>  httpRsp = HttpRequests.request(MineApiPath.SET_SUBSCRIPTION, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
		}
	}

	/**
	 * Sends account, type and source fields built from the three arguments and returns the
	 * subscription info.
	 */
	public SubscriptionInfo getSubscription(String resourceId,String resourceType, String resourceName,int handleId) throws BusinessException{
		GetSubscriptionRequest	request = new GetSubscriptionRequest();
		request.setAccount(resourceId);
		request.setType(resourceType);
		request.setSource(resourceName);
		HttpResponse<SubscriptionInfo>  httpRsp = HttpRequests.request(MineApiPath.GET_SUBSCRIPTION, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
		}
	}

	/**
	 * Returns true once the response and its data are present; the response content itself is not
	 * read.
	 */
	public boolean updateLoginQrCode(String loginCode,String status,int handleId) throws BusinessException{
		UpdateLoginQRCodeRequest	request = new UpdateLoginQRCodeRequest();
		request.setLoginCode(loginCode);
		request.setStatus(status);
		HttpResponse<SubscriptionInfo>  httpRsp = HttpRequests.request(MineApiPath.UPDATE_LOGIN_QR_CODE, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return true;
		}
	}

	/**
	 * Sends the requested tag names and returns the tag list from GetUserTagsResponse, which may
	 * be whatever getTags() yields.
	 */
	public List<UserTagInfo> getUserTags(List<String> tags,int handleId) throws BusinessException{
		GetUserTagsRequest	request = new GetUserTagsRequest();
		request.setTags(tags);
		HttpResponse<GetUserTagsResponse>  httpRsp = HttpRequests.request(MineApiPath.GET_USER_TAGS, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data().getTags();
		}
	}

	/**
	 * Sends the full tag objects; the result is true on success and the response data is otherwise
	 * ignored.
	 */
	public boolean updateUserTags(List<UserTagInfo> tags,int handleId) throws BusinessException{
		UpdateUserTagsRequest	request = new UpdateUserTagsRequest();
		request.setTags(tags);
		HttpResponse<GetUserTagsResponse>  httpRsp = HttpRequests.request(MineApiPath.UPDATE_USER_TAGS, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return true;
		}
	}

	/**
	 * The key list goes to the protocol key field and skinType to the enter-from field; the gift
	 * info is returned from the response data.
	 */
	public GiftVasUrlInfo receiveVasGift(List<String> keyList, String skinType, int handleId) throws BusinessException{
		ReceiveVasGiftRequest	request = new ReceiveVasGiftRequest();

		request.setProtocolKey(keyList);
		request.setEnterFrom(skinType);

		HttpResponse<GiftVasUrlInfo>  httpRsp = HttpRequests.request(MineApiPath.RECEIVE_VAS_GIFT, request, handleId);
		if (null == httpRsp || null == httpRsp.data()) {
			throw new BusinessException(9);
		} else {
			return httpRsp.data();
		}
	}
}
