/*
 * Describes one paged device-list call to the SaaS API. Callers fill the public request object,
 * and build() turns it into JSON with Gson and hands it to buildSaasApi under the method name
 * "device.list.BasicList". createResponse() supplies a Response whose parseData maps the returned
 * JSON onto ResponseData. A page holds DeviceListElement entries, and each device can carry nested
 * channelList and apList entries. Paging data travels in the request's offset and limit and in
 * transferStr, a field that exists on both the request and the response data.
 */
package com.lc.lib.entity.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 设备列表分页查询，下属设备对应结构为DeviceListElement
 */
public class BasicList extends SaasApiRequest {
	/**
	 * build() serializes this object when it is called, so every field must be set before build().
	 */
	public BasicList.RequestData request = new RequestData();
	public static class RequestData extends DataInfo{
		public long offset;

		public int limit; // 显示条数
		public String familyId;
		public String roomId; // 房间id
		public String groupId; // 群组id
		public String transferStr;
		
		public RequestData(){
			super();
		}
	}

	public BasicList(){
		super();
	}
	
	@Override
	public boolean build() {
		// A default Gson drops null fields, so unset strings such as roomId or groupId are left
		// out of the JSON. The primitive offset and limit are always sent, as 0 when unset.
		return buildSaasApi("device.list.BasicList", new Gson().toJson(request), "199828");
	}

	@Override
	public HsviewResponse createResponse() {
		return new Response();
	}
	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject data){
			Gson gson = new Gson();
			try {
				// A failed parse prints the stack trace and leaves data null; the exception does
				// not reach the caller.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData extends DataInfo{
		public boolean hasNextPage; // 是否有下一页
		public String transferStr;
		/**
		 * Gson builds this object through its no-argument constructor, so a reply without
		 * deviceList gives an empty list rather than null.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<>();

		public static class DeviceListElement extends DataInfo {

			public String ownerNickname;
			public String mediaDisplayMode;
			public String role;
			public String deviceId;

			/**
			 * These are numbers here, while the request's roomId and groupId are strings.
			 */
			public long roomId;
			public String roomName;
			public long groupId;
			public String groupName;

			public String uuid;

			public String familyId;
			public String familyName;

			public String expireTime;
			public String deviceModel;
			public String deviceName;
			public String productId;
			public String productModel;
			public String productIcon;
			public String shareToOthers;
			public String catalogIcon;
			public int channelNum;
			public String brand;
			public String category;
			public String subCategory;
			public String serverDeviceType; // 云平台注册的设备类型
			public String BluetoothModeName;
			public String BluetoothModeName2;
			public String originalCatalog;
			public String groupControlFlg; // 是否是群控设备
			public String icon;
			public int multiView;
			public String deviceModelName;
			public String catalog;
			public int productChannelNum;


			public static class ChannelListElement extends  DataInfo{
				public long groupId;
				public String catalogIcon;
				public String expireTime;
				public String familyId;
				public String roomName;
				public String role;
				public long roomId;

				public String channelName;
				public String channelId;

				public String shareToOthers;
				public String groupName;
				public String familyName;
			}
			/**
			 * Starts empty like deviceList; each channel repeats its own room, group and family
			 * fields.
			 */
			public List<ChannelListElement> channelList = new ArrayList<>();

			public static class ApListElement extends DataInfo{
				public long groupId;
				public String familyId;
				public String expireTime;
				public String shareToOthers;
				public long roomId;
				public String role;
				public String groupName;
				public String familyName;
				public String apName;
				public String apType;
				public String apId;
				public String roomName;
				public String catalogIcon;
				public String icon;
			}
			public List<ApListElement> apList = new ArrayList<>();

		}
	}
}
