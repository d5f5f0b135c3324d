/*
 * Wraps the device SDK for reading and writing device configuration and for checking whether a
 * named user holds a given right. Each method unpacks its request from a small holder object and
 * calls INetSDK with a fixed timeout. On failure it writes an error code back into the output
 * holder and returns false. The named get and set paths pass a 30720-char buffer through the SDK,
 * and ParseData or PacketData converts it to and from the caller's object. The config tasks all go
 * through the one lazily created shared instance.
 */
package app.devconfig;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;

import data.model.ArgsHolder;
import data.model.FlagState;
import data.model.IdListHolder;
import data.model.IntPair;
import data.model.NamedCount;
import data.model.StringTriple;
import data.model.TaggedValue;
import data.model.ValueHolder;

/**
 * 设备配置读写及用户权限查询
 */

@SuppressLint("UseValueOf")
public class DevConfigManager {
    private static DevConfigManager instance;
    /**
     * Size in chars of the scratch buffer for the named get and set calls (30 × 1024 = 30720). It
     * is passed both as the array length and as the size argument.
     */
    private final int bufferSize = 30 * 1024;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards. The
     * public constructor still allows separate instances.
     */
    public static DevConfigManager getInstance() {
        if (instance == null) {
            instance = new DevConfigManager();
        }
        return instance;
    }

    public DevConfigManager() {
    }


    /**
     * Reads the config block selected by the code in codePair.first and the channel in
     * codePair.second into argsHolder.items, waiting up to 5000 ms. On failure the SDK's return
     * count is copied to argsHolder.count and false is returned; on success count keeps its old
     * value.
     */
    public boolean getDevConfig(long loginID, IntPair codePair, ArgsHolder argsHolder) {
        int code = codePair.first;
        int channelId = codePair.second;

        Integer intReturn = new Integer(0);
        boolean bRet = INetSDK.GetDevConfig(loginID, code, channelId, argsHolder.items, intReturn, 5000);
        if (bRet) {
            return true;
        } else {
            argsHolder.count = intReturn;
            return false;
        }
    }

    /**
     * Works in two steps: it fetches the named config for the channel into a fresh buffer, then
     * parses that buffer into valueHolder.value. The error code shows which step failed: the SDK's
     * last error when the fetch fails, and -1 when parsing fails. On success code is left
     * untouched.
     */
    public boolean getNewDevConfig(long loginID, NamedCount commandPair, ValueHolder valueHolder) {
        String szCommand = commandPair.name;
        int channelId = commandPair.count;

        Integer intReturn = new Integer(0);

        char[] buff = new char[bufferSize];
        boolean bRet = INetSDK.GetNewDevConfig(loginID, szCommand, channelId, buff, bufferSize, intReturn, 5000);
        if (!bRet) {
            valueHolder.code = INetSDK.GetLastError();
            return false;
        }

        bRet = INetSDK.ParseData(szCommand, buff, valueHolder.value, null);
        if (!bRet) {
            valueHolder.code = -1;
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the SDK user list has an entry whose trimmed name equals
     * saHolder.first and whose rights array contains the ID of the first right matched by name.
     * flagState.code holds the SDK error when the query fails and 0 otherwise. flagState.enabled
     * mirrors the result after a successful query.
     */
    public boolean checkUserRight(long loginID, StringTriple saHolder, FlagState flagState) {
        String strUserName = saHolder.first;
        String strRightName1 = saHolder.second;
        String strRightName2 = saHolder.third;
        int dvrRight = -1;
        int[] rights = null;
        USER_MANAGE_INFO_NEW userManageInfoNew = new USER_MANAGE_INFO_NEW();
        boolean bRet;
        bRet = INetSDK.QueryUserInfoNew(loginID, userManageInfoNew, 5000);
        if (!bRet) {
            flagState.code = INetSDK.GetLastError();
            return false;
        }
        flagState.code = (int) 0;

        int userlength = userManageInfoNew.userList.length;
        // Scans rights in order and keeps the first whose name contains saHolder.second, or either
        // second or third when third is non-empty. Because this is a substring match, a right
        // named "Remote Config" matches "Config". If no right matches, the ID stays -1.
        for (int i = 0; i < userManageInfoNew.rightList.length; i++) {
            OPR_RIGHT_NEW ori = userManageInfoNew.rightList[i];
            if (TextUtils.isEmpty(strRightName2)) {
                String strRightNamei = String.valueOf(ori.name);
                if (strRightNamei.contains(strRightName1)) {
                    dvrRight = ori.dwID;
                    break;
                }
            } else {
                if (String.valueOf(ori.name).contains(strRightName1) || String.valueOf(ori.name).contains(strRightName2)) {
                    dvrRight = ori.dwID;
                    break;
                }
            }
        }

        // User names are trimmed and then compared exactly and case-sensitively. A user missing
        // from the list leaves rights null, so the result is false.
        for (int i = 0; i < userlength; i++) {
            String strUsername = new String(userManageInfoNew.userList[i].name).trim();
            if (strUsername.equals(strUserName)) {
                rights = userManageInfoNew.userList[i].rights;
                break;
            }
        }

        // Cleared before the search so a true left over from an earlier call on the same holder
        // cannot survive. Example: matched right ID 7 with user rights {3, 7} gives true, while
        // rights {3, 5} give false.
        flagState.enabled = false;
        if (rights != null) {
            int rightsLength = rights.length;
            for (int j = 0; j < rightsLength; j++) {
                if (dvrRight == rights[j]) {
                    flagState.enabled = true;
                    break;
                }
            }
        }
        return flagState.enabled;
    }

    /**
     * Serializes taggedValue.value into a 30720-char buffer with PacketData, then sends it for the
     * named command and channel with a 10000 ms timeout. A packing failure stores the SDK's last
     * error in holder.code, while a send failure stores the SDK's intReturn output instead.
     */
    public boolean setNewDevConfig(long loginID, TaggedValue taggedValue, IdListHolder holder) {
        String szCommand = taggedValue.name;
        int channelId = taggedValue.count;

        Integer intReturn = new Integer(0);
        Integer error = new Integer(0);

        Object objBuf = taggedValue.value;
        char[] inBuffer = new char[bufferSize];
        boolean bRet = INetSDK.PacketData(szCommand, objBuf, inBuffer, bufferSize);
        if (!bRet) {
            holder.code = INetSDK.GetLastError();
            return false;
        }
        bRet = INetSDK.SetNewDevConfig(loginID, szCommand, channelId, inBuffer, bufferSize, intReturn, error, 10000);
        if (!bRet) {
            holder.code = intReturn;
            return false;
        }
        return true;
    }
}
