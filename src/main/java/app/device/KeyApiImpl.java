/*
 * Implements KeyApi by running each request as a BackgroundTask passed to TaskRunner.run, so the
 * calling method returns at once. Inside onBackground, most methods make one call, either to the
 * provider from ProviderLocator.getDHDeviceSaaSProvider() or to the service field. They then post
 * the result to the caller's Handler as a message with what set to 1 and obj set to the result,
 * and the Handler delivers it on its own Looper thread. A throw from that work reaches
 * onException, which passes the Throwable and the same Handler to DeviceUtils.handleException.
 * Every onBackground returns null, so the Handler is the only channel for results.
 */
package app.device;

import android.os.Handler;

import com.lc.btl.lf.thread.BackgroundTask;
import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyInfo;
import com.mm.android.devicemodule.devicemanager.entity.ApUnlockRecordInfo;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.things.ApKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.CallRecordInfo;
import com.mm.android.unifiedapimodule.entity.device.things.DevKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.SecretKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UnlockRecordInfo;

import java.util.List;

import app.provider.ProviderLocator;
import task.TaskRunner;
import dateutil.DateUtils;

/**
 * In most methods the parameter names differ from KeyApi's: the first argument, named method or
 * deviceSn there, arrives as deviceId. Java binds arguments by position, so this matters only when
 * reading the two files side by side.
 */
public class KeyApiImpl implements KeyApi {
    /**
     * Set once per KeyApiImpl from KeyService.getInstance() and read only by the ApSnapKey and
     * ApUnlockRecord methods, from inside their background tasks.
     */
    private KeyService service = KeyService.getInstance();

