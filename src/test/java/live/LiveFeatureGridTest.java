package live;

import android.view.ViewGroup;

import com.mm.lc.media.preview.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live page's feature grid: once the camera's stream plays, its key reaches the page's plugins and the grid
 * offers the camera's features.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFeatureGridTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The living room camera talks, takes snapshots, records and turns: the grid's four cells, usable. */
    @Test
    public void gridOffersTheCameraFeaturesOnceTheStreamPlays() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        ViewGroup grid = (ViewGroup) phone.find("grid_view");
        int[] expected = {R.id.biz_media_preview_element_id_toolbar_sort_intercom,
                R.id.biz_media_preview_element_id_toolbar_sort_capture,
                R.id.biz_media_preview_element_id_toolbar_sort_record,
                R.id.biz_media_preview_element_id_toolbar_sort_ptz};
        assertEquals(expected.length, grid.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], grid.getChildAt(i).getId());
            assertTrue(grid.getChildAt(i).isShown() && grid.getChildAt(i).isEnabled());
        }
    }
}
