/*
 * Tells whether a code is one of four fixed country codes, matched exactly and case-sensitively,
 * so "kh" or null gives false.
 */
package app.common2;

import java.util.Arrays;
import java.util.List;

public class CountryCodeChecker {
    private static final List<String> countryCodes = Arrays.asList("KH", "TH", "SA", "VN");

    public static boolean isCountryCodeListed(String countryCode) {
        return countryCodes.contains(countryCode);
    }
}
