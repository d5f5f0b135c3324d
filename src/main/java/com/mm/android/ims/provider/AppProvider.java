/*
 * Supplies app-level services to other modules through IAppProvider. Most methods delegate
 * directly to AppPaths, StringHelper, SystemHelper or IntegerResources; navigation methods go
 * through Router and, for the main screen, then post an AppEvent on the default EventBus to pick
 * the target. getAppLanguage combines the stored language setting with the first system locale
 * into a language_country string, and getDatabaseHelper ties DbHelper to the current user before
 * returning the helper. init only stores the context passed in.
 */
package com.mm.android.ims.provider;

import app.host.UserSession;
import app.lifecycle.PluginBase;
import app.device.router.RouterKeys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.ims.ShortcutDispatcherActivity;
import com.mm.android.ims.share.ShareConstants;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.Locale;

import database.DbHelper;

import extrakeys.IntentExtraKeys;
import appevent.AppEvent;

import org.greenrobot.eventbus.EventBus;

import appservice.IAppProvider;
import router.Router;
import localization.LanguageSettings;
import appsupport.AppPaths;
import appsupport.IntegerResources;
import appsupport.StringHelper;
import systemhelper.SystemHelper;

public class AppProvider extends PluginBase implements IAppProvider {

    Context context2;
    private boolean ready = false;
    @Override
    public String getDataPath() {
        return AppPaths.getDataDir();
    }

    @Override
    public String buildPathWithIndex(String key, int index) {
        return StringHelper.buildPath(key, String.valueOf(index));
    }

    @Override
    public String getUrlByIndex(String key, int index) {
        return StringHelper.getIndexedUrl(key, index);
    }

    @Override
    public String getCachePath() {
        return AppPaths.getCacheDir();
    }

    @Override
    public String getTempPath() {
        return AppPaths.getTempDir();
    }

    /**
     * Returns null for a null context; otherwise the intent targets ShortcutDispatcherActivity
     * with the quick-view action.
     */
    @Override
    public Intent createQuickViewIntent(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, ShortcutDispatcherActivity.class);
        intent.setAction(Intent.ACTION_QUICK_VIEW);
        return intent;
    }

    @Override
    public String[] splitPaths(String paths) {
        return StringHelper.split(paths);
    }

    @Override
    public String getDeviceInfo() {
        return SystemHelper.getDeviceInfo();
    }

    @Override
    public void openAlbumActivity(Activity activity, boolean extra) {
        Router.getInstance().route("/bizTorvoRix/activity/AlbumActivity").start(activity);
    }

    @Override
    public int getResourceValue(int id) {
        return IntegerResources.getValue(id);
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // The current user is written to the static DbHelper.user first, so it is in place when
        // getHelper runs; getHelper itself receives only the context.
        DbHelper.user = UserSession.getInstance().getCurrentUser();
        return DbHelper.getHelper(context);
    }

    @Override
    public void openMainActivity(Context context) {
        // NEW_TASK lets a non-activity context start it and CLEAR_TOP clears activities above an
        // existing MainActivity; the event is posted after the start call.
        Router.getInstance().route("/app/activity/MainActivity").options().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start(context);
        EventBus.getDefault().post(new AppEvent(ShareConstants.DEFAULT_TARGET));
    }

    @Override
    public String getFilesPath() {
        return AppPaths.getFilesDir();
    }

    @Override
    public String getFileUri(String path, String filename) {
        // Joins path and filename, then wraps the result in the image loader's file scheme.
        return ImageDownloader.Scheme.FILE.wrap(StringHelper.buildPath(path, filename));
    }

    @Override
    public String getUserCacheKey() {
        return String.valueOf(UserSession.getInstance().getUserId());
    }

    @Override
    public String getAppLanguage() {
        java.util.Locale locale = null;
        if (LocaleList.getDefault().size() > 0) {
            locale = LocaleList.getDefault().get(0);
        }
        // Country defaults to "US" and is taken from the first system locale when that has one;
        // the stored setting can override both parts.
        String country = "US";
        if (locale != null && !TextUtils.isEmpty(locale.getCountry())) {
            country = locale.getCountry();
        }
        String language = LanguageSettings.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            // A setting such as "pt-BR" splits into language "pt" and country "BR"; a setting
            // without a dash keeps the locale country, so "fr" under a de-DE system locale gives
            // "fr_DE".
            if (language.contains("-")) {
                String[] split = language.split("-");
                language = split[0];
                country = split[1];
            }
        } else if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            language = locale.getLanguage();
        } else {
            language = "en";
        }

        // Chinese is decided by the system locale script, not by the setting: a zh-Hant tag
        // returns "zh_TW", zh-Hans returns "zh_CN", and any other zh tag such as plain zh-CN falls
        // through to language_country.
        if ("zh".equalsIgnoreCase(language) && locale != null) {
            if (locale.toLanguageTag().startsWith("zh-Hant")) {
                RouterKeys.APP_MODULE.info("AppProvider getAppLanguage: zh_TW");
                return "zh_TW";
            } else if (locale.toLanguageTag().startsWith("zh-Hans")) {
                RouterKeys.APP_MODULE.info("AppProvider getAppLanguage: zh_CN");
                return "zh_CN";
            }
        }
        // Map the legacy Hebrew code "iw" to "he"
        if (language.startsWith("iw")){
            language = language.replace("iw", "he");
        }

        RouterKeys.APP_MODULE.info("AppProvider getAppLanguage: " + language + "_" + country);
        // Example: no stored setting and system locale en-GB returns "en_GB".
        return language + "_" + country;
    }

    @Override
    public void init(Context context) {
        this.context2 = context;
    }

    @Override
    public String getAppDataDir() {
        return AppPaths.getDataDir();
    }

    @Override
    public void openMainActivityForTab(Context context, int index) {
        Router.getInstance().route("/app/activity/MainActivity").options().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start(context);
        // Only index 0 maps to DEFAULT_TARGET; every other index posts DEFAULT_TAB, so the index
        // value itself is not passed on.
        EventBus.getDefault().post(new AppEvent(index == 0? ShareConstants.DEFAULT_TARGET : IntentExtraKeys.DEFAULT_TAB));
    }

    @Override
    public String getFileName(String path) {
        return StringHelper.fileName(path);
    }

    @Override
    public String getExternalPath() {
        return AppPaths.getExternalDir();
    }

    @Override
    public String getSdCardPath() {
        return AppPaths.getSdCardDir();
    }

    @Override
    public void setAppFlag(Context context, boolean visible) {
        SystemHelper.setAppFlag(context, visible);
    }
}
