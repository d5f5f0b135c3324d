/*
 * Checks the arguments, wraps the module key and extra params in an RnLaunchRequest, and lets the
 * app's start listener decide whether to go on. Without a start listener, the request starts at
 * once. Going on copies any gray flag the check set and launches through RnLauncher with an
 * Arrival listener, which gives the protocol its answer. A cancel answers with fail_user_cancel.
 */
package rncommon;

import android.app.Activity;
import android.text.TextUtils;

import app.torletor.RnBundleManager;
import app.torletor.RnLauncher;
import app.torletor.DownloadOption;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.rn.dispatch.protocol.param.StartModuleParams;
import com.lc.lib.rn.download.RNConstants;

import callback.ProtocolCallback;
import hooks.NavigationArrivalListener;
import hooks.StartListener;
import rnmodel.RnLaunchRequest;

/**
 * 打开 RN 页面（common/startModule）：先交给 App 的启动检查（灰度、IoT 设备），通过后由 RnLauncher
 * 从缓存打开或下载后打开。页面打开后回复成功，下载或跳转失败时回复失败。
 */
public class CommonStartModule extends BaseProtocol<StartModuleParams> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, StartModuleParams params) {
        // A missing activity, params or module key answers an argument error at once and starts
        // nothing.
        if (activity == null || params == null || TextUtils.isEmpty(params.getModuleKey())) {
            fail_arg_error(callback);
            return;
        }
        // The extend param travels on as JSON text, or as null when it is absent.
        RnLaunchRequest.Params requestParams = new RnLaunchRequest.Params(params.getModuleKey(),
                params.getExtendParam() == null ? null : params.getExtendParam().toJSONString());
        RnLaunchRequest request = new RnLaunchRequest(requestParams, () -> {
            // The start check may set a gray flag on the request params, and it is copied into
            // params so RnLauncher receives it.
            if (requestParams.getGrayFlag() != null) {
                params.setGrayFlag(requestParams.getGrayFlag());
            }
            RnLauncher.startWithListener(activity, params, new Arrival(callback, params));
        }, () -> fail_user_cancel(callback));
        StartListener startListener = RnBundleManager.getInstance().getStartListener();
        if (startListener != null) {
            startListener.onStart(request);
        } else {
            request.start();
        }
    }

    /** The page has opened. */
    protected void onArrived(ProtocolCallback callback, StartModuleParams params) {
        success(callback);
    }

    /**
     * Answers the protocol once: on arrival, or on a failure of the download that opens the page (a
     * failed update of a page already opened from its kept bundle is not the protocol's).
     */
    private class Arrival implements NavigationArrivalListener {
        private final ProtocolCallback callback;
        private final StartModuleParams params;
        /**
         * Set on the first answer, so the protocol callback is answered at most once across
         * arrival and download failure.
         */
        private boolean answered;

        Arrival(ProtocolCallback callback, StartModuleParams params) {
            this.callback = callback;
            this.params = params;
        }

        @Override
        public void onArrived() {
            if (!answered) {
                answered = true;
                CommonStartModule.this.onArrived(callback, params);
            }
        }

        @Override
        public void onArrival() {
        }

        @Override
        public void onDownloadFail(RNConstants.DownLoadBundleScene scene, String code, String message) {
            // A syncDownload failure never answers, and neither does any failure that comes after
            // an answer.
            if (answered || scene == RNConstants.DownLoadBundleScene.syncDownload) {
                return;
            }
            answered = true;
            // A code that is not a number, e.g. timeout, falls back to -1001 with the same
            // message.
            try {
                fail(callback, Integer.parseInt(code), message);
            } catch (NumberFormatException e) {
                fail(callback, -1001, message);
            }
        }

        @Override
        public void onStart(RNConstants.DownLoadBundleScene scene, DownloadOption option) {
        }

        @Override
        public void onDownloadProgress(int progress) {
        }

        @Override
        public void onDownloadSuccess(RNConstants.DownLoadBundleScene scene, DownloadOption option) {
        }
    }
}
