/*
 * A BaseView over StateView. getParent returns a Fragment, and showItem and showDetail take int
 * ids with text, an icon resource and flags.
 */
package app.view;

import androidx.fragment.app.Fragment;

import mvp.BaseView;

public interface TreeView extends BaseView<StateView> {
    void showTitle(String title, String type, boolean pinned);

    void showRoot();

    void hideDetail();

    void hideRoot();

    Fragment getParent();

    void showItem(int id, String text, boolean showCheck);

    void showDetail(int id, int iconResId, String title, boolean bEnable);

    void onBack4();
}
