/*
 * Drives the DevConfigManager singleton against devices added to INetSDK under a login handle.
 * Rights and users are placed on the device's users field before checkUserRight runs. Configs are
 * written and read through small holder objects that carry the inputs in and a value or error code
 * out. FlagState, ValueHolder and IdListHolder are made fresh for each call, so no result leaks
 * between checks.
 */
package app.devconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_INFO_NEW;

import data.model.FlagState;
import data.model.IdListHolder;
import data.model.NamedCount;
import data.model.StringTriple;
import data.model.TaggedValue;
import data.model.ValueHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a device's configs and account rights are read by: a right is found by name (the
 * first listed right that matches wins) and must be among the user's rights; a config that was
 * written reads back, one that was never written fails with the SDK's error.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigRulesTest {

    /**
     * The config value written and read back. Its fields are compared after the read, and the cast
     * on read.value requires that value to be a Volume.
     */
    public static class Volume {
        public int level;
        public boolean mute;
    }

    private static OPR_RIGHT_NEW right(int id, String name) {
        OPR_RIGHT_NEW right = new OPR_RIGHT_NEW();
        right.dwID = id;
        // Arrays.copyOf pads the name with NUL chars to 32. A longer name would be cut to 32.
        right.name = java.util.Arrays.copyOf(name.toCharArray(), 32);
        return right;
    }

    private static USER_INFO_NEW user(String name, int... rights) {
        USER_INFO_NEW user = new USER_INFO_NEW();
        // User names are padded to 128 chars in the same way.
        user.name = java.util.Arrays.copyOf(name.toCharArray(), 128);
        user.rights = rights;
        return user;
    }

    /**
     * Puts the user name in first and the one or two right names in second and third; a null third
     * means only one name is given. The FlagState is thrown away, so only the boolean result is
     * checked.
     */
    private static boolean check(long login, String user, String right1, String right2) {
        StringTriple names = new StringTriple();
        names.first = user;
        names.second = right1;
        names.third = right2;
        return DevConfigManager.getInstance().checkUserRight(login, names, new FlagState());
    }

    @Test
    public void aRightCountsOnlyWhenTheUserHoldsTheFirstMatchingOne() {
        INetSDK.Device device = INetSDK.addDevice(11L);
        // The list order sets which right is found first: PTZ (id 3) comes before Config (id 5).
        device.users.rightList = new OPR_RIGHT_NEW[]{right(3, "PTZ"), right(5, "Config")};
        device.users.userList = new USER_INFO_NEW[]{user("admin", 5), user("guest", 3)};

        // admin holds only id 5, which is Config.
        assertTrue(check(11L, "admin", "Config", null));
        // guest holds only id 3, so Config (id 5) is not among its rights.
        assertFalse(check(11L, "guest", "Config", null));
        // A user missing from userList fails the check.
        assertFalse(check(11L, "nobody", "Config", null));
        // Either name may match; the first listed right (PTZ, id 3) is the one checked.
        assertTrue(check(11L, "guest", "Config", "PTZ"));
        // admin holds Config (5) but not PTZ (3), and PTZ is the right that gets checked, so this
        // fails.
        assertFalse(check(11L, "admin", "Config", "PTZ"));
    }

    @Test
    public void anUnknownLoginFailsWithTheSdkError() {
        FlagState state = new FlagState();
        StringTriple names = new StringTriple();
        names.first = "admin";
        names.second = "Config";
        // Login 404 was never added to INetSDK. The failure is reported both by the false result
        // and by a non-zero state.code.
        assertFalse(DevConfigManager.getInstance().checkUserRight(404L, names, state));
        assertNotEquals(0, state.code);
    }

    @Test
    public void aWrittenConfigReadsBackAndAMissingOneFails() {
        INetSDK.addDevice(12L);
        Volume volume = new Volume();
        volume.level = 7;
        volume.mute = true;
        TaggedValue toWrite = new TaggedValue();
        toWrite.name = "Volume";
        toWrite.count = 1;
        toWrite.value = volume;
        // Writes "Volume" with count 1 under login 12.
        assertTrue(DevConfigManager.getInstance().setNewDevConfig(12L, toWrite, new IdListHolder()));

        NamedCount command = new NamedCount();
        command.name = "Volume";
        command.count = 1;
        ValueHolder read = new ValueHolder();
        read.value = new Volume();
        assertTrue(DevConfigManager.getInstance().getNewDevConfig(12L, command, read));
        assertEquals(7, ((Volume) read.value).level);
        assertTrue(((Volume) read.value).mute);

        // Another channel holds no such config.
        command.count = 2;
        ValueHolder missing = new ValueHolder();
        missing.value = new Volume();
        assertFalse(DevConfigManager.getInstance().getNewDevConfig(12L, command, missing));
        // The code the manager returns equals INetSDK.GetLastError(), so the SDK's error is copied
        // out after the failed read.
        assertEquals(INetSDK.GetLastError(), missing.code);
        assertNotEquals(0, missing.code);
    }
}
