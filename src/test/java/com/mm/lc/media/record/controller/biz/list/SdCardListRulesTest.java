/*
 * Each test points the client at the local cloud server, builds a channel for the one device with
 * an empty media config, and asks a LocalListController for a day. Results come back through a
 * callback whose methods write into atomic references. Those writes happen only once queued
 * main-looper work runs, so each test drains the Robolectric main looper in a polling loop until a
 * reference is set or ten seconds pass. The tests then check both what the callback delivered and
 * what the controller kept afterwards.
 */
package com.mm.lc.media.record.controller.biz.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.media.MediaChannel;
import cloudserver.CloudServer;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.stl.http.HttpResponse;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import dateutil.DateUtils;
import storage.JsonUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import recordcallback.RecordCallbackBase;

/**
 * The record page's SD-card list of a day (LocalListController) against the cloud stand-in: the
 * device's records of the day reach the page as local records and are kept for that day and
 * type, while another day stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardListRulesTest {
    /**
     * Both tests use the same device, so both expect the same single record from the server.
     */
    private static final String DEVICE = "6J0ABC1234567";

    @Before
    public void setUp() throws Exception {
        // The host is set after the server starts, because hostPort() is read from the running
        // server.
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
    }

    @Test
    public void dayOfSdCardRecordsIsListedAsLocalAndKeptForItsDay() {
        // Channel 0 of the device, with a media config parsed from an empty JSON object.
        MediaChannel channel = new MediaChannel(DEVICE, 0, "", JsonUtils.fromJson("{}", MediaConfig.class), "", "");
        // Noon is only a point inside the day: the record returned below starts at 07:00, so the
        // lookup matches by day, not by hour.
        long day = DateUtils.parseTime("2026-12-14 12:00:00");
        LocalListController controller = new LocalListController();
        AtomicReference<String> type = new AtomicReference<>();
        AtomicReference<List<? extends RecordInfo>> found = new AtomicReference<>();
        controller.queryRecordByAll(channel, day, "all", true, new RecordCallbackBase() {
            @Override
            public void onResult(HttpResponse<?> result, String recordType) {
                // A failure also sets the type, with a prefix, so the wait ends at once and the
                // type assertion below fails showing which record type failed.
                type.set("failed " + recordType);
            }

            @Override
            public void onSuccess(List<? extends RecordInfo> records, LinkedHashMap<RecordInfo, List<RecordInfo>> pairRecords, String recordType) {
                type.set(recordType);
                found.set(records);
            }
        });
        // Idling the main looper runs the callback once the response is posted; the short sleep
        // leaves time for the request to complete off the main thread between drains.
        long end = System.currentTimeMillis() + 10_000;
        while (type.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than leaving the loop early with an empty
                // result.
                throw new AssertionError(e);
            }
        }
        // The type the callback reports marks the records as local (SD card) records rather than
        // cloud ones.
        assertEquals("TYPE_LOCAL", type.get());
        assertEquals(1, found.get().size());
        assertEquals(DateUtils.parseTime("2026-12-14 07:00:00"), found.get().get(0).getStartTime());
        // After the callback, the controller answers from what it kept for that timestamp and
        // type.
        assertTrue(controller.hasRecords(day, "all"));
        assertEquals(1, controller.queryRecords(day, "all").size());
        // Noon of the previous day has nothing kept, so the kept records are bound to their own
        // day.
        assertFalse(controller.hasRecords(DateUtils.parseTime("2026-12-13 12:00:00"), "all"));
    }

    /** The day asked again page by page (a refresh after the whole day was listed) lists each record once. */
    @Test
    public void dayAskedAgainByPageListsEachRecordOnce() {
        MediaChannel channel = new MediaChannel(DEVICE, 0, "", JsonUtils.fromJson("{}", MediaConfig.class), "", "");
        long day = DateUtils.parseTime("2026-12-14 12:00:00");
        LocalListController controller = new LocalListController();
        AtomicReference<List<? extends RecordInfo>> found = new AtomicReference<>();
        // One callback serves both queries, and its whole-day and paged success methods write the
        // same reference, so either delivery path ends the wait.
        RecordCallbackBase callback = new RecordCallbackBase() {
            @Override
            public void onSuccess(List<? extends RecordInfo> records, LinkedHashMap<RecordInfo, List<RecordInfo>> pairRecords, String recordType) {
                found.set(records);
            }

            @Override
            public void onPageSuccess(List<? extends RecordInfo> records, LinkedHashMap<RecordInfo, List<RecordInfo>> pairRecords, String recordType,
                                      boolean reverseOrder, boolean isFirstPage, boolean hasNextPage) {
                found.set(records);
            }
        };
        controller.queryRecordByAll(channel, day, "all", true, callback);
        waitFor(found);
        assertEquals(1, found.get().size());
        // Cleared so the next wait lasts until the paged query delivers, instead of returning at
        // once on the first result.
        found.set(null);

        controller.queryRecordByPage(channel, day, "all", true, callback);
        waitFor(found);
        // A refresh by page after the whole day was already kept still gives one record, both in
        // the delivery and in what the controller holds.
        assertEquals(1, found.get().size());
        assertEquals(1, controller.queryRecords(day, "all").size());
    }

    /**
     * Same polling as the first test; on timeout it returns with the reference still null, so the
     * caller's next check fails.
     */
    private static void waitFor(AtomicReference<?> value) {
        long end = System.currentTimeMillis() + 10_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
