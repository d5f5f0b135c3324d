/*
 * Runs the whole geofence pick inside Robolectric in one test. The protocol is run against a bare
 * host activity. Each activity it starts is taken from the shadow's queue of started intents and
 * built from that intent, and button clicks move the flow from guide to map. The second protocol
 * call on the same host depends on what the first pass left behind, which is why both passes sit
 * in one method.
 */
package com.mm.android.selronia.ims.geofence;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mm.android.selronia.api.entity.ConditionInfo;
import com.mm.android.selronia.ims.R;
import com.mm.android.selronia.ims.react.params.GeofenceParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import geofence.GeofenceOpenProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a scene's location area, as the scene page's bridge opens it: the guide shows the first
 * time only, the map page then returns the area with the trigger type the scene asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceAreaTest {

    @Test
    public void guideOnceThenTheMapReturnsTheArea() {
        // A plain activity is the starting context; its shadow records every intent the protocol
        // starts, so the test can read them back in order.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GeofenceParam param = new GeofenceParam();
        // The trigger type set here is checked to come back unchanged in the map's result;
        // coordinates and range are passed as strings.
        param.setEntityType("GEOINTO");
        param.setLatitude("31.23");
        param.setLongitude("121.47");
        param.setRange("200");

        // With the guide not yet seen, this call must start the guide page, not the map.
        new GeofenceOpenProtocol().doExecute(host, null, param);
        Intent guideIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(GeofenceGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The guide is built from the intent the host received, so any extras the protocol put on
        // it reach the guide.
        GeofenceGuideActivity guide = Robolectric.buildActivity(GeofenceGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.geofence_guide_start).performClick();
        Intent mapIntent = shadowOf(guide).getNextStartedActivity();
        // The start button both opens the map and finishes the guide, so the guide is not left
        // under the map.
        assertTrue(guide.isFinishing());
        assertEquals(GeofenceMapActivity.class.getName(), mapIntent.getComponent().getClassName());

        GeofenceMapActivity map = Robolectric.buildActivity(GeofenceMapActivity.class, mapIntent).setup().get();
        // Idling lets work the map page posted during setup run before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.geofence_operator_btn).performClick();
        assertTrue(map.isFinishing());
        // The result is checked twice: its code must be 1010, and its intent must carry the area
        // under the CONDITION_INFO extra.
        assertEquals(1010, shadowOf(map).getResultCode());
        ConditionInfo area = (ConditionInfo) shadowOf(map).getResultIntent().getSerializableExtra("CONDITION_INFO");
        assertNotNull(area);
        assertEquals("GEOINTO", area.getEntityType());
        // Only the presence of the range key is checked, not its value.
        assertTrue(area.getProperties().containsKey("range"));

        // Same host, same param: this time the first started activity must be the map, so the
        // guide step is skipped.
        new GeofenceOpenProtocol().doExecute(host, null, param);
        assertEquals(GeofenceMapActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
