package live;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.media.previewlist.LCMediaPreviewListActivity;
import com.mm.lc.media.previewlist.R;
import com.mm.lc.media.previewlist.adapter.PreviewListAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's "play all" opens the multi-camera preview list with the account's cameras, one row each,
 * named as the home tab names them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewListTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void playAllOpensThePreviewList() throws Exception {
        PhoneSession phone = openPreviewList();
        RecyclerView list = phone.top().findViewById(R.id.preview_channel_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The channels the account's device list hands play settings for: the camera and the recorder's two.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.tv_device_name);
        assertEquals(phone.top().getString(R.string.play_multiple_views_total_view, list.getAdapter().getItemCount()),
                ((TextView) phone.find("preview_channel_size_tv")).getText().toString());
        assertEquals("Living room", name.getText().toString());
        // The first row plays once the list has laid it out.
        phone.act("wait 500");
        PreviewListAdapter.DragViewHolder row = (PreviewListAdapter.DragViewHolder) list.findViewHolderForAdapterPosition(0);
        phone.waitUntil(() -> "PLAYING".equals(row.getPlayer().getPlayState()));
        assertEquals("PLAYING", row.getPlayer().getPlayState());
    }

    /** The channel chooser: one channel unticked and "Play" leaves the list with the others. */
    @Test
    public void chooserPlaysTheTickedChannels() throws Exception {
        PhoneSession phone = openPreviewList();
        phone.act("tap preview_list_edit");
        ListView choices = (ListView) phone.find("lv_channel_can_select");
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 1080, 1920);
        assertEquals(3, choices.getCount());
        choices.getChildAt(1).performClick();
        phone.act("tap btn_play_channels");
        phone.settle();
        assertEquals(phone.top().getString(R.string.play_multiple_views_total_view, 2),
                ((TextView) phone.find("preview_channel_size_tv")).getText().toString());
    }

    /** A finger on a row's picture selects it: the bottom names its channel; a second touch lets it go. */
    @Test
    public void touchingARowSelectsItsChannel() throws Exception {
        PhoneSession phone = openPreviewList();
        RecyclerView list = phone.top().findViewById(R.id.preview_channel_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        phone.act("wait 500");
        PreviewListAdapter.DragViewHolder row = (PreviewListAdapter.DragViewHolder) list.findViewHolderForAdapterPosition(0);
        String name = ((TextView) row.itemView.findViewById(R.id.tv_device_name)).getText().toString();
        TextView selected = phone.top().findViewById(R.id.preview_list_selected_name);
        touch(row.getPlayWindowView());
        phone.settle();
        assertEquals(name, selected.getText().toString());
        touch(row.getPlayWindowView());
        phone.settle();
        assertEquals(phone.top().getString(R.string.play_multiple_views_select_view_tip), selected.getText().toString());
    }

    /** Off Wi-Fi the page asks before it plays on mobile data; "Cancel" pauses the views, which play again back on Wi-Fi. */
    @Test
    public void mobileDataAsksBeforePlayingOn() throws Exception {
        PhoneSession phone = openPreviewList();
        RecyclerView list = phone.top().findViewById(R.id.preview_channel_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        phone.act("wait 500");
        PreviewListAdapter.DragViewHolder row = (PreviewListAdapter.DragViewHolder) list.findViewHolderForAdapterPosition(0);
        phone.waitUntil(() -> "PLAYING".equals(row.getPlayer().getPlayState()));
        assertEquals("PLAYING", row.getPlayer().getPlayState());
        // The phone leaves Wi-Fi for mobile data.
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle();
        org.junit.Assert.assertNotNull(phone.find(phone.top().getString(R.string.play_multiple_views_disconnect_wifi_popup)));
        phone.act("tap " + phone.top().getString(R.string.common_cancel));
        phone.settle();
        org.junit.Assert.assertNotEquals("PLAYING", row.getPlayer().getPlayState());
        // Back on Wi-Fi the views play again.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle();
        phone.act("wait 500");
        phone.waitUntil(() -> "PLAYING".equals(row.getPlayer().getPlayState()));
        assertEquals("PLAYING", row.getPlayer().getPlayState());
    }

    /** A finger down and up in the middle of the view, as the phone hands it to the window. */
    private static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * "Landscape" asks the phone to turn; turned, the page drops its title for the layout switch, two channels
     * open side by side (big pictures), and the switch toggles the grid.
     */
    @Test
    public void landscapeShowsTheLayoutSwitch() throws Exception {
        PhoneSession phone = openPreviewList();
        android.app.Activity page = phone.top();
        phone.act("tap preview_list_to_landscape");
        phone.settle();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // The phone turns: the page handles the orientation change itself (its manifest entry says so).
        RuntimeEnvironment.setQualifiers("+land");
        page.onConfigurationChanged(page.getResources().getConfiguration());
        phone.settle();
        View modeSwitch = phone.find("prelist_land_mode_change");
        assertEquals(View.VISIBLE, modeSwitch.getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(R.id.preview_list_title).getVisibility());
        assertEquals(false, modeSwitch.isSelected());
        phone.act("tap prelist_land_mode_change");
        phone.settle();
        assertEquals(true, modeSwitch.isSelected());
    }

    /** From the launcher: log in, wait for the home tab's cameras, tap "play all". */
    private static PhoneSession openPreviewList() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("Living room");
        // A person taps "play all" a moment after the cards show, when the group's devices have reached the play-all lookup too.
        phone.act("wait 1000");
        phone.settle();
        phone.act("tap play_all_image");
        phone.settle();
        phone.act("wait 1000");
        phone.settle();
        assertEquals(LCMediaPreviewListActivity.class, phone.top().getClass());
        return phone;
    }
}
