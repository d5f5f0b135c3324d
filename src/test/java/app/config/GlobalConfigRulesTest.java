package app.config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cloudserver.CloudServer;
import network.HttpRequests;
import pelrania.OemUrlProvider;
import storage.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The server config the cloud hands the app: an update keeps the answer and serves its sections; an
 * update while the cloud holds the same config keeps the cache; with nothing cached the backup
 * servers fall back to the stored retry list.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalConfigRulesTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void updateKeepsTheCloudConfigAndFallsBackWhenCleared() {
        HttpRequests.setHost(CloudServer.hostPort(), 0);
        GlobalConfigManager config = new GlobalConfigManager();
        config.reload();
        PreferenceStore.getInstance().putString("GlobalConfigGet_response", "");
        assertNull(config.getH5UrlConfig());

        config.update(false);
        assertEquals("http://127.0.0.1:18480", config.getServerUrl());
        assertEquals(Collections.singletonList("127.0.0.1:18480"), config.getPathList());
        String hash = GlobalConfigManager.Companion.getCachedResponse().getHashCode();

        // The cloud answers an unchanged config with its hash alone: the cached sections stay.
        config.update(false);
        assertEquals(hash, GlobalConfigManager.Companion.getCachedResponse().getHashCode());
        assertEquals("http://127.0.0.1:18480", config.getServerUrl());

        config.reload();
        PreferenceStore.getInstance().putString("GlobalConfigGet_response", "");
        PreferenceStore.getInstance().putList("RETRY_HOST_LIST", Collections.singletonList("10.0.0.9:443"));
        assertEquals(Collections.singletonList("10.0.0.9:443"), config.getPathList());
    }

    /** After a reload, the kept config that the cloud answers as unchanged serves its page addresses again. */
    @Test
    public void anUnchangedConfigServesTheKeptPagesAfterAReload() {
        HttpRequests.setHost(CloudServer.hostPort(), 0);
        GlobalConfigManager config = new GlobalConfigManager();
        config.reload();
        PreferenceStore.getInstance().putString("GlobalConfigGet_response", "");
        config.update(false);
        // The kept answer holds a page address, as an earlier config of the same hash did.
        JsonObject kept = JsonParser.parseString(PreferenceStore.getInstance().getString("GlobalConfigGet_response", "")).getAsJsonObject();
        kept.add("urlConfig", JsonParser.parseString("{\"pages\": [{\"type\": \"cloudHelp\", \"url\": \"http://127.0.0.1:18480/help\"}]}"));
        PreferenceStore.getInstance().putString("GlobalConfigGet_response", kept.toString());

        config.reload();
        try {
            config.update(false);
            assertEquals("http://127.0.0.1:18480/help", OemUrlProvider.INSTANCE.getUrl("cloudHelp"));
        } finally {
            config.reload();
            PreferenceStore.getInstance().putString("GlobalConfigGet_response", "");
        }
    }
}