    @Override
    public void getUnlockRecordList(final String deviceId, final long startTime, final Handler callback) {
        // getUnlockRecordList returns before any records are fetched; they arrive later as a
        // message on callback.
        TaskRunner.run("getUnlockRecordListAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // The offset is read when the task runs, not when getUnlockRecordList was called,
                // so a time zone change in between uses the newer value.
                int timeZoneOffset = DateUtils.getTimeZoneOffset();
                // Passes startTime unchanged, together with the fixed 20 and 15000 that
                // getCallRecordList also passes.
                List<UnlockRecordInfo> unlockRecordList = ProviderLocator.getDHDeviceSaaSProvider().getUnlockRecordList(deviceId, startTime, 20, timeZoneOffset, 15000);
                // With a null callback the provider is still called, and the fetched list is
                // dropped instead of sent.
                if (null != callback) {
                    // obtainMessage(1, list) sets what to 1 and obj to the list, and sendToTarget
                    // queues it on callback, whose handleMessage must cast obj back to
                    // List<UnlockRecordInfo>.
                    callback.obtainMessage(1, unlockRecordList).sendToTarget();
                }
                // The task's return value carries nothing; the message above is what delivers the
                // result.
                return null;
            }

            @Override
            public void onException(Throwable th) {
                // super.onException runs first, then DeviceUtils.handleException receives the
                // Throwable along with this request's callback, so the error path gets the same
                // Handler as the success path.
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void obtainApKey(final String deviceId, final String apId, final String keyId, final String type, final Handler callback) {
        TaskRunner.run("obtainApKeyAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                if (null != callback) {
                    callback.obtainMessage(1, null).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void getSecretKeyDetail(final String deviceId, final String apId, final String keyId, final Handler callback) {
        TaskRunner.run("getSecretKeyDetailAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // keyId is the third argument, named channelCode in KeyApi, and the message obj is
                // a SecretKeyInfo.
                SecretKeyInfo secretKeyInfo = ProviderLocator.getDHDeviceSaaSProvider().getSecretKey(deviceId, apId, keyId, 15000);
                if (null != callback) {
                    callback.obtainMessage(1, secretKeyInfo).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void getApKeys(final String deviceId, final String apId, final Handler callback) {
        TaskRunner.run("getApKeysAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // obj is a List<ApKeyInfo> for deviceId and apId; KeyApi names apId deviceSn.
                List<ApKeyInfo> keys = ProviderLocator.getDHDeviceSaaSProvider().listApKeys(deviceId, apId, 15000);
                if (null != callback) {
                    callback.obtainMessage(1, keys).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void renameApKey(final String deviceId, final String apId, final ApKeyInfo keyInfo, final Handler callback) {
        TaskRunner.run("renameApKeyAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                boolean result = false;
                if (null != callback) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void deleteDevKeys(final String deviceId, final String apId, final String password, final Handler callback) {
        TaskRunner.run("deleteDevKeysAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // obj is the boxed Boolean from the provider; the third argument, named
                // channelCode in KeyApi, is passed on here as password.
                boolean result = ProviderLocator.getDHDeviceSaaSProvider().deleteDevKeys(deviceId, apId, password, 15000);
                if (null != callback) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void getCallRecordList(final String deviceId, final long startTime, final Handler callback) {
        TaskRunner.run("getCallRecordListAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                int timeZoneOffset = DateUtils.getTimeZoneOffset();
                // Same shape as getUnlockRecordList but obj is a List<CallRecordInfo>. Both use
                // what 1, so a Handler serving both must know which request it made to cast obj
                // correctly.
                List<CallRecordInfo> callRecordList = ProviderLocator.getDHDeviceSaaSProvider().getCallRecordList(deviceId, startTime, 20, timeZoneOffset, 15000);
                if (null != callback) {
                    callback.obtainMessage(1, callRecordList).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void getMoreApSnapKeys(final String deviceId, final String apId, final Handler callback) {
        TaskRunner.run("getMoreApSnapKeysAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // Goes through service rather than the provider; obj is a List<ApSnapKeyInfo>, the
                // same element type getLatestApSnapKeys sends.
                List<ApSnapKeyInfo> moreSnapKeys = service.getMoreApSnapKeys(deviceId, apId);
                if (null != callback) {
                    callback.obtainMessage(1, moreSnapKeys).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void getDevKeys(final String deviceId, final Handler callback) {
        TaskRunner.run("getDevKeysAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // Only one id reaches listDevKeys, and obj is a List<DevKeyInfo>.
                List<DevKeyInfo> keys = ProviderLocator.getDHDeviceSaaSProvider().listDevKeys(deviceId, 15000);
                if (null != callback) {
                    callback.obtainMessage(1, keys).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void resetApSnapKey(final String deviceId, final String apId, final String keyId, final Handler callback) {
        TaskRunner.run("resetApSnapKeyAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                boolean result = false;
                if (null != callback) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void setDevKeys(final String deviceId, final SecretKeyInfo keyInfo, final Handler callback) {
        TaskRunner.run("setDevKeysAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // The SecretKeyInfo is passed whole to setSecretKey, and obj is the Boolean it
                // returns.
                boolean result = ProviderLocator.getDHDeviceSaaSProvider().setSecretKey(deviceId, keyInfo, 15000);
                if (null != callback) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void getLatestApUnLockRecords(final String deviceId, final String apId, final Handler callback) {
        TaskRunner.run("getLatestApUnLockRecordsAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // obj is a List<ApUnlockRecordInfo> from service. getMoreApULockRecords sends the
                // same element type under the same what, so the receiver can tell the batches
                // apart only by which call it made.
                List<ApUnlockRecordInfo> latestApUnLockRecords = service.getLatestApUnlockRecords(deviceId, apId);
                if (null != callback) {
                    callback.obtainMessage(1, latestApUnLockRecords).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    /**
     * Has no effect when called, and service keeps referring to the same KeyService instance
     * afterwards.
     */
    @Override
    public void unInit() {

    }

    @Override
    public void getMoreApULockRecords(final String deviceId, final String apId, final Handler callback) {
        TaskRunner.run("getMoreApULockRecordsAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // KeyApiImpl.this.service is the same field that the other tasks read as plain
                // service.
                List<ApUnlockRecordInfo> moreApULockRecords = KeyApiImpl.this.service.getMoreApUnlockRecords(deviceId, apId);
                if (null != callback) {
                    callback.obtainMessage(1, moreApULockRecords).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }

    @Override
    public void getLatestApSnapKeys(final String deviceId, final String apId, final Handler callback) {
        TaskRunner.run("getLatestApSnapKeysAsync", new BackgroundTask() {
            @Override
            public Object onBackground() throws Exception {
                // Reads service as getMoreApSnapKeys does, and obj is again a List<ApSnapKeyInfo>.
                List<ApSnapKeyInfo> latestApSnapKeys = KeyApiImpl.this.service.getLatestApSnapKeys(deviceId, apId);
                if (null != callback) {
                    callback.obtainMessage(1, latestApSnapKeys).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                DeviceUtils.handleException(th, callback);
            }
        });
    }
}
