/*
 * Seeds the download store with one task per test, opens the Me tab's fragment in a bare host
 * activity, taps its local files row, and builds the download manager from the start intent that
 * tap queued. Each test then checks the listed row, a restart that searches for the device, or a
 * delete that removes the file too. The store is cleared before every test, so a test sees only
 * the task it inserted, while one cloud runs for the whole class. Waits poll the main looper with
 * short sleeps up to a time cap instead of blocking on a callback.
 */
package com.mm.adnroid.biz.mine.file.download;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.lc.download.api.entity.LCDownloadTask;
import com.lc.base.view.dialog.MiddleCommonDialog;
import com.lc.lib.iot.sdk.DeviceDiscovery;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.adnroid.biz.mine.file.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import app.host.Analytics;
import cloudserver.CloudServer;
import download.manager.TaskStore;
import screen.ScreenUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's local files row opens the download manager, which lists the downloads kept on the
 * phone: one left downloading when the app stopped, whose file is not there, shows as stopped (to
 * be downloaded again).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Started once for the class: the login in every test needs it running.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The kept downloads outlive a test (they are stored preferences of the process). */
    @Before
    public void forgetTheKeptDownloads() {
        new TaskStore().clearAll();
    }

    @Test
    public void theLocalFilesRowListsTheKeptDownloads() throws Exception {
        HomeDeviceListTest.logIn();
        // A stored state 0 whose save path does not exist; the row is expected to show the paused
        // text.
        LCDownloadTask task = new LCDownloadTask();
        task.setDownloadId("record-1");
        task.setSaveFileName("Living room 10-00.mp4");
        task.setSaveFilePath("/nowhere/record-1.mp4");
        task.setDownloadState(0);
        // Stored before the page is built, so the list shown on opening holds this task.
        new TaskStore().insertList(Collections.singletonList(task));
        DownloadManagerActivity page = openDownloads();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Exactly one row, because the clear before the test left only this task.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Living room 10-00.mp4", ((TextView) row.findViewById(R.id.tv_download_name)).getText().toString());
        assertEquals(page.getString(R.string.acct_download_paused), ((TextView) row.findViewById(R.id.tv_download_state)).getText().toString());
        // The empty view stays hidden while the list has a row.
        assertEquals(View.GONE, page.findViewById(R.id.rl_empty_view).getVisibility());
    }

    /**
     * Restarting a stopped download from the device on the phone's network first looks for the
     * device there through the device module's navigator; no device answers on this machine, so
     * after the search round the page says the record cannot be downloaded now.
     */
    @Test
    public void aStoppedLanDownloadSearchesTheNetworkForItsDevice() throws Exception {
        HomeDeviceListTest.logIn();
        LCDownloadTask task = new LCDownloadTask();
        task.setDownloadId("record-2");
        // The device, channel and download method set here are what this task adds over the first
        // test's task.
        task.setDeviceId("6J0ABC1234567");
        task.setChannelId("0");
        task.setDownloadMethod(5);
        task.setSaveFileName("Living room 11-00.mp4");
        task.setSaveFilePath("/nowhere/record-2.mp4");
        task.setDownloadState(0);
        new TaskStore().insertList(Collections.singletonList(task));
        DownloadManagerActivity page = openDownloads();
        // ScreenUtils keeps a static last click time that outlives tests in this JVM; reflection
        // sets it to zero so the tap below does not start from a time an earlier click left.
        Field lastClick = ScreenUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);

        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The row's icon button restarts the stopped download.
        list.getChildAt(0).findViewById(R.id.btn_download_manager_listitem_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked after a single idle, so the search is seen while it is still running.
        assertTrue(DeviceDiscovery.isSearching());
        MiddleCommonDialog tips = null;
        // Polls for up to 15 s; each pass keeps the last MiddleCommonDialog in the fragment list,
        // and if none appears, tips stays null and the message check below ends the test with an
        // exception.
        long end = System.currentTimeMillis() + 15000;
        while (tips == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof MiddleCommonDialog) {
                    tips = (MiddleCommonDialog) f;
                }
            }
        }
        assertEquals(page.getString(R.string.play_local_video_download_tips_2), String.valueOf(tips.getMessage()));
        // By the time the tip is shown the search round is over.
        assertFalse(DeviceDiscovery.isSearching());
    }

    /** A finished download deleted with "delete the downloaded file" ticked: its file leaves the phone. */
    @Test
    public void deletingAFinishedDownloadWithItsFileTickedRemovesTheFile() throws Exception {
        HomeDeviceListTest.logIn();
        // A real three-byte file in the app's files directory, so its removal can be checked
        // afterwards.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "record-3.mp4");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        LCDownloadTask task = new LCDownloadTask();
        task.setDownloadId("record-3");
        task.setSaveFileName("Living room 12-00.mp4");
        task.setSaveFilePath(file.getPath());
        task.setDownloadState(1);
        new TaskStore().insertList(Collections.singletonList(task));
        DownloadManagerActivity page = openDownloads();

        RecyclerView list = page.findViewById(R.id.recycler_view);
        // A long press opens the remove sheet, then looked up by its fragment tag.
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment remove = (androidx.fragment.app.DialogFragment)
                page.getSupportFragmentManager().findFragmentByTag("RemoveBottomDialog");
        remove.getDialog().findViewById(R.id.download_remove_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last LCDownLoadAlertDialog among the fragments; its dialog is cast to an
        // AlertDialog so its check box and positive button can be reached.
        androidx.appcompat.app.AlertDialog confirm = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.mm.adnroid.biz.mine.file.download.dialog.LCDownLoadAlertDialog) {
                confirm = (androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) f).getDialog();
            }
        }
        ((android.widget.CheckBox) findCheckBox(confirm.getWindow().getDecorView())).setChecked(true);
        // With the check box ticked, the positive button confirms the delete including the file.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
    }

    /**
     * Depth-first over the view tree in child order: returns the first CheckBox met, or null when
     * the tree has none.
     */
    private static View findCheckBox(View view) {
        if (view instanceof android.widget.CheckBox) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Me tab's local files row, tapped: the download manager, once its list is shown. */
    private static DownloadManagerActivity openDownloads() throws Exception {
        // A plain FragmentActivity hosts the Me fragment, so no main window is needed.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = Analytics.ConfigManager.get().createMineFragment();
        // commitNow attaches the fragment at once, so requireView works right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        me.requireView().findViewById(com.mm.android.mine.R.id.me_local_files).performClick();
        // The tap only queues the start on the application; the intent is read back and the page
        // is built from it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), next.getComponent().getClassName());

        DownloadManagerActivity page = Robolectric.buildActivity(DownloadManagerActivity.class, next).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the adapter and a first row; an empty list returns after the cap
        // with no rows.
        while ((list.getAdapter() == null || list.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }
}
