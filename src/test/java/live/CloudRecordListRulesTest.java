/*
 * Checks RecordQueryHelper.toRecordInfos on condensed-record responses built in code. The record
 * and item helpers assemble the response elements, and each test hands a response straight to the
 * converter. The tests then read the resulting entries' order, times, channel and record types.
 */
package live;

import static org.junit.Assert.assertEquals;

import com.hsview.client.api.cloud.record.QueryCondensedRecordByDay;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import media.query.RecordQueryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A day's condensed cloud records become record entries: the last item's records come first, each
 * ends its length in seconds after it starts, and a channel not in the cache keeps the record's own
 * channel name.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordListRulesTest {

    /**
     * Product and device are fixed to "p1" and "dev-uncached", the same values the test passes to
     * the converter, so only id, start time, length and channel name differ between records.
     */
    private static QueryCondensedRecordByDay.ResponseData.ItemListElement.RecordsElement record(
            long id, String createTime, long length, String channelName) {
        QueryCondensedRecordByDay.ResponseData.ItemListElement.RecordsElement record =
                new QueryCondensedRecordByDay.ResponseData.ItemListElement.RecordsElement();
        record.recordId = id;
        record.createTime = createTime;
        record.length = length;
        record.channelName = channelName;
        record.productId = "p1";
        record.deviceId = "dev-uncached";
        return record;
    }

    private static QueryCondensedRecordByDay.ResponseData.ItemListElement item(
            QueryCondensedRecordByDay.ResponseData.ItemListElement.RecordsElement... records) {
        QueryCondensedRecordByDay.ResponseData.ItemListElement item =
                new QueryCondensedRecordByDay.ResponseData.ItemListElement();
        // Arrays.asList keeps the records in argument order, which the order assertions below rely
        // on.
        item.records = Arrays.asList(records);
        return item;
    }

    @Test
    public void lastItemFirstWithEndTimesAndOwnChannelNames() {
        QueryCondensedRecordByDay.ResponseData data = new QueryCondensedRecordByDay.ResponseData();
        data.itemList = new ArrayList<>();
        data.itemList.add(item(record(1, "2024-05-01 08:00:00", 30, "Gate")));
        data.itemList.add(item(record(2, "2024-05-01 09:00:00", 10, "Yard"),
                record(3, "2024-05-01 09:05:00", 20, "Yard")));

        List<RecordInfo> infos = RecordQueryHelper.INSTANCE.toRecordInfos("p1", "dev-uncached", "0", data);

        assertEquals(3, infos.size());
        // Items are taken last first, but records inside an item keep their order: the second item
        // gives 2 then 3, and the first item's record 1 comes last.
        assertEquals("2", infos.get(0).getRecordId());
        assertEquals("3", infos.get(1).getRecordId());
        assertEquals("1", infos.get(2).getRecordId());
        RecordInfo gate = infos.get(2);
        // Start and end are in milliseconds, so a length of 30 seconds puts the end 30 * 1000 =
        // 30000 after the start.
        assertEquals(gate.getStartTime() + 30000, gate.getEndTime());
        assertEquals("Gate", gate.getChannelName());
        assertEquals(RecordInfo.RecordType.PublicCloud, gate.getType());
        assertEquals(RecordInfo.RecordEventType.CloudHeaderRecord, gate.getEventType());
        assertEquals("CloudHeaderRecord", gate.getRecordEventType());
    }

    @Test
    public void noItemsGiveNoRecords() {
        // A new ResponseData whose itemList is never set still yields an empty list, not a
        // failure.
        assertEquals(0, RecordQueryHelper.INSTANCE.toRecordInfos("p1", "d", "0",
                new QueryCondensedRecordByDay.ResponseData()).size());
    }
}
