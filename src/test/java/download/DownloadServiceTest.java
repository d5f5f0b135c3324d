/*
 * Tests that DownloadService fetches a cloud record into the task's save path, records it in
 * FileRepository, and refuses to queue it again. A listener appends "start", "done" or "fail" plus
 * the download id to a shared list, and awaitEvent polls that list while idling the main looper.
 * setUp starts the local cloud, points the client at it and registers disk stats so the service
 * sees free space. The second test has no current activity and waits on the file repository
 * instead of on events.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.storage.FileRepository;
import cloudserver.CloudServer;

import com.android.lc.download.api.entity.LCDownLoadMethod;
import com.android.lc.download.api.entity.LCDownloadTask;
import com.hsview.client.HsviewClientEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import utils.ActivityStack;

/**
 * The download service: a cloud record handed to it is fetched from the cloud into its save path and
 * kept as a saved file, so it is not queued again; a record the cloud does not have fails and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Synchronized because the download callbacks and the polling test thread both use this list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadStarted(@NotNull LCDownloadTask downloadTask) {
            events.add("start " + downloadTask.getDownloadId());
        }

        @Override
        public void onDownloadFinished(@NotNull LCDownloadTask downloadTask) {
            events.add("done " + downloadTask.getDownloadId());
        }

        @Override
        public void onDownloadFailed(@NotNull LCDownloadTask downloadTask, int errorCode) {
            events.add("fail " + downloadTask.getDownloadId());
        }
    };

    @Before
    public void setUp() throws Exception {
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getExternalFilesDir(null);
        // Registers 1 << 20 = 1048576 blocks as total, free and available for the external files
        // directory, or the internal one when that is null.
        ShadowStatFs.registerStats(dir == null ? activity.getFilesDir() : dir, 1 << 20, 1 << 20, 1 << 20);
        // The service is shared, so a listener is added in every setUp.
        DownloadService.getService().addListener(listener);
    }

    @Test
    public void cloudRecordIsSavedOnceAndAnUnknownOneFails() throws Exception {
        File saved = new File(folder.getRoot(), "records/1001.mp4");
        // One task in the returned list means record 1001 was accepted for download.
        List<LCDownloadTask> queued = DownloadService.getService().filterTasks(Collections.singletonList(task("1001", saved)));
        assertEquals(1, queued.size());

        awaitEvent("done 1001");
        // 1048576 bytes came from the cloud, even though the task's total size was set to 1024.
        assertEquals(1048576, saved.length());
        assertEquals(Collections.singletonList("1001"),
                FileRepository.getInstance().queryExistingIds(Collections.singletonList("1001")));
        // Once 1001 is saved, filtering the same task again queues nothing.
        assertTrue(DownloadService.getService().filterTasks(Collections.singletonList(task("1001", saved))).isEmpty());

        // The cloud has no record 9999, so this download must fail and leave no file.
        File missing = new File(folder.getRoot(), "records/9999.mp4");
        DownloadService.getService().filterTasks(Collections.singletonList(task("9999", missing)));
        awaitEvent("fail 9999");
        assertFalse(missing.exists());
        assertTrue(events.contains("start 1001"));
    }

    @Test
    public void cloudRecordIsSavedWhileNoPageIsOpen() throws Exception {
        // no page of the app is open, so no activity is current
        ActivityStack.clear();
        File saved = new File(folder.getRoot(), "records/1002.mp4");
        DownloadService.getService().filterTasks(Collections.singletonList(task("1002", saved)));

        // Polls the repository for up to 10 seconds, as this test waits on the saved file rather
        // than on listener events.
        long end = System.currentTimeMillis() + 10_000;
        while (FileRepository.getInstance().queryExistingIds(Collections.singletonList("1002")).isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever the finished download still posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // 786432 bytes is three quarters of 1048576, the size the cloud serves for record 1002.
        assertEquals(786432, saved.length());
        assertEquals(Collections.singletonList("1002"),
                FileRepository.getInstance().queryExistingIds(Collections.singletonList("1002")));
    }

    /**
     * Each task asks for the cloud path /records/<id> on channel 0 of device 6J0ABC1234567 and
     * saves to the given file.
     */
    private static LCDownloadTask task(String recordId, File saveFile) {
        LCDownloadTask task = new LCDownloadTask();
        task.setDownloadId(recordId);
        task.setDeviceId("6J0ABC1234567");
        task.setChannelId("0");
        task.setDownloadMethod(LCDownLoadMethod.DownloadCalreRioFile.getMethod());
        task.setRecordCloudUrl("/records/" + recordId);
        task.setSaveFilePath(saveFile.getPath());
        task.setFileTotalSize(1024);
        return task;
    }

    private void awaitEvent(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On a timeout the message lists every event received, to show what happened instead.
        assertTrue("no " + event + " in " + events, events.contains(event));
    }
}
