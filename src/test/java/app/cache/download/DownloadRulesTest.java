/*
 * Checks two download helpers through their singleton INSTANCE objects: the size text made from a
 * byte count, and the path where a cloud record's playlist is kept. Both tests compare exact
 * strings, so a change to the unit steps, the two-decimal rounding or the folder and file layout
 * fails here.
 */
package app.cache.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cloud.http.M3uFileStore;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules record downloads rest on: the size text of the progress dialog, and where a cloud
 * record's m3u8 playlist is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    @Test
    public void sizesTakeTheLargestUnitBelow1024RoundedHalfUp() {
        assertEquals("512.00B", FileSizeFormatter.INSTANCE.format(512));
        assertEquals("1.00KB", FileSizeFormatter.INSTANCE.format(1024));
        // 1536 / 1024 = 1.5, shown with two decimals as 1.50.
        assertEquals("1.50KB", FileSizeFormatter.INSTANCE.format(1536));
        // 1034 / 1024 is about 1.0098, which gives 1.01 at two decimals; a truncating format would
        // give 1.00.
        assertEquals("1.01KB", FileSizeFormatter.INSTANCE.format(1034));
        assertEquals("5.00MB", FileSizeFormatter.INSTANCE.format(5L * 1024 * 1024));
        // The L suffix keeps the product in long: 2 * 1024^3 = 2147483648, one past
        // Integer.MAX_VALUE.
        assertEquals("2.00GB", FileSizeFormatter.INSTANCE.format(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void playlistIsKeptPerDeviceAndDayNamedByBeginTimeRecordAndChannel() {
        RecordInfo record = new RecordInfo();
        record.setDeviceSnCode("SN1");
        record.setChannelIndex("2");
        record.setRecordId("r9");
        record.setLocalBeginTime("2024-05-06 07:08:09");

        // The expected path runs root dir, serial code "SN1", then the begin date without dashes
        // ("2024-05-06 ..." gives 20240506), then a file named begin time, record id and channel
        // joined by underscores.
        String path = M3uFileStore.INSTANCE.getPlaylistPathForRecord(record);

        String dir = M3uFileStore.INSTANCE.getRootDir() + File.separator + "SN1" + File.separator + "20240506";
        assertEquals(dir + File.separator + "2024-05-06 07:08:09_r9_2.m3u", path);
        // Only getPlaylistPathForRecord ran, so fetching the path must also create the day folder.
        assertTrue(new File(dir).isDirectory());
    }
}
