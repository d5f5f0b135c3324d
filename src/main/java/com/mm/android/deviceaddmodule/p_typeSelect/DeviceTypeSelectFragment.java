/*
 * Runs the screen where the user picks a device type to add. It shows a left list of big
 * categories loaded from DeviceAddModel and a right list of sub-category sections and product
 * grids for the selected category. When the bluetoothSelfDiscovery function is enabled, a
 * Bluetooth discovery strip sits above them. Category replies arrive as ReportingHandler
 * callbacks: big categories load first, which chains the first category's sections, and sections
 * fetched later are cached on their BigCategory. Each BleScanner result's pid is looked up with
 * queryDevProductInfo, and self-discover matches are grouped by pid into discoveredList for a
 * horizontal list. Lifecycle hooks and a Bluetooth state receiver restart or stop scanning, and
 * each tap fills the shared DeviceAddInfo before handing off to DeviceAddNavigator or
 * DeviceAddFlow.
 */
package com.mm.android.deviceaddmodule.p_typeSelect;

import Fk.LocalConfig;

import events.BindEvent;

import logging.NamedLogger;

import device.add.flow.DeviceAddFlow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lc.base.permissions.PermissionUtils;
import com.lc.lib.entity.BatchDevice;
import com.lc.lib.entity.DiscoverInfo;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.entity.DeviceBigCategoryInfo;
import com.mm.android.deviceaddmodule.entity.DeviceLitCategoryInfo;
import com.mm.android.deviceaddmodule.entity.QueryProductInfoResponse;
import com.mm.android.deviceaddmodule.entity.SectionAddInfo;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;
import com.mm.android.deviceaddmodule.views.DiscoverNestedScrollingLayout;
import com.mm.android.iotdeviceadd.adapter.OverseasSearchDeviceAdapter;
import com.mm.android.iotdeviceadd.common.view.DiscoverStatusView;
import com.mm.android.iotdeviceadd.dialog.DiscoverOpenBlueDialog;
import com.mm.android.iotdeviceadd.dialog.NoFoundDeviceTipDialog;
import com.mm.android.iotdeviceadd.helper.ble.BleScanner;
import com.mm.android.iotdeviceadd.ui.DevTypeChooseToolBar;
import com.lc.lib.entity.DevProductInfo;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;
import com.mm.lc.config.api.enums.FunctionEnum;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import logging.AppLogger;

import handler.CancellableHandler;
import handler.ReportingHandler;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import screen.ScreenUtils;

/**
 * Implements DiscoverStatusView.OnChildClickListener so that initView3 can route taps inside
 * discoverStatusView to onChildClick.
 */
public class DeviceTypeSelectFragment extends BaseDevAddFragment implements DiscoverStatusView.OnChildClickListener {

    View rootView;
    RecyclerView bigTypeRv;//设备种类rv
    RecyclerView litTypeRv;//设备子种类rv

    /**
     * Draws the bigCategories rows and highlights the row at selectedBigIndex in its convert.
     */
    BigCategoryAdapter bigAdapter;

    LitCategoryAdapter litAdapter;

    /**
     * Shown in place of a list whenever a category fetch fails or returns nothing. Its refresh
     * button repeats the request that fetchState names.
     */
    ConstraintLayout noDevTipLayout;

    TextView noDevTipRefreshBtn;

    /**
     * Holds the most recent category reply handler. requestBigCategories and requestLitCategories
     * both assign it, so it refers to whichever of the two requests was made last, and onDestroy
     * cancels it.
     */
    ReportingHandler bigCategoryCallback;

    /**
     * Replaced by every requestDeviceProduct call, so only the handler for the last scanned device
     * is kept here and cancelled in onDestroy.
     */
    ReportingHandler deviceCallback;

    /**
     * Index of the highlighted big category. The same index is used into bigCategories when
     * fetched sections are stored, and requestLitCategories compares it against its reply to drop
     * late replies.
     */
    int selectedBigIndex;
    /**
     * Kept only so the click handler can refresh the row that lost the highlight.
     */
    int previousBigIndex;
    /**
     * Set through setAutoScan by newInstance.
     */
    boolean autoScan;


    /**
     * The list handed to bigAdapter.setNewData. Each entry caches its DeviceLitCategoryInfo once
     * its sections are fetched, so later taps on that category skip the request.
     */
    ArrayList<DeviceBigCategoryInfo.BigCategory> bigCategories = new ArrayList<>();

    /**
     * Records which fetch failed last, so the refresh button knows whether to repeat the
     * big-category or the sub-category request. Enum constants are single shared instances, so
     * setPosition and setValue change the constant itself, and the value starts as the constructor
     * argument 0, 1 or 2.
     */
    enum ECategoryFetchState {
        FetchSuccess(0),

        BigCategoryFailed(1),

        LitCategoryFailed(2);

        /**
         * Index of the big category whose fetch failed; requestBigCategories stores 0.
         */
        int position;

        int value;

        ECategoryFetchState(int value) {
            this.value = value;
        }

        public int getPosition() {
            return position;
        }

