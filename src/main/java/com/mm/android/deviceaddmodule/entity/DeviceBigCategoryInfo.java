package com.mm.android.deviceaddmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;

/**
 * The add-device type list's big categories (the left column). Each keeps the sections of its
 * small categories once they were fetched, so switching back to it needs no second request.
 */
public class DeviceBigCategoryInfo extends DataInfo {

    ArrayList<BigCategory> categories;

    public ArrayList<BigCategory> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    public static class BigCategory extends DataInfo {
        public String identifier;
        public String categoryName;
        DeviceLitCategoryInfo litCategoryInfo;

        public DeviceLitCategoryInfo getLitCategoryInfo() {
            return litCategoryInfo;
        }

        public void setLitCategoryInfo(DeviceLitCategoryInfo litCategoryInfo) {
            this.litCategoryInfo = litCategoryInfo;
        }

        /** The fetched sections; empty until they are fetched. */
        public ArrayList<DeviceLitCategoryInfo.Section> getLitCategorySections() {
            return litCategoryInfo == null ? new ArrayList<>() : litCategoryInfo.getSections();
        }
    }
}
