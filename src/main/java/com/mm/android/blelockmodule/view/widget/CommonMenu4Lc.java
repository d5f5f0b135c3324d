package com.mm.android.blelockmodule.view.widget;

import android.os.Parcel;

/**
 * One button of the lock pages' bottom menu: the business module's menu button, under the name the lock pages import.
 */
public class CommonMenu4Lc extends com.mm.android.business.ui.dialog.CommonMenu4Lc {

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        super(in);
    }

    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };
}
