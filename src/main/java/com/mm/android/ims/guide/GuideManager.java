package com.mm.android.ims.guide;

import java.util.HashSet;
import java.util.Set;

import storage.PreferenceStore;

/**
 * 首页各处的新手引导：记下当前用户已看过的引导，看过的不再出现。init 在主页创建时读入已看过的记录。
 */
public class GuideManager {
    private static final String KEY_SHOWN = "GUIDE_SHOWN_KEYS";
    private static final GuideManager instance = new GuideManager();

    private final Set<String> shownGuides = new HashSet<>();

    public static GuideManager getInstance() {
        return instance;
    }

    public void init() {
        shownGuides.clear();
        String saved = PreferenceStore.getInstance().getString(KEY_SHOWN, "");
        for (String key : saved.split(",")) {
            if (!key.isEmpty()) {
                shownGuides.add(key);
            }
        }
    }
}
