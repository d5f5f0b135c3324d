/*
 * Checks and requests runtime permissions. isGranted passes only if every permission is granted,
 * and an empty array passes. requestPermissions answers at once when all permissions are already
 * granted. Otherwise, it adds a new view-less RequestFragment holding the permissions and
 * callback; when the fragment starts, it asks the system, then removes itself and answers once
 * with onGranted, or with onDenied and the denied list. The storage helpers skip the request from
 * Android 10 and, below that, ask for both external storage permissions.
 */
package com.lc.base.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * Runtime permissions: granted ones answer at once; the rest are asked for through a headless
 * fragment, and the callback hears which were denied.
 */
public final class PermissionUtils {
    /**
     * Each pending request adds its own fragment under this one tag.
     */
    private static final String TAG = "PermissionUtils2.request";

    private PermissionUtils() {
    }

    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Returns at the first permission that is not granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return isGranted(context, permissions);
    }

    /**
     * Checks against the application context from AppContextHolder.
     */
    public static boolean isGranted(String... permissions) {
        return isGranted(AppContextHolder.getContext(), permissions);
    }

    public static boolean hasPermissions(Fragment fragment, String[] permissions) {
        return isGranted(fragment.requireContext(), permissions);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        requestPermissions(fragment.getActivity(), permissions, callback);
    }

    /** Asks for the permissions; onGranted runs once all are granted. */
    public static void requestPermissions(FragmentActivity activity, String[] permissions, Runnable onGranted) {
        requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                onGranted.run();
            }
        });
    }

    public static void requestPermissions(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        // Without an activity or a callback, nothing runs and no answer comes.
        if (activity == null || callback == null) {
            return;
        }
        if (isGranted(activity, permissions)) {
            // When everything is already granted, the callback runs before this method returns and
            // no fragment is added.
            callback.onGranted();
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // Allowing state loss lets a request be made after the activity has saved its state. The
        // fragment has no view and is known only by its tag.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Asks as requestPermissions does; the callback hears granted or denied. */
    public static void requestPermissionWithResult(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, callback);
    }

    /**
     * External storage: granted without asking from Android 10, where apps write their own files.
     */
    public static void requestStorage(FragmentActivity activity, Runnable onGranted) {
        requestStorage(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                onGranted.run();
            }
        });
    }

    public static void requestStorage(FragmentActivity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10, the answer is granted without any check.
            callback.onGranted();
        } else {
            requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, callback);
        }
    }

    public static void requestStorage(Fragment fragment, Runnable onGranted) {
        requestStorage(fragment.requireActivity(), onGranted);
    }

    /**
     * External storage; granted without asking from Android 10.
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        requestStorage(activity, callback);
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        private String[] requested;
        PermissionCallback callback;
        /**
         * Registered while the fragment is constructed, because the Activity Result API needs
         * registration before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                String[] asked = permissions;
                requested = asked;
                // Cleared after the first launch, so a later onStart, such as on returning from
                // the system dialog, does not ask again. requested keeps the list for the result.
                permissions = null;
                launcher.launch(asked);
            }
        }

        private void onResult(Map<String, Boolean> result) {
            List<String> denied = new ArrayList<>();
            // An empty result, as when the request is interrupted, counts every requested
            // permission as denied. For example, asking for CAMERA and RECORD_AUDIO and getting an
            // empty map marks both as denied.
            if (result.isEmpty() && requested != null) {
                for (String permission : requested) {
                    denied.add(permission);
                }
            }
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                // A false or missing value counts as denied.
                if (!Boolean.TRUE.equals(entry.getValue())) {
                    denied.add(entry.getKey());
                }
            }
            PermissionCallback answer = callback;
            // The callback is taken and cleared before the fragment is removed, so it answers at
            // most once.
            callback = null;
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (answer == null) {
                return;
            }
            // Granted only with a non-empty result and no denials: {CAMERA=true,
            // RECORD_AUDIO=false} gives onDenied([RECORD_AUDIO]).
            if (denied.isEmpty() && !result.isEmpty()) {
                answer.onGranted();
            } else {
                answer.onDenied(denied);
            }
        }
    }
}
