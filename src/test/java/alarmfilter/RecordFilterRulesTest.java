/*
 * A Robolectric test that caches a device whose single channel holds an eventSnapStrategy rights
 * entry with the given right names. It then populates the filter for that channel and checks the
 * offered types and the joined keys of the selected ones.
 */
package alarmfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.media.MediaChannel;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.vas.VasRights;
import com.lc.device.vas.VasSupportRights;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.JsonUtils;

/**
 * The cloud-picture record list's event filter: it offers "all" plus the AI types the channel's
 * event-snap service grants, and asks the cloud for the keys of the selected types ("all" adds none).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFilterRulesTest {

    @Test
    public void filterOffersGrantedTypesAndJoinsTheSelectedKeys() {
        AlarmFilterImpl filter = new AlarmFilterImpl();
        filter.populate(RuntimeEnvironment.getApplication(), channelWithRights("aiHuman", "aiPet"));

        // Two granted rights plus the "all" entry make three types, and with nothing selected
        // there are no keys and the string is empty.
        assertEquals(3, filter.getTypes().size());
        assertFalse(filter.hasSelectedKeys());
        assertEquals("", filter.getSelectedKeys());

        // Entry 0 is off, yet entries 1 and 2 yield three comma-joined keys, so at least one
        // granted type stands for more than one key.
        filter.getTypes().get(0).setSelect(false);
        filter.getTypes().get(1).setSelect(true);
        filter.getTypes().get(2).setSelect(true);
        assertTrue(filter.hasSelectedKeys());
        assertEquals("1001,2001,2002", filter.getSelectedKeys());
    }

    /**
     * The returned MediaChannel holds no rights itself; they reach the filter through the cache
     * entry stored under "P1" and "DEV2".
     */
    private static MediaChannel channelWithRights(String... rightNames) {
        List<VasSupportRights> support = new ArrayList<>();
        for (String name : rightNames) {
            VasSupportRights right = new VasSupportRights();
            right.setRightName(name);
            support.add(right);
        }
        VasRights rights = new VasRights();
        rights.setVasCurrentType("eventSnapStrategy");
        rights.setVasSupportRights(support);
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", "DEV2", "0", "Camera", "online", null, null, null,
                null, null, false, null, null, null, "{}", Collections.emptyList(),
                null, null, null, null, null, null, null);
        channelInfo.getVasRightsList().add(rights);
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", "DEV2", null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null,
                new ArrayList<>(Arrays.asList(channelInfo)),
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        // Channel 0 as an int here matches the "0" channel id string in the cached channel info.
        return new MediaChannel("DEV2", 0, "P1", JsonUtils.fromJson("{}", MediaConfig.class), "", "");
    }
}
