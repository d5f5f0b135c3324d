package app.torletor;

import android.app.Activity;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * A page showing React Native: the instance key (bundle) it runs, its activity, whether it wants
 * developer support, and the packages it adds.
 */
public interface ReactPage {
    String getInstanceKey();

    Activity getActivity();

    boolean isDevMode();

    List<ReactPackage> getExtrasPackage();
}
