package app.init4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config2.ServerSettings;
import app.log.report.ReportConfig;
import com.lc.lib.ServerInfo;
import driver.PhoneSession;
import push.PageFilterHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app module's start-up steps (its init container) as the app's start runs them: the push
 * page filter accepts only the pages a push may be handled on, by class name, and the report
 * servers fall back to the build's report and trace addresses when the host names none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInitContainerTest {

    @Test
    public void pushPageFilterAcceptsOnlyThePlayAndMainPages() throws Exception {
        PhoneSession.startAndAgree();
        assertNotNull(PageFilterHolder.getPageFilter());
        assertTrue(PageFilterHolder.getPageFilter().accept("com.mm.android.ims.MainActivity"));
        assertTrue(PageFilterHolder.getPageFilter().accept("com.mm.lc.media.preview.LCMediaPreviewActivity"));
        assertFalse(PageFilterHolder.getPageFilter().accept("com.mm.android.ims.SplashActivity"));
    }

    @Test
    public void reportServersFallBackToTheBuildsAddresses() throws Exception {
        PhoneSession.startAndAgree();
        List<ServerInfo> servers = ReportConfig.Companion.buildReportServers();
        assertEquals(2, servers.size());
        assertEquals("logreport", servers.get(0).getType());
        assertEquals(ServerSettings.getInstance().getReportPort(), servers.get(0).getPort());
        assertEquals("tracelogreport", servers.get(1).getType());
        assertEquals(ServerSettings.getInstance().getTracePort(), servers.get(1).getPort());
    }
}
