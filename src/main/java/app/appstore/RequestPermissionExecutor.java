/*
 * Asks for runtime permissions named in a string such as ["a","b"] and answers with {"enable":
 * true|false}. The string is stripped of brackets and quotes and split into a set, which is then
 * adjusted for the Android version. Permissions that the rules drop are not asked for. If nothing
 * is left, the answer is true at once; otherwise the permission helper prompts and its result is
 * reported.
 */
package app.appstore;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.mm.android.react.dispatch.protocol.bean.RequestPermissionParams;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import callback.ProtocolCallback;

import com.lc.lib.dispatch.protocol.BaseProtocol;

/**
 * ReactNative 获取权限
 */
public class RequestPermissionExecutor extends BaseProtocol<RequestPermissionParams> {


    /**
     * Granted and denied both go through success, differing only in the enable flag.
     */
    private void requestPermissions(Activity activity, ProtocolCallback callback, String[] permissions) {
        PermissionUtils.requestPermissionWithResult((FragmentActivity) activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                JSONObject object = new JSONObject();
                object.put("enable", true);
                success(callback, object);
            }

            @Override
            public void onDenied() {
                JSONObject object = new JSONObject();
                object.put("enable", false);
                success(callback, object);
            }
        });
    }

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, RequestPermissionParams parameter) {
        try {
            // Missing or empty input answers with enable false.
            if (parameter == null || TextUtils.isEmpty(parameter.permission)) {
                JSONObject object = new JSONObject();
                object.put("enable", false);
                success(callback, object);
                return;
            }
            // Removes the brackets: "[\"android.permission.CAMERA\"]" becomes
            // "\"android.permission.CAMERA\"", and the quotes are stripped after the split.
            String permission = parameter.permission.replace("[", "").replace("]", "");
            // A non-FragmentActivity answers enable false because the permission helper needs one.
            if (permission.length() <= 0 || !(activity instanceof FragmentActivity)) {
                JSONObject object = new JSONObject();
                object.put("enable", false);
                success(callback, object);
                return;
            }

            // Splits on commas. A string made only of commas, such as ",", yields an empty array,
            // because split drops trailing empty strings.
            String[] splitPermissions = permission.split(",");
            if (splitPermissions.length == 0) {
                return;
            }

            String[] ff = new String[splitPermissions.length];
            int i = 0;
            for (String a : splitPermissions) {
                // Only double quotes are removed; surrounding spaces stay part of the name.
                String item = a.replace("\"", "");
                ff[i++] = item;
            }

            // The set drops duplicate names and does not keep their order.
            Set<String> permissions = new HashSet<>(Arrays.asList(ff));

            // On API 33 and above, the external-storage read and write permissions are removed
            // from the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (permissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissions.remove(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.remove(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // Below API 31, the Bluetooth connect and scan permissions are replaced by fine
            // location, but only when both are present.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (permissions.contains(Manifest.permission.BLUETOOTH_CONNECT) && permissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissions.remove(Manifest.permission.BLUETOOTH_CONNECT);
                    permissions.remove(Manifest.permission.BLUETOOTH_SCAN);
                }
            }
            // The media image and video permissions are removed on every API level.
            if (permissions.contains(android.Manifest.permission.READ_MEDIA_IMAGES) || permissions.contains(android.Manifest.permission.READ_MEDIA_VIDEO)) {
                permissions.remove(android.Manifest.permission.READ_MEDIA_IMAGES);
                permissions.remove(android.Manifest.permission.READ_MEDIA_VIDEO);
            }
            // For example, a request for only READ_MEDIA_IMAGES leaves an empty set and is
            // answered with enable true without a prompt.
            if (permissions.isEmpty()) {
                JSONObject object = new JSONObject();
                object.put("enable", true);
                success(callback, object);
            } else {
                requestPermissions(activity, callback, permissions.toArray(new String[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
