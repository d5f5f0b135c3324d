package com.mm.android.ims.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixes of one language: each item replaces the text of a key.
 */
public class LanguageFixContentBean {
    private String language;
    private List<Item> item = new ArrayList<>();

    public String getLanguage() {
        return language;
    }

    public List<Item> getItem() {
        return item;
    }

    public static class Item {
        private String key;
        private String content;

        public String getKey() {
            return key;
        }

        public String getContent() {
            return content;
        }
    }
}
