/*
 * Checks how AlarmMessageHelper.buildRequestUrl turns a UriSpec and a request object into a url:
 * the spec's module and method form the path, and the object's instance fields form the query
 * string.
 */
package startrules;

import static org.junit.Assert.assertEquals;

import app.alarm2.AlarmMessageHelper;
import com.lc.lib.dispatch.protocol.UriSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Rules the main page starts with: how an alarm request's fields become its url.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartRulesTest {

    static class Base {
        String deviceId = "d1";
    }

    /**
     * Query inherits deviceId from Base, so the url shows where inherited fields land.
     */
    static class Query extends Base {
        /**
         * The expected url has no IGNORED, so a static field is left out of the query.
         */
        static String IGNORED = "x";
        int limit = 5;
    }

    @Test
    public void alarmRequestUrlListsTheFieldsInDeclarationOrder() {
        UriSpec spec = new UriSpec() {
            @Override
            public String module() {
                return "device";
            }

            @Override
            public String method() {
                return "list";
            }
        };
        // The expected url puts the superclass field deviceId before limit.
        assertEquals("device/list?deviceId=d1&limit=5", AlarmMessageHelper.buildRequestUrl(spec, new Query()));
    }
}
