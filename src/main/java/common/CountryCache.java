/*
 * One eagerly created instance holds the list, and each setCountryInfo call replaces the one
 * before.
 */
package common;

import com.mm.android.usermodule.entity.CountryInfo;

/**
 * 内存中保存最近一次取到的国家/地区列表。
 */
public class CountryCache {

    private static final CountryCache INSTANCE = new CountryCache();

    private CountryInfo countryInfo;

    public static CountryCache getInstance() {
        return INSTANCE;
    }

    public void setCountryInfo(CountryInfo countryInfo) {
        this.countryInfo = countryInfo;
    }
}
