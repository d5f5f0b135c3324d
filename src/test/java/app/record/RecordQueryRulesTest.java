/*
 * Drives RecordManager against the local CloudServer: the synchronous alarm query, the
 * callback-based day, aggregate, month-bitmap and SD-card queries, and the playlist store and
 * downloader. setUp starts the server on a free port and points the HTTP client at it, and
 * tearDown stops it, so every test talks to its own running server. Callback results come back
 * through AtomicReference holders, which await fills by running the main looper until a value
 * lands or ten seconds pass. The expected ids and counts assume the server holds two cloud records
 * and one SD-card record for DEVICE on the tested day.
 */
package app.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.device4.RecordManager;
import cloudserver.CloudServer;
import com.hsview.client.HsviewClientEnvironment;
import com.mm.android.lc.bean.MessageQueryRecordReport;
import com.mm.android.lc.http.request.CalreRioMaskRequest;
import com.mm.android.lc.http.request.CloudRecordsAggregateRequest;
import com.mm.android.lc.http.request.CloudRecordsByDayRequest;
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest;
import com.mm.android.lc.http.request.QueryMessageRecordRequest;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import dateutil.DateUtils;
import holder.RecordListHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import recordrequest.CloudRequest;
import recordrequest.LocalRequest;

/**
 * The record-query layer against the cloud stand-in: which record an alarm message plays, how a day
 * of cloud records is read page by page, which days of a month have records, and how a device's
 * SD-card records are named.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordQueryRulesTest {
    /**
     * Serial put into every request; the expected SD-card record ids are also built from it, so
     * changing it changes those strings too.
     */
    private static final String DEVICE = "6J0ABC1234567";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server bind any free port, and the server is started first so that
        // hostPort() reports the port it actually bound before the client is pointed at it.
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
    }

    @After
    public void tearDown() {
        // Runs after every test, so no server outlives the test that started it.
        CloudServer.stop();
    }

    /** The cloud record whose span holds the alarm's time is chosen; a window with no record finds none. */
    @Test
    public void alarmMessagePlaysTheCloudRecordAroundItsTime() throws Exception {
        MessageQueryRecordReport report = new MessageQueryRecordReport();
        // The third argument is passed as null, and the report is filled in as a side result of
        // the query.
        RecordListHolder<RecordInfo> holder = new RecordManager().queryAlarmMessageSync(
                alarmRequest("2026-12-14 08:00:05"), RecordInfo.class, null, report);
        assertEquals("1001", holder.getRecord().getRecordId());
        assertTrue(holder.getRecord().isCloud());
        // The report records how the record was found: query type 4 and "success" on this cloud
        // path, against type 5 on the SD-card path tested below.
        assertEquals(4, report.getQuery_type());
        assertEquals("success", report.getRes());

        // A null report is accepted; the alarm one day earlier has no cloud record in its window,
        // so the call returns null rather than an empty holder.
        assertNull(new RecordManager().queryAlarmMessageSync(alarmRequest("2026-12-13 08:00:05"), RecordInfo.class, null, null));
    }

    /** With no cloud record, an alarm with a lead-in and lead-out plays the SD-card record that overlaps it most. */
    @Test
    public void alarmWithoutCloudRecordPlaysTheOverlappingSdCardRecord() throws Exception {
        long time = DateUtils.parseTime("2026-12-14 07:05:00");
        // Cloud and local windows both run from 30 s before to 60 s after the reference time;
        // setAlarmMsgTime gets the lead-in and lead-out as 5 and 10.
        QueryMessageRecordRequest request = new QueryMessageRecordRequest.Builder(DEVICE, 0, "")
                .cloudQuery(new CloudRequest.Builder().setTimeRange(time - 30000, time + 60000).build())
                .kfbKFQuery(new LocalRequest.Builder().setTimeRange(time - 30000, time + 60000).setAlarmMsgTime(5, 10).build())
                .setRefTime(time)
                .build();
        MessageQueryRecordReport report = new MessageQueryRecordReport();
        RecordListHolder<RecordInfo> holder = new RecordManager().queryAlarmMessageSync(request, RecordInfo.class, null, report);
        // Expected id is DEVICE, then channel, stream and type as 0_0_0, then the record's start
        // as epoch milliseconds divided by 1000; that record starts five minutes before the
        // reference time, so its span covers the alarm.
        assertEquals(DEVICE + "_0_0_0_" + DateUtils.parseTime("2026-12-14 07:00:00") / 1000, holder.getRecord().getRecordId());
        assertEquals("TYPE_DEVICE", holder.getRecord().getRecordInfoType());
        assertEquals(5, report.getQuery_type());
    }

    /** A full page asks for the next one before the last record; a short page ends the day. */
    @Test
    public void cloudDayIsReadPageByPageUntilAPageIsShort() {
        // A page size of 1 forces paging: with two records the first two pages come back full, so
        // the manager asks again until a short page ends the day, and both records arrive in
        // order.
        CloudRecordsByDayRequest request = new CloudRecordsByDayRequest.Builder(DEVICE, 0, "")
                .setQueryDate(DateUtils.parseTime("2026-12-14 12:00:00")).setPageSize(1).build();
        List<RecordInfo> found = cloudDay(request);
        assertEquals(2, found.size());
        assertEquals("1001", found.get(0).getRecordId());
        assertEquals("1002", found.get(1).getRecordId());
    }

    /**
     * A day's aggregate query keeps the day in the record cache, which the main period's start-up work
     * (AppInitializer) opens, and lists it newest first.
     */
    @Test
    public void cloudDayAggregateIsCachedAndListedNewestFirst() {
        // Runs before the query, since the aggregate keeps the day in the record cache that this
        // MAIN-period start-up opens.
        com.lc.lf.api.init.InitManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(),
                com.lc.lf.api.init.InitPeriod.MAIN);
        // The count is 1, yet both records come back below, and the stats report a total of 2.
        CloudRecordsAggregateRequest request = new CloudRecordsAggregateRequest.Builder(DEVICE, 0, "")
                .setDate(DateUtils.parseTime("2026-12-14 12:00:00")).setCount(1).build();
        AtomicReference<List<RecordInfo>> found = new AtomicReference<>();
        AtomicReference<app.recordstats.CalreRioListData> stats = new AtomicReference<>();
        // Only found is awaited; stats is read straight after, so the assertions rely on
        // handleData having run by the time handleMultiRecords delivers the list.
        new RecordManager().queryCloudRecordsAggregate(request, RecordInfo.class, new CalreRioListCallback<RecordInfo>() {
            @Override
            public void handleData(app.recordstats.CalreRioListData data) {
                stats.set(data);
            }

            @Override
            public void handleMultiRecords(ArrayList<RecordInfo> records, java.util.LinkedHashMap<RecordInfo, List<RecordInfo>> multiRecords) {
                found.set(records);
            }
        });
        await(found);
        assertEquals(2, found.get().size());
        assertEquals("1002", found.get().get(0).getRecordId());
        assertEquals(2, stats.get().getTotal_count());
        // Reading the device's cached records by the newest record's pair key, asking for one,
        // returns that same record, showing the aggregate stored it.
        assertEquals("1002", new RecordManager().getRecordsByDevice(DEVICE, 0, "", RecordInfo.class,
                found.get().get(0).getPairKey(), 1).get(0).getRecordId());
    }

    @Test
    public void monthBitmapMarksTheDaysWithCloudRecords() {
        AtomicReference<boolean[]> marks = new AtomicReference<>();
        // The lambda's null return only satisfies the callback's return type; the two trailing
        // nulls are arguments this test does not use.
        new RecordManager().queryCalreRioBitmap(new CalreRioMaskRequest.Builder(DEVICE, 0, "").setDate(2026, 12).build(),
                (days, raw) -> {
                    marks.set(days);
                    return null;
                }, null, null);
        await(marks);
        // One flag per day, zero-based, so index 13 is the fourteenth day, the tested one; every
        // other day stays false.
        boolean[] expected = new boolean[31];
        expected[13] = true;
        assertArrayEquals(expected, marks.get());
    }

    /** An SD-card record is named by device, channel, stream, type and its start in seconds. */
    @Test
    public void sdCardRecordsOfADayAreNamedByChannelStreamAndStart() {
        // The limit caps how many records are asked for; the day holds one.
        DeviceRecordsByDayRequest request = new DeviceRecordsByDayRequest.Builder(DEVICE, 0, "")
                .setDate(DateUtils.parseTime("2026-12-14 12:00:00")).setLimit(30).build();
        AtomicReference<List<RecordInfo>> found = new AtomicReference<>();
        new RecordManager().queryDeviceRecordsByDay(request, RecordInfo.class, new IotLocalRecordsCallback<RecordInfo>() {
            @Override
            public void handleSessionRecords(ArrayList<RecordInfo> recordInfos, String sessionId, boolean reverseOrder) {
                // sessionId and reverseOrder are ignored; only the list is kept for the
                // assertions.
                found.set(recordInfos);
            }
        });
        await(found);
        assertEquals(1, found.get().size());
        RecordInfo record = found.get().get(0);
        assertEquals(DEVICE + "_0_0_0_" + DateUtils.parseTime("2026-12-14 07:00:00") / 1000, record.getRecordId());
        assertEquals("TYPE_DEVICE", record.getRecordInfoType());
    }

    /** Asking whether playlists are downloading, with none under way, answers no and keeps those saved. */
    @Test
    public void askingWhetherPlaylistsAreDownloadingKeepsTheSavedOnes() throws Exception {
        // mkdirs makes sure the store's root exists; createNewFile returns false when the file is
        // already there, so a file left by an earlier run also fails the assertion.
        java.io.File playlist = new java.io.File(app.cloud.http.M3uFileStore.INSTANCE.getRootDir(), "saved.m3u8");
        playlist.getParentFile().mkdirs();
        assertTrue(playlist.createNewFile());
        // isFetching is a query only: the playlist saved just before must still exist afterwards.
        assertFalse(new RecordManager().isFetching());
        assertTrue(playlist.exists());
    }

    /** Deleting a device's cloud records of a day also deletes the playlists saved for that day. */
    @Test
    public void deletingADaysRecordsDeletesItsSavedPlaylists() throws Exception {
        // The path comes from start time, record id, device and channel, the same parts the delete
        // uses to find a day's playlists.
        java.io.File playlist = new java.io.File(app.cloud.http.M3uFileStore.INSTANCE.buildPlaylistPath("2026-12-14 07:00:00", "r1", DEVICE, "0"));
        assertTrue(playlist.createNewFile());
        // The record cache is opened before the delete, which removes the day's records from it.
        cache.CacheInit.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication());
        // The range spans the whole day, so the playlist whose record starts at 07:00:00 falls
        // inside it.
        new RecordManager().deleteDbCloudRecordsByTime(new com.mm.android.lc.http.request.DeleteDBCalreRioByTimeRequest.Builder(DEVICE, 0, "")
                .setTimeRange("2026-12-14 00:00:00", "2026-12-14 23:59:59").build());
        assertFalse(playlist.exists());
    }

    /** A record's playlist that cannot be saved (a folder holds its place) is told to the caller as failed. */
    @Test
    public void playlistThatCannotBeSavedIsToldAsFailed() throws Exception {
        // Loopback HTTP server on a free port that answers every path with a bare playlist header,
        // so the download succeeds and only the save can fail.
        com.sun.net.httpserver.HttpServer storage = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        storage.createContext("/", exchange -> {
            byte[] playlist = "#EXTM3U\n".getBytes();
            exchange.sendResponseHeaders(200, playlist.length);
            exchange.getResponseBody().write(playlist);
            exchange.close();
        });
        storage.start();
        // Same path the playlist would be saved to, made a directory so that writing the file
        // there fails.
        java.io.File place = new java.io.File(app.cloud.http.M3uFileStore.INSTANCE.buildPlaylistPath("2026-12-14 07:00:00", "r9", DEVICE, "0"));
        try {
            assertTrue(place.mkdirs());
            RecordInfo record = new RecordInfo();
            record.setRecordId("r9");
            record.setDeviceSnCode(DEVICE);
            record.setChannelIndex("0");
            record.setLocalBeginTime("2026-12-14 07:00:00");
            // Points the record's stream at the local server's bound port.
            record.setStreamAddr("http://127.0.0.1:" + storage.getAddress().getPort());
            AtomicReference<Boolean> failed = new AtomicReference<>();
            // downloadM3u takes Kotlin functions, hence the Unit returns; success stores false and
            // failure stores true, and either ends the await.
            new app.cloud.http.M3uLoadUtil().downloadM3u(record,
                    saved -> { failed.set(false); return kotlin.Unit.INSTANCE; },
                    () -> { failed.set(true); return kotlin.Unit.INSTANCE; });
            await(failed);
            assertTrue(failed.get());
        } finally {
            // Stopping the server and removing the empty directory in finally keeps them from
            // outliving a failed assertion.
            storage.stop(0);
            place.delete();
        }
    }

    private static QueryMessageRecordRequest alarmRequest(String alarmTime) {
        // Window from 30 s before to 60 s after the alarm, at most 10 records; no local query is
        // set, so only cloud records can be found.
        long time = DateUtils.parseTime(alarmTime);
        return new QueryMessageRecordRequest.Builder(DEVICE, 0, "")
                .cloudQuery(new CloudRequest.Builder().setTimeRange(time - 30000, time + 60000).setCount(10).build())
                .setRefTime(time)
                .build();
    }

    /** Reads the cloud records of the request's day through the record manager. */
    public static List<RecordInfo> cloudDay(CloudRecordsByDayRequest request) {
        AtomicReference<List<RecordInfo>> found = new AtomicReference<>();
        new RecordManager().queryCloudRecordsByDay(request, RecordInfo.class, new IotCloudRecordsCallback<RecordInfo>() {
            @Override
            public void handlePairRecords(ArrayList<RecordInfo> recordInfos, HashMap<String, HashMap<String, RecordInfo>> pairRecordInfos) {
                found.set(recordInfos);
            }
        });
        await(found);
        return found.get();
    }

    private static void await(AtomicReference<?> result) {
        // Each pass runs the main looper's queued work, so callbacks posted there are delivered,
        // then sleeps 20 ms to let background work progress.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Only null counts as no answer, so an empty list ends the wait and passes this check.
        assertTrue("no answer", result.get() != null);
    }
}
