package app.device;

import android.os.Handler;

import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import java.util.List;

import app.base.BaseApi;

/**
 * Linkage operations. Each one reports through the Handler, which is always the last parameter;
 * getLinkageState takes nothing else.
 */
public interface LinkageApi extends BaseApi {
    /**
     * @param callback 回调
     */
    void setLinkageList(List<LinkageInfo> setPreset, int setName, Handler callback);

    /**
     * 设置联动
     * @param callback 回调
     */
    void setLinkage(LinkageInfo setPreset, Handler callback);
    /**
     * @param callback 回调
     */
    void setLinkages(List<LinkageInfo> setPreset,  Handler callback);
    /**
     * @param callback 回调
     */
    void getLinkageState(Handler callback);

}
