/*
 * Intent-driven contract that builds the fragment to show from an incoming Intent.
 */
package app.message.view;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import mvp.IntentPresenter;

public interface IntentFragmentProvider extends IntentPresenter {

    Fragment createFragment(Intent intent);

}
