/*
 * Hosts message detail content that MessageContentPresenter drives through FragmentView callbacks.
 * showFragment adds the given fragment to R.id.comment, and the title setters update title_tip.
 * afterViewBind sets up the status bar and title bar, and new intents go to the presenter.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import app.message.view.FragmentView;
import app.message.view.IntentView;

import message.presenter.MessageContentPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lc.base.BaseActivity;
import com.mm.android.messagemodule.R;

public class DetailActivity extends BaseActivity<IntentView> implements FragmentView {
    private ImageView titleBack;
    private ImageView titleEdit;
    private TextView titleTip;

    private void initTitleBar() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleEdit = (ImageView)  findViewById(R.id.title_edit);
        titleTip = (TextView) findViewById(R.id.title_tip);
        titleEdit.setVisibility(View.GONE);
        titleBack.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void setTitleRes(int res) {
        // res is passed to setVisibility, so it must be a visibility constant, not a string
        // resource.
        titleTip.setVisibility(res);
    }

    @Override
    public void setTitle(String title) {
        titleTip.setText(title);
        // A null or empty title hides the tip.
        titleTip.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add, not replace: each call stacks another fragment in the container.
        transaction.add(R.id.comment, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        mIStatusBar = initStatusBar();
        initTitleBar();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_message;
    }

    @Override
    public void initPresenter() {
        mPresenter = new MessageContentPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the new intent; the presenter handles it only if it
        // has been created.
        setIntent(intent);
        if (mPresenter != null) {
            mPresenter.handleNewIntent(intent);
        }
    }

    @Override
    public void setSubtitleRes(int res) {
        // Sets only the text and leaves the tip's visibility unchanged.
        titleTip.setText(getResources().getString(res));
    }
}
