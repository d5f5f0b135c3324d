/*
 * Checks CommonUtils.INSTANCE.isValidPassword for length and character classes, and
 * StringUtils.isBlockedPassword for passwords that match the account name or a list of common
 * passwords.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a new password is checked by when it is set or changed. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {

    @Test
    public void strengthNeedsEightToThirtyTwoCharsWithDigitLowerAndUpper() {
        // "Demo1234" is eight characters with an upper case letter, lower case letters and digits,
        // so it passes.
        assertTrue(CommonUtils.INSTANCE.isValidPassword("Demo1234"));
        // Seven characters, one below the minimum.
        assertFalse(CommonUtils.INSTANCE.isValidPassword("Demo123"));
        // Each of these three lacks one class: no upper case, no lower case, no digit.
        assertFalse(CommonUtils.INSTANCE.isValidPassword("demo1234"));
        assertFalse(CommonUtils.INSTANCE.isValidPassword("DEMO1234"));
        assertFalse(CommonUtils.INSTANCE.isValidPassword("DemoDemo"));
        // 8 + 25 gives 33 characters, one past the 32-character limit.
        assertFalse(CommonUtils.INSTANCE.isValidPassword("Demo1234" + "x".repeat(25)));
    }

    @Test
    public void accountNameForwardsOrReversedIsBlocked() {
        Context context = RuntimeEnvironment.getApplication();
        // The account is the first argument: "demo1234" matches it ignoring case, and "4321OMED"
        // is it reversed, so both are blocked.
        assertTrue(StringUtils.isBlockedPassword("Demo1234", "demo1234", context));
        assertTrue(StringUtils.isBlockedPassword("Demo1234", "4321OMED", context));
        assertFalse(StringUtils.isBlockedPassword("Demo1234", "Other5678", context));
    }

    @Test
    public void commonPasswordsOfTheListAreBlocked() {
        Context context = RuntimeEnvironment.getApplication();
        // With a null account only the common-password list decides: "Password1" is blocked and
        // "Kx7mPq2w" is not.
        assertTrue(StringUtils.isBlockedPassword(null, "Password1", context));
        assertFalse(StringUtils.isBlockedPassword(null, "Kx7mPq2w", context));
    }
}
