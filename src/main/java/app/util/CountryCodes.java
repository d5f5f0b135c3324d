package app.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Countries by their two-letter code: the phone's own country, and each code's name in the
 * phone's language.
 */
public class CountryCodes {
    private static final CountryCodes INSTANCE = new CountryCodes();
    private final Map<String, String> names = new HashMap<>();

    public static CountryCodes getInstance() {
        return INSTANCE;
    }

    public static CountryCodes getCountryNames() {
        return INSTANCE;
    }

    /**
     * The phone's country, upper case.
     */
    public static String getCountryCode(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry().toUpperCase(Locale.US);
    }

    public void init(Application application) {
        names.clear();
    }

    /**
     * Reads every country's name in the phone's language.
     */
    public void load(Application application) {
        Locale display = application.getResources().getConfiguration().getLocales().get(0);
        for (String code : Locale.getISOCountries()) {
            names.put(code, new Locale("", code).getDisplayCountry(display));
        }
    }

    /**
     * The country's name, or empty for an unknown code.
     */
    public String getCountryName(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String key = code.toUpperCase(Locale.US);
        String name = names.get(key);
        if (name == null) {
            name = new Locale("", key).getDisplayCountry();
            if (name.equals(key)) {
                name = "";
            }
        }
        return name;
    }

    public String getName(String code) {
        return getCountryName(code);
    }
}
