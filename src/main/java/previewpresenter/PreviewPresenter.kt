/*
 * Stops the SDK's talk session whenever release is called.
 */
package previewpresenter

import com.lc.lcsdk.LCSDK_Talk

/**
 * 预览列表页的 presenter：页面销毁时关掉列表里开着的对讲。
 */
class PreviewPresenter {
    fun release() {
        LCSDK_Talk.stopTalk()
    }
}
