package device.api;

import app.http.FailureInterceptor;
import service.BaseService;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.report.AndroidDeviceList;

import java.util.List;

/**
 * 设备相关的回调
 */
public interface DeviceCallbacks extends BaseService {

    /**
     * 查询设备状态的回调
     */
    void queryDeviceStatus(String familyId, long id, List<String> deviceIds, String deviceType, Callback callback);

    /**
     * 查询设备列表的回调
     */
    void queryDeviceList(String familyId, long id, AndroidDeviceList record, Callback callback);

    /**
     * 查询数据回调
     */
    void queryDataInfo(String familyId, long id, boolean showHomePage, FailureInterceptor<List<DataInfo>> listener);
}
