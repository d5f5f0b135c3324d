/*
 * Hosts the Wi-Fi check flow in the R.id.content container and picks the first page from
 * connectivity. With no network it shows WifiConnectFragment. Otherwise it shows
 * WifiCheckTipFragment on the back stack. The fragments swap in later pages themselves, and the
 * back handler here decides whether to pop that stack or close the screen. The title bar's back
 * icon goes through the same back handling.
 */
package com.mm.lc.wificheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lc.base.ui.LCActivity;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.stl.util.NetworkUtil;
import com.mm.android.lc.wificheck.R;

import screen.ScreenUtils;

import statusbar.StatusBarUtils;

import statusbar.StatusBarConfig;

public class WifiCheckActivity extends LCActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Set to the current time in milliseconds on every onCreate; being static, it holds the value
     * from the most recently created instance.
     */
    public static long startTime;
    private CommonTitle titleBar;

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case 0:// 返回
                this.onBackPressed();
                break;
        }

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_wifi_check;
    }

    @Override
    public StatusBarConfig initStatusBar() {
        return StatusBarUtils.setupStatusBar(this, 0, R.id.title, this.getResources().getColor(R.color.c54));
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title);
        titleBar.initTitle(R.drawable.common_nav_back, 0, R.string.mobile_common_wifi_check_tool);
        titleBar.setOnTitleClickListener(this);
        titleBar.setVisibleBottom(View.GONE);
        // The title override is optional: an int stored under TOOLS_TITLE_PARAM replaces the
        // centre title set just above, and missing extras leave it unchanged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("TOOLS_TITLE_PARAM")) {
                titleBar.setTitleTextCenter(getIntent().getExtras().getInt("TOOLS_TITLE_PARAM"));
            }
        }
        routeByNetworkState();
    }

    private void routeByNetworkState() {
        String action_check =  getIntent().getStringExtra("action_check");
        // When connected, both remaining branches show the tip page, so action_check does not
        // change which page appears.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showConnectFragment();
        } else if (!TextUtils.isEmpty(action_check) && action_check.equals("checking")) {
            showTipFragment();
        } else{
            showTipFragment();
        }
    }


    private void showTipFragment() {
        WifiCheckTipFragment fragment = WifiCheckTipFragment.newInstance();
        // Recorded under backStackTag so that WifiCheckFailedFragment can later pop back to this
        // entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, (Fragment) fragment)
                .addToBackStack(WifiCheckTipFragment.backStackTag)
                .commitAllowingStateLoss();
    }


    private void showConnectFragment() {
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        WifiConnectFragment fragment = WifiConnectFragment.newInstance(bundle);
        // Added without a back stack entry, so popping never returns to the connect page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        Fragment currentFragment = ScreenUtils.getTopFragment(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        // Pops only when a fragment is showing, more than one entry is stacked and the top is not
        // the failure page. For example, tip plus checking (count 2) pops back to tip, while tip
        // alone (count 1) or the failure page finishes the activity.
        if (currentFragment != null && backStackEntryCount > 1 && (!(currentFragment instanceof WifiCheckFailedFragment))) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mIStatusBar = initStatusBar();
        startTime = System.currentTimeMillis();
    }

}
