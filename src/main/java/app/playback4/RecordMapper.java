/*
 * Static helpers that turn cloud, device-local, alarm and condensed record responses into
 * RecordInfo objects for playback, plus a few related conversions. The list methods loop over
 * response elements and call the per-element builders, which copy fields, parse start and end
 * times with DateUtils, and take device and channel values from the RecordConfig passed in. Video
 * type, record id and platform are filled differently for cloud and local records.
 */
package app.playback4;

import com.google.gson.Gson;
import com.hsview.client.api.cloud.record.GetCondensedRecordByToken;
import com.hsview.client.api.cloud.record.GetRecordByAlarmId;
import com.hsview.client.api.cloud.record.QueryCloudRecords.ResponseData.RecordsElement;
import com.hsview.client.api.things.control.GetZoomFocus;
import com.hsview.client.api.things.record.GetLocalRecords;
import com.mm.android.playmodule.entity.ZoomFocusInfo;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo.RecordType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.record3.RecordConfig;
import dateutil.DateUtils;

/**
 * @Description: 转换为 playback RecordInfo 的工具类
 */
public class RecordMapper {
    /**
     * One shared Gson instance serves every call to convert.
     */
    private static Gson gson = new Gson();

    /**
     * Returns null for a null list; otherwise converts elements in order and stops at the first
     * null element, so elements after it are not returned.
     */
    public static List<RecordInfo> toCloudRecords(List<RecordsElement> list, RecordConfig recordConfig) {
        if (list == null) {
            return null;
        }
        List<RecordInfo> calreRioInfoArrayList = new ArrayList<>();
        for (RecordsElement recordsElement : list) {
            if (recordsElement == null) {
                break;
            }
            calreRioInfoArrayList.add(fromCalreRio(recordsElement, recordConfig));
        }
        return calreRioInfoArrayList;
    }

    /**
     * Returns null when either the response or its records list is null, and, like toCloudRecords,
     * ends at the first null element.
     */
    public static List<RecordInfo> toLocalRecords(GetLocalRecords.ResponseData responseData, RecordConfig recordConfig){
        if(responseData == null){
            return null;
        }
        List<GetLocalRecords.ResponseData.RecordsElement> rl = responseData.records;
        if(rl == null){
            return null;
        }

        List<RecordInfo> calreRioInfoArrayList = new ArrayList<>();
        for (GetLocalRecords.ResponseData.RecordsElement recordsElement : rl) {
            if (recordsElement == null) {
                break;
            }
            calreRioInfoArrayList.add(fromLocalRecord(recordsElement,recordConfig));
        }
        return calreRioInfoArrayList;
    }

    /**
     * Maps each character to one flag, true only for '1', e.g. "1021" gives true, false, false,
     * true; null or empty input gives null.
     */
    public static boolean[] toRecordBitmap(String value){
        if (value == null || "".equals(value)) {
            return null;
        }
        boolean[] result = new boolean[value.length()];
        int index = 0;
        while (index < value.length()) {
            if (value.charAt(index) == '1') {
                result[index] = true;
            }
            index++;
        }
        return result;
    }

    /**
     * Copies src into the given type by writing it to JSON and reading it back, so fields are
     * matched by their JSON names.
     */
    public static<T> T convert(Object src, Type type) {
        String json = gson.toJson(src);
        return gson.fromJson(json, type);
    }

    /**
     * End time is start plus timeLength times 1000, e.g. a start of 5000 and a timeLength of 30
     * give an end of 35000.
     */
    public static RecordInfo toCondensedRecord(GetCondensedRecordByToken.ResponseData data) {
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDeviceSnCode(data.deviceId);
        recordInfo.setChannelIndex(data.channelId);
        recordInfo.setCloudUrl(data.recordPath);
        recordInfo.setType(RecordType.PublicCloud);
        recordInfo.setBackgroudThumbUrl(data.thumbUrl);
        recordInfo.setRegion(data.region);
        recordInfo.setEncryptMode(0);
        long begin = DateUtils.parseTime(data.startTime);
        recordInfo.setStartTime(begin);
        recordInfo.setSize(data.size);
        recordInfo.setEndTime(begin + data.timeLength * 1000);
        recordInfo.setChannelName(data.channelName);
        return recordInfo;
    }

