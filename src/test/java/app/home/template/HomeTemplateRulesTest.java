/*
 * Calls the createItem method of two small templates directly, under plain JUnit without
 * Robolectric. The test then checks the child id, device id and item type of each card.
 */
package app.home.template;

import static org.junit.Assert.assertEquals;

import com.lc.lib.dispatch.HomeTemplateDispatch;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.template.ext.ParentItemEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A device on the home list becomes one card: the small IPC and door bell templates show the
 * device's first channel, or none when it has no channels.
 */
public class HomeTemplateRulesTest {

    @Test
    public void smallCardsShowTheFirstChannelOrNone() {
        // The camera has channels "3" and "5" in that order, so the card's child id should be "3".
        HomeDeviceInfo camera = device("IPC1", channel("3"), channel("5"));
        ParentItemEntity ipcCard = new SingleIpcSmallTemplate().createItem(-1L, camera, new HashMap<>());
        assertEquals("3", ipcCard.getChildId());
        assertEquals("IPC1", ipcCard.getDeviceId());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_IPC_SMALL.ordinal(), ipcCard.getItemType());

        HomeDeviceInfo lock = device("LOCK1");
        // Both maps passed in are empty; the lock card is given Collections.emptyMap().
        ParentItemEntity lockCard = new SingleDoorBellLockSmallTemplate().createItem(-1L, lock, Collections.emptyMap());
        // With no channels the child id is an empty string, not null.
        assertEquals("", lockCard.getChildId());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL.ordinal(), lockCard.getItemType());
    }

    /**
     * With no channel arguments the device gets an empty list. Collections.addAll copies the
     * varargs into a mutable ArrayList.
     */
    private static HomeDeviceInfo device(String deviceId, HomeChannelInfo... channels) {
        HomeDeviceInfo device = new HomeDeviceInfo();
        device.setProductId("P1");
        device.setDeviceId(deviceId);
        List<HomeChannelInfo> list = new ArrayList<>();
        Collections.addAll(list, channels);
        device.setChannelList(list);
        return device;
    }

    private static HomeChannelInfo channel(String channelId) {
        HomeChannelInfo channel = new HomeChannelInfo();
        channel.setChannelId(channelId);
        return channel;
    }
}
