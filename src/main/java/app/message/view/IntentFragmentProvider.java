package app.message.view;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import mvp.BasePresenter2;

public interface IntentFragmentProvider extends BasePresenter2 {

    /**
     * Builds the fragment to show from the data carried by the intent.
     */
    Fragment createFragment(Intent intent);

}
