/*
 * Asks for the camera permission and, once it is granted, starts a scan activity for a result.
 * Only the deviceUnBind type builds an intent; it uses the unbind request code. Any other non-null
 * type returns before the permission request. With a null parameter the intent stays null, so only
 * the permission prompt happens.
 */
package app.appstore;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.stl.mvp.IActivityResultDispatch;
import com.mm.android.react.param.GotoScanPageParam;
import com.mm.android.react.scan.DeviceUNBindScanActivity;

import callback.ProtocolCallback;

import com.lc.lib.dispatch.protocol.BaseProtocol;

/**
 * 打开二维码扫码界面
 */
public class GotoScanPageExecutor extends BaseProtocol<GotoScanPageParam> {
    /**
     * The two request codes tell the scan and unbind results apart in onActivityResult.
     */
    private final int scanRequestCode = 291;
    private final int unbindRequestCode = 292;

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, GotoScanPageParam parameter) {
        super.doExecute(activity, callback, parameter);
        int requestCode = scanRequestCode;

        Intent launchIntent = null;
        if (parameter != null) {
            if (GotoScanPageParam.ScanType.deviceUnBind.name().equalsIgnoreCase(parameter.getType())) {
                launchIntent = new Intent(activity, DeviceUNBindScanActivity.class);
                requestCode = unbindRequestCode;
            } else {
                return;
            }
        }
        // Copies into effectively final locals so the anonymous callback can capture them.
        Intent finalLaunchIntent = launchIntent;
        int finalRequestCode = requestCode;
        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        PermissionUtils.requestPermissions((FragmentActivity) activity, new String[] {"android.permission.CAMERA"}, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (finalLaunchIntent != null) {
                    activity.startActivityForResult(finalLaunchIntent, finalRequestCode);
                }
            }
        });
        if (activity instanceof IActivityResultDispatch) {
            ((IActivityResultDispatch) activity).addOnActivityResultListener(new IActivityResultDispatch.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
        }
    }
}