        public int getValue() {
            return value;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    private DevTypeChooseToolBar toolBar;

    /**
     * Starts as FetchSuccess, and in the shown code it is only assigned on failure, at the two
     * failure branches. With FetchSuccess the refresh button sends no request.
     */
    ECategoryFetchState fetchState = ECategoryFetchState.FetchSuccess;

    //发现设备相关
    private DiscoverStatusView discoverStatusView;
    private RecyclerView searchDeviceList;
    private DiscoverNestedScrollingLayout nestedScrollingLayout;
    private OverseasSearchDeviceAdapter overseasAdapter;
    /**
     * One DiscoverInfo per pid, each holding every BatchDevice seen with that pid. It is pushed
     * into overseasAdapter after each change and cleared by restartDiscovery.
     */
    private List<DiscoverInfo> discoveredList = new ArrayList<>();
    /**
     * Main-looper handler used for delayed discover-status updates. It is emptied on every
     * restart, on scan finish and on Bluetooth off, and onDestroy sets it to null, which is why
     * each use checks for null first.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by the scroll listener to the inverse of isInTop and passed as the first argument of
     * setProductNum. requestDeviceProduct refreshes the product count only while it is false.
     */
    private boolean discoverFlag = true;
    private boolean discoverEnabled = false;
    private NoFoundDeviceTipDialog noFoundDeviceTipDialog;

    /**
     * Starts as Open and is set by the Bluetooth receiver and by restartDiscovery. onChildClick
     * opens the Bluetooth settings only when the value is not Open.
     */
    private DiscoverOpenBlueDialog.BluetoothStatus bluetoothStatus = DiscoverOpenBlueDialog.BluetoothStatus.Open;
    private TextView titleCenter;
    private LottieAnimationView lottieView;
    private View scrollBar;

    private ImageView bluetoothOffIv;

    private FrameLayout discoverStatusLayout;
    private View mainLine;


    private AppBarLayout appBarLayout;
    private LinearLayout titleContent;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Assigned from BleScanner.instance in initView3; the scan calls and the lifecycle stops all
     * go through it.
     */
    BleScanner bleScanner;
    /**
     * The Bundle stays empty; autoScan is passed through a setter on the new instance, not as an
     * argument.
     */
    public static DeviceTypeSelectFragment newInstance(boolean autoScan) {

        Bundle args = new Bundle();
        DeviceTypeSelectFragment fragment = new DeviceTypeSelectFragment();
        fragment.setArguments(args);
        fragment.setAutoScan(autoScan);
        return fragment;
    }

    /**
     * Adapts BleScanner's Unit-returning callback to handleScannedDevice for the Android 12 and
     * later branch of startBluetoothScan, and returns null instead of a Unit value.
     */
    private Unit onScanResult(BatchDevice device, Boolean status) {
        handleScannedDevice(device, status);
        return null;
    }

    /**
     * Same forwarding as onScanResult; it is passed only by the branch of startBluetoothScan for
     * versions below Android 12.
     */
    private Unit onLegacyScanResult(BatchDevice device, Boolean status) {
        handleScannedDevice(device, status);
        return null;
    }

    /**
     * Queries the product of a found device; when status is true, sets the final discover state.
     * @param device       device
     * @param status       status
     */
    private void handleScannedDevice(BatchDevice device, boolean status) {
        // A callback may carry no device and only the status; in that case no product lookup
        // starts and only the finish handling below runs.
        if (device != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add(device.getPid());
            requestDeviceProduct(list, device);
        }
        if (status) {
            // Clearing pending runnables stops an earlier delayed update, such as the 60-second
            // one posted on Bluetooth off, from overwriting the final state set here.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // If Bluetooth was switched off while scanning, the finish shows the Bluetooth-off
            // state instead of a result.
            if (!bluetoothAdapter.isEnabled()) {
                discoverStatusView.updateDiscoverViewStatus(3);
                updateViewVisibility(3);
                return;
            }
            // The count covers only groups added by product replies that have already arrived; the
            // lookup for the device in this same call is asynchronous. With an empty adapter
            // newStatus is 0, and updateViewVisibility(0) takes its default branch and hides the
            // discover area.
            int newStatus = overseasAdapter.getData().size() > 0 ? 2 : 0;
            discoverStatusView.updateDiscoverViewStatus(newStatus);
            updateViewVisibility(newStatus);
        }
    }

    /**
     * Sums the devices in all groups. For example, groups holding 2 and 1 devices give 3. Passing
     * false shows 0 whatever the sum is.
     */
    private void updateProductNum(boolean discover) {
        int num = 0;
        for (DiscoverInfo info : discoveredList) {
            if (info.getDevices() != null) {
                num += info.getDevices().size();
            }
        }
        discoverStatusView.setProductNum(discoverFlag, discover ? num : 0);
    }

    /**
     * 1: scanning, 2: discovered devices shown, 3: Bluetooth off, other: discover area hidden.
     * @param status
     */
    private void updateViewVisibility(int status) {
        // Case 1 leaves searchDeviceList as it was; restartDiscovery has already emptied its
        // adapter before a scan sets this state.
        switch (status) {
            case 1:
                discoverStatusLayout.setVisibility(View.VISIBLE);
                scrollBar.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                bluetoothOffIv.setVisibility(View.GONE);
                break;
            case 2:
                discoverStatusLayout.setVisibility(View.VISIBLE);
                searchDeviceList.setVisibility(View.VISIBLE);
                // The scroll bar check waits 100 ms so that the list has laid out its new items
                // before isListWide reads its width.
                searchDeviceList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollBar.setVisibility(isListWide() ? View.VISIBLE : View.GONE);
                    }
                }, 100);
                lottieView.setVisibility(View.GONE);
                bluetoothOffIv.setVisibility(View.GONE);
                break;
            case 3:
                discoverStatusLayout.setVisibility(View.VISIBLE);
                searchDeviceList.setVisibility(View.GONE);
                scrollBar.setVisibility(View.GONE);
                lottieView.setVisibility(View.GONE);
                bluetoothOffIv.setVisibility(View.VISIBLE);
                break;
            default:
                searchDeviceList.setVisibility(View.GONE);
                discoverStatusLayout.setVisibility(View.GONE);
                scrollBar.setVisibility(View.GONE);
                lottieView.setVisibility(View.GONE);
                bluetoothOffIv.setVisibility(View.GONE);
                // The default branch also resets the product count, with -1 and a false flag.
                discoverStatusView.setProductNum(false, -1);
                break;
        }
    }
    /**
     * @param keepViewPos 为 false 时滚动到顶部
     */
    void restartDiscovery(boolean keepViewPos) {
        if (handler != null) {
            // Drops delayed status updates from the previous scan before a new one starts.
            handler.removeCallbacksAndMessages(null);
        }
        if (!keepViewPos) {
            nestedScrollingLayout.scrollTo(0, 0);
        }
        // Both the group list and the adapter's own data are emptied, so results from the last
        // scan never mix with the new ones.
        discoveredList.clear();
        overseasAdapter.getData().clear();


        overseasAdapter.notifyDataSetChanged();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if( !bluetoothAdapter.isEnabled() ){
            // With Bluetooth off, no scan starts; the status and icon switch to the off state and
            // the method returns.
            bluetoothStatus = DiscoverOpenBlueDialog.BluetoothStatus.Close;
            discoverStatusView.updateDiscoverViewStatus(3);
            updateViewVisibility(3);
            return;
        }
        // Scanning also needs a host activity; without one the list stays cleared and nothing
        // further happens.
        if (getHostActivity() != null && bluetoothAdapter.isEnabled()) {
            startBluetoothScan();
        }
    }

    @SuppressLint("HandlerLeak")
    private void requestDeviceProduct(List<String> pids, BatchDevice batchDevice) {
        deviceCallback = new ReportingHandler() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onMessage(Message msg) {
                // A reply that arrives after the view is gone is dropped, because every step below
                // touches views.
                if (!isViewActive()) {
                    return;}
                // Any what other than 1 leaves the list untouched.
                if (msg.what == 1) {
                    DevProductInfo devProductInfo = (DevProductInfo) msg.obj;
                    ArrayList<DevProductInfo.ProductItemBean> items = devProductInfo.getItem();
                    DevProductInfo.ProductItemBean productItem = findSelfDiscoverProduct(batchDevice.getPid(), items);
                    if (productItem != null) {
                        // add discover product into recyclerview
                        int discoverIdx = indexOfDiscovered(batchDevice);
                        // -1 means no group has this pid yet, so a new group is created from the
                        // product's icon and batch support, with this device as its first member.
                        if (discoverIdx == -1) {
                            AppLogger.log("354099", "Discovered list has no entry for device, bleName=" + batchDevice.getName());
                            DiscoverInfo discoverInfo = new DiscoverInfo();
                            discoverInfo.setPid(batchDevice.getPid());
                            List<BatchDevice> batchDeviceList = new ArrayList<>();
                            batchDeviceList.add(batchDevice);
                            discoverInfo.setDevices(batchDeviceList);
                            discoverInfo.setIcon(productItem.getIcon());
                            discoverInfo.setSupportBatch(productItem.isSupportBatchAdd());
                            discoveredList.add(discoverInfo);
                        } else {
                            AppLogger.log("354099", "Device pid already exists, bleName=" + batchDevice.getName() + ",pid=" + batchDevice.getPid());
                            // Looks up the same index as discoverIdx again, since discoveredList
                            // does not change between the two calls.
                            List<BatchDevice> devices = discoveredList.get(indexOfDiscovered(batchDevice)).getDevices();
                             boolean exist = false;
                            // contains relies on BatchDevice equality, so a device reported again
                            // by the scanner is not added to its group a second time.
                            if (devices.contains(batchDevice)) {
                                exist = true;
                            }
                            if (!exist) {
                                devices.add(batchDevice);
                                AppLogger.log("354099", "Device info missing in list, bleName=" + batchDevice.getName());
                            } else {
                                AppLogger.log("354099", "Device already in list, bleName=" + batchDevice.getName());
                            }
                        }
                        updateViewVisibility(2);
                        // The adapter gets the whole grouped list each time, not just the changed
                        // group.
                        overseasAdapter.replaceData(discoveredList);
                        overseasAdapter.notifyDataSetChanged();
                        // Checks the list width again after 100 ms, as case 2 of
                        // updateViewVisibility does, so that the width includes the new item.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollBar.setVisibility(isListWide() ? View.VISIBLE : View.GONE);
                            }
                        }, 100);
                        // The count is refreshed only while discoverFlag is false, that is, while
                        // the scroll listener last reported the layout at its top.
                        if (!discoverFlag) {
                            updateProductNum(true);
                        }
                    }
                }
            }
        };
        DeviceAddModel.getInstance().queryDevProductInfo(pids, deviceCallback);
    }

    /**
     * Linear search by pid that returns the first matching group's index or -1. For example,
     * groups [pidA, pidB] and a device with pidB give 1. Each group's pid must be non-null because
     * equals is called on it.
     */
    int indexOfDiscovered(BatchDevice batchDevice) {
        for (int i = 0; i < discoveredList.size(); ++i) {
            DiscoverInfo info = discoveredList.get(i);
            if (info.getPid().equals(batchDevice.getPid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first item whose productId equals pid and which is flagged self-discover, or
     * null when none matches or items is empty. The pid must be non-null.
     */
    DevProductInfo.ProductItemBean findSelfDiscoverProduct(String pid, ArrayList<DevProductInfo.ProductItemBean> items) {
        for (DevProductInfo.ProductItemBean item : items) {
            if (pid.equals(item.getProductId()) && item.isSelfDiscover()) {
                return item;
            }
        }
        return null;
    }
    /**
     * 开始蓝牙扫描
     */
    public void startBluetoothScan() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 大于等于 Android 12 的逻辑
            if(PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN})){
                discoverStatusView.updateDiscoverViewStatus(1);updateViewVisibility(1);
                bleScanner.startScan((device, status) -> onScanResult(device, status));
            }else {
                discoverStatusView.updateDiscoverViewStatus(0);updateViewVisibility(3);
            }
        } else {
            // 低于 Android 12 的逻辑
            discoverStatusView.updateDiscoverViewStatus(1);updateViewVisibility(1);
            bleScanner.startScan((device, status) -> onLegacyScanResult(device, status));
        }



    }

    @SuppressLint("HandlerLeak")
    void requestBigCategories() {

        // The chained requestLitCategories shows the loading indicator again for its own request.
        showDefaultLoading();

        bigCategoryCallback = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isViewActive()) {
                    return;}
                dismissLoading4();
                if (msg.what == 1) {

                    DeviceBigCategoryInfo info = (DeviceBigCategoryInfo) msg.obj;
                    // getCategories is read only on what == 1; a failed reply goes straight to the
                    // tip layout below.
                    if (info.getCategories().size() > 0) {
                        noDevTipLayout.setVisibility(View.GONE);
                        bigTypeRv.setVisibility(View.VISIBLE);

                        //给bigCategories赋值
                        bigCategories.clear();
                        bigCategories.addAll(info.getCategories());
                        // The selection is reset before setNewData so that convert highlights row
                        // 0.
                        selectedBigIndex = 0;
                        bigAdapter.setNewData(bigCategories);

                        //请求第一个种类的设备子种类
                        requestLitCategories(bigCategories.get(0).identifier);

                        return;
                    }
                }
                //设备大类为空

                noDevTipLayout.setVisibility(View.VISIBLE);
                bigTypeRv.setVisibility(View.GONE);

                fetchState = ECategoryFetchState.BigCategoryFailed;
                fetchState.setPosition(0);
            }
        };
        DeviceAddModel.getInstance().queryBigCategories(bigCategoryCallback);
    }

    @SuppressLint("HandlerLeak")
    void requestLitCategories(String bigIdentify) {

        showDefaultLoading();

        final int bigIndex = selectedBigIndex;
        bigCategoryCallback = new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {

                if (!isViewActive()) {return;}
                // The loading indicator is dismissed even for a reply that is then dropped.
                dismissLoading4();
                // A reply for a category no longer selected is dropped; that category asks again when chosen.
                if (bigIndex != selectedBigIndex) {return;}
                if (msg.what == 1) {

                    DeviceLitCategoryInfo litCategoryInfo = (DeviceLitCategoryInfo) msg.obj;
                    if (litCategoryInfo.getSections().size() > 0) {

                        noDevTipLayout.setVisibility(View.GONE);
                        litTypeRv.setVisibility(View.VISIBLE);


                        //更新大类数组中的指定品类小类数据，以便右侧小类查看
                        bigCategories.get(selectedBigIndex).setLitCategoryInfo(litCategoryInfo);

                        litAdapter.setNewData(litCategoryInfo.getMultiSections());


                        return;
                    }
                }
                //设备子类为空
                noDevTipLayout.setVisibility(View.VISIBLE);
                litTypeRv.setVisibility(View.GONE);

                fetchState = ECategoryFetchState.LitCategoryFailed;
                // The stored position is the failed category; the refresh button retries
                // selectedBigIndex, which is the same index while the tip is shown.
                fetchState.setPosition(selectedBigIndex);

            }
        };

        DeviceAddModel.getInstance().queryLitCategories(bigIdentify, bigCategoryCallback);

    }

    /**
     * Called from beforeViewBind. It starts the big-category fetch and registers the Bluetooth
     * receiver, which onDestroyView unregisters. The reply handler uses bigAdapter and views that
     * initView3 creates, so it relies on the reply arriving after bindView.
     */
    protected void beforeInit() {



        requestBigCategories();
        registerBluetoothReceiver();
    }

    @Override
    protected void bindViews(View view) {



    }

    /**
     * Finds and wires every view: the toolbar, both category lists and their adapters, the retry
     * tip, the discovery area and the collapsing title. It ends by setting up the
     * discovered-device list.
     */
    protected void initView3(View view) {
        toolBar = view.findViewById(R.id.gd_title);
        // The back button does not pop the fragment itself; it posts a BACK_PRESSED BindEvent on
        // EventBus and records the click.
        toolBar.setOnBackClick(v -> {
            EventBus.getDefault().post(new BindEvent(BindEvent.BACK_PRESSED));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        titleCenter= view.findViewById(R.id.tv_title_center);
        bigTypeRv = view.findViewById(R.id.bigTypeLeftTabRv);

        //大类rv
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        bigTypeRv.setLayoutManager(layoutManager);
        bigAdapter = new BigCategoryAdapter();
        bigTypeRv.setAdapter(bigAdapter);

        bigAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping the highlighted row does nothing, so it neither refetches nor scrolls.
                if (selectedBigIndex == position) {
                    return;
                }
                previousBigIndex = selectedBigIndex;
                selectedBigIndex = position;

                // Both rows rebind so that convert restyles the old row as normal and the new one
                // as bold.
                bigAdapter.notifyItemChanged(previousBigIndex);
                bigAdapter.notifyItemChanged(selectedBigIndex);


                DeviceBigCategoryInfo.BigCategory currentBig = (DeviceBigCategoryInfo.BigCategory) bigAdapter.getData().get(position);

                //如果该大类下的小二类数据已经获取了，直接赋值给adapter
                if (currentBig.getLitCategorySections().isEmpty() == false) {

                    noDevTipLayout.setVisibility(View.GONE);
                    litTypeRv.setVisibility(View.VISIBLE);

                    litAdapter.setNewData(currentBig.getLitCategoryInfo().getMultiSections());
                    //切换时先滚动到顶部
                    litTypeRv.scrollToPosition(0);
                } else {
                    //再请求子类的接口
                    requestLitCategories(((DeviceBigCategoryInfo.BigCategory) bigAdapter.getData().get(selectedBigIndex)).identifier);
                }
            }
        });

        //小二类rv
        litTypeRv = view.findViewById(R.id.litTypeExpandRv);
        litAdapter = new LitCategoryAdapter();
        // With one span and every item spanning 1, this grid acts as a single column; each product
        // row builds its own three-column grid in LitCategoryAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        litTypeRv.setLayoutManager(gridLayoutManager);
        litTypeRv.setAdapter(litAdapter);


        //无数据提示
        noDevTipLayout = view.findViewById(R.id.noDevTipLayout);
        noDevTipRefreshBtn = view.findViewById(R.id.noDevTipRefreshBtn);
        noDevTipRefreshBtn.setOnClickListener(v -> {
            // With FetchSuccess neither request runs; the click is still tracked.
            if (fetchState == ECategoryFetchState.BigCategoryFailed) {
                requestBigCategories();
            } else if (fetchState == ECategoryFetchState.LitCategoryFailed) {
                requestLitCategories(bigCategories.get(selectedBigIndex).identifier);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bleScanner = BleScanner.instance;
        searchDeviceList = view.findViewById(R.id.searchDeviceList);
        discoverStatusView = view.findViewById(R.id.discover_status);
        // The discovery strip is shown only when bluetoothSelfDiscovery is enabled, and the same
        // flag guards scanning in onResume, onPause and onHiddenChanged.
        discoverStatusView.setVisibility(LocalConfig.Companion.getInstance().isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery) ? View.VISIBLE : View.GONE);
        nestedScrollingLayout = view.findViewById(R.id.discover_nested_scrolling_layout);
        discoverStatusLayout = view.findViewById(R.id.ll_discover_status);
        nestedScrollingLayout.setDiscoverScrollListener(new DiscoverNestedScrollingLayout.DiscoverScrollListener() {
            @Override
            public void onDiscoverScroll(boolean isInTop) {
                // With devices listed, the count shows only when the layout is at the top, since
                // updateProductNum(false) passes 0. With no devices, -1 is passed and the flag
                // stays on only while the status area is visible.
                discoverFlag = !isInTop;
                if (!discoveredList.isEmpty()) {
                    updateProductNum(isInTop);
                    return;
                }
                if (discoverStatusLayout.getVisibility() == View.VISIBLE) {
                    discoverStatusView.setProductNum(discoverFlag, -1);
                } else {
                    discoverStatusView.setProductNum(false, -1);
                }
            }
        });
        discoverStatusView.setOnChildClickListener(this);
        lottieView = view.findViewById(R.id.lv_discover_lottie);
        bluetoothOffIv = view.findViewById(R.id.iv_bluetooth_off);

        scrollBar = view.findViewById(R.id.scroll_bar);
        mainLine = view.findViewById(R.id.main_line);
        appBarLayout=view.findViewById(R.id.appBarLayout);
        collapsingToolbar=view.findViewById(R.id.collapsing_toolbar_layout);
        titleContent=view.findViewById(R.id.ll_title_content);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                AppLogger.log("354099", "verticalOffset:" + verticalOffset);
                // The title moves once the app bar has collapsed by half of the title content's
                // height. For example, with a height of 200 px an offset of -100 or lower puts the
                // title in the toolbar and clears the centre text.
                if (verticalOffset <= -titleContent.getHeight()/2) {
                    toolBar.setToolBarTitle(getString(R.string.common_add_device_title));
                    titleCenter.setText("");
                } else {
                    toolBar.setToolBarTitle("");
                    titleCenter.setText(com.mm.android.deviceaddmodule.R.string.common_add_device_title);
                }
            }
        });


        // Runs last because it needs searchDeviceList and mainLine, which are found above.
        initDiscoverList();

    }

    /**
     * Uses getContext(), so it must run while the fragment is attached. From API 33 the overload
     * with a flag is used with RECEIVER_EXPORTED; older versions use the two-argument form, which
     * has no flag.
     */
    void registerBluetoothReceiver() {

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(bluetoothReceiver, filter);
        }

    }

    /**
     * 蓝牙广播监听类
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to 0, which matches neither case, so that broadcast is
                // ignored, as are the turning-on and turning-off states.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        bluetoothStatus = DiscoverOpenBlueDialog.BluetoothStatus.Open;
                        // false scrolls the discover area back to the top before scanning again.
                        // Paused or hidden, the page scans again in onResume or onHiddenChanged.
                        if (isResumed() && !isHidden() && LocalConfig.Companion.getInstance().isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery)) {
                            restartDiscovery(false);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothStatus = DiscoverOpenBlueDialog.BluetoothStatus.Close;
                        // discoverStatusView is null until initView3 runs, so a broadcast that
                        // arrives earlier only records the status.
                        if (discoverStatusView != null) {
                            discoverStatusView.updateDiscoverViewStatus(3);
                            updateViewVisibility(3);
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                // Pending updates are dropped first. After 60 s the status becomes
                                // 5 if any group is listed and 6 if none is. Nothing is posted
                                // once onDestroy has set handler to null.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        int finalStatus = overseasAdapter.getData().size() > 0 ? 5 : 6;
                                        discoverStatusView.updateDiscoverViewStatus(finalStatus);

                                    }
                                }, 60000);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Sets up the horizontal discovered-device list, its batch-add button and the indicator line
     * that follows its scrolling.
     */
    void initDiscoverList() {

        // Disabled so that the list does not pass its scrolls to nested-scrolling parents.
        searchDeviceList.setNestedScrollingEnabled(false);
        overseasAdapter = new OverseasSearchDeviceAdapter(R.layout.item_overseas_search_device, new ArrayList<>());
        searchDeviceList.setAdapter(overseasAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        searchDeviceList.setLayoutManager(layoutManager);
        overseasAdapter.setOnAddClickListener(info -> {
            initBatchAdd(info);//批量配网
        });

        searchDeviceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //底栏 最大滚动距离
                float  maxScrollDis = searchDeviceList.computeHorizontalScrollRange() + ScreenUtils.getDensity() * 30f + 5 - com.blankj.utilcode.util.i_2.b();
                scrollOffset += dx;
                float scrollProgress = scrollOffset / (maxScrollDis);
                //子条滚动距离
                int maxMainLineScrollDis = ((ViewGroup) mainLine.getParent()).getWidth() - mainLine.getWidth();
                mainLine.setTranslationX(maxMainLineScrollDis * scrollProgress);
            }
        });
    }

    /**
     * Running sum of horizontal dx since the list was set up; only onScrolled changes it.
     */
    float scrollOffset = 0;

    /**
     * True when the list's width plus 35 dp is at least the value returned by i_2.b(). Both width
     * checks use it to decide whether the scroll bar is shown.
     */
    public boolean isListWide() {
        return searchDeviceList.getWidth() + ScreenUtils.dp2px(35.0F) >= com.blankj.utilcode.util.i_2.b();
    }

    /**
     * A group with no devices starts nothing. Otherwise the product id comes from the first
     * device, the config mode is "iotBluetooth", and the whole device list goes to the batch flow
     * together with the group's icon and batch flag.
     */
    private void initBatchAdd(DiscoverInfo info) {
        if (info.getDevices().size() > 0) {
            DeviceAddInfo deviceInfo = new DeviceAddInfo();
            deviceInfo.setProductId(info.getDevices().get(0).getPid());
            deviceInfo.setConfigMode("iotBluetooth");
            deviceInfo.setStatus("");
            deviceInfo.setSectionIcon(info.getIcon());
            deviceInfo.setNextStep("");
            deviceInfo.setWifiOfflineMode(false);
            deviceInfo.setSupportBatchAdd(info.isSupportBatch());
            DeviceAddFlow.startBatchDeviceAdd(deviceInfo, info.getDevices(), this, getHostActivity());
        }
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // Sets the camera title mode before the base class initView and initData run on the bound
        // view.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.CAMERA);
        rootView = view;
        initView(view);
        initData();
    }

    @Override
    public void beforeViewBind(View view) {
        super.beforeViewBind(view);
        // The base class steps run first, then the early requests in beforeInit.
        beforeInit();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        rootView = view;
        initView3(view);
    }

    @Override
    protected void initData2() {

    }

    void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_device_type_select;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x123 restarts discovery, scrolled back to the top; every other result
        // goes to super alone.
        if (requestCode == 0x123) {
            restartDiscovery(false);
        }
    }

    @Override
    public void onChildClick(View view) {
        if (view.getId() == R.id.tv_search_help_tip) {
            // 帮助提示
            noFoundDeviceTipDialog = NoFoundDeviceTipDialog.newInstance();
            noFoundDeviceTipDialog.show(getChildFragmentManager(), NoFoundDeviceTipDialog.class.getSimpleName());
        } else if (view.getId() == R.id.iv_bluetooth_open_tip) {
            // 手机开启蓝牙
            if (bluetoothStatus != DiscoverOpenBlueDialog.BluetoothStatus.Open) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.iv_search_again) {
            // 重新搜索
            discoverStatusView.setProductNum(discoverFlag, 0);
            restartDiscovery(true);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels only the two handlers stored in fields; earlier device handlers were already
        // replaced in deviceCallback.
        CancellableHandler.cancel(bigCategoryCallback);
        CancellableHandler.cancel(deviceCallback);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // After this, the null checks elsewhere skip every delayed post.
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps the view teardown going in that case.
        try {
            if (getContext() != null) {
                getContext().unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postStepForwardEvent();
        //销毁弹框
        if (noFoundDeviceTipDialog != null) {
            noFoundDeviceTipDialog.dismiss();
            noFoundDeviceTipDialog = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (LocalConfig.Companion.getInstance().isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery)) {
            if (!hidden) {
                restartDiscovery(false);
            } else {
                bleScanner.stopScan();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LocalConfig.Companion.getInstance().isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery)) {
            // Pairs with onResume, so a page that is not in front does not keep scanning.
            bleScanner.stopScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LocalConfig.Companion.getInstance().isFunctionEnabled(FunctionEnum.bluetoothSelfDiscovery)) {
            // Every return to the front clears the old results and scans again from the top.
            restartDiscovery(false);
        }
    }

    /**
     * Styles each row from selectedBigIndex: colour c10 and bold for the selected row, c40 and
     * normal for the others. A change of style appears only after the click handler's
     * notifyItemChanged calls.
     */
    class BigCategoryAdapter extends BaseQuickAdapter<DeviceBigCategoryInfo.BigCategory, BaseViewHolder> {


        public BigCategoryAdapter() {
            super(R.layout.item_device_big_type);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, DeviceBigCategoryInfo.BigCategory bigCategory) {

            TextView tv = baseViewHolder.getView(R.id.bigTypeTitleTv);
            if (selectedBigIndex == baseViewHolder.getAdapterPosition()) {
                tv.setTextColor(ContextCompat.getColor(getHostContext(), R.color.c10));
                tv.setTypeface(null, Typeface.BOLD);
            } else {
                tv.setTextColor(ContextCompat.getColor(getHostContext(), R.color.c40));
                tv.setTypeface(null, Typeface.NORMAL);

            }
            tv.setText(bigCategory.categoryName);

        }
    }

    /**
     * Item type 0 is a section header that starts an add flow when tapped, and type 1 is a row
     * holding a nested three-column product grid.
     */
    class LitCategoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public LitCategoryAdapter() {
            super(null);
            addItemType(0, R.layout.item_devcie_lit_type_group_level);
            addItemType(1, R.layout.item_devcie_lit_type_sub_level);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            switch (baseViewHolder.getItemViewType()) {

                case 0://显示父级icon和title
                    DeviceLitCategoryInfo.Section section = (DeviceLitCategoryInfo.Section) multiItemEntity;
                    baseViewHolder.setBackgroundRes(R.id.groupLayout, R.drawable.shape_corner_white_bg);
                    baseViewHolder.setText(R.id.nameTv, section.name);
                    baseViewHolder.setImageResource(R.id.arrowIv, R.drawable.common_icon_fold);
                    baseViewHolder.setVisible(R.id.iv_section_icon, true);
                    if (!TextUtils.isEmpty(section.icon)) {
                        ImageView imageView = baseViewHolder.getView(R.id.iv_section_icon);
                        Glide.with(getHostContext()).load(section.icon).apply(new RequestOptions().placeholder(R.drawable.mobile_common_default_pic).fallback(R.drawable.mobile_common_default_pic)).into(imageView);
                        AppLogger.log("354099", "Section icon URL set, Glide load");
                    } else {
                        baseViewHolder.setImageResource(R.id.iv_section_icon, R.drawable.mobile_common_default_pic);
                    }
                    // The listener is set on each bind and captures that bind's section, so a
                    // recycled row always acts on its current section.
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("HandlerLeak")
                        @Override

                        public void onClick(View v) {

                            baseViewHolder.getAdapterPosition();
                            // A fast second tap is ignored but still reported to tracking before
                            // returning.
                            if (ScreenUtils.isFastDoubleClick()) {
                                NamedLogger.tag("354099").log("Fast double click on manual add list");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }


                            // A section with no products goes straight to the generic add flow
                            // with the section's name and identifier, without resetting the shared
                            // info.
                            if (section.getProducts().isEmpty()) {
                                NamedLogger.tag("354099").log("productList is empty！");
                                DeviceAddModel.getInstance().getDeviceAddInfo().setDeviceDefaultName(section.name);
                                DeviceAddModel.getInstance().getDeviceAddInfo().setIdentifier(section.getIdentifier());
                                DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }

                            DeviceLitCategoryInfo.Product firstProduct = (DeviceLitCategoryInfo.Product) section.getProducts().get(0);
                            // The shared info is reset before it is taken, and the deviceAddInfo
                            // captured here is the object the reply handlers below fill.
                            DeviceAddModel.getInstance().resetDeviceAddInfo();
                            DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();


                                // In this branch, a product reply starts the section add flow. An
                                // empty item list or no item with a product id changes nothing
                                // beyond a log, and a failed reply shows a toast. Loading is
                                // dismissed first in every case.
                                if (section.isDefaultAddEnable()) {
                                    showLoading();
                                    //获取品类下的具体产品信息
                                    DeviceAddModel.getInstance().queryProductInfo(section.getIdentifier(), 0, new ReportingHandler() {
                                        @Override
                                        public void onMessage(Message msg) {
                                            dismissLoading();
                                            if (msg.what == 1) {
                                                QueryProductInfoResponse obj = (QueryProductInfoResponse) msg.obj;
                                                if (obj.getItem().size() > 0) {
                                                    ArrayList<QueryProductInfoResponse.ProductItemBean> items = obj.getItem();

                                                    QueryProductInfoResponse.ProductItemBean ellipInfo = null;
                                                    // Picks the first item with a non-empty product id.
                                                    // For example, items with ids "", "A1" and "B2" give
                                                    // A1.
                                                    for (QueryProductInfoResponse.ProductItemBean item : items) {
                                                        if (TextUtils.isEmpty(item.getProductId())) {
                                                            continue;
                                                        } else {
                                                            ellipInfo = item;
                                                            break;
                                                        }

                                                    }
                                                    if (ellipInfo != null) {
                                                        AppLogger.log("354099", "First product in subcategory list: " + ellipInfo);
                                                        SectionAddInfo sectionAddInfo = new SectionAddInfo();
                                                        deviceAddInfo.setProductId(ellipInfo.getProductId());
                                                        deviceAddInfo.setConfigMode(ellipInfo.getWifiConfigMode());
                                                        deviceAddInfo.setDeviceModel(ellipInfo.getModel());
                                                        deviceAddInfo.setModelName(ellipInfo.getName());
                                                        deviceAddInfo.setSectionIcon(section.getIcon());
                                                        deviceAddInfo.setSupportBatchAdd(ellipInfo.isSupportBatchAdd());
                                                        deviceAddInfo.setIdentifier(section.getIdentifier());
                                                        deviceAddInfo.setIotDevAdd(true);
                                                        deviceAddInfo.setWifiOfflineMode(false);
                                                        deviceAddInfo.setDeviceDefaultName(section.name);
                                                        sectionAddInfo.setSupportApSectionAdd(ellipInfo.isSupportApCategoryAdd());

                                                        ArrayList productIds = new ArrayList<>();
                                                        for(QueryProductInfoResponse.ProductItemBean bean: items){
                                                            if(TextUtils.isEmpty(bean.getProductId())){
                                                                continue;
                                                            }
                                                            productIds.add(bean.getProductId());
                                                        }
                                                        // The section's product ids are set from the
                                                        // response's related pid list.
                                                        deviceAddInfo.setSectionProductIds(obj.getRelatedPidList());

                                                        sectionAddInfo.setDevIotModelInfo(obj);
                                                        // The whole response goes along in sectionAddInfo
                                                        // together with the AP-category flag of the chosen
                                                        // item.
                                                        DeviceAddFlow.startSectionAdd(deviceAddInfo, DeviceTypeSelectFragment.this,  sectionAddInfo);

                                                    } else {
                                                        AppLogger.log("354099", "Device info invalid");
                                                    }

                                                }
                                            } else {
                                                showToastResId(R.string.add_device_query_type_failed);
                                            }
                                        }
                                    });

                                } else {

                                    // In this branch only an SN-invisible first valid product
                                    // opens the SN-invisible add page. Every other outcome falls
                                    // back to the generic add page with the section's name and
                                    // identifier: a product without that flag, no valid item, an
                                    // empty list, what == 2 or any other failure.
                                    showLoading();

                                    //获取品类下的具体产品信息
                                    DeviceAddModel.getInstance().queryProductInfo(section.getIdentifier(), 0, new ReportingHandler() {
                                        @Override
                                        public void onMessage(Message msg) {
                                            dismissLoading();
                                            if (msg.what == 1) {
                                                QueryProductInfoResponse obj = (QueryProductInfoResponse) msg.obj;
                                                if (!obj.getItem().isEmpty()) {
                                                    ArrayList<QueryProductInfoResponse.ProductItemBean> items = obj.getItem();

                                                    QueryProductInfoResponse.ProductItemBean ellipInfo = null;
                                                    for (QueryProductInfoResponse.ProductItemBean item : items) {
                                                        if (TextUtils.isEmpty(item.getProductId())) {
                                                            continue;
                                                        } else {
                                                            ellipInfo = item;
                                                            break;
                                                        }

                                                    }
                                                    if (ellipInfo != null) {
                                                        AppLogger.log("354099", "First product in subcategory list: " + ellipInfo);
                                                        if (ellipInfo.getProductProperties().isSnInvisible()) {
                                                            // The info is read from the model again here, and
                                                            // the model's current object is the one filled and
                                                            // handed to the SN-invisible page.
                                                            DeviceAddInfo finalDeviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();
                                                            finalDeviceAddInfo.setProductId(ellipInfo.getProductId());
                                                            finalDeviceAddInfo.setConfigMode(ellipInfo.getWifiConfigMode());
                                                            finalDeviceAddInfo.setDeviceModel(ellipInfo.getModel());
                                                            finalDeviceAddInfo.setModelName(ellipInfo.getName());
                                                            finalDeviceAddInfo.setSectionIcon(section.getIcon());
                                                            finalDeviceAddInfo.setSupportBatchAdd(ellipInfo.isSupportBatchAdd());
                                                            finalDeviceAddInfo.setIdentifier(section.getIdentifier());
                                                            finalDeviceAddInfo.setIotDevAdd(true);
                                                            finalDeviceAddInfo.setWifiOfflineMode(false);
                                                            finalDeviceAddInfo.setDeviceDefaultName(section.name);

                                                            finalDeviceAddInfo.setSectionProductIds(obj.getRelatedPidList());

                                                            DeviceAddNavigator.startSnInvisibleAdd(DeviceTypeSelectFragment.this);
                                                        }else {
                                                            deviceAddInfo.setDeviceDefaultName(section.name);
                                                            deviceAddInfo.setIdentifier(section.getIdentifier());
                                                            DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);

                                                        }


                                                    } else {

                                                        deviceAddInfo.setDeviceDefaultName(section.name);
                                                        deviceAddInfo.setIdentifier(section.getIdentifier());
                                                        DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);
                                                    }

                                                } else {

                                                    deviceAddInfo.setDeviceDefaultName(section.name);
                                                    deviceAddInfo.setIdentifier(section.getIdentifier());
                                                    DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);
                                                }
                                            } else if (msg.what == 2) {
                                                deviceAddInfo.setDeviceDefaultName(section.name);
                                                deviceAddInfo.setIdentifier(section.getIdentifier());
                                                DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);
                                            } else {

                                                deviceAddInfo.setDeviceDefaultName(section.name);
                                                deviceAddInfo.setIdentifier(section.getIdentifier());
                                                DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);
                                            }
                                        }
                                    });

                                }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    break;

                case 1://显示二级网格列表
                    DeviceLitCategoryInfo.PuppetProduct puppetProduct = (DeviceLitCategoryInfo.PuppetProduct) multiItemEntity;
                    // A GridLayoutManager fits the LinearLayoutManager variable because it extends
                    // it. The grid and its adapter are rebuilt on every bind of the row.
                    LinearLayoutManager layoutManager = new GridLayoutManager(getHostContext(), 3);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);

                    RecyclerView rv = baseViewHolder.getView(R.id.litTypeGridDevRv);
                    rv.setLayoutManager(layoutManager);
                    DevGridAdapter devGridAdapter = new DevGridAdapter();
                    rv.setAdapter(devGridAdapter);
                    devGridAdapter.setNewData(puppetProduct.getProducts());
                    // Each row's listener holds that row's PuppetProduct, so the tapped position
                    // indexes the right product list.
                    devGridAdapter.setOnItemClickListener(new ProductClickListener(puppetProduct));
                    break;
            }
        }
    }

    /**
     * Fills the shared DeviceAddInfo from a tapped grid product and opens the matching add flow.
     * IoT products go to the SN-invisible flow, the doorbell page or the generic page in that
     * order of checks. Other products set only the IoT flag and the model before the generic page.
     */
    class ProductClickListener implements BaseQuickAdapter.OnItemClickListener {

        DeviceLitCategoryInfo.PuppetProduct puppetProduct;

        public ProductClickListener(DeviceLitCategoryInfo.PuppetProduct puppetProduct) {
            this.puppetProduct = puppetProduct;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position comes from the nested grid, so it indexes puppetProduct's list, which
            // is the list that grid was given.
            DeviceLitCategoryInfo.Product product = (DeviceLitCategoryInfo.Product) puppetProduct.getProducts().get(position);

            DeviceAddInfo deviceAddInfo = DeviceAddModel.getInstance().getDeviceAddInfo();

            if (product.isIotDevice()) {
                deviceAddInfo.setProductId(product.getProductId());
                deviceAddInfo.setConfigMode(product.getWifiConfigMode());
                deviceAddInfo.setDeviceModel(product.getModel());
                deviceAddInfo.setModelName(product.getName());
                deviceAddInfo.setSectionIcon(product.getIcon());
                deviceAddInfo.setSupportBatchAdd(product.isSupportBatchAdd());
                deviceAddInfo.setIotDevAdd(true);
                deviceAddInfo.setWifiOfflineMode(false);

                if (product.isProductPropertiesSnInvisible()) {

                    // SN-invisible IoT products skip the navigator and start through DeviceAddFlow
                    // with false as the last argument.
                    DeviceAddFlow.startDeviceAddFromFragment(deviceAddInfo, DeviceTypeSelectFragment.this, false);

                } else {
                    if (product.isSupportDoorbell()) {
                        DeviceAddNavigator.startDoorbellAdd(DeviceTypeSelectFragment.this);
                    }else{
                        DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);
                    }

                }

            } else {
                deviceAddInfo.setIotDevAdd(false);
                // For a product that is not IoT, both the model name and the device model are set
                // from getModel.
                deviceAddInfo.setModelName(product.getModel());
                deviceAddInfo.setDeviceModel(product.getModel());
                DeviceAddNavigator.startDeviceAdd(DeviceTypeSelectFragment.this);


            }


        }
    }


    /**
     * Binds one product tile: the icon loads through Glide with the default picture as placeholder
     * and fallback only when an icon string is present, and the name is always set.
     */
    class DevGridAdapter extends BaseQuickAdapter<DeviceLitCategoryInfo.Product, BaseViewHolder> {

        public DevGridAdapter() {
            super(R.layout.item_devcie_lit_type_dev_grid);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, DeviceLitCategoryInfo.Product product) {
            ImageView iconView = baseViewHolder.getView(R.id.devIv);
            if (TextUtils.isEmpty(product.icon) == false) {
                //加载icon
                Glide.with(getHostContext()).load(product.icon).apply(new RequestOptions().placeholder(R.drawable.mobile_common_default_pic).fallback(R.drawable.mobile_common_default_pic)).into(iconView);
            }
            baseViewHolder.setText(R.id.nameTv, product.name);

        }
    }


}
