/*
 * Callback view that hosts a fragment and sets its title from a string or its title and subtitle
 * from string resources.
 */
package app.message.view;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import mvp.BaseCallback;

public interface FragmentView extends BaseCallback {

    void showFragment(Fragment fragment);

    void setTitle(String title);

    void setTitleRes(@StringRes int strId);

    void setSubtitleRes(@StringRes int strId);
}
