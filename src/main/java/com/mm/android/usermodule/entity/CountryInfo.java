/*
 * Country and region list holder. Only the list has a getter; countryListHash has no accessor in
 * this class.
 */
package com.mm.android.usermodule.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 国家/地区列表：服务端 GetCountryList 的应答按字段名转换而来，也整体缓存在本地。
 */
public class CountryInfo implements Serializable {
    private String countryListHash;
    /**
     * Null when the data lacks the list, so callers check before iterating.
     */
    private List<CountryBean> countriesOrRegions;

    public List<CountryBean> getCountriesOrRegions() {
        return countriesOrRegions;
    }

    public static class CountryBean implements Serializable {
        private String name;
        private String isoCode;
        private String areaCode;

        public String getName() {
            return name;
        }

        public String getIsoCode() {
            return isoCode;
        }

        public String getAreaCode() {
            return areaCode;
        }
    }
}
