/*
 * Checks which list EventSnapViewHolder binds into its card. Each test builds the same
 * VasServiceInfoResponse with two info descriptions and three rights, so the item count of the
 * right_list adapter shows which list was used. With the "eventSnap" charge type and the flag
 * false the count is 2 and "more" is visible. With the other charge type and the flag true the
 * count is 3 and "more" is gone. Setup puts a channel on the shared VasStateHolder singleton
 * before each test, and teardown clears it afterwards.
 */
package com.mm.lc.media.professional.plugin.service.view_holder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.vas.entity.VasRightInfo;
import com.mm.android.vas.entity.VasServiceInfoResponse;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.plugin.service.entity.DescInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaChannel;
import app.vas.state.VasStateHolder;
import storage.JsonUtils;

/**
 * The record tab's event snap service card: a paid service lists its info descriptions and offers
 * "more"; a free protection service lists its rights instead.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSnapServiceCardTest {
    private FragmentActivity activity;
    private FrameLayout container;

    @Before
    public void channel() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        // The MediaConfig is parsed from JSON that holds only an empty streamClarity array, so the
        // channel gets a non-null config. Its other fields keep whatever the parser leaves them.
        MediaConfig config = JsonUtils.fromJson("{\"streamClarity\":[]}", MediaConfig.class);
        // The holder is reached through getInstance(), so this channel stays set across the
        // process until clear() runs.
        VasStateHolder.Companion.getInstance().setChannel(new MediaChannel("6J0SNAP123456", 0, "P1", config, "", ""));
    }

    @After
    public void clear() {
        // Clearing after each test stops one test's channel from being seen by the next test on
        // the same runner.
        VasStateHolder.Companion.getInstance().clear();
    }

    @Test
    public void paidServiceListsItsInfoAndMore() {
        VasServiceInfoResponse service = service("eventSnap");
        // The root view is used without a null check, so a card that builds no view fails here
        // with a NullPointerException rather than an assertion.
        View card = new EventSnapViewHolder(activity, false, activity.getLayoutInflater(), container, service).getRootViewOrNull();
        assertEquals("Event snap", ((TextView) card.findViewById(R.id.service_name)).getText().toString());
        // Two is the count of DescInfo entries from service(), not the three rights, so this shows
        // the info list was bound.
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.right_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card.findViewById(R.id.more_btn).getVisibility());
    }

    @Test
    public void freeProtectionListsItsRights() {
        VasServiceInfoResponse service = service("imouProtect");
        // Only the charge type and the boolean flag differ from the first test; the fixture is
        // otherwise identical.
        View card = new EventSnapViewHolder(activity, true, activity.getLayoutInflater(), container, service).getRootViewOrNull();
        assertEquals("Three days free", ((TextView) card.findViewById(R.id.service_desc)).getText().toString());
        // Three matches the three VasRightInfo entries, so here the rights list was bound instead
        // of the info list.
        assertEquals(3, ((RecyclerView) card.findViewById(R.id.right_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, card.findViewById(R.id.more_btn).getVisibility());
    }

    /**
     * The name, desc and tab desc are the same for both tests, and only chargeType varies, so the
     * assertions isolate the effect of the charge type and the constructor flag.
     */
    private static VasServiceInfoResponse service(String chargeType) {
        VasServiceInfoResponse service = new VasServiceInfoResponse();
        service.setChargeType(chargeType);
        service.setName("Event snap");
        service.setDesc("Three days free");
        service.setTabDesc("Snaps of every event");
        List<DescInfo> infos = new ArrayList<>();
        for (String name : new String[]{"Snaps", "Clips"}) {
            DescInfo info = new DescInfo();
            info.setName(name);
            infos.add(info);
        }
        service.setInfoDescList(infos);
        List<VasRightInfo> rights = new ArrayList<>();
        for (String name : new String[]{"Cloud", "Alerts", "Sharing"}) {
            VasRightInfo right = new VasRightInfo();
            right.setRightsName(name);
            rights.add(right);
        }
        service.setRightsList(rights);
        return service;
    }
}
