/*
 * Drives the device home screen, which has three parts: an arm-mode switcher (away, home,
 * disarmed), a family header whose drop-down lists the user's families, and a paged list of device
 * groups. The group list always starts with an "All" entry whose group id is -1, followed by the
 * current family's rooms. The fragment implements the presenter's view callbacks, such as
 * showGroups, showDeviceStatus and showDeviceCount, and also reacts to event-bus messages.
 * groupIndicator, groupContentAdapter and groupViewPager share one index space, so position i
 * means the same group in all three, and the presenter's current group id decides which index is
 * selected. The presenter is created in onLazyLoad and most handlers call it. Operation pop-ups
 * are kept in a queue and shown one at a time.
 */
package com.mm.android.devicehomemodule.p_home;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import app.host.AccountChecker;
import app.host.AnalyticsReporter;
import app.host.UserSession;

import app.api.AppApi;

import Fk.LocalConfig;

import app.util3.DateUtil;

import keys.PrefKeys;

import client.ClientParams;

import storage.PreferenceStore;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.android.lc.activities.pop.entity.PageParams;
import com.google.android.material.appbar.AppBarLayout;
import com.lc.base.BaseDialogFragment;
import com.lc.base.BaseFragment;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.annotation.FamilyRoleFunc;
import com.lc.lib.constans.ScanSupportPage;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.entity.SubscriptionInfo;
import com.lc.lib.entity.UpdateDeviceInfo;
import com.lc.lib.helper.FamilyRolePermission;
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt;
import com.lc.lib.rn.dispatch.protocol.bean.StartRNHomeModule;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.adpater.GroupContentAdapter;
import com.mm.android.devicehomemodule.adpater.GroupIndicatorAdapter;
import com.mm.android.devicehomemodule.entity.PopMessage;
import com.mm.android.devicehomemodule.popupwindow.PopWindowFactory;
import com.mm.android.devicehomemodule.presenter.DeviceHomePresenter;
import com.mm.android.devicehomemodule.views.DHHomeImageCircleAlertDialog;
import com.mm.android.devicehomemodule.views.EmailSubscribeDialog;
import com.mm.android.devicehomemodule.views.HomeListDataDialog;
import com.mm.android.devicehomemodule.views.NoScrollViewPager;
import com.mm.android.devicehomemodule.views.ViewPagerIndicator;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import devicehome.view.DeviceHomeListView;
import devicehome.view.DeviceHomeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.popup2.PagePopController;

import app.home4.AddDeviceHelper;

import utils.ActivityStack;
import toast.ToastUtils;

import guide.GuideHelper;

import popups.PopupActionListener;
import popups.PopupCallback;
import popups.DeviceAddPopupWindow;
import popups.RoomPopupWindow;

import events.EnterEditModeEvent;
import events.EventMessage;
import events.FamilyChangedEvent;
import events.HomeListEditEvent;
import events.RoomChangedEvent;
import event.UserInfoChangedEvent;

import visibility.PageVisibilityListener;

import com.mm.android.business.event.BusinessEvent;

import event.BaseEvent;

import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.LoadService;

import app.widget2.WidgetApi;

import app.event.SceneEvent;

import screen.ScreenUtils;

import app.home2.DeviceHomeKeys;

import tips.TipManager;

import message.MessageTypes;

import devices.DeviceEvents;

import statusbar.StatusBarUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import events.EditModeExitEvent;
import refresh.PullRefreshEvent;

import editmode.EditModeListener;

import groups.GroupSelectEvent;
import groups.GroupUpdateEvent;
import groups.RoomsResetEvent;
import groups.DeviceChangedEvent;

import family.FamilyInfo;

import app.family.FamilyManager;

/**
 * @Description： 设备列表
 */
