/*
 * Shows one linkage alarm message as a header and a list of linked camera entries, all fed by a
 * MessageDetailPresenter made in initPresenter. The header holds a title, a subtitle and an SOS
 * state block that appears only when the presenter reports isChecked. onCreate runs initData,
 * which hands the intent to the presenter, before initView, because the title and tip views read
 * the name, title, subtitle and isChecked from the presenter. loadData then calls refreshList, and
 * the list arrives through the LinkageMessageListView callbacks such as appendMessages, showEmpty,
 * setLoadMore and setRefreshing. onNewIntent repeats the same three steps for a new message.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import adapter.LinkageMessageAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.message.view.LinkageMessageListView;
import app.message.view.LinkageMessageView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.lc.base.BaseActivity;
import com.lc.lib.ui.widget.CommonTitle;
import com.lc.lib.ui.widget.ListViewFit;
import com.lc.message.bean.UniLinkageMessageInfo;
import com.mm.android.messagemodule.R;

import java.util.List;

import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.Convertor;
import message.presenter.MessageDetailPresenter;
import statusbar.StatusBarConfig;

public class AlarmPeripheralMessageActivity<T extends LinkageMessageView> extends BaseActivity<T> implements CommonTitle.OnTitleClickListener, LinkageMessageListView, View.OnClickListener, AdapterView.OnItemClickListener, LinkageMessageAdapter.OnChildClickListener {
    private CommonTitle commonTitle;
    protected LoadService loadService;
    protected LinearLayout contentLayout;
    protected ListViewFit cameraList;
    protected LinkageMessageAdapter adapter;
    protected LinearLayout normalTipLayout;
    protected TextView titleTv, timeTv, ignoreTv;
    protected ImageView sosIv;
    protected TextView sosTipTv, sosTimeTv;
    protected LinearLayout sosTipLayout;



    /**
     * Wraps contentLayout in LoadSir with a convertor that picks the page state.
     * showWithConvertor(msgs) in appendMessages and showWithConvertor(null) in showEmpty both pass
     * through this convertor. The reload listener is empty, so tapping the empty page does
     * nothing.
     */
    private void initLoadService() {
        contentLayout = findViewById(R.id.content_layout);
        loadService = new LoadSir.Builder()
                .addCallback(new LinkageVideoEmptyCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build()
                .register(contentLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {

                    }
                }, new Convertor<List<UniLinkageMessageInfo>>() {
                    @Override
                    public Class<? extends Callback> map(List<UniLinkageMessageInfo> object) {
                        // For example, a null list or a list of zero items shows
                        // LinkageVideoEmptyCallback, while a list of one or more items shows the
                        // content.
                        if (object == null || object.isEmpty()) {
                            return LinkageVideoEmptyCallback.class;
                        }
                        return SuccessCallback.class;
                    }
                });
    }


    /**
     * Leaves the adapter and its rows alone. It only re-reads the title, subtitle and name from
     * the presenter into the header and the title bar.
     */
    @Override
    public void clearList() {
        titleTv.setText(mPresenter.getMessageTitle());
        timeTv.setText(mPresenter.getSubtitle());
        commonTitle.setTitleTextCenter(mPresenter.getName());
    }

    /**
     * Item clicks go to onItemClick. The outer ScrollView is sent to the top so the header shows
     * first.
     */
    protected void initListView() {
        cameraList = findViewById(R.id.linkage_camera_list);
        cameraList.setOnItemClickListener(this);

        ((ScrollView) findViewById(R.id.linkage_scrollview)).smoothScrollTo(0, 0);
    }

    /**
     * Each call builds a new adapter over msgs and replaces any earlier one, so the list shows
     * only the latest batch. An empty batch still gets an adapter, but LoadSir shows the empty
     * page over it.
     */
    @Override
    public void appendMessages(List<UniLinkageMessageInfo> msgs) {
        loadService.showWithConvertor(msgs);
        adapter = new LinkageMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, msgs, this, this);
        cameraList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }




    @Override
    public void onTitleButtonClick(int result) {
        // Only result 0, the back button slot, closes the page; any other result is ignored.
        switch (result) {
            case 0:
                closeActivity();
                break;
            default:
                break;
        }
    }

    protected void loadData() {
        mPresenter.refreshList();
    }

    protected void closeActivity() {
        finish();
    }



    protected void initTitleBar() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.message_alarm_linkage_camera);
        commonTitle.setOnTitleClickListener(this);
        // The centre text is replaced by the presenter's name, so the presenter must already have
        // handled the intent.
        commonTitle.setTitleTextCenter(mPresenter.getName());
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.message_module_activity_msg_alarm_peripheral;
    }

    @Override
    protected void initData() {

        mPresenter.handleIntent(getIntent());

    }

    @Override
    public void initPresenter() {
        // Unchecked cast to the type parameter.
        mPresenter = (T) new MessageDetailPresenter<>(this);
    }

    @Override
    public StatusBarConfig initStatusBar() {
        // Sets the status bar colour directly and returns null, so onCreate stores null in
        // mIStatusBar.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.c43));
        return null;
    }

    @Override
    protected void initView() {
        initViews();

    }

    @Override
    public void showEmpty() {
        loadService.showWithConvertor(null);
    }

    @Override
    public void onChildClick(int pos) {
        UniLinkageMessageInfo message = adapter.getItem(pos);
        mPresenter.showMessage(message);
    }

    /**
     * ignoreTv stays null until initTipViews runs, hence the check.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (ignoreTv != null) {
            ignoreTv.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Reads sosIv, sosTipTv and sosTipLayout, which initTipViews assigns only when isChecked was
     * true at that point. The presenter's name is put into the success or over-time string.
     */
    @Override
    public void setLoadMore(boolean isSuccess) {
        sosIv.setBackgroundResource(isSuccess ? R.drawable.message_module_sos_state_success : R.drawable.message_module_sos_state_overtime);


        sosTipTv.setText(isSuccess ? String.format(getString(R.string.message_module_deal_done), mPresenter.getName()) : String.format(getString(R.string.message_module_deal_over_time), mPresenter.getName()));
        // Checked messages show only the SOS block; unchecked ones show only the normal tip.
        normalTipLayout.setVisibility(mPresenter.isChecked() ? View.GONE : View.VISIBLE);
        sosTipLayout.setVisibility(mPresenter.isChecked() ? View.VISIBLE : View.GONE);

    }

    /**
     * The title and tip views read presenter data, so initData must come first; the list lookup
     * runs last.
     */
    protected void initViews() {
        initTitleBar();
        initTipViews();
        initLoadService();
        initListView();
    }

    protected void initTipViews() {

        normalTipLayout = findViewById(R.id.message_tip_normal);
        titleTv = findViewById(R.id.message_title_tv);
        timeTv = findViewById(R.id.message_time_tv);
        ignoreTv = findViewById(R.id.ignore_tv);


        titleTv.setText(mPresenter.getMessageTitle());


        timeTv.setText(mPresenter.getSubtitle());

        ignoreTv.setOnClickListener(this);

        // In edit mode the success state is shown at once. Otherwise the presenter is asked to
        // query the mute state, and the SOS icon and tip text stay unset until setLoadMore is
        // called.
        if (mPresenter.isChecked()) {

            sosTipLayout = findViewById(R.id.message_tip_sos);
            sosIv = findViewById(R.id.sos_iv);
            sosTimeTv = findViewById(R.id.sos_time);
            sosTipTv = findViewById(R.id.sos_tip);

            sosTimeTv.setText(mPresenter.getSubtitle());


            if (mPresenter.isEditMode()) {
                setLoadMore(true);
            } else {
                mPresenter.queryMuteState();

            }


        } else {
            normalTipLayout.setVisibility(View.VISIBLE);
            // sosTipLayout is never assigned in this branch, so the block is looked up here only
            // to hide it.
            findViewById(R.id.message_tip_sos).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ignore_tv) {
            mPresenter.hideLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base only lays the page out; the intent is read before the views, as onNewIntent does.
        initData();
        initView();
        // Runs after the views exist; initStatusBar colours the window and returns null.
        mIStatusBar = initStatusBar();

        loadData();
    }

    /**
     * Opens the whole list at the tapped position, but only when the entry is non-null and its
     * error code is null or empty. Entries that carry an error code ignore taps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<UniLinkageMessageInfo> msgs = adapter.getData();
        UniLinkageMessageInfo info = msgs.get(position);
        if (info != null && TextUtils.isEmpty(info.getErrorCode())) {
            mPresenter.showMessages(msgs, position);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is swapped before initData so the presenter reads the new message. The views
        // are rebuilt and reloaded as in onCreate, but the status bar is not set again.
        setIntent(intent);
        initData();
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        // The adapter exists only after appendMessages has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
