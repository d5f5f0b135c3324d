/*
 * Switches the app to the older model through the APP_IS_OLDER_MODEL preference and checks the
 * home tab it then builds. It expects one channel card per camera channel with its online or
 * offline state, a tap on a card's picture opening that channel's live view, and the add-device
 * area starting the scan add. Tests set the preference themselves, and the @After hook clears it
 * and cancels the list load, so the older model does not carry into the next test. Cards are found
 * by laying out the list tall enough to bind every row and keying each ChannelItemView by device
 * id and channel id; the group page is found by a recursive walk of the fragment tree.
 */
package com.lc.lib.p_homeoldmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.lc.lib.template.ext.ChildItemEntity;
import com.lc.lib.template.view.ChannelItemView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cloudserver.CloudServer;
import driver.PhoneSession;
import storage.PreferenceStore;

/**
 * In the older model (the elder-friendly home the app keeps under APP_IS_OLDER_MODEL) the home tab's
 * group page is the older model's: every camera channel of the account has a large channel card, an
 * online one with the play button, the recorder's offline second channel with the offline layer.
 * A tap on a card's picture opens that channel for live view.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderModelHomeTest {

    @After
    public void leaveTheOlderModel() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        // The preference stays in the store after the test, so without this reset later tests in
        // the JVM would see the older home.
        PreferenceStore.getInstance().putBoolean("APP_IS_OLDER_MODEL", false);
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void olderModelHomeShowsACardPerCameraChannel() throws Exception {
        HomeDeviceListTest.logIn();
        // Set after logging in and before the main window is built.
        PreferenceStore.getInstance().putBoolean("APP_IS_OLDER_MODEL", true);
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        Map<String, View> cards = new HashMap<>();
        long end = System.currentTimeMillis() + 20000;
        // Four cards are expected: one channel each for two devices and two for the recorder,
        // keyed 6J0ABC1234567&0, 8L0GHI2468024&0, 7K0DEF7654321&0 and 7K0DEF7654321&1.
        while (cards.size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(R.id.device_list);
            if (list != null) {
                cards = channelCards(list);
            }
        }
        assertEquals(4, cards.size());
        // The recorder's channel 0 is expected online and its channel 1 offline.
        View frontDoorGate = cards.get("7K0DEF7654321&0");
        View frontDoorGarden = cards.get("7K0DEF7654321&1");
        assertNotNull(cards.get("6J0ABC1234567&0"));
        assertNotNull(cards.get("8L0GHI2468024&0"));
        // An online card shows play_btn and hides layout_offline; the offline card must show the
        // reverse pair.
        assertEquals(View.VISIBLE, frontDoorGate.findViewById(R.id.play_btn).getVisibility());
        assertEquals(View.GONE, frontDoorGate.findViewById(R.id.layout_offline).getVisibility());
        assertEquals(View.VISIBLE, frontDoorGarden.findViewById(R.id.layout_offline).getVisibility());
        assertEquals(View.GONE, frontDoorGarden.findViewById(R.id.play_btn).getVisibility());
    }

    @Test
    public void tappingACardsPictureOpensItsChannel() throws Exception {
        // Set before logInDemo, so the main window it leads to opens in the older model.
        PreferenceStore.getInstance().putBoolean("APP_IS_OLDER_MODEL", true);
        PhoneSession phone = PhoneSession.logInDemo();
        View camera = null;
        long end = System.currentTimeMillis() + 20000;
        while (camera == null && System.currentTimeMillis() < end) {
            // Each round advances the session by 200 ms and settles it before reading device_list;
            // the instanceof check also covers a list that is not there yet.
            phone.act("wait 200");
            phone.settle();
            View list = phone.find("device_list");
            if (list instanceof RecyclerView) {
                camera = channelCards((RecyclerView) list).get("6J0ABC1234567&0");
            }
        }
        assertNotNull(camera);
        // The tap goes to the card's content view, the picture, not to the card as a whole.
        camera.findViewById(R.id.content).performClick();
        // Up to 100 rounds of 20 ms, ending as soon as the page on top carries CHANNEL_UUID in its
        // intent.
        for (int i = 0; i < 100 && phone.top().getIntent().getStringExtra("CHANNEL_UUID") == null; i++) {
            phone.act("wait 20");
            phone.settle();
        }
        assertEquals(com.lc.device.helper.BasicDeviceHelper.getChannelUUID("", "6J0ABC1234567", "0"),
                phone.top().getIntent().getStringExtra("CHANNEL_UUID"));
    }

    /** The add-device area of the group page starts the scan add for an account with an e-mail. */
    @Test
    public void theAddDeviceAreaStartsAddingADevice() throws Exception {
        HomeDeviceListTest.logIn();
        PreferenceStore.getInstance().putBoolean("APP_IS_OLDER_MODEL", true);
        // The camera permission is granted before the main window starts, since the tap is
        // expected to start the scan add.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        Fragment page = null;
        long end = System.currentTimeMillis() + 20000;
        while (page == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // groupPage returns null until the older model's group fragment exists with its view,
            // so requireView below has a view to return.
            page = groupPage(main.getSupportFragmentManager().getFragments());
        }
        assertNotNull(page);
        page.requireView().findViewById(R.id.add_device_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Started intents are read in order and skipped until the DeviceAddActivity one; if the
        // queue runs out first, opened is null and the assertion below fails with its message.
        while (opened != null && !com.mm.android.deviceaddmodule.DeviceAddActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the add page opens", opened);
        // The device_add_is_sacn extra set to true marks the scan add.
        assertTrue(opened.getBooleanExtra("device_add_is_sacn", false));
    }

    /**
     * Depth-first over the fragment tree: a fragment counts only when it is an
     * OlderModelDeviceGroupContentFragment whose view exists, otherwise its child fragments are
     * searched; the first hit in list order is returned, null when none is found or the list is
     * empty.
     */
    private static Fragment groupPage(java.util.List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            Fragment found = fragment instanceof OlderModelDeviceGroupContentFragment && fragment.getView() != null
                    ? fragment : groupPage(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's channel cards, keyed deviceId&channelId. */
    private static Map<String, View> channelCards(RecyclerView list) {
        // 6000 px instead of the 1920 used elsewhere, so the list binds rows far enough down for
        // all four channel cards at once; rows below 6000 px would still be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        Map<String, View> cards = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows that are not view groups, rows without a channel_item_view, and cards whose
            // entity is not a ChildItemEntity are skipped; a repeated key keeps the last card.
            View card = row instanceof ViewGroup ? row.findViewById(R.id.channel_item_view) : null;
            if (card instanceof ChannelItemView && ((ChannelItemView) card).getMEntity() instanceof ChildItemEntity) {
                ChildItemEntity channel = (ChildItemEntity) ((ChannelItemView) card).getMEntity();
                cards.put(channel.getDeviceId() + "&" + channel.getChildId(), card);
            }
        }
        return cards;
    }
}
