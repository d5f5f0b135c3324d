// Stand-in for MagicIndicator's (JitPack only) navigator adapter: the app supplies the count, each title view and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonNavigatorAdapter {
    private final List<Runnable> observers = new ArrayList<>();

    public abstract int getCount();

    public abstract IPagerTitleView createTitleView(Context context, int index);

    public abstract IPagerIndicator createIndicator(Context context);

    /** Weight of a title in adjust mode; every title weighs the same by default. */
    public float getTitleWeight(Context context, int index) {
        return 1f;
    }

    public final void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    public final void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    /** The navigator rebuilds its titles and indicator. */
    public final void notifyDataSetChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }
}
