/*
 * Decides from one cloud version record and a stored preference whether to show an upgrade prompt;
 * isForceUpgrade settles it before the preference is read.
 */
package upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.ims.entity.AppVersionInfo;

import storage.PreferenceStore;

/**
 * 云端给出的新版本是否提示升级：强制升级总提示；可选升级在用户选了“不再提醒”后，自动检查时不再提示。
 */
public class AppUpgradeManager {
    public static final String KEY_NEVER_REMIND = "APP_UPDATE_NEVER_REMIND";

    private final Context context;
    private final AppVersionInfo info;

    public AppUpgradeManager(Context context, AppVersionInfo info) {
        this.context = context;
        this.info = info;
    }

    public boolean isForceUpgrade() {
        // The status is compared to the enum name ignoring case, so "FORCEUPGRADE" also counts.
        return info != null && AppVersionInfo.UpgradeStatus.forceUpgrade.name().equalsIgnoreCase(info.getUpgradeStatus());
    }

    public boolean shouldPrompt(boolean autoCheck) {
        // Without a record or a status, there is never a prompt.
        if (info == null || TextUtils.isEmpty(info.getUpgradeStatus())) {
            return false;
        }
        if (isForceUpgrade()) {
            return true;
        }
        // A manual check (autoCheck false) always prompts for an optional upgrade; an automatic
        // one prompts unless the never-remind flag is stored true.
        return !(autoCheck && PreferenceStore.getInstance().getBoolean(KEY_NEVER_REMIND, false));
    }
}
