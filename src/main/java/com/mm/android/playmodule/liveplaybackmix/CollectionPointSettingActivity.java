/*
 * Hosts a CollectionPointSettingFragment, built from the launching intent's extras, inside the
 * common activity layout.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;

import com.lc.base.ui.LCActivity;
import com.mm.android.playmodule.R;

public class CollectionPointSettingActivity extends LCActivity {

  @Override
  public int getRootLayoutId() {
    return R.layout.play_module_common_activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When state is restored, the fragment manager brings back the earlier fragment, so adding one
    // again would create a duplicate.
    if (savedInstanceState == null) {
      addFragment();
    }
  }

  /**
   * commitAllowingStateLoss lets the replace go ahead even after the state has been saved.
   */
  private void addFragment() {
    CollectionPointSettingFragment fragment =
        CollectionPointSettingFragment.newInstance(getIntent().getExtras());
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.comment, fragment)
        .commitAllowingStateLoss();
  }
}
