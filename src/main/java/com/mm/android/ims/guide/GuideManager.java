/*
 * Keeps one app-wide record of the guide keys already seen and of the guide layers now on screen,
 * each layer tied weakly to its activity. init reloads the seen keys from preferences, and
 * addShowingGuide registers a layer. The three dismiss methods each get an activity from a weak
 * reference and close the layers over it.
 */
package com.mm.android.ims.guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.binioter.guideview.d_2;
import com.lc.btl.lf.base.LfActivity;
import com.lc.btl.lf.base.LfFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import storage.PreferenceStore;

/**
 * 首页各处的新手引导：记下当前用户已看过的引导，看过的不再出现。init 在主页创建时读入已看过的记录。
 * 显示中的引导层按所在 Activity 记下，页面离开时由 dismiss* 关闭。
 */
public class GuideManager {
    private static final String KEY_SHOWN = "GUIDE_SHOWN_KEYS";
    private static final GuideManager instance = new GuideManager();

    private final Set<String> shownGuides = new HashSet<>();
    private final List<Showing> showing = new ArrayList<>();

    private static class Showing {
        /**
         * Held weakly so this list does not keep a finished activity alive; the guide itself stays
         * strongly held until its entry is removed.
         */
        final WeakReference<Activity> activity;
        final d_2 guide;

        Showing(Activity activity, d_2 guide) {
            this.activity = new WeakReference<>(activity);
            this.guide = guide;
        }
    }

    public static GuideManager getInstance() {
        return instance;
    }

    public void init() {
        shownGuides.clear();
        String saved = PreferenceStore.getInstance().getString(KEY_SHOWN, "");
        // The stored value is split on commas and empty pieces are dropped, so "a,,b" gives the
        // keys a and b.
        for (String key : saved.split(",")) {
            if (!key.isEmpty()) {
                shownGuides.add(key);
            }
        }
    }

    /** A guide layer now shown over the activity. */
    public void addShowingGuide(Activity activity, d_2 guide) {
        showing.add(new Showing(activity, guide));
    }

    public void dismissActivityGuide(WeakReference<LfActivity> activity) {
        dismissOver(activity != null ? activity.get() : null);
    }

    public void dismissLfFragment(WeakReference<LfFragment> fragment) {
        LfFragment f = fragment != null ? fragment.get() : null;
        dismissOver(f != null ? f.getActivity() : null);
    }

    public void dismissFragment(WeakReference<Fragment> fragment) {
        Fragment f = fragment != null ? fragment.get() : null;
        dismissOver(f != null ? f.getActivity() : null);
    }

    private void dismissOver(Activity activity) {
        // A cleared or null reference, or a fragment no longer attached, ends here and closes
        // nothing, not even layers whose activity is gone.
        if (activity == null) {
            return;
        }
        Iterator<Showing> it = showing.iterator();
        while (it.hasNext()) {
            Showing s = it.next();
            Activity owner = s.activity.get();
            // Layers whose activity has been collected are closed too. Removal goes through the
            // iterator so the list can shrink while it is walked.
            if (owner == null || owner == activity) {
                s.guide.d();
                it.remove();
            }
        }
    }
}
