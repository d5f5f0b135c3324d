/*
 * Reads the app's function configuration resource and checks the feature switches and app mode it
 * yields through FunctionConfig.
 */
package startrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.oemconfigmodule.R;
import melrinix.FunctionConfig;
import melrinix.FunctionConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the shared framework: the feature switches read from the app's configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void featureSwitchesAreReadFromTheFunctionConfig() {
        // The parser is given the application context and the raw resource id, and the result is
        // cast to FunctionConfig before the getters are read.
        FunctionConfig config = (FunctionConfig) new FunctionConfigParser()
                .parse(RuntimeEnvironment.getApplication(), R.raw.oem_config_function);
        // The expected values follow what that resource sets, so changing the resource changes
        // these assertions.
        assertTrue(config.isCloudStorageEnable());
        assertFalse(config.isFacebookLoginEnable());
        assertFalse(config.isAlexaEnable());
        // App mode comes back as text, so it is compared with the string "0".
        assertEquals("0", config.getAppMode());
    }
}
