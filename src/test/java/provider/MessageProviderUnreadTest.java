package provider;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.alarm2.AlarmMessageHelper;
import app.provider.ProviderLocator;
import cloudserver.CloudServer;
import com.lc.lib.p_home.HomeDeviceListTest;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main window's unread count, as it asks the message provider for it after login: the cloud
 * stand-in's unread system and personal notices mark those message types unread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderUnreadTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The unread load runs on RxJava's I/O pool: it would wait behind an earlier test's task past the wait below. */
    @org.junit.Before
    public void restartTheIoPool() {
        driver.PhoneSession.restartTheIoPool();
    }

    @Test
    public void unreadNoticesMarkTheirTypes() throws Exception {
        HomeDeviceListTest.logIn();
        AlarmMessageHelper.clearTypes();
        AtomicReference<Integer> done = new AtomicReference<>();
        ProviderLocator.getMessageProvider().observeUnreadCount(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer value) {
                done.set(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }, true, true);
        long end = System.currentTimeMillis() + 15000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(1), done.get());
        assertEquals(1, AlarmMessageHelper.getTypeCountOf("SystemMessage"));
        assertEquals(1, AlarmMessageHelper.getTypeCountOf("UserPushMessage"));
        assertEquals(0, AlarmMessageHelper.getTypeCountOf("ActivityMessage"));
    }
}