@SensorsDataTrackAppViewScreen
public class DeviceHomeFragment extends BaseFragment<DeviceHomeView> implements DeviceHomeListView, View.OnClickListener,
        GroupIndicatorAdapter.OnGroupItemClickListener, PopupActionListener, EditModeListener, PopupCallback {

    /**
     * Last subscription data received in showSubscriptionInfo; checkSubscription reads it to
     * decide whether the email-subscribe dialog is due.
     */
    private SubscriptionInfo subscriptionInfo;

    private AppBarLayout appBar;
    private ConstraintLayout topLayout;

    private ImageView homeBgImage;
    private View armModeSwitcherLayout;
    private FrameLayout awayModeLayout;
    private FrameLayout homeModeLayout;
    private FrameLayout disarmedModeLayout;
    private ImageView awayModeIcon;
    private ImageView homeModeIcon;
    private ImageView disarmedModeIcon;
    private TextView awayModeText;
    private TextView homeModeText;
    private TextView disarmedModeText;
    private ProgressBar awayModeLoading;
    private ProgressBar homeModeLoading;
    private ProgressBar disarmedModeLoading;
    private View awayModeContent;
    private View homeModeContent;
    private View disarmedModeContent;
    /**
     * Set to true when a mode-switch request is sent and cleared in showDeviceStatus; while true,
     * switchArmMode ignores further taps, so only one request is in flight.
     */
    private boolean switchingMode;


    private ViewPagerIndicator groupIndicator;
    private ImageView addDeviceImage;

    private SmartRefreshLayout refreshLayout;


    private TextView familyNameText;
    private ConstraintLayout familyManagerLayout;
    private ImageView familyShareIcon;
    private ImageView familyFoldIcon;

    /**
     * Created in onCreate with the host activity; onScanShown and onScanHidden forward to it.
     */
    private AddDeviceHelper scanHelper;

    /**
     * Wraps groupViewPager so an error page can replace it; showGroups calls showSuccess to bring
     * the pager back.
     */
    private LoadService loadService;
    /**
     * Holds one page per group, using the same positions as groupIndicator and
     * groupContentAdapter; onGroupSelected keeps all three on the same index.
     */
    private NoScrollViewPager groupViewPager;
    private GroupContentAdapter groupContentAdapter;
    /**
     * Built once in bindView and kept across view recreation; it is registered in onStart and
     * removed in onStop so refresh and load-more spinners close when the page is shown or hidden.
     */
    PageVisibilityListener pageVisibilityListener;

    /**
     * Created on first use in showFamilyList and reused afterwards; hideEmptyView pushes updated
     * family lists into it only if it already exists.
     */
    private HomeListDataDialog homeListDialog;

    private EmailSubscribeDialog emailSubscribeDialog;

    /**
     * Replaced on every tap of the add-device button; the old menu's dismiss listener is detached
     * first so only the newest menu restores the window.
     */
    DeviceAddPopupWindow addDeviceMenu;

    RoomPopupWindow moreFunctionMenu;
    PopWindowFactory popWindowFactory;

    private boolean pendingResume = false;
    public DHHomeImageCircleAlertDialog popMessageDialog = null;
    /**
     * Queue of pending pop-up messages; index 0 is the one on screen, and showPopMessageAt removes
     * each handled message and shows the next one.
     */
    public List<PopMessage> popMessages = new ArrayList<>(); //运营弹窗message,一条条循环弹出
    /**
     * Guards against showing the family dialog twice. It is set before show, cleared when showing
     * throws, and cleared again by the dialog's dismiss listener.
     */
    private boolean homeListShowing = false; //判断家庭列表dialog是否已经show

    /**
     * Family count recorded when the pop-up queue becomes empty; hideMenu compares it with the
     * live count to show the invite guide once.
     */
    private int familyCount = 0;//当前账户家庭数量
    private PagePopController pageTracker = new PagePopController();
    /**
     * Starts empty so the first tap on any of the three modes is never rejected as a repeat of the
     * current mode.
     */
    private String currentMode = "";
    /**
     * Count from showDeviceCount, clamped to zero or more; while it is 0, tapping Home opens a
     * confirmation dialog instead of switching mode.
     */
    private int armModeIndex = 0;

    /**
     * Mode keys sent to presenter.switchMode and compared against the mode reported back; anything
     * else is drawn as the default state.
     */
    private static final String MODE_AWAY = "away";
    private static final String MODE_HOME = "home";
    private static final String MODE_DISARMED = "disarmed";

    @Override
    public int getRootLayoutId() {
        return R.layout.device_home_fragment;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        //沉浸式
        int statusHeight = StatusBarUtils.getStatusBarHeight(getBaseActivity());
        View statusView = v.findViewById(R.id.lc_status_view);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = statusHeight;
        statusView.setLayoutParams(layoutParams);

        appBar = v.findViewById(R.id.app_bar);

        groupViewPager = v.findViewById(R.id.group_channel_viewpager);
        homeBgImage = v.findViewById(R.id.home_bg);
        armModeSwitcherLayout = v.findViewById(R.id.arm_mode_switcher_layout);
        awayModeLayout = v.findViewById(R.id.arm_mode_away);
        homeModeLayout = v.findViewById(R.id.arm_mode_home);
        disarmedModeLayout = v.findViewById(R.id.arm_mode_disarmed);
        awayModeIcon = v.findViewById(R.id.arm_mode_away_icon);
        homeModeIcon = v.findViewById(R.id.arm_mode_home_icon);
        disarmedModeIcon = v.findViewById(R.id.arm_mode_disarmed_icon);
        awayModeText = v.findViewById(R.id.arm_mode_away_text);
        homeModeText = v.findViewById(R.id.arm_mode_home_text);
        disarmedModeText = v.findViewById(R.id.arm_mode_disarmed_text);
        awayModeLoading = v.findViewById(R.id.arm_mode_away_loading);
        homeModeLoading = v.findViewById(R.id.arm_mode_home_loading);
        disarmedModeLoading = v.findViewById(R.id.arm_mode_disarmed_loading);
        awayModeContent = v.findViewById(R.id.arm_mode_away_content);
        homeModeContent = v.findViewById(R.id.arm_mode_home_content);
        disarmedModeContent = v.findViewById(R.id.arm_mode_disarmed_content);
        // Each mode tile is null-checked, so layouts without the switcher still bind; the same
        // checks appear in every mode helper below.
        if (awayModeLayout != null) {
            awayModeLayout.setOnClickListener(this::onAwayModeClick);
        }
        if (homeModeLayout != null) {
            homeModeLayout.setOnClickListener(this::onHomeModeClick);
        }
        if (disarmedModeLayout != null) {
            disarmedModeLayout.setOnClickListener(this::onDisarmedModeClick);
        }
        // Sets switcher visibility from guest status and family permission before any mode data
        // arrives.
        updateArmModeSwitcher();
        // presenter is only created in onLazyLoad, so it may still be null here; this same guest
        // check is repeated wherever dismissDialog is called.
        if (presenter != null && !UserSession.getInstance().isGuest()) {
            presenter.dismissDialog();
        }
        // Must run after groupViewPager is bound, because the load service registers on that view.
        initLoadService();
        groupIndicator = v.findViewById(R.id.channel_group_indicator);
        groupIndicator.setGroupItemClickListener(this);
        addDeviceImage = v.findViewById(R.id.add_device_image);
        addDeviceImage.setOnClickListener(this);

        refreshLayout = v.findViewById(R.id.refresh_layout);

        // On pull-to-refresh, if the current page has no fragment yet, the presenter reloads the
        // whole menu state (or guests just hide the spinner); otherwise only the visible group
        // page reloads.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.setRefreshing(false);
                fetchDialogs();
                if (presenter != null && !UserSession.getInstance().isGuest()){
                    presenter.dismissDialog();
                }
                if (groupContentAdapter.getFragment(groupViewPager.getCurrentItem()) == null) {
                    if (UserSession.getInstance().isGuest()) {
                        presenter.hideRefresh();
                    } else {
                        presenter.setMenuState(false, true, false);
                    }
                } else {
                    groupContentAdapter.reloadGroup(groupViewPager.getCurrentItem());
                }
            }
        });
        // Load-more is handled by the page fragment at the current pager position.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                groupContentAdapter.refreshGroup(groupViewPager.getCurrentItem());
            }
        });
        // Hides the add-device button and shows it again 1500 ms later via the view's own message
        // queue.
        ScreenUtils.setViewVisible(addDeviceImage, false);
        addDeviceImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.setViewVisible(addDeviceImage, true);
            }
        }, 1500L);
        v.findViewById(R.id.search_image).setOnClickListener(this);
        // Starts with no groups; showGroups and GroupUpdateEvent fill it through updateGroupPager.
        groupContentAdapter = new GroupContentAdapter(new ArrayList<>(), getChildFragmentManager(), this);
        groupViewPager.setAdapter(groupContentAdapter);

        groupViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Closes both spinners so an animation started on the previous page does not carry
                // over to the new one.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                DHGroup group = groupContentAdapter.getGroups().get(i);
                // onGroupSelected updates the presenter before calling setCurrentItem, so when
                // this callback fires for that change the ids already match and selection is not
                // repeated; only real swipes reach onGroupSelected here.
                if (group.getGroupId() != presenter.getCurrentGroupId()) {
                    onGroupSelected(group, i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The null check keeps a single listener instance, so the observer added in onStart and
        // removed in onStop is the same object.
        if (pageVisibilityListener == null) {
            pageVisibilityListener = new PageVisibilityListener() {
                @Override
                public void onPageShown() {
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onPageHidden() {
                    refreshLayout.finishRefresh();
                }
            };
        }
        topLayout = v.findViewById(R.id.clTop);
        familyManagerLayout = v.findViewById(R.id.cl_family_manager);
        familyManagerLayout.setOnClickListener(this);
        familyNameText = v.findViewById(R.id.ims_life);
        familyShareIcon = v.findViewById(R.id.iv_family_share);
        familyFoldIcon = v.findViewById(R.id.iv_family_fold);
        updateFamilyName();
        // Passes the header container to the family manager singleton.
        FamilyManager.getInstance().setView(topLayout);

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The presenter is created here and nowhere else in this class; handlers that run before
        // this see a null presenter.
        presenter = new DeviceHomePresenter<>(this);

    }

    @Override
    public void afterViewBind(View v, @Nullable Bundle savedInstanceState) {
        super.afterViewBind(v, savedInstanceState);

        // Only a fresh start sets the initial menu state; a restored fragment skips it.
        if (savedInstanceState == null) {
            if (UserSession.getInstance().isGuest()) {
                presenter.hideRefresh();
            } else {
                presenter.setMenuState(true, true, false);
            }
        }
        AccountChecker.getInstance().checkAccount(getContext());
        presenter.setRefreshing(true);

        // When the activity was opened from a notification, the initial dialog fetch is skipped; a
        // later pull-to-refresh still runs it.
        BaseBundle bundle = getBaseActivity().getIntent().getExtras();
        boolean fromNotification = bundle != null && bundle.getBoolean(MessageTypes.FROM_NOTIFICATION, false);
        if (fromNotification) {
            DeviceHomeKeys.logger.log("Opened from notification, skip fetch dialogs");
        } else {
            fetchDialogs();
        }
        if (LocalConfig.FeatureFlagsDefault.getInstance().isLogEnabled()) {
            presenter.onLogEnabled();
        }
        AnalyticsReporter.getInstance().initAutoUpdate(requireActivity(), this);

        // 检查是否有家庭数据，如果有则加载分组列表
        FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
        if (currentFamily != null && !TextUtils.isEmpty(currentFamily.getFamilyId())) {
            loadGroupList();
            presenter.onLoadFinish();
        }

    }


    /**
     * 获取分组列表
     */
    private void loadGroupList() {
        // Builds the group list for the pager. Signed-in users get "All" (group and room id -1)
        // followed by the current family's rooms; for example, rooms Kitchen and Bedroom give All,
        // Kitchen, Bedroom at indices 0 to 2. Guests get only the "All" entry.
        List<DHGroup> result = new ArrayList<DHGroup>();

        if (!UserSession.getInstance().isGuest()) {

            FamilityInfo info = FamilyManager.getInstance().getCurrentFamily();
            result.clear();
            DHGroup group = new DHGroup();
            group.setGroupId(-1L);
            group.setRoomId(-1L);
            group.setGroupName(getResources().getString(R.string.play_module_event_type_all));
            group.setRoomName(getResources().getString(R.string.play_module_event_type_all));
            result.add(0, group);
            if (info != null) {
                result.addAll(info.getRooms());
            }
            showGroups(result);
        } else {
            result.clear();
            DHGroup group = new DHGroup();
            group.setGroupId(-1L);
            group.setGroupName(getResources().getString(R.string.play_module_event_type_all));
            result.add(0, group);
            // Guests set the indicator groups here, and showGroups clears and sets them again
            // right after.
            groupIndicator.setGroups(result);
            showGroups(result);
        }
    }

    /**
     * 更新分组列表
     *
     * @param groups 分组列表
     * @param indexToSelect 选中的索引
     */
    private void updateGroupPager(List<DHGroup> groups, int indexToSelect) {
        // Replaces the adapter data, redraws the pages and then moves the pager; the new index
        // must be valid for the list just set.
        groupContentAdapter.setGroups(groups);
        groupContentAdapter.notifyDataSetChanged();
        groupViewPager.setCurrentItem(indexToSelect);
    }

    private void initLoadService() {
        // Registers the error page on the pager. A tap on reload starts an automatic refresh and
        // repeats the menu-state request, or hides the spinner for guests.
        loadService = new LoadSir.Builder()
                .addCallback(new HomeErrorCallback())
                .build()
                .register(groupViewPager, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        refreshLayout.autoRefresh();
                        presenter.setRefreshing(false);
                        if (!UserSession.getInstance().isGuest()) {
                            presenter.dismissDialog();
                        }
                        if (!UserSession.getInstance().isGuest()) {
                            presenter.setMenuState(false, true, false);
                        } else {
                            presenter.hideRefresh();
                        }
                    }
                });
    }

    @SensorsDataInstrumented
    private void onAwayModeClick(View view) {
        switchArmMode(MODE_AWAY);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onHomeModeClick(View view) {
        switchArmMode(MODE_HOME);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onDisarmedModeClick(View view) {
        switchArmMode(MODE_DISARMED);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 切换防御模式
     *
     * @param mode 防御模式
     */
    private void switchArmMode(String mode) {
        // Ignores a tap on the mode already active, or any tap while a previous switch is still
        // waiting for showDeviceStatus.
        if (TextUtils.equals(mode, currentMode) || switchingMode) {
            return;
        }
        // When the device count is 0, Home is not sent to the presenter; the user is asked to open
        // the family arm settings instead.
        if (TextUtils.equals(mode, MODE_HOME) && isDefaultArmModeIndex()) {
            showHomeModeConfirmDialog();
            return;
        }
        if (presenter != null) {
            // The flag and the spinner are set before the request, so a fast showDeviceStatus
            // callback finds them ready to clear.
            switchingMode = true;
            showModeLoading(mode);
            presenter.switchMode(mode);
        } else {
            // Without a presenter there is nothing to send, so the tiles go back to their idle
            // look.
            switchingMode = false;
            resetModeViews();
        }
    }

    /**
     * 确认家庭模式
     */
    private void showHomeModeConfirmDialog() {
        // Returns without a dialog if the fragment is detached or the activity is closing, since
        // requireActivity would throw when detached.
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = requireActivity();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ArrayList<CommonDialogBtnInfo> btnInfoList = new ArrayList<>();
        btnInfoList.add(CommonDialogBtnInfo.Companion.createCancelButton(getString(R.string.common_cancel), null));
        // Cancel only closes the dialog; confirm goes through onModeConfirmClick to the family arm
        // management page.
        btnInfoList.add(CommonDialogBtnInfo.Companion.createConfirmButton(getString(R.string.common_set), this::onModeConfirmClick));
        DialogHelper.show(activity, builder -> showHomeModeDialog(btnInfoList, builder));
    }

    /**
     * 展示弹窗
     *
     * @param deviceId deviceId
     * @param netModel netModel
     */
    private void showSubscribeDialog(String deviceId, String netModel) {
        // Shown after a device pairs; it is skipped if the activity is gone or closing.
        if (getBaseActivity() == null || getBaseActivity().isFinishing() || getBaseActivity().isDestroyed()) {
            return;
        }
        ArrayList<CommonDialogBtnInfo> btnInfoList = new ArrayList<>();
        btnInfoList.add(CommonDialogBtnInfo.Companion.createCancelButton(getString(R.string.register_subcribe_newsletter_notnow), null));
        // The confirm button captures deviceId and netModel so onSubscribeConfirmed can open that
        // device's settings.
        btnInfoList.add(CommonDialogBtnInfo.Companion.createConfirmButton(getString(R.string.mobile_common_yes), dialog -> onSubscribeConfirmed(deviceId, netModel, dialog)));
        DialogHelper.show(getBaseActivity(), builder -> showLinkageTipDialog(btnInfoList, builder));
    }

    /**
     * 展示邮箱订阅弹窗
     *
     * @param we 订阅信息
     */
    private void showEmailSubscribeDialog(@NonNull SubscriptionInfo we) {
        // The dialog is built once with the first subscription info passed in; later calls reuse
        // it along with that captured info.
        if (emailSubscribeDialog == null) {
            emailSubscribeDialog = new EmailSubscribeDialog(we);
            emailSubscribeDialog.setOnResultListener(new EmailSubscribeDialog.OnResultListener() {
                @Override
                public void onSubscribe() {
                    presenter.showSubscription(we);
                }

                @Override
                public void onCancel() {
                    UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
                    // The key includes the user's email (empty when logged out), so each account
                    // has its own cancel time, which checkSubscription compares against the
                    // interval.
                    String key = PrefKeys.EMAIL_SUBSCRIBE + "_" + (userInfo != null ? userInfo.getEmail() : "");
                    PreferenceStore.getInstance().putLong(key, System.currentTimeMillis());
                    getEmailSubscribeDialog(DeviceHomeFragment.this).dismissAllowingStateLoss();
                }
            });
        }
        // isAdded stops a second show while the dialog is already attached.
        if (getBaseActivity() != null && !emailSubscribeDialog.isAdded()) {
            emailSubscribeDialog.show(getBaseActivity().getSupportFragmentManager(), "EmailSubscribeDialog");
        }
    }

    /**
     * Static accessors that let the anonymous listeners in this class read private fields through
     * the outer instance.
     */
    static SmartRefreshLayout getRefreshLayout(DeviceHomeFragment deviceHomeFragment) {
        return deviceHomeFragment.refreshLayout;
    }

    static EmailSubscribeDialog getEmailSubscribeDialog(DeviceHomeFragment deviceHomeFragment) {
        return deviceHomeFragment.emailSubscribeDialog;
    }

    /**
     * 控件递归控制
     */
    private void setViewEnabledRecursive(View view, boolean enabled) {
        // Walks the view tree depth-first and sets every descendant to the same enabled state;
        // edit mode uses it to lock the whole app bar.
        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            view.setEnabled(enabled);
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setViewEnabledRecursive(child, enabled);
            }
        }
    }

    static void setHomeListShowing(DeviceHomeFragment deviceHomeFragment, boolean b) {
        deviceHomeFragment.homeListShowing = b;
    }

    /**
     * 判断是否有某权限
     */
    private boolean hasNoFamilyRoomPermission(FamilityInfo familyInfo) {
        // When roles are ignored this reports that permission exists, so updateArmModeSwitcher
        // keeps the switcher visible.
        if (FamilyRolePermission.isRoleIgnored()) {
            return false;
        }
        return !FamilyRolePermission.hasPermission(FamilyRoleFunc.FamilyRoomManager, familyInfo);
    }

    /**
     * 打开rn模块
     */
    static void openRnModuleStatic(DeviceHomeFragment deviceHomeFragment, String key1, String key2, String familyId, String roomId, String roomName, String role) {
        // Static forwarder used from the family dialog listener to reach the private openRnModule.
        deviceHomeFragment.openRnModule(key1, key2, familyId, roomId, roomName, role);
    }

    private boolean isDefaultArmModeIndex() {
        return armModeIndex == 0;
    }

    /**
     * 选择分组
     *
     * @param group group
     * @param index index
     */
    static void onGroupSelectedStatic(DeviceHomeFragment deviceHomeFragment, DHGroup group, int index) {
        // Static forwarder to the private onGroupSelected.
        deviceHomeFragment.onGroupSelected(group, index);
    }

    private void showModeLoading(String mode) {
        // Clears every tile first, then swaps only the requested tile's content for its spinner;
        // an unknown mode leaves all tiles in the idle state.
        resetModeViews();
        View loadingView = null;
        View contentView = null;
        if (TextUtils.equals(mode, MODE_AWAY)) {
            loadingView = awayModeLoading;
            contentView = awayModeContent;
        } else if (TextUtils.equals(mode, MODE_HOME)) {
            loadingView = homeModeLoading;
            contentView = homeModeContent;
        } else if (TextUtils.equals(mode, MODE_DISARMED)) {
            loadingView = disarmedModeLoading;
            contentView = disarmedModeContent;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化家庭模式弹窗
     *
     * @param btnInfoList 按钮列表
     * @param builder builder
     */
    private Unit showHomeModeDialog(ArrayList<CommonDialogBtnInfo> btnInfoList, CommonDialogBuilder builder) {
        // Returns null because the dialog builder takes a lambda returning Unit.
        builder.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.homepage_overseas_home_mode_home_first_enable_popup))
                .setButtons(btnInfoList);
        return null;
    }

    private void resetModeViews() {
        if (awayModeLoading != null) {
            awayModeLoading.setVisibility(View.GONE);
        }
        if (homeModeLoading != null) {
            homeModeLoading.setVisibility(View.GONE);
        }
        if (disarmedModeLoading != null) {
            disarmedModeLoading.setVisibility(View.GONE);
        }
        if (awayModeContent != null) {
            awayModeContent.setVisibility(View.VISIBLE);
        }
        if (homeModeContent != null) {
            homeModeContent.setVisibility(View.VISIBLE);
        }
        if (disarmedModeContent != null) {
            disarmedModeContent.setVisibility(View.VISIBLE);
        }
    }

    private void updateArmMode(String mode, boolean animate, boolean showToast) {
        // A null or empty mode becomes the literal "defult", which matches none of the three keys,
        // so the default background is used and no tile is marked selected.
        String safeMode = TextUtils.isEmpty(mode) ? "defult" : mode;
        currentMode = safeMode;
        // Animates the size changes of the coming weight update over 280 ms; it is skipped for
        // silent updates from showDeviceCount and showMessage.
        if (animate && armModeSwitcherLayout instanceof ViewGroup) {
            AutoTransition transition = new AutoTransition();
            transition.setDuration(280L);
            TransitionManager.beginDelayedTransition((ViewGroup) armModeSwitcherLayout, transition);
        }
        // Widths change first, then tile backgrounds, then text and padding, and visibility is
        // checked last so a hidden switcher stays hidden.
        updateModeLayouts(safeMode);
        if (TextUtils.equals(safeMode, MODE_AWAY)) {
            if (homeBgImage != null) {
                homeBgImage.setBackgroundResource(R.drawable.common_home_mode_bg_away);
            }
        } else if (TextUtils.equals(safeMode, MODE_HOME)) {
            if (homeBgImage != null) {
                homeBgImage.setBackgroundResource(R.drawable.common_home_mode_bg_home);
            }
        } else if (TextUtils.equals(safeMode, MODE_DISARMED)) {
            if (homeBgImage != null) {
                homeBgImage.setBackgroundResource(R.drawable.common_home_mode_bg_disarmed);
            }
        } else {
            if (homeBgImage != null) {
                homeBgImage.setBackgroundResource(R.drawable.common_home_mode_bg_default);
            }
        }
        updateModeBackground(MODE_AWAY, awayModeLayout, safeMode);
        updateModeBackground(MODE_HOME, homeModeLayout, safeMode);
        updateModeBackground(MODE_DISARMED, disarmedModeLayout, safeMode);
        updateModeItem(MODE_AWAY, awayModeLayout, awayModeContent, awayModeText, safeMode);
        updateModeItem(MODE_HOME, homeModeLayout, homeModeContent, homeModeText, safeMode);
        updateModeItem(MODE_DISARMED, disarmedModeLayout, disarmedModeContent, disarmedModeText, safeMode);
        // A toast is shown only for a successful user-started switch, which is the
        // showDeviceStatus path.
        if (showToast) {
            ToastUtils.show(getString(R.string.homepage_overseas_home_mode_swicth_suc_toast));
        }
        updateArmModeSwitcher();
    }

    private void updateModeLayouts(String mode) {
        // Weights change only when all three tiles exist; otherwise the row is left as it is.
        if (awayModeLayout == null || homeModeLayout == null || disarmedModeLayout == null) {
            return;
        }
        setModeWeight(awayModeLayout, TextUtils.equals(mode, MODE_AWAY));
        setModeWeight(homeModeLayout, TextUtils.equals(mode, MODE_HOME));
        setModeWeight(disarmedModeLayout, TextUtils.equals(mode, MODE_DISARMED));
    }

    /**
     * Gives the selected tile weight 2 and each of the others weight 1, so in a row of three the
     * selected tile takes 2 of 4 parts, half the width. It does nothing unless the parent is a
     * LinearLayout, and it skips setLayoutParams when the weight is unchanged to avoid an extra
     * layout pass.
     */
    private static void setModeWeight(View view, boolean selected) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            float weight = selected ? 2f : 1f;
            if (params.weight != weight) {
                params.weight = weight;
                view.setLayoutParams(params);
            }
        }
    }

    private void updateModeBackground(String targetMode, FrameLayout modeLayout, String mode) {
        if (modeLayout == null) {
            return;
        }
        if (TextUtils.equals(mode, targetMode)) {
            modeLayout.setBackgroundResource(R.drawable.home_arm_mode_item_bg);
        } else {
            modeLayout.setBackgroundResource(R.drawable.home_arm_mode_item_bg_unselected);
        }
    }

    /**
     * The selected tile shows its label, left-aligned with its own start and end padding;
     * unselected tiles hide the label and center the icon with equal collapsed padding. Padding
     * only applies when the content view is a LinearLayout.
     */
    private void updateModeItem(String targetMode, View parentLayout, View contentView, TextView textView, String mode) {
        if (parentLayout == null) {
            return;
        }
        boolean selected = TextUtils.equals(mode, targetMode);
        if (textView != null) {
            textView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        if (contentView instanceof LinearLayout) {
            LinearLayout contentLayout = (LinearLayout) contentView;
            Resources resources = parentLayout.getResources();
            int paddingStart = resources.getDimensionPixelSize(R.dimen.home_arm_mode_padding_start_selected);
            int paddingEnd = resources.getDimensionPixelSize(R.dimen.home_arm_mode_padding_end_selected);
            int pad = resources.getDimensionPixelSize(R.dimen.home_arm_mode_padding_horizontal_collapsed);
            if (selected) {
                contentLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                contentLayout.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
            } else {
                contentLayout.setGravity(Gravity.CENTER);
                contentLayout.setPaddingRelative(pad, 0, pad, 0);
            }
        }
    }

    private void updateArmModeSwitcher() {
        // Visibility rules: guests never see the switcher, and a missing family shows it.
        // Otherwise it is shown unless the family role lacks room-manager permission.
        if (armModeSwitcherLayout == null) {
            return;
        }
        if (UserSession.getInstance().isGuest()) {
            armModeSwitcherLayout.setVisibility(View.GONE);
            return;
        }
        FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
        if (currentFamily == null) {
            armModeSwitcherLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (hasNoFamilyRoomPermission(currentFamily)) {
            armModeSwitcherLayout.setVisibility(View.GONE);
        } else {
            armModeSwitcherLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查邮箱订阅是否需要弹窗
     */
    private void checkSubscription(boolean refresh) {
        SubscriptionInfo info = subscriptionInfo;
        // Prompts only when the state is "disable" and at least interval days have passed since
        // the last cancel. A missing timestamp reads as 0, so the elapsed days are counted from
        // the epoch and the prompt is due. For example, with interval 7 and a cancel 3 days ago,
        // nothing is shown.
        if (info != null && TextUtils.equals(info.getState(), "disable")) {
            UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
            String key = PrefKeys.EMAIL_SUBSCRIBE + "_" + (userInfo != null ? userInfo.getEmail() : "");
            if (DateUtil.daysSince(PreferenceStore.getInstance().getLong(key, 0L)) >= subscriptionInfo.getInterval()) {
                showEmailSubscribeDialog(subscriptionInfo);
            }
        }
    }

    private void openRnModule(String key1, String key2, String familyId, String roomId, String roomName, String role) {
        // Only non-empty ids, room name and role are copied into the extension params; language
        // and account are always added.
        StartRNHomeModule startRNHomeModule = new StartRNHomeModule<>();
        startRNHomeModule.setModuleKey(key1);
        startRNHomeModule.setProductId(key2);
        startRNHomeModule.setDebug(false);
        BaseStartRNExt ext = new BaseStartRNExt();
        if (!TextUtils.isEmpty(familyId)) {
            ext.setFamilyId(familyId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            ext.setRoomId(roomId);
        }
        if (!TextUtils.isEmpty(roomName)) {
            ext.setRoomName(roomName);
        }
        if (!TextUtils.isEmpty(role)) {
            ext.setRole(role);
        }
        ext.setLanguage(ClientParams.getLanguage());
        ext.setAccount(UserSession.getInstance().getAccount());
        startRNHomeModule.setExtendParam(ext);
        // The loading indicator stays until the action reports back; both outcomes dismiss it, and
        // a failure also shows a toast.
        showLoading();
        ActionHelper.doAction(getBaseActivity(), startRNHomeModule.getUrl(), new Callback<Object>() {
            @Override
            public void onFail(String resultCode, String message) {
                dismissLoading();
                showToast(R.string.device_manager_load_failed);
            }

            @Override
            public void onSuccess(Object o) {
                dismissLoading();
            }
        });
    }

    private Unit onModeConfirmClick(BaseDialogFragment dialog) {
        // Returns null to satisfy the Unit-returning button callback.
        openFamilyArmManage();
        return null;
    }

    private void openFamilyArmManage() {
        if (getBaseActivity() == null) {
            return;
        }
        FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
        String familyId = currentFamily != null ? currentFamily.getFamilyId() : "";
        // Without a current family id the page cannot be opened, so the user gets a toast and no
        // action is sent.
        if (TextUtils.isEmpty(familyId)) {
            ToastUtils.show(getString(R.string.information_acquisition_failed));
            return;
        }
        StartRNHomeModule startRNHomeModule = new StartRNHomeModule<>();
        startRNHomeModule.setModuleKey("families");
        startRNHomeModule.setProductId("FamilyArmDisarmManage");
        startRNHomeModule.setDebug(false);
        startRNHomeModule.setStatusBarStyle(0);

        // Unlike openRnModule, this page gets its extension params as a plain string map,
        // including the family id checked above.
        Map<String, String> params = new HashMap<>();
        params.put("bundleVersion", "10.0.0.0");
        params.put("language", ClientParams.getLanguage());
        params.put("account", UserSession.getInstance().getAccount());
        params.put("familyId", familyId);
        startRNHomeModule.setExtendParam(params);
        showLoading();
        ActionHelper.doAction(getBaseActivity(), startRNHomeModule.getUrl(), new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                dismissLoading();
            }

            @Override
            public void onFail(String resultCode, String message) {
                dismissLoading();
                showToast(R.string.device_manager_load_failed);
            }
        });
    }

    private Unit showLinkageTipDialog(ArrayList<CommonDialogBtnInfo> btnInfoList, CommonDialogBuilder builder) {
        builder.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.device_ap_pair_succeed_goto_linkage_tip))
                .setButtons(btnInfoList);
        return null;
    }

    /**
     * 订阅确认
     *
     * @param deviceId deviceId
     * @param netModel netModel
     * @param dialog 弹窗
     */
    private Unit onSubscribeConfirmed(String deviceId, String netModel, BaseDialogFragment dialog) {

        AccountChecker.getNavigator().openDeviceSetting(
                deviceId,
                "",
                "",
                netModel,
                getBaseActivity());
        return null;
    }

    static NoScrollViewPager getGroupViewPager(DeviceHomeFragment deviceHomeFragment) {
        return deviceHomeFragment.groupViewPager;
    }

    /**
     * 选择分组
     *
     * @param group group
     * @param index index
     */
    private void onGroupSelected(DHGroup group, int index) {
        // A null group is treated as "All" (-1). The presenter is updated before setCurrentItem so
        // the page listener sees matching ids and does not select again.
        presenter.selectGroup(group == null ? -1L : group.getGroupId());
        groupIndicator.setSelectedIndex(index);
        groupViewPager.setCurrentItem(index);
        // Index 0 is always the "All" entry, and it gets the play-all image.
        groupIndicator.setPlayAllImageResource(index == 0);

        // Selection is reported to analytics only when the page fragment already exists.
        if (groupContentAdapter.getFragment(index) != null) {
            AnalyticsReporter.getInstance().trackGroupSelected(group.getGroupId());
        }
    }

    static GroupContentAdapter getGroupContentAdapter(DeviceHomeFragment deviceHomeFragment) {
        return deviceHomeFragment.groupContentAdapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceChangedEvent deviceChangedEvent) {
        // Only action "1" makes the presenter reload its menu state; other actions are ignored
        // here.
        if ("1".equals(deviceChangedEvent.action)) {
            if (presenter != null) {
                presenter.setMenuState(false, false, true);
            }
        }
    }

    static HomeListDataDialog getHomeListDataDialog(DeviceHomeFragment deviceHomeFragment) {
        return deviceHomeFragment.homeListDialog;
    }

    static ImageView getAddDeviceImage(DeviceHomeFragment deviceHomeFragment) {
        return deviceHomeFragment.addDeviceImage;
    }

    public void fetchDialogs() {
        // Asks the presenter to clear its device list; it is called on first bind (unless opened
        // from a notification) and on every pull-to-refresh.
        if (presenter != null) {
            presenter.clearDeviceList();
        }
    }


    /**
     * 家庭信息点击事件
     */
    @Override
    public void onShareFamilyClick() {
        // Opens the room manager page for the current family with its id and role (empty when
        // there is no family), then closes the more-function menu if open.
        if (getBaseActivity() == null) {
            return;
        }
        FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
        openRnModule("families", "FamilyRoomManager", currentFamily == null ? "" : currentFamily.getFamilyId(), "", "", currentFamily != null ? currentFamily.getRole() : "");
        if (moreFunctionMenu != null) {
            moreFunctionMenu.dismiss();
        }
    }

    /**
     * 展示家庭列表dialog
     *
     * @param dialogFragment dialog
     * @param baseActivity 当前页面
     */
    public void showHomeListDialog(HomeListDataDialog dialogFragment, FragmentActivity baseActivity) {
        // Sets homeListShowing before show so a second call returns early; if show throws, the
        // flag is reset so the next attempt can open the dialog.
        try {
            if (!dialogFragment.isAdded() && !homeListShowing) {
                homeListShowing = true;
                dialogFragment.show(baseActivity.getSupportFragmentManager(), HomeListDataDialog.class.getSimpleName());
            }
        } catch (Exception exception) {
            homeListShowing = false;
            exception.printStackTrace();
        }
    }

    public void showFamilyList(boolean show, List<FamilyInfo> families) {
        // Configures the shared family dialog on every call: the family list, position under the
        // header, outside-touch cancel and both listeners. With show false, only the header icon
        // is reset.
        if (show) {
            if (homeListDialog == null) {
                homeListDialog = new HomeListDataDialog();
            }
            // While the list is open the header icon is drawn with false; the dismiss listener
            // sets it back with true.
            updateFamilyTitleView(false);
            homeListDialog.setFamilies(families);
            // Anchors the dialog at the header's x and y position, offset by the header's measured
            // height.
            homeListDialog.setLocation((int) familyManagerLayout.getX(), (int) familyManagerLayout.getY(), familyManagerLayout.getMeasuredHeight());
            homeListDialog.setTouchOutsideCancel(true);
            homeListDialog.setOnClickListener(new HomeListDataDialog.OnItemClickListener() {
                @Override
                public void onMenuItemClick(int i) {
                    // Only the manager icon opens the families page; every menu item closes the
                    // dialog.
                    if (i == R.id.home_manager_icon) {
                        openRnModuleStatic(DeviceHomeFragment.this, "families", "Families", "", "", "", "");
                    }
                    getHomeListDataDialog(DeviceHomeFragment.this).dismissAllowingStateLoss();
                }

                @Override
                public void onFamilyItemClick(FamilyInfo familyItem, int i) {
                    if (familyItem != null) {
                        // A tapped family is used only if the family manager still knows its id.
                        // It is then saved per user, shown in the header, announced on the bus,
                        // and the groups are rebuilt with selection reset to "All".
                        FamilityInfo info1 = FamilyManager.getInstance().findFamily(familyItem.getFamilyId());
                        if (info1 == null) {
                            return;
                        }
                        long userId = UserSession.getInstance().getUserId();
                        PreferenceStore.getInstance().putObject(userId + PrefKeys.FAMILY_INFO, info1);

                        getHomeListDataDialog(DeviceHomeFragment.this).dismissAllowingStateLoss();
                        updateFamilyInfo(info1);
                        EventBus.getDefault().post(new EventMessage("family_list_change"));

                        presenter.selectGroup(-1L);
                        updateGroupsForFamily(info1);
                        // If the visible page has no fragment, the presenter reloads the menu
                        // state; otherwise that page reloads itself.
                        if (getGroupContentAdapter(DeviceHomeFragment.this).getFragment(getGroupViewPager(DeviceHomeFragment.this).getCurrentItem()) == null) {
                            presenter.setMenuState(false, false, false);
                        } else {
                            getGroupContentAdapter(DeviceHomeFragment.this).reloadGroup(getGroupViewPager(DeviceHomeFragment.this).getCurrentItem());
                        }
                    }
                }
            });
            homeListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Skips work when the fragment is detached, since resources and views may be
                    // gone.
                    if (!isAdded()) {
                        return;
                    }
                    setHomeListShowing(DeviceHomeFragment.this, false);
                    updateFamilyTitleView(true);
                    EventBus.getDefault().post(new EventMessage("family_list_fold"));
                }
            });
            try {
                if (!homeListDialog.isAdded() && !homeListShowing) {
                    showHomeListDialog(homeListDialog, getBaseActivity());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            updateFamilyTitleView(true);
        }
    }

    public void updateFamilyInfo(FamilityInfo info) {
        // A null family shows the default home name; the header icon is reset to the folded state.
        updateFamilyTitleView(true);
        familyNameText.setText(info == null ? getResources().getString(R.string.homepage_home_mode_my_home) : info.getName());
    }

    public void updateFamilyTitleView(boolean unfold) {
        FamilityInfo selectedFamily = FamilyManager.getInstance().getCurrentFamily();
        // The share icon needs a current family and role checks turned on; the fold icon is always
        // shown and its image tracks the open or closed state.
        familyShareIcon.setVisibility(
                selectedFamily != null && !FamilyRolePermission.isRoleIgnored() ? View.VISIBLE : View.GONE);
        familyFoldIcon.setVisibility(View.VISIBLE);
        familyFoldIcon.setImageResource(unfold ? R.drawable.common_homeicon_flod : R.drawable.common_homeicon_unflod);
        updateArmModeSwitcher();
    }

    @Override
    public void showDeviceStatus(String mode, boolean success, String requestId) {
        // Both outcomes clear the in-flight flag and spinners; only success changes the mode, with
        // animation and a toast.
        switchingMode = false;
        resetModeViews();
        if (success) {
            updateArmMode(mode, true, true);
        } else {
            ToastUtils.show(getString(R.string.homepage_overseas_home_mode_swicth_fail_toast));
        }
    }

    @Override
    public void showDeviceName(String deviceName) {
        // The name string is passed to ActionHelper as the action to open; the subscribe dialog is
        // closed first.
        emailSubscribeDialog.dismissAllowingStateLoss();
        if (!TextUtils.isEmpty(deviceName)) {
            showLoading();
            ActionHelper.doAction(getBaseActivity(), deviceName, new Callback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    dismissLoading();

                }

                @Override
                public void onFail(String resultCode, String message) {
                    dismissLoading();
                    showToast(R.string.device_manager_load_failed);
                }
            });
        }
    }

    @Override
    public void showDeviceCount(String mode, int count) {
        // Negative counts clamp to 0; for example -3 becomes 0, which makes the next Home tap open
        // the confirm dialog. The mode is redrawn without animation or toast.
        armModeIndex = Math.max(0, count);
        updateArmMode(mode, false, false);
    }

    @Override
    public void showMessage(String msg) {
        // Resets to the default look and count 0 without a toast; the message text is not shown.
        armModeIndex = 0;
        updateArmMode("defult", false, false);
    }

    @Override
    public void showSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        // Stores the info before checking because checkSubscription reads the field.
        this.subscriptionInfo = subscriptionInfo;
        checkSubscription(true);
    }

    @Override
    public void hideMenu() {
        FamilityInfo info = FamilyManager.getInstance().getCurrentFamily();
        familyNameText.setText(info == null ? getResources().getString(R.string.application_name) : info.getName());
        // The invite guide is shown once per install, when the recorded family count was 1 and the
        // live list now has more than one. The preference flag is cleared before the guide is
        // shown so it cannot show twice.
        if (FamilyManager.getInstance().getFamilies() != null && familyCount == 1 && FamilyManager.getInstance().getFamilies().size() > 1) {
            if (PreferenceStore.getInstance().getBoolean("family_invite_guide_sp", true)) {
                PreferenceStore.getInstance().putBoolean("family_invite_guide_sp", false);
                GuideHelper.instance.showGuide(familyManagerLayout, getString(R.string.home_invite_switch_home_guiding),
                        getString(R.string.common_got_it), () -> null);
            }
        }
        updateArmModeSwitcher();
        if (presenter != null && !UserSession.getInstance().isGuest()) {
            presenter.dismissDialog();
        }
    }

    @Override
    public void showPopMessages(List<PopMessage> popMessages) {
        // Pop-ups are shown only when the top activity's class is the main activity named here;
        // otherwise the messages are dropped. The whole list replaces the queue, and its first
        // entry is shown.
        if (popMessages != null && popMessages.size() > 0 && ActivityStack.getTopActivity() != null && ActivityStack.getTopActivity().getComponentName() != null) {
            String className = ActivityStack.getTopActivity().getComponentName().getClassName();
            if (className != null && className.equals("com.mm.android.ims.MainActivity")) {
                this.popMessages.clear();
                this.popMessages.addAll(popMessages);
                PopMessage popMessage = popMessages.get(0);
                String title = getPopTitle(popMessage);
                int iconRes = getPopIconRes(popMessage);
                String deviceName = getPopDeviceName(popMessage);
                popMessageDialog = new DHHomeImageCircleAlertDialog.Builder(getBaseActivity())
                        .setDeviceName(deviceName)
                        .setImageRes(iconRes)
                        .setImageUrl(TextUtils.isEmpty(popMessage.getMsgDeviceUrl()) ? "" : popMessage.getMsgDeviceUrl())
                        .setTitle(title)
                        .setCancelable(false)
                        .setNegativeButton(R.string.device_share_reject, new DHHomeImageCircleAlertDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(DHHomeImageCircleAlertDialog dialog, int which, boolean isChecked) {
                                if (presenter != null) {
                                    if (MessageTypes.DEVICE_SHARE.equals(popMessage.getMsgType()) || MessageTypes.TEMPORARY_SHARE.equals(popMessage.getMsgType()) || MessageTypes.DEVICE_SHARE_INVITE.equals(popMessage.getMsgType())) {
                                        presenter.showPopMessage(popMessage, popMessage.getMsgInviteId(), false);
                                    } else {
                                        presenter.updatePopMessage(popMessage, popMessage.getMsgInviteId(), false);

                                    }
                                }
                            }
                        })
                        .setPositiveButton(R.string.homepage_device_share_invitation_popup_accept, new DHHomeImageCircleAlertDialog.ButtonListener() {
                            @Override

                            public void onButtonClick(DHHomeImageCircleAlertDialog dialog, int which, boolean isChecked) {
                                if (presenter != null) {
                                    if (MessageTypes.DEVICE_SHARE.equals(popMessage.getMsgType()) || MessageTypes.TEMPORARY_SHARE.equals(popMessage.getMsgType()) || MessageTypes.DEVICE_SHARE_INVITE.equals(popMessage.getMsgType())) {
                                        presenter.showPopMessage(popMessage, popMessage.getMsgInviteId(), true);
                                    } else {
                                        presenter.updatePopMessage(popMessage, popMessage.getMsgInviteId(), true);

                                    }
                                }
                            }
                        })
                        .create();
                // Shown on the parent fragment manager, while the queue's later entries are shown
                // on the activity's manager.
                popMessageDialog.show(getParentFragmentManager(), popMessageDialog.getClass().getName());
            }
        }
    }

    public int getPopIconRes(PopMessage popMessage) {
        // A null message or empty type gives 0, meaning no image; both share kinds use the sharing
        // picture and every other type uses the home-invitation picture.
        if (popMessage == null || TextUtils.isEmpty(popMessage.getMsgType())) {
            return 0;
        } else {
            if (MessageTypes.DEVICE_SHARE.equals(popMessage.getMsgType()) || MessageTypes.DEVICE_SHARE_INVITE.equals(popMessage.getMsgType())) {
                //设备分享
                return R.drawable.popup_pic_devicesharing;
            } else if (MessageTypes.TEMPORARY_SHARE.equals(popMessage.getMsgType())) {
                //临时分享
                return R.drawable.popup_pic_devicesharing;
            } else {
                //家庭邀请
                return R.drawable.popup_pic_homeinvatation;
            }
        }
    }

    public String getPopTitle(PopMessage popMessage) {
        getContext().getString(R.string.homepage_share_device_invitation_popup_1);
        String familyInvite = getContext().getString(R.string.homepage_share_home_invitation_popup_1);
        String uniDevTempShare = getContext().getString(R.string.homepage_temporary_share_popup);

        // A null message gives an empty title. Device-share types use the message content,
        // temporary share fills the nickname into its template, and any other type fills nickname
        // and family name into the home-invite template.
        if (popMessage == null) {
            return "";
        } else {
            if (MessageTypes.DEVICE_SHARE.equals(popMessage.getMsgType()) || MessageTypes.DEVICE_SHARE_INVITE.equals(popMessage.getMsgType())) {
                return popMessage.getContent();
            } else if (MessageTypes.TEMPORARY_SHARE.equals(popMessage.getMsgType())) {
                return String.format(uniDevTempShare, popMessage.getMsgUserNickName());
            } else {
                return String.format(familyInvite, popMessage.getMsgUserNickName(), popMessage.getMsgFamilyName());
            }

        }
    }

    public String getPopDeviceName(PopMessage popMessage) {
        // Only the share types carry a device name; family invites and unknown types give an empty
        // name.
        if (popMessage == null || TextUtils.isEmpty(popMessage.getMsgType())) {
            return "";
        } else {
            if (MessageTypes.DEVICE_SHARE.equals(popMessage.getMsgType()) || MessageTypes.DEVICE_SHARE_INVITE.equals(popMessage.getMsgType())) {
                return popMessage.getMsgDeviceName();
            } else if (MessageTypes.TEMPORARY_SHARE.equals(popMessage.getMsgType())) {
                return popMessage.getMsgDeviceName();
            } else {
                return "";
            }
        }
    }

    @Override
    public void onEnterEditMode() {
        // Closes the more-function menu before posting the edit-mode event, so the menu is not
        // left open over the edit screen.
        if (moreFunctionMenu != null) {
            moreFunctionMenu.dismiss();
        }
        EventBus.getDefault().post(new EnterEditModeEvent("start_enter_edit_mode"));
    }

    @Override
    public void showUpgradeDevices(ArrayList<UpdateDeviceInfo> data) {
        AnalyticsReporter.getInstance().showUpgradeDialog(requireActivity(), this, data);
    }

    /** 空列表提示在各分组页（DeviceGroupContentFragment）里；首页本身照常显示分组 */
    @Override
    public void showEmptyView() {
    }

    @Override
    public void showNetworkError() {
        // Ends the refresh spinner in its failed state.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showFamilyInfo(FamilityInfo currentFamily) {
        // Runs only for a family with an id. It follows the same path as tapping a family in the
        // dialog: save per user, update the header, reset to "All", rebuild the groups and reload.
        if (currentFamily != null && currentFamily.getFamilyId() != null) {
            long userId = UserSession.getInstance().getUserId();
            PreferenceStore.getInstance().putObject(userId + PrefKeys.FAMILY_INFO, currentFamily);

            DeviceHomeKeys.logger.log("Family switched, refresh devices familyId=" + currentFamily.getFamilyId());
            updateFamilyInfo(currentFamily);
            presenter.selectGroup(-1L);
            updateGroupsForFamily(currentFamily);
            if (groupContentAdapter.getFragment(groupViewPager.getCurrentItem()) == null) {
                presenter.setMenuState(false, false, false);
            } else {
                groupContentAdapter.reloadGroup(groupViewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void hideEmptyView() {
        // Copies the live family list into the open family dialog, if one exists.
        List<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
        familyInfoList.addAll(FamilyManager.getInstance().getFamilies());
        HomeListDataDialog dialog = this.homeListDialog;
        if (dialog != null) {
            dialog.updateFamilies(familyInfoList);
        }
    }

    @Override
    public void showGroups(List<DHGroup> result) {
        // Restores the pager from any error page, rebuilds the indicator, and selects the entry
        // whose id matches the presenter's current group, or 0 when none matches. For example, ids
        // [-1, 12, 34] with current 34 select index 2, and current 99 selects 0.
        loadService.showSuccess();
        DeviceHomeKeys.logger.log("groupListPageGet: fetch group list updateGroups " + (result == null ? "0" : result.size()));
        int indexToSelect = 0;
        groupIndicator.setListener(this);
        groupIndicator.clearGroups();
        groupIndicator.setGroups(result);
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getGroupId() == presenter.getCurrentGroupId()) {
                indexToSelect = i;
                break;
            }
        }
        groupIndicator.setSelectedIndex(indexToSelect);
        updateGroupPager(result, indexToSelect);
    }

    @Override
    public void onGroupItemSelected(View view, DHGroup group, int index) {
        // Indicator taps use the same selection path as swipes.
        onGroupSelected(group, index);
    }

    @Override
    public void onRefresh() {
        // Ends the refresh spinner in its failed state.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onScanShown() {
        // Opens scanning through the helper with the home-page scan source and closes the add
        // menu; onScanHidden does the same without scanning.
        if (getBaseActivity() != null) {
            scanHelper.onAddDeviceClick(true, ScanSupportPage.homePageScan.name());
            if (addDeviceMenu != null) {
                addDeviceMenu.dismiss();
            }
        }

    }

    @Override
    public void onScanHidden() {
        if (getBaseActivity() != null) {
            scanHelper.onAddDeviceClick(false, "");
            if (addDeviceMenu != null) {
                addDeviceMenu.dismiss();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.add_device_image) {
            if (getBaseActivity() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (addDeviceMenu != null) {
                // The old menu's dismiss listener is cleared before it is replaced, so it cannot
                // change the window after the new menu is shown.
                addDeviceMenu.setOnDismissListener(null);
                addDeviceMenu = null;
            }

            addDeviceMenu = popWindowFactory.showDeviceAddPopup(getBaseActivity(), addDeviceImage);

            addDeviceMenu.setItemClickListener(this);
            addDeviceMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (getBaseActivity() == null) {
                        return;
                    }

                    if (getAddDeviceImage(DeviceHomeFragment.this) == null) {
                        return;
                    }
                    if (addDeviceMenu == null) {
                        return;
                    }
                    // On dismiss, restores full window alpha and clears FLAG_DIM_BEHIND so the
                    // activity is no longer dimmed after the menu closes.
                    WindowManager.LayoutParams lp = getBaseActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getBaseActivity().getWindow().setAttributes(lp);
                }
            });
        } else if (view.getId() == R.id.play_all_image) {//play all
            // Play-all sends the indicator's current group to the presenter.
            presenter.showGroup(groupIndicator.getCurrentGroupInfo());
        } else if (view.getId() == R.id.more_function_image) {//more function
            if (groupIndicator.getCurrentGroupInfo() != null) {
                if (getBaseActivity() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (moreFunctionMenu != null) {
                    moreFunctionMenu.setOnDismissListener(null);
                    moreFunctionMenu = null;
                }

                FamilityInfo familityInfo = FamilyManager.getInstance().getCurrentFamily();
                moreFunctionMenu = popWindowFactory.showRoomPopup(getBaseActivity(), view, groupIndicator.getCurrentGroupInfo(), familityInfo);
                String sn = "";
                if (familityInfo != null) {
                    sn = familityInfo.getId();
                }
                // For guests the room item is hidden when the indicator holds at most one group,
                // which is just "All".
                if (UserSession.getInstance().isGuest()) {
                    AnalyticsReporter.getDeviceService().getRoomDevices(groupIndicator.getCurrentGroupInfo().getGroupId(), sn, false).size();
                    if (groupIndicator.getGroupList() != null && groupIndicator.getGroupList().size() <= 1) {
                        moreFunctionMenu.setShowRoomItem(false);
                    }
                }
                moreFunctionMenu.setItemClickListener(this);
                moreFunctionMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (getBaseActivity() == null) {
                            return;
                        }
                        if (view == null) {
                            return;
                        }
                        if (moreFunctionMenu == null) {
                            return;
                        }
                        WindowManager.LayoutParams lp = getBaseActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getBaseActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        } else if (view.getId() == R.id.search_image) {
            if (getBaseActivity() != null) {
                // Opens search with a shared-element transition from the tapped icon, using the
                // icon's transition name.
                Intent intent = new Intent(getBaseActivity(), DeviceSearchActivity.class);
                intent.putExtra("isHomePage", true);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation (getBaseActivity(), view, view.getTransitionName());
                getBaseActivity().startActivity(intent, options.toBundle());
            }
        } else if (view.getId() == R.id.cl_family_manager) {
            // 是否为游客--如果为游客不可点击
            if (UserSession.getInstance().isGuest()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Falls back to user id 0 when no user info is loaded, so the cache lookups below
            // still run.
            long userId;
            // 获取当前用户信息，防止报错
            if (UserSession.getInstance().getUserInfo() == null) {
                userId = 0;
            } else {
                userId = UserSession.getInstance().getUserInfo().getUserId();
            }

            // Tablet mode does not show the family drop-down.
            if (ScreenUtils.isTabletMode()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            List<FamilyInfo> familities = new ArrayList<>();
            // 获取我的家列表
            if (FamilyManager.getInstance().getFamilies() != null && FamilyManager.getInstance().getFamilies().size() > 0) {
                familities.clear();
                familities.addAll(FamilyManager.getInstance().getFamilies());
            } else {
                FamilityInfo mCurrentFamilityInfo = FamilyManager.getInstance().loadFamilyFromCache(userId);

                FamilityInfo altFamilyInfo = FamilyManager.getInstance().loadFamilyFromAltCache(userId);

                if (mCurrentFamilityInfo != null) {
                    familities.add(mCurrentFamilityInfo);
                }

                if (altFamilyInfo != null && (mCurrentFamilityInfo == null || !TextUtils.equals(altFamilyInfo.getFamilyId(), mCurrentFamilityInfo.getFamilyId()))) {
                    familities.add(altFamilyInfo);
                }
            }
            // Opens the family dialog, then asks the presenter to refresh the menu state.
            showFamilyList(true, familities);
            if (presenter != null) {
                presenter.setMenuState(false, false, true);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the scan helper and pop-up factory and registers this page with the pop-up
        // controller as "home"; onDestroyView unregisters it.
        scanHelper = new AddDeviceHelper(getBaseActivity());

        popWindowFactory = new PopWindowFactory();
        PageParams params = new PageParams(requireActivity(), "", "", "", "");
        pageTracker.notifyPageRegister("home", params);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Dispatches bus events by type after the base class has handled them; each branch below
        // handles one event type.
        super.onMessageEvent(event);
        if (event instanceof BusinessEvent) {
            String eventName = event.getCode();
            if (BusinessEvent.AP_PAIR_SUCCEED.equals(eventName)) {//pairing success
                BaseBundle extra = ((BusinessEvent) event).getBundle();
                String deviceId = extra.getString("device_id");
                String netModel = extra.getString("ap_id");
                // The subscribe prompt after pairing is shown only when the presenter matches the
                // device id and network model from the event bundle.
                if (presenter.isSameDevice(deviceId, netModel)) {
                    showSubscribeDialog(deviceId, netModel);
                }
            } else if (DeviceEvents.REFRESH_DEVICES.equalsIgnoreCase(eventName)) {//刷新列表
                if (presenter != null) {
                    presenter.setMenuState(false, false, false);
                }
            } else if ("show_dynamic_dialog".equalsIgnoreCase(eventName)) {
                // The dynamic dialog is requested only while this page is resumed, attached and
                // not hidden.
                if (isResumed() && getBaseActivity() != null && !isHidden()) {
                    AppApi.provider.getInstance().showPageDialog(getBaseActivity(), "home", null);
                }
            }
        } else if (event instanceof RoomChangedEvent) {//分组更改
            presenter.selectGroup(-1L);
        } else if (event instanceof PullRefreshEvent) {//刷新
            presenter.setRefreshing(false);
        } else if (event instanceof EditModeExitEvent) {
            event.getCode();
            Object payload = ((EditModeExitEvent) event).getValue();
            // Only the "refreshDND" payload, compared case-insensitively, refreshes the view, and
            // only for guests.
            if (payload instanceof String && "refreshDND".equalsIgnoreCase((String) payload)) {
                if (UserSession.getInstance().isGuest()) {
                    presenter.refreshView();
                }
            }
        } else if (event instanceof EventMessage) {
            String eventName = event.getCode();
            if (TextUtils.equals("family_list_unfold", eventName)) {
                List<FamilyInfo> familities = new ArrayList<>(FamilyManager.getInstance().getFamilies());
                showFamilyList(true, familities);
            } else if (TextUtils.equals("family_info_update", eventName)) {
                FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
                if (currentFamily != null) {
                    updateFamilyInfo(currentFamily);
                }
            } else if (TextUtils.equals("family_selected_change_rn", eventName)) {
                boolean familyFound = false;
                // Shows every family whose id equals the payload; if none matches, the presenter
                // reports an error with that payload.
                for (FamilityInfo familityInfo : FamilyManager.getInstance().getFamilies()) {
                    if (TextUtils.equals(familityInfo.getFamilyId(), ((EventMessage) event).getPayload())) {
                        showFamilyInfo(familityInfo);
                        familyFound = true;
                    }
                }
                if (!familyFound && presenter != null) {
                    presenter.showError(((EventMessage) event).getPayload());
                }
            }
        } else if (event instanceof FamilyChangedEvent) {
            // Same rebuild path as a manual family switch, but it uses the family the manager
            // already holds as current.
            FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
            if (currentFamily != null) {
                updateFamilyInfo(currentFamily);
                EventBus.getDefault().post(new EventMessage("family_list_change"));

                presenter.selectGroup(-1L);
                updateGroupsForFamily(currentFamily);
                if (groupContentAdapter.getFragment(groupViewPager.getCurrentItem()) == null) {
                    presenter.setMenuState(false, false, false);
                } else {
                    groupContentAdapter.reloadGroup(groupViewPager.getCurrentItem());
                }
            }
        } else if (event instanceof GroupSelectEvent) {// 选中某些分组
            // Selects the indicator's group matching the event ids, then rebuilds the pager from
            // the current family's rooms with "All" added in front.
            List<Long> groungIds = ((GroupSelectEvent) event).getGroupIds();
            DHGroup currentGroup = groupIndicator.findGroup(groungIds);
            presenter.selectGroup(currentGroup.getGroupId());
            List<DHGroup> data = FamilyManager.getInstance().getCurrentFamily().getRooms();

            // 将 "all" 项添加到分组列表的开头
            DHGroup allGroup = new DHGroup();
            allGroup.setGroupId(-1L);
            allGroup.setGroupName(getResources().getString(R.string.play_module_event_type_all));
            data.add(0, allGroup);
            showGroups(data);
        } else if (event instanceof GroupUpdateEvent) {
            DHGroup group = ((GroupUpdateEvent) event).getGroup();
            // Adds the group to the indicator, then syncs the pager to the indicator's list,
            // selecting the presenter's current group or index 0.
            groupIndicator.addGroup(group);
            List<DHGroup> groups = groupIndicator.getGroupList();
            if (groups != null) {
                int selectedIndex = 0;
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getGroupId() == presenter.getCurrentGroupId()) {
                        selectedIndex = i;
                        break;
                    }
                }
                updateGroupPager(groups, selectedIndex);
            }
        } else if (event instanceof RoomsResetEvent) {
            // Rebuilds from the current family's rooms with "All" (group and room id -1) in front,
            // and keeps the current group id, so showGroups lands on the same group when it still
            // exists.
            List<DHGroup> rooms = FamilyManager.getInstance().getCurrentFamily().getRooms();
            DHGroup allGroup = new DHGroup();
            allGroup.setGroupId(-1L);
            allGroup.setRoomId(-1L);
            allGroup.setGroupName(getResources().getString(R.string.play_module_event_type_all));
            allGroup.setRoomName(getResources().getString(R.string.play_module_event_type_all));
            rooms.add(0, allGroup);

            // 清除现有的分组
            groupIndicator.clearGroups();

            // 设置新的分组
            groupIndicator.setGroups(rooms);
            
            // 保持当前选中的分组不变
            long currentGroupId = presenter.getCurrentGroupId();
            presenter.selectGroup(currentGroupId);
            
            // 显示更新后的分组列表
            showGroups(rooms);
        } else if (event instanceof UserInfoChangedEvent) {
            // Refreshes the header for the new user info and shows loading while the presenter
            // reloads.
            updateFamilyName();
            showLoading();
            presenter.setMenuState(true, false, false);
        } else if (event instanceof SceneEvent) {
            if (TextUtils.equals(event.getCode(), SceneEvent.SCENE_TAB_REFRESH)) {
                // Scene refresh runs only when widgets are supported on this device.
                if (WidgetApi.Companion.getInstance().isWidgetSupported(getContext())) {
                    presenter.refreshScene();
                }
            }
        } else if (event instanceof HomeListEditEvent) {
            if (TextUtils.equals("home_list_exit_edit_mode", event.getCode())) {
                // Leaving edit mode re-enables the app bar at full opacity and unlocks paging,
                // refresh and load-more; entering does the reverse and dims the bar to half
                // opacity.
                setViewEnabledRecursive(appBar, true);
                appBar.setAlpha(1.0f);
                groupViewPager.setNoScroll(false);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            } else if (TextUtils.equals("home_list_enter_edit_mode", event.getCode())) {
                setViewEnabledRecursive(appBar, false);
                appBar.setAlpha(0.5f);
                groupViewPager.setNoScroll(true);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
            } else if (TextUtils.equals("home_family_arm_mode", event.getCode())) {
                presenter.dismissDialog();
            }
        }
    }

    /**
     * 更新家庭名称
     */
    private void updateFamilyName() {
        // Guests see the app name with both header icons hidden; signed-in users see the family
        // name, or the app name when there is no family.
        if (UserSession.getInstance().isGuest()) {
            familyNameText.setText(getResources().getString(R.string.application_name));
            familyShareIcon.setVisibility(View.GONE);
            familyFoldIcon.setVisibility(View.GONE);
        } else {
            FamilityInfo info = FamilyManager.getInstance().getCurrentFamily();
            familyNameText.setText(info == null ? getResources().getString(R.string.application_name) : info.getName());
            updateFamilyTitleView(true);
        }
    }

    public void updateGroupsForFamily(FamilityInfo currentFamily) {
        // A null family yields only "All". The pager jumps to page 0 before showGroups so the
        // rebuilt list opens on "All".
        List<DHGroup> groups = new ArrayList<>();
        if (currentFamily != null) {
            groups.addAll(currentFamily.getRooms()); // 添加当前家庭的房间信息
        }
        DHGroup allGroup = new DHGroup();
        allGroup.setGroupId(-1L);
        allGroup.setGroupName(getResources().getString(R.string.play_module_event_type_all));
        groups.add(0, allGroup); // 添加默认的 "all" 项
        groupViewPager.setCurrentItem(0);
        groupIndicator.setPlayAllImageResource(true);
        showGroups(groups);
        updateArmModeSwitcher();
        if (presenter != null && !UserSession.getInstance().isGuest()) {
            presenter.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageShow in onResume and onHiddenChanged, so the "home" page's visible time
        // is tracked.
        pageTracker.onPageHidden("home");
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceHomeKeys.logger.log("342905456 DeviceHomeFragment onResume isHidden:" + isHidden());
        if (TipManager.getInstance().isShowing() && !isHidden()) {
            TipManager.getInstance().setShowing(false);
        }
        if (pendingResume) {
            pendingResume = false;
        }
        // Visibility hooks, guide checks and page tracking run only when the page is actually
        // visible, not just resumed behind another tab.
        if (isResumed() && getBaseActivity() != null && !isHidden()){
            AppApi.provider.getInstance().onPageVisibilityChanged(isHidden(), "home", getBaseActivity(), isResumed());
            checkDiscoverGuide();
            AnalyticsReporter.getInstance().onPageResumed(requireActivity(), this);
            pageTracker.loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_HOME", "STAY_TIME");
            pageTracker.onPageShow("home");
        }
    }

    private void checkDiscoverGuide() {
        // The discover guide is shown only when the stored per-user flag is false; a missing value
        // defaults to true and shows nothing.
        boolean discoverHide = PreferenceStore.getInstance().getBoolean("home_discover_enable" + UserSession.getInstance().getUserId(), true);
        if (!discoverHide) {
            AnalyticsReporter.getInstance().showDiscoverGuide(requireActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        DeviceHomeKeys.logger.log("DeviceHomeFragment onHiddenChanged hidden:" + hidden);
        try {
            super.onHiddenChanged(hidden);
            if (!hidden) {
                if (TipManager.getInstance().isShowing()) {
                    TipManager.getInstance().setShowing(false);
                }
                if (pendingResume) {
                    pendingResume = false;
                }
                if (getBaseActivity() != null && isResumed() && !isHidden()){
                    checkDiscoverGuide();
                    AnalyticsReporter.getInstance().onPageResumed(requireActivity(), this);
                    AppApi.provider.getInstance().onPageVisibilityChanged(isHidden(), "home", getBaseActivity(), isResumed());
                }
                pageTracker.loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_HOME", "STAY_TIME");
                if (getBaseActivity() != null && isResumed() && !isHidden()) {
                    pageTracker.onPageShow("home");
                }
            } else {
                pageTracker.onPageHidden("home");
            }
            if (getView() != null) {
                Fragment fragment = getCurrentGroupFragment();
                if (fragment != null) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public Fragment getCurrentGroupFragment() {
        // Returns the page fragment at the pager's current index, or whatever the adapter returns
        // when it has none.
        int currentPage = groupViewPager.getCurrentItem();
        return groupContentAdapter.getFragment(currentPage);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter and stops any refresh spinner before the page is unregistered.
        presenter.unInit();
        refreshLayout.finishRefresh();
        pageTracker.notifyPageUnRegister("home");
    }


    @Override
    public void onStart() {
        super.onStart();
        // Adds the visibility listener to the family observer; onStop removes the same instance
        // before closing both spinners.
        AnalyticsReporter.getInstance().getFamilyObserver().addObserver(pageVisibilityListener);
    }

    @Override
    public void onStop() {
        AnalyticsReporter.getInstance().getFamilyObserver().removeObserver(pageVisibilityListener);
        super.onStop();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showPopMessageAt(PopMessage popMessage, long popPosition, boolean updateRes) {
        // Removes the handled message, closes its dialog, and shows the new head of the queue if
        // there is one. For example, a queue of A and B shows B after A is handled. Once the queue
        // is empty, it records the family count, posts a device-list refresh and asks the
        // presenter for a menu-state reload.
        if (popMessages.contains(popMessage)) {
            popMessages.remove(popMessage);
        }
        if (popMessageDialog != null) {
            popMessageDialog.dismissAllowingStateLoss();
        }
        if (popMessages != null && popMessages.size() > 0) {
            PopMessage tempPop = popMessages.get(0);
            String title = getPopTitle(tempPop);
            int iconRes = getPopIconRes(tempPop);
            String deviceName = getPopDeviceName(tempPop);
            popMessageDialog = new DHHomeImageCircleAlertDialog.Builder(getBaseActivity())
                    .setDeviceName(deviceName)
                    .setImageRes(iconRes)
                    .setImageUrl(TextUtils.isEmpty(tempPop.getMsgDeviceUrl()) ? "" : tempPop.getMsgDeviceUrl())
                    .setTitle(title)
                    .setCancelable(false)
                    .setNegativeButton(R.string.device_share_reject, new DHHomeImageCircleAlertDialog.ButtonListener() {
                        @Override
                        public void onButtonClick(DHHomeImageCircleAlertDialog dialog, int which, boolean isChecked) {
                            if (presenter != null) {
                                if (MessageTypes.DEVICE_SHARE.equals(tempPop.getMsgType()) || MessageTypes.TEMPORARY_SHARE.equals(tempPop.getMsgType()) || MessageTypes.DEVICE_SHARE_INVITE.equals(tempPop.getMsgType())) {
                                    presenter.showPopMessage(tempPop, tempPop.getMsgInviteId(), false);
                                } else {
                                    presenter.updatePopMessage(tempPop, tempPop.getMsgInviteId(), false);
                                }
                            }
                        }
                    })
                    .setPositiveButton(R.string.declare_agree, new DHHomeImageCircleAlertDialog.ButtonListener() {
                        @Override

                        public void onButtonClick(DHHomeImageCircleAlertDialog dialog, int which, boolean isChecked) {
                            if (presenter != null) {
                                if (MessageTypes.DEVICE_SHARE.equals(tempPop.getMsgType()) || MessageTypes.TEMPORARY_SHARE.equals(tempPop.getMsgType()) || MessageTypes.DEVICE_SHARE_INVITE.equals(tempPop.getMsgType())) {
                                    presenter.showPopMessage(tempPop, tempPop.getMsgInviteId(), true);
                                } else {
                                    presenter.updatePopMessage(tempPop, tempPop.getMsgInviteId(), true);
                                }
                            }
                        }
                    })
                    .create();
            // Later queue entries are shown on the activity's fragment manager.
            popMessageDialog.show(getBaseActivity().getSupportFragmentManager(), popMessageDialog.getClass().getName());
        } else {
            if (FamilyManager.getInstance().getFamilies() != null) {
                int familySize = FamilyManager.getInstance().getFamilies().size();
                // Recorded here so hideMenu can tell when the family count grows from one to more.
                familyCount = familySize;
            }
            EventBus.getDefault().post(new BusinessEvent(BusinessEvent.REFRESH_DEVICE_LIST));
            if (presenter != null) {
                presenter.setMenuState(false, false, true);
            }
        }


    }
}
