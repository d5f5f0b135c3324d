package localization;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import storage.PreferenceStore;

/**
 * The app's language: a chosen language code ("en", "pt-BR", ...) kept in the preferences, or none
 * when the app follows the system language.
 */
public final class LanguageSettings {

    private static final String KEY_LANGUAGE = "APP_LANGUAGE_CODE";

    private LanguageSettings() {
    }

    /** The chosen language code, or "" when the app follows the system. */
    public static String getLanguageCode() {
        return PreferenceStore.getInstance().getString(KEY_LANGUAGE, "");
    }

    public static String getLanguage() {
        return getLanguageCode();
    }

    public static void setLanguage(Context context, String languageCode) {
        PreferenceStore.getInstance().putString(KEY_LANGUAGE, languageCode);
        apply(context, toLocale(languageCode));
    }

    public static void followSystemLanguage(Context context) {
        PreferenceStore.getInstance().putString(KEY_LANGUAGE, "");
        apply(context, Resources.getSystem().getConfiguration().getLocales().get(0));
    }

    /** "pt-BR" is Portuguese of Brazil; a code without a country is the language alone. */
    static Locale toLocale(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return Locale.getDefault();
        }
        String[] parts = languageCode.split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
