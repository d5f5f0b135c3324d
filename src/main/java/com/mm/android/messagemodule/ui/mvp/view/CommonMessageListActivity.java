/*
 * Hosts a message list fragment that MessageFragmentPresenter builds from the intent, placed in
 * the R.id.comment container. onCreate reads the standalone flag, hides the title bar and commits
 * the fragment only on a fresh start, not after a state restore. A matching activity result can
 * switch the intent flags and rebuild the fragment. Back either just finishes or opens the main
 * activity at index 0, depending on standalone.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import app.message.view.IntentFragmentProvider;
import app.message.view.MessageBaseView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.AppApi;

import com.android.biz.message.center.api.constant.MessageConstant;
import com.android.lc.app.api.entity.GoHomeParam;
import com.lc.base.BaseActivity;
import com.mm.android.messagemodule.R;

import org.greenrobot.eventbus.EventBus;

import appcontext.AppContextHolder;

import events.EditModeExitEvent;

import message.presenter.MessageFragmentPresenter;

public class CommonMessageListActivity extends BaseActivity<IntentFragmentProvider> implements MessageBaseView {
    protected Fragment contentFragment;
    private ImageView titleBack;
    private ImageView titleEdit;
    private TextView titleTip;
    /**
     * Taken from the intent extra keyed by MessageConstant.b, and false when the extra is absent.
     */
    public boolean standalone = false;

    /**
     * Does nothing when the intent or the presenter is missing, or when the presenter returns no
     * fragment. The fragment gets the intent extras as its arguments and is committed only when
     * isFirstIn is true. commitAllowingStateLoss lets the commit run even after the state has been
     * saved.
     */
    protected void initFragment(boolean isFirstIn) {
        if (getIntent() == null || mPresenter == null) {
            return;
        }
        contentFragment =mPresenter.createFragment(getIntent());
        if (contentFragment == null) {
            return;
        }
        contentFragment.setArguments(getIntent().getExtras());
        if(isFirstIn){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.comment, contentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the title container so initView can hide it whole.
     */
    protected View initTitleBar() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleEdit = (ImageView) findViewById(R.id.title_edit);
        titleTip = (TextView) findViewById(R.id.title_tip);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTip.setVisibility(View.GONE);
        return findViewById(R.id.title);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_message;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            standalone = getIntent().getBooleanExtra(MessageConstant.b, false);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter = new MessageFragmentPresenter(this);
    }

    @Override
    protected void initView() {
        initTitleBar().setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10086 with result 10087 rebuilds the fragment only when
        // personal_no_login_message is true. Result 10089 with any request hands 10089 back to the
        // caller and closes.
        if (requestCode == 10086 && resultCode == 10087) {
            if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
                // The flags change on the intent before reloadFragment, so the presenter and the
                // new fragment's arguments see them.
                getIntent().putExtra("personal_message", true);
                getIntent().putExtra("personal_no_login_message", false);
                reloadFragment();
                EventBus.getDefault().post(new EditModeExitEvent("event_message_push_center_refresh"));
            }
        } else if (resultCode == 10089) {
            setResult(10089);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. A non-standalone page then starts the main activity with
        // a GoHomeParam of index 0 in the bundle under "param".
        super.onBackPressed();
        if (standalone) {
            finish();
        } else {
            GoHomeParam param = new GoHomeParam();
            param.index = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            AppApi.provider.getInstance().startMainActivity(AppContextHolder.getContext(), bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base only lays the page out; the intent is read before the views.
        initData();
        initView();
        // A null savedInstanceState means a fresh start; after a restore the fragment manager
        // brings back the earlier fragment.
        initFragment(savedInstanceState==null);
        mIStatusBar = initStatusBar();
    }

    protected void reloadFragment() {
        // The new fragment replaces whatever the container currently holds.
        initFragment(true);
    }
}
