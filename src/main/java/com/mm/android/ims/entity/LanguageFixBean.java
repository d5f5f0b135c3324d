package com.mm.android.ims.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's fixes of the app's texts (the JSON of AppVersionInfo's multiLangUpdate): the code of
 * this set of fixes and, per language, the texts to replace.
 */
public class LanguageFixBean {
    private String code = "";
    private List<LanguageFixContentBean> contents = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public List<LanguageFixContentBean> getContents() {
        return contents;
    }
}
