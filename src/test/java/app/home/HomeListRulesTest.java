package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lc.lib.adpater.home.HomeListItemAdapter;
import com.lc.lib.constract.DeviceMode;
import com.lc.lib.dispatch.HomeTemplateDispatch;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.helper.DeviceNavigator;
import com.lc.lib.helper.DeviceSortHelper;
import com.lc.lib.template.entity.SingleIpcSmallItemEntity;
import com.lc.lib.template.ext.ItemEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the home device list: the card each device gets, the rows the list shows when
 * expanded and in edit mode, and the device order kept per group.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListRulesTest {

    @Test
    public void eachDeviceGetsOneCardOfItsKindInListOrder() {
        List<ItemEntity> items = HomeTemplateDispatch.INSTANCE.buildItems(-1L, DeviceMode.SMALL_DEVICE.getDeviceModeType(),
                Arrays.asList(device("CAM", "IPC"), device("LOCK", "SmartLock"), device("BELL", "DB")), Collections.emptyMap());
        assertEquals(3, items.size());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_IPC_SMALL.ordinal(), items.get(0).getItemType());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL.ordinal(), items.get(1).getItemType());
        assertEquals(HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL.ordinal(), items.get(2).getItemType());
    }

    @Test
    public void expandingPutsEachDevicesRowsAfterItAndTheFooterLast() {
        SingleIpcSmallItemEntity first = new SingleIpcSmallItemEntity("P", "A", "0");
        SingleIpcSmallItemEntity child1 = new SingleIpcSmallItemEntity("P", "A", "1");
        SingleIpcSmallItemEntity child2 = new SingleIpcSmallItemEntity("P", "A", "2");
        first.addSubItem(child1);
        first.addSubItem(child2);
        SingleIpcSmallItemEntity second = new SingleIpcSmallItemEntity("P", "B", "0");
        HomeListItemAdapter adapter = new HomeListItemAdapter(-1L, DeviceMode.LARGE_DEVICE.getDeviceModeType(),
                new ArrayList<>(Arrays.asList(first, second)));

        adapter.expandAll();
        adapter.expandAll();
        assertEquals(Arrays.asList(first, child1, child2, second), adapter.getItems());
        assertTrue(adapter.isUnfoldAll());

        adapter.addFooterView(new View(RuntimeEnvironment.getApplication()));
        assertEquals(5, adapter.getItemCount());
        assertNull(adapter.getItem(4));
        assertFalse(adapter.getItemViewType(4) == adapter.getItemViewType(3));
    }

    @Test
    public void editModeSelectionTogglesAndIsClearedOnLeaving() {
        HomeListItemAdapter adapter = new HomeListItemAdapter(-1L, DeviceMode.SMALL_DEVICE.getDeviceModeType(), new ArrayList<>());
        adapter.setEditMode(true);
        adapter.toggleItemSelected("P", "A");
        assertTrue(adapter.isItemSelected("P", "A"));
        assertFalse(adapter.isItemSelected("P", "B"));
        adapter.toggleItemSelected("P", "A");
        assertFalse(adapter.isItemSelected("P", "A"));
        adapter.toggleItemSelected("P", "A");
        adapter.setEditMode(false);
        assertFalse(adapter.isEditMode());
        assertFalse(adapter.isItemSelected("P", "A"));
    }

    @Test
    public void deviceOrderIsKeptPerGroupAndRemovalTouchesOnlyThatGroup() {
        String keyA = DeviceNavigator.getHomeDeviceKey("P", "A");
        String keyB = DeviceNavigator.getHomeDeviceKey("P", "B");
        DeviceSortHelper.INSTANCE.saveSortList(5L, Arrays.asList(keyB, keyA), "F1");
        DeviceSortHelper.INSTANCE.saveSortList(6L, Arrays.asList(keyA), "F1");
        RecordMapper.INSTANCE.put(Arrays.asList(device("A", "IPC"), device("B", "IPC")));

        List<HomeDeviceInfo> sorted = DeviceSortHelper.INSTANCE.getSortedDevices(5L, "F1");
        assertEquals("B", sorted.get(0).getDeviceId());
        assertEquals("A", sorted.get(1).getDeviceId());

        DeviceSortHelper.INSTANCE.removeFromGroup(5L, "P", "A", "F1");
        assertEquals(Collections.singletonList(keyB), DeviceSortHelper.INSTANCE.getSortList(5L, "F1"));
        assertEquals(Collections.singletonList(keyA), DeviceSortHelper.INSTANCE.getSortList(6L, "F1"));
    }

    private static HomeDeviceInfo device(String deviceId, String catalog) {
        HomeDeviceInfo device = new HomeDeviceInfo();
        device.setProductId("P");
        device.setDeviceId(deviceId);
        device.setCatalog(catalog);
        device.setChannelList(new ArrayList<>());
        return device;
    }
}
