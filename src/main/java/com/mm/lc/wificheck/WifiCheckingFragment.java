/*
 * Runs the Wi-Fi measurement in two stages while a loading animation plays. First WifiCheckApi
 * fetches a host:port server address into setupHandler. startCheck then initialises the WifiCheck
 * SDK with that server, sets credentials derived from the device, and starts the delay, download
 * and upload tests. The SDK reports through onResultCallBack, which merges readings into checkInfo
 * and, from the third call on, posts a success or error to resultHandler. Both handlers replace
 * this page with the result or failure page, and onDestroyView shuts the SDK down and cancels
 * them.
 */
package com.mm.lc.wificheck;

import common.MainThreadRunner;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iotcom.commonsdk.ResultCallBack;
import com.iotcom.commonsdk.WifiCheck;
import com.lc.base.ui.LCFragment;
import com.mm.android.lc.wificheck.R;
import com.mm.lc.wificheck.entry.WifiCheckInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen;

import java.nio.charset.StandardCharsets;

import app.wificheck.WifiCheckApi;

import handler.ReportingHandler;

import logging.AppLogger;

import crypto.Digests;

@SensorsDataTrackAppViewScreen
public class WifiCheckingFragment extends LCFragment implements ResultCallBack {
    private Animatable loadingAnimation;
    private final String authKey = "YOUR_WIFI_CHECK_AUTH_KEY";
    /**
     * Ping count passed to the delay measurement.
     */
    private final int delayPingCount = 10;
    private WifiCheckInfo checkInfo;
    /**
     * Counts callbacks since startCheck; the outcome is judged from the third call on.
     */
    private int resultCount;
    private final int maxRetry = 5;

