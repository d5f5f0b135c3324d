package driver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import cloudserver.CloudServer;

/** Restarts the cloud stand-in on a changed copy of its data, for a test class whose cloud differs. */
public final class ChangedCloud {

    private ChangedCloud() {
    }

    public static void start(UnaryOperator<String> change) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(CloudServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
        File file = File.createTempFile("cloud-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), change.apply(data).getBytes(StandardCharsets.UTF_8));
        CloudServer.stop();
        System.setProperty(CloudServer.DATA_PROPERTY, file.getPath());
        try {
            CloudServer.start(0);
        } finally {
            // Cleared even when the start throws, so the property never outlives this call.
            System.clearProperty(CloudServer.DATA_PROPERTY);
        }
    }
}
