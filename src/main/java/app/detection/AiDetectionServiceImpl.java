/*
 * Implements the detection calls by wrapping each blocking device call in a HandlerRunnable or
 * HandlerCallback. Its executeTask makes the call and posts the result to the caller's Handler as
 * a message with what 1 and the result as obj. The two extra methods, getDetectionConfigAsync and
 * setCrossLineAsync, subscribe a HandlerCallback to a RequestScheduler that getExecutor builds
 * lazily. unInit disposes that scheduler and clears it, so a later call rebuilds one.
 * setCrossLineAsync also converts on-screen line views into device line records with a numeric
 * rule and scaled coordinates.
 */
package app.detection;

import app.http.HandlerCallback;
import app.http.HandlerRunnable;
import app.http.RequestScheduler;
import app.http.RequestSubscriber;
import app.lifecycle.PluginBase;
import logging.AppLogger;
import app.playback4.DeviceApi;
import app.provider.ProviderLocator;

import android.graphics.PointF;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.lc.stl.exception.BusinessException;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams;
import com.mm.android.playmodule.entity.DevCrossLineConfig;
import com.mm.android.playmodule.entity.DevCrossLineInfo;
import com.mm.lc.mediasettingsmodule.entity.Region;
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView;
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AiDetectionServiceImpl implements AiDetectionService {

    /**
     * One DeviceApi client per service instance, used by every method except getTalraNorAsync.
     */
    private DeviceApi sdkClient = new DeviceApi();

    /**
     * Set by getExecutor and cleared by unInit. It is volatile so that a scheduler created on one
     * thread is seen fully built by others in the double-checked lock.
     */
    private volatile RequestScheduler executor;

    @Override
    public void setAiDetectionInfoAsync(final String deviceId, final String channelId,
                                        final AiDetectionInfo aiDetectionInfo,
                                        Handler handler) {
        // executeTask posts the boolean outcome as message what 1 and drops it when getHandler()
        // returns null; the other HandlerRunnable methods follow the same pattern with their own
        // result object.
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                // Every device call in this class passes the same 15000 argument.
                boolean success = sdkClient.setAiDetectionConfig(deviceId, channelId,
                        aiDetectionInfo, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getAiDetectionInfoAsync(final String deviceId, final String channelId,
                                        final AiDetectionReqParams reqParams,
                                        android.os.Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                AiDetectionInfo aiDetectionInfo = sdkClient.getAiDetection(deviceId, channelId,
                        reqParams, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, aiDetectionInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAiRegionsAsync(final String deviceId, final String channelId,
                                  final List<Region> regions,
                                  android.os.Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean success = sdkClient.setCrossRegionConfig(deviceId, channelId, regions,
                        15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
                }
            }
        };
    }

    public void getDetectionConfigAsync(@NonNull final String deviceId, @NonNull final String channelId,
                                        @NonNull Handler handler) {
        // Unlike the HandlerRunnable methods, this builds a HandlerCallback and subscribes it to
        // the shared scheduler at the end, and a missing handler is logged instead of being
        // silently skipped.
        HandlerCallback callback = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                DevCrossLineConfig crossLineInfoList = sdkClient.getCrossLineInfo(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, crossLineInfoList).sendToTarget();
                } else {
                    AppLogger.log("getDetectionConfigAsync - handler is null");
                }
            }
        };
        getExecutor().subscribe(callback);
    }

    /**
     * The unlocked null check avoids locking once the scheduler exists, and the second check
     * inside the lock stops two threads from both creating one. The lock is the PluginBase class
     * object, so it is shared with any other code that synchronizes on that class.
     */
    protected RequestSubscriber getExecutor() {
        if (executor == null) {
            synchronized (PluginBase.class) {
                if (executor == null) {
                    executor = new RequestScheduler();
                }
            }
        }
        return executor;
    }

    public void setCrossLineAsync(@NonNull final String deviceId, @NonNull final String channelId,
                                  @NonNull final ArrayList<IotCrossLineView> crossLineViews,
                                  Handler handler) {
        AppLogger.log("setDevCrossLineAsync - crossLineViewList: " + crossLineViews.size());
        HandlerCallback callback = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                ArrayList<DevCrossLineInfo> crossLineInfoList = new ArrayList<>();
                for (IotCrossLineView item : crossLineViews) {
                    DevCrossLineInfo crossLineInfo = new DevCrossLineInfo();
                    crossLineInfo.name = item.getLineName();
                    // The rule is the crossing type's enum ordinal; anything above CrossBoth's
                    // ordinal is clamped down to it, so the sent rule never exceeds CrossBoth.
                    crossLineInfo.ruleInt = item.getCrossType().ordinal();
                    if (crossLineInfo.ruleInt > IotCrossLineView.CrossType.CrossBoth.ordinal()) {
                        AppLogger.log("setDevCrossLineAsync - 设置越线方向时存在异常，超出(0、1、2)范围 - ruleInt: " + crossLineInfo.ruleInt + " lineName: " + crossLineInfo.name);
                        crossLineInfo.ruleInt = IotCrossLineView.CrossType.CrossBoth.ordinal();
                    }
                    // rule holds the same number as text, for example ruleInt 1 gives "1".
                    crossLineInfo.rule = String.valueOf(crossLineInfo.ruleInt);
                    try {
                        PointF startP;
                        PointF endP;
                        // The point with the larger or equal y becomes startP. With a start y of
                        // 100 and an end y of 300 the two are swapped so startP is the y 300
                        // point, while equal y values keep the view's own order.
                        JSONArray jsonArray = new JSONArray();
                        // 使用上下 Y 坐标来判断 start 点跟 endP 点
                        if (item.getLineStartP().y >= item.getLineEndP().y) {
                            startP = item.getLineStartP();
                            endP = item.getLineEndP();
                        } else {
                            startP = item.getLineEndP();
                            endP = item.getLineStartP();
                            AppLogger.log("setDevCrossLineAsync - change getLineEndP to startP when lineAngle < 0 ; item.getLineName() : " + item.getLineName() + " item.getLineAngle(): " + item.getLineAngle());
                        }

                        //每一个检测线的坐标都有两个点的坐标组成，把它转换成String类型加到该检测线的坐标List中。
                        JSONArray startP2String = new JSONArray();
                        // Each coordinate is scaled from view pixels onto 0..8191: x 270 in a
                        // 540-wide view gives 270 / 540 * 8191 = 4095.5. The finished position
                        // reads [[sx, sy], [ex, ey]].
                        startP2String.put(startP.x / item.getViewWidth() * 8191);
                        startP2String.put(startP.y / item.getViewHeight() * 8191);
                        jsonArray.put(startP2String);

                        JSONArray endP2String = new JSONArray();
                        endP2String.put(endP.x / item.getViewWidth() * 8191);
                        endP2String.put(endP.y / item.getViewHeight() * 8191);
                        jsonArray.put(endP2String);
                        crossLineInfo.position = jsonArray.toString();

                        //将单个的检测线的信息所组成DevCrossLineInfo类加到crossLineInfoList中。
                        crossLineInfoList.add(crossLineInfo);

                        AppLogger.log("setDevCrossLineAsync - startP: " + startP.toString() + " endP: " + endP.toString() + " item.getViewWidth(): " + item.getViewWidth() + " item.getViewHeight(): " + item.getViewHeight() + " crossLineInfo.position: " + crossLineInfo.position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.log("setDevCrossLineAsync - Exception: " + ex.toString());
                    }
                    // Logged for every view, including one dropped by the catch, whose position
                    // was then never set here.
                    AppLogger.log("setDevCrossLineAsync - crossLineInfo.name: " + crossLineInfo.name + " crossLineInfo.rule: " + crossLineInfo.rule + " crossLineInfo.position: " + crossLineInfo.position);
                }

                // All surviving lines go to the device in one call, even when none survived and
                // the list is empty.
                boolean success = sdkClient.setCrossLineConfig(deviceId, channelId,
                        crossLineInfoList, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    // success is autoboxed to a Boolean for the message obj, matching what the
                    // other setters pass explicitly.
                    handler.obtainMessage(1, success).sendToTarget();
                } else {
                    AppLogger.log("setDevCrossLineAsync - handler is null");
                }
            }
        };
        getExecutor().subscribe(callback);
    }

    @Override
    public void clearAiRuleAsync(final String deviceId, final String channelId, final String ruleId,
                                 android.os.Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                // A rule is cleared by passing ruleId to setMotionDetectRegion; only the boolean
                // outcome is reported back.
                boolean success = sdkClient.setMotionDetectRegion(deviceId, channelId,
                        ruleId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getRegionsAsync(final String deviceId, final String channelId,
                                Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                List<Region> regions = sdkClient.getCrossRegions(deviceId, channelId,
                        15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, regions).sendToTarget();
                }
            }
        };
    }

    @Override
    public void unInit() {
        if (executor != null) {
            executor.dispose();
            executor = null;
        }
    }

    @Override
    public void getTalraNorAsync(final String deviceId, final String channelId,
                                     android.os.Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void executeTask() throws BusinessException {
                // Reads from the device net provider found through ProviderLocator, not from the
                // sdkClient field.
                TalraNorInfo talraNorInfo = ProviderLocator.getDeviceNetProvider().getTalraNor(
                        deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, talraNorInfo).sendToTarget();
                }
            }
        };
    }
}
