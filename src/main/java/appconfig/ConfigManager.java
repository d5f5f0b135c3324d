package appconfig;

import com.lc.lib.config.MediaModel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.devicehome.MineService;
import appcontext.AppContextHolder;

import router.Router;
import storage.PreferenceStore;

/**
 * The app's local settings the "mine" pages change: the play screen's media model, kept under the
 * key the play modules read it from.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static ConfigManager instance() {
        return INSTANCE;
    }

    /** Keeps a setting the pages chose (e.g. the home page's list mode under "homepage"). */
    public void setConfigValue(String key, String value) {
        PreferenceStore.getInstance().putValue(key, value);
    }

    /** The saved model, as the Me tab's service keeps it (the professional one when none is saved). */
    public MediaModel getMediaModel() {
        return mine().getMediaModel();
    }

    public void setMediaModel(MediaModel mediaModel) {
        mine().saveMediaModel(mediaModel);
    }

    /** The media settings the play screens follow: the saved media model. */
    public MediaModel getMediaSettings() {
        return getMediaModel();
    }

    /** Opens the media model page, whose result comes back to the activity under the request code. */
    public void startForResult(Activity activity, int requestCode) {
        Router.getInstance().build("/Mine/activity/MediaModelConfigActivity").navigateForResult(activity, requestCode);
    }

    /** Opens the app's page in the app store, where the new version is installed. */
    public void startAppUpdate() {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store on the phone: nothing to open.
        }
    }

    /** The account's login history page (the phones and times the account logged in). */
    public void openLoginHistory() {
        Router.getInstance().build("/Mine/activity/UserLoginHistoryActivity").navigation();
    }

    /** Loads the account's member list again through the Me tab's service. */
    public void refreshData() {
        mine().refreshMemberList();
    }

    /** The Me tab's service at its route. */
    private static MineService mine() {
        return (MineService) Router.getInstance().build("/Mine/provider/MineProvider").navigation();
    }

    /** The shared instance under the name Kotlin-style callers use (ConfigManager.Companion.getInstance()). */
    public static final class Companion {
        private Companion() {
        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
