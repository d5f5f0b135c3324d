/*
 * Builds the home list items through HomeTemplateDispatch.buildItems in small device mode, with
 * three devices of different catalogs and an empty map as the last argument. Each item's type is
 * compared with the ordinal of an AdapterItemType.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import com.lc.lib.constract.DeviceMode;
import com.lc.lib.dispatch.HomeTemplateDispatch;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.template.ext.ItemEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the home device list: the card each device gets.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListRulesTest {

    @Test
    public void eachDeviceGetsOneCardOfItsKindInListOrder() {
        // The IPC catalog gets the IPC card. SmartLock and DB both get the shared door bell/lock
        // card.
        List<ItemEntity> items = HomeTemplateDispatch.INSTANCE.buildItems(-1L, DeviceMode.SMALL_DEVICE.getDeviceModeType(),
                Arrays.asList(device("CAM", "IPC"), device("LOCK", "SmartLock"), device("BELL", "DB")), Collections.emptyMap());
        // Three devices give exactly three items, with no extra rows added.
        assertEquals(3, items.size());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_IPC_SMALL.ordinal(), items.get(0).getItemType());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL.ordinal(), items.get(1).getItemType());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL.ordinal(), items.get(2).getItemType());
    }

    private static HomeDeviceInfo device(String deviceId, String catalog) {
        HomeDeviceInfo device = new HomeDeviceInfo();
        device.setProductId("P");
        device.setDeviceId(deviceId);
        device.setCatalog(catalog);
        // The devices get an empty channel list rather than a null one.
        device.setChannelList(new ArrayList<>());
        return device;
    }
}