    public static WifiCheckingFragment newInstance() {
        WifiCheckingFragment fragment = new WifiCheckingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        startLoadingAnimation(view);
        registerResultHandler();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_wifi_check_checking;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SDK is released when the view goes away, and both handlers are marked cancelled;
        // their onMessage bodies also return early once the fragment has no activity.
        MainThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                WifiCheck.unInit();
            }

        });
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (setupHandler != null) {
            setupHandler.setCancelled();
        }
        if (resultHandler != null) {
            resultHandler.setCancelled();
        }
    }

    @Override
    public void onResultCallBack(int connTime, int download, int upload) {
        resultCount++;
        if (connTime != 0) {
            checkInfo.setConnSpeed(connTime);
        }
        if (download != 0) {
            checkInfo.setDownLoadSpeed(download);
        }
        if (upload != 0) {
            checkInfo.setUpLoadSpeed(upload);
        }
        if (resultHandler != null && resultCount >= 3) {
            AppLogger.INSTANCE.log("WifiChecking", "wifiCheckInfo.getConnSpeed()- >" +
                    checkInfo.getConnSpeed() + "wifiCheckInfo.getConnSpeed()- >" + checkInfo.getDownLoadSpeed() + "wifiCheckInfo.getConnSpeed()- >" + checkInfo.getUpLoadSpeed());

            // Checked in order: all three non-negative means success. Otherwise any -1 sends an
            // error with arg1 1, which leads to the failure page, and any -2 sends arg1 11, which
            // leads to the result page with no data. For example, delay 30, download -2 and upload
            // 500 fails the first two tests and opens the no-connection view.
            if (checkInfo.getConnSpeed() >= 0 && checkInfo.getDownLoadSpeed() >= 0 && checkInfo.getUpLoadSpeed() >= 0) {
                resultHandler.obtainMessage(1, checkInfo).sendToTarget();
            } else if (checkInfo.getConnSpeed() == -1 || checkInfo.getDownLoadSpeed() == -1 || checkInfo.getUpLoadSpeed() == -1) {
                resultHandler.obtainMessage(2, 1, -1).sendToTarget();
            } else if (checkInfo.getConnSpeed() == -2 || checkInfo.getDownLoadSpeed() == -2 || checkInfo.getUpLoadSpeed() == -2) {
                resultHandler.obtainMessage(2, 11, -1).sendToTarget();
            }
        }
    }

    /**
     * Receives the server address lookup: what 1 carries the address string, and what 2 carries an
     * error. An arg1 of 11 or 12 shows the no-connection result, and anything else shows the
     * failure page.
     */
    private ReportingHandler setupHandler = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                startCheck((String) msg.obj);
            } else if (msg.what == 2) {
                if (msg.arg1 == 11 || msg.arg1 == 12) {
                    showResultPage(null);
                } else {
                    showFailedPage();
                }
            }
        }
    };

    /**
     * Receives the outcome from onResultCallBack; only arg1 11 counts as no connection here,
     * unlike setupHandler, which also accepts 12.
     */
    private ReportingHandler resultHandler = new ReportingHandler() {
        @Override
        public void onMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                WifiCheckInfo wifiCheckInfo = (WifiCheckInfo) msg.obj;
                showResultPage(wifiCheckInfo);
            } else if (msg.what == 2) {
                if (msg.arg1 == 11) {
                    showResultPage(null);
                } else {
                    showFailedPage();
                }
            }
        }
    };

    private void showFailedPage() {
        WifiCheckFailedFragment fragment = WifiCheckFailedFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        setSlideAnimations(transaction);
        transaction.replace(R.id.content, (Fragment) fragment);
        transaction.commitAllowingStateLoss();
    }

    private void showResultPage(WifiCheckInfo wifiCheckInfo) {
        WifiCheckResultFragment fragment;
        if (wifiCheckInfo != null) {
            // Only a real measurement is reported; the null case still opens the result page,
            // which shows dashes.
            WifiCheckApi.getInstance().reportWifiDetect("success", wifiCheckInfo.getConnSpeed(), wifiCheckInfo.getDownLoadSpeed(), wifiCheckInfo.getUpLoadSpeed());
        }
        Bundle args = new Bundle();
        // The key is written even for null, which lets the result page tell no connection apart
        // from failure.
        args.putSerializable("RESULT_INFO", wifiCheckInfo);
        fragment = WifiCheckResultFragment.newInstance(args);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        setSlideAnimations(transaction);
        transaction.replace(R.id.content, (Fragment) fragment);
        transaction.commitAllowingStateLoss();
    }

    private void startCheck(String svrList) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(svrList)) {
            showFailedPage();
            return;
        }
        // Expects host:port and uses the first two pieces of a split on colon. An empty string, a
        // missing port or a non-numeric port goes to the failure page.
        String[] svrs = svrList.split(":");
        if (svrs.length < 2) {
            showFailedPage();
            return;
        }
        String svr;
        int port;
        try {
            svr = svrs[0];
            port = Integer.parseInt(svrs[1]);
        } catch (Exception e) {
            e.printStackTrace();
            showFailedPage();
            return;
        }


        WifiCheck.init(svr, port);
        WifiCheck.setResultCallBack(this);
        String serial = Build.SERIAL;
        String andId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id is ANDROID_ID followed by Build.SERIAL; it forms the user name and feeds
        // the password hash.
        serial = andId + serial;
        String authPrefix = new String(Base64.decode("TGVjaGFuZ2VBUFAtVjE=", Base64.DEFAULT),
                StandardCharsets.UTF_8);
        String tmpUuid = serial;
        String authPwd = "";
        authPwd = Digests.hash(authKey);
        // user name is the decoded prefix joined with the device id
        String authName = authPrefix + "\\" + tmpUuid;
        // password is the hash of the device id hash followed by the key hash
        String uuid = Digests.hash(tmpUuid);
        // Both hashes are upper-cased before they are joined, and the final hash is upper-cased
        // too.
        String temPwd = uuid.toUpperCase() + authPwd.toUpperCase();
        authPwd = Digests.hash(temPwd).toUpperCase();

        WifiCheck.setAuth(authName, authPwd);
        WifiCheck.setTimeout(20, 5);
        resultCount = 0;
        // A fresh counter and holder are set for each run before any test starts, so callbacks
        // from this run begin from an empty holder.
        checkInfo = new WifiCheckInfo();
        WifiCheck.getNetworkDelayTime(delayPingCount);
        int size = 2 * 1024 * 1024;
        WifiCheck.getDownloadSpeed(size);

        int size1 = 2 * 1024 * 1024;
        // The upload test sends a zero-filled 2 MiB buffer.
        byte[] data = new byte[size1];
        WifiCheck.getUploadSpeed(data);
    }

    private static void setSlideAnimations(FragmentTransaction transaction) {
        transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out);
    }

    public void registerResultHandler() {
        WifiCheckApi.getInstance().fetchWifiAddr(setupHandler);
    }

    public void startLoadingAnimation(View view) {
        final ImageView resultImageView = view.findViewById(R.id.iv_pic);
        // The layout's image must hold an Animatable drawable, otherwise this cast fails.
        loadingAnimation = (Animatable) resultImageView.getDrawable();
        loadingAnimation.start();
    }
}