    /**
     * Returns null when there is no data or the record id is 0; sn and config supply the device
     * serial and video type.
     */
    public static RecordInfo toAlarmRecord(GetRecordByAlarmId.ResponseData data, String sn, String config) {
        if (data == null) {
             return null;
        }
        if(data.recordId == 0){
            return null;
        }
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDeviceSnCode(sn);
        recordInfo.setCloudUrl(data.recordPath);
        recordInfo.setCloud(true);
        recordInfo.setType(RecordType.PublicCloud);
        recordInfo.setBackgroudThumbUrl(data.thumbUrl);
        recordInfo.setRegion(data.region);
        recordInfo.setRecordId(String.valueOf(data.recordId));
        recordInfo.setEncryptMode(data.encryptMode);

        long begin = DateUtils.parseTime(data.localBeginTime);
        long end = DateUtils.parseTime(data.localEndTime);
        // When the parsed end precedes the start, 6000 is added to the end, e.g. begin 10000 and
        // end 9000 give an end of 15000.
        if (end < begin) {
            end += 6000;
        }
        recordInfo.setStartTime(begin);
        recordInfo.setEndTime(end);

        // If setting the video type throws, the string "1000" is used instead.
        try {
            recordInfo.setVideoType(config);
        } catch (Exception e) {
            e.printStackTrace();
            recordInfo.setVideoType(String.valueOf(1000));
        }
        recordInfo.setSize(data.size);
        recordInfo.setFileName(data.recordPath);
        return recordInfo;
    }

    /**
     * Builds a cloud record; serial, channel index and platform come from recordConfig's
     * getFilePath, getCount and getMode, the rest from the element.
     */
    public static RecordInfo fromCalreRio(RecordsElement element, RecordConfig recordConfig) {
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDeviceSnCode(recordConfig.getFilePath());
        recordInfo.setChannelIndex(recordConfig.getCount() + "");
        recordInfo.setCloudUrl(element.recordPath);
        recordInfo.setType(RecordType.PublicCloud);
        recordInfo.isCloud = true;
        recordInfo.setBackgroudThumbUrl(element.thumbUrl);
        recordInfo.setRegion(element.region);
        recordInfo.setRecordId(String.valueOf(element.recordId));
        recordInfo.setEncryptMode(element.encryptMode);
        recordInfo.setMultiType(element.multiType);

        long begin = DateUtils.parseTime(element.localBeginTime);
        long end = DateUtils.parseTime(element.localEndTime);
        if (end < begin) {
            end += 6000;
        }
        recordInfo.setStartTime(begin);
        recordInfo.setEndTime(end);

        try {
            recordInfo.setVideoType(element.type);
        } catch (Exception e) {
            e.printStackTrace();
            recordInfo.setVideoType(String.valueOf(1000));
        }
        recordInfo.setSize(element.size);
        recordInfo.setDevPlatform(recordConfig.getMode());
        return recordInfo;
    }

    /**
     * 获取本地
     */
    public static RecordInfo fromLocalRecord(GetLocalRecords.ResponseData.RecordsElement element, RecordConfig recordConfig) {
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDeviceSnCode(recordConfig.getFilePath());
        recordInfo.setChannelIndex(recordConfig.getCount() + "");
        recordInfo.setStreamType(element.streamType);
        recordInfo.setType(RecordType.DeviceLocal);
        long startTime = DateUtils.parseTime(element.beginTime);
        long endTime = DateUtils.parseTime(element.endTime);
        if (endTime < startTime) {
            endTime += 6000;
        }
        recordInfo.setStartTime(startTime);
        recordInfo.setEndTime(endTime);
        recordInfo.setFileName(element.fileName);
        recordInfo.setSize(element.fileLength);

        // Maps "normal" to 1, "videomotion" to 2 and "human" to 3; any other type stays 0.
        int videoTypeInt = 0;
        if(element.type.equals("normal")){
            videoTypeInt = 1;
        }else if(element.type.equals("videomotion")){
            videoTypeInt = 2;
        }else if(element.type.equals("human")){
            videoTypeInt = 3;
        }

        recordInfo.setVideoType(videoTypeInt + "");
        recordInfo.setDevPlatform(recordConfig.getMode());

        //RecordId 格式: 序列号_通道_页码_类型_开始秒数
        recordInfo.setRecordId(recordConfig.getFilePath() + "_" + recordConfig.getCount() + "_"  + recordConfig.getPageNo() + "_" + videoTypeInt + "_" + startTime/1000);

        return recordInfo;
    }

    /**
     * Gives one entry per channel, in channel order, each tagged with the same serial sn.
     */
    public static List<ZoomFocusInfo>  toZoomFocusList(String sn, GetZoomFocus.ResponseData data) {
        List<ZoomFocusInfo> datas = new ArrayList<>();
        for(int i= 0;i< data.channels.size();i++){
            ZoomFocusInfo zoomFocusInfo = new ZoomFocusInfo();
            zoomFocusInfo.setDeviceId(sn);
            zoomFocusInfo.setChannelId(data.channels.get(i).channelId);
            zoomFocusInfo.setZoomFocus(data.channels.get(i).zoomFocus);
            datas.add(zoomFocusInfo);
        }
        return datas;
    }
}
