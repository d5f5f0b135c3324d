// Stand-in for the maker's device network SDK (NetSDK, not served). No device is reached over the
// LAN: each login id stands for one device whose configs, accounts and rights are kept in memory.
// A config is stored as the JSON the app packed for it (PacketData) and read back into the
// caller's object (ParseData); a config or login that was never put in fails with an error code.
// The LAN is the devices put on it (addLanDevice): a search reports each of them, and one not yet
// initialised takes its first password (InitDevAccount).
// A device put in with its serial and account (addDevice) is logged in to by them (Login); its storage card's record files
// (Device.records) answer record queries by channel and time window, and a PTZ command keeps the camera moving until stopped.
package com.company.NetSDK;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class INetSDK {
    /** No such config on the device. */
    public static final int NET_ERROR_GETCFG_NOT_FOUND = 0x80000000 | 21;
    /** The buffer or object could not be read. */
    public static final int NET_ERROR_PARSE = 0x80000000 | 22;
    /** Unknown login id. */
    public static final int NET_INVALID_HANDLE = 0x80000000 | 4;
    /** No device with that MAC answers on the LAN. */
    public static final int NET_NETWORK_ERROR = 0x80000000 | 1;
    /** The device refuses: it is initialised already, or the password is too short. */
    public static final int NET_ERROR_INIT_REFUSED = 0x80000000 | 1038;
    /** The device refuses the login's account. */
    public static final int NET_LOGIN_ERROR_PASSWORD = 0x80000000 | 100;

    private static final Gson GSON = new Gson();
    private static final Map<Long, Device> DEVICES = new HashMap<>();
    private static final ThreadLocal<Integer> LAST_ERROR = ThreadLocal.withInitial(() -> 0);
    /** The devices on the LAN by MAC, and the passwords their initialisation set. */
    private static final Map<String, DEVICE_NET_INFO_EX> LAN = new java.util.LinkedHashMap<>();
    private static final Map<String, String> LAN_PASSWORDS = new HashMap<>();
    private static final java.util.Set<Long> SEARCHES = new java.util.HashSet<>();
    private static long lastSearch;
    private static NET_INTERNAL_CONTROL_PARAM controlParam;
    private static int optimizeMode;

    private INetSDK() {
    }

    /** One device's state: configs by command (JSON) and by numeric code, accounts and rights. */
    public static final class Device {
        final Map<String, String> newConfigs = new HashMap<>();
        final Map<String, Object> configs = new HashMap<>();
        final Map<Integer, Integer> modes = new HashMap<>();
        public USER_MANAGE_INFO_NEW users = new USER_MANAGE_INFO_NEW();
        public String serial;
        public String userName;
        public String password;
        /** The record files on its storage card. */
        public final java.util.List<NET_RECORDFILE_INFOEX> records = new java.util.ArrayList<>();
        /** The PTZ command the camera is moving by, or -1 when it stands still. */
        public int ptzCommand = -1;
    }

    /** Registers a device reached by its serial (what a device on the network is), logged in to with that account. */
    public static synchronized Device addDevice(long loginId, String serial, String userName, String password) {
        Device device = addDevice(loginId);
        device.serial = serial;
        device.userName = userName;
        device.password = password;
        return device;
    }

    /** Logs in to the device of that serial: its login id, or 0 (GetLastError tells why). */
    public static synchronized long Login(String serial, int port, String userName, String password, int waitTime) {
        for (Map.Entry<Long, Device> entry : DEVICES.entrySet()) {
            Device device = entry.getValue();
            if (device.serial != null && device.serial.equals(serial)) {
                if (device.userName.equals(userName) && device.password.equals(password)) {
                    return entry.getKey();
                }
                fail(NET_LOGIN_ERROR_PASSWORD);
                return 0;
            }
        }
        fail(NET_NETWORK_ERROR);
        return 0;
    }

    /** Ends a login; the device stays put in, and its next Login gives the same id. */
    public static synchronized boolean Logout(long loginId) {
        return DEVICES.containsKey(loginId) || fail(NET_INVALID_HANDLE);
    }

    /** The channel's record files of the type (0 all) that overlap the window, as many as fit; the count goes into count. */
    public static synchronized boolean QueryRecordFile(long loginId, int channel, int type, NET_TIME start, NET_TIME end,
                                                       String cardId, NET_RECORDFILE_INFO[] files, Integer count,
                                                       int waitTime, boolean byTime) {
        NET_IN_QUERY_RECORD_FILE_EX in = new NET_IN_QUERY_RECORD_FILE_EX();
        in.nChannelId = channel;
        in.emRecordFileType = type;
        in.stuStartTime = start;
        in.stuEndTime = end;
        NET_OUT_QUERY_RECORD_FILE_EX out = new NET_OUT_QUERY_RECORD_FILE_EX(files.length);
        if (!QueryRecordFileEx(loginId, in, out, waitTime)) {
            return false;
        }
        for (int i = 0; i < out.nFileCount; i++) {
            files[i] = out.pstuFileinfo[i].stuRecordFileInfo;
        }
        // the native library writes the count into the Integer handed in
        try {
            java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            unsafe.putInt(count, unsafe.objectFieldOffset(Integer.class.getDeclaredField("value")), out.nFileCount);
        } catch (ReflectiveOperationException e) {
            return fail(NET_ERROR_PARSE);
        }
        return true;
    }

    /** As QueryRecordFile, with each file's flags, into the room the answer was made with. */
    public static synchronized boolean QueryRecordFileEx(long loginId, NET_IN_QUERY_RECORD_FILE_EX in, NET_OUT_QUERY_RECORD_FILE_EX out,
                                                         int waitTime) {
        Device device = device(loginId);
        if (device == null) {
            return false;
        }
        long from = key(in.stuStartTime);
        long to = key(in.stuEndTime);
        out.nFileCount = 0;
        for (NET_RECORDFILE_INFOEX file : device.records) {
            NET_RECORDFILE_INFO info = file.stuRecordFileInfo;
            if (out.nFileCount == out.pstuFileinfo.length) {
                break;
            }
            if (info.channel != in.nChannelId || (in.emRecordFileType != 0 && info.nRecordFileType != in.emRecordFileType)
                    || key(info.endtime) <= from || key(info.starttime) >= to) {
                continue;
            }
            out.pstuFileinfo[out.nFileCount++] = GSON.fromJson(GSON.toJson(file), NET_RECORDFILE_INFOEX.class);
        }
        return true;
    }

    /** Starts (stop false) or stops the camera's PTZ move of that command. */
    public static synchronized boolean SDKPTZControl(long loginId, int channel, int command, byte param1, byte param2, byte param3,
                                                     boolean stop) {
        Device device = device(loginId);
        if (device == null) {
            return false;
        }
        device.ptzCommand = stop ? -1 : command;
        return true;
    }

    private static long key(NET_TIME time) {
        return ((((time.year * 100L + time.month) * 100 + time.day) * 100 + time.hour) * 100 + time.minute) * 100 + time.second;
    }

    /** Registers a device under a login id (what a login to it would hand back). */
    public static synchronized Device addDevice(long loginId) {
        Device device = new Device();
        DEVICES.put(loginId, device);
        return device;
    }

    /** Puts a device on the LAN (what switching it on within the phone's network does). */
    public static synchronized void addLanDevice(DEVICE_NET_INFO_EX info) {
        LAN.put(new String(info.szMac).trim(), info);
    }

    /** The password a LAN device was initialised with, or null. */
    public static synchronized String lanDevicePassword(String mac) {
        return LAN_PASSWORDS.get(mac);
    }

    /** Searches the LAN: each device on it is reported to the callback on the SDK's thread. */
    public static synchronized long StartSearchDevices(CB_fSearchDevicesCB callback) {
        long handle = ++lastSearch;
        SEARCHES.add(handle);
        java.util.List<DEVICE_NET_INFO_EX> found = new java.util.ArrayList<>();
        for (DEVICE_NET_INFO_EX device : LAN.values()) {
            found.add(GSON.fromJson(GSON.toJson(device), DEVICE_NET_INFO_EX.class));
        }
        new Thread(() -> {
            for (DEVICE_NET_INFO_EX info : found) {
                synchronized (INetSDK.class) {
                    if (!SEARCHES.contains(handle)) {
                        return;
                    }
                }
                callback.invoke(info);
            }
        }, "NetSDK-search").start();
        return handle;
    }

    public static synchronized boolean StopSearchDevices(long handle) {
        return SEARCHES.remove(handle);
    }

    /** Initialises a LAN device: its first account gets the password, once. */
    public static synchronized boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out,
                                                      int waitTime, String localIp) {
        String mac = text(in.szMac, in.szMac.length);
        DEVICE_NET_INFO_EX device = LAN.get(mac);
        if (device == null) {
            return fail(NET_NETWORK_ERROR);
        }
        String password = text(in.szPwd, in.szPwd.length);
        if ((device.byInitStatus & 1) == 0 || password.length() < 8) {
            return fail(NET_ERROR_INIT_REFUSED);
        }
        device.byInitStatus = 2;
        LAN_PASSWORDS.put(mac, password);
        return true;
    }

    public static int GetLastError() {
        return LAST_ERROR.get();
    }

    public static synchronized boolean SetInternalControlParam(NET_INTERNAL_CONTROL_PARAM param) {
        controlParam = param;
        return true;
    }

    public static synchronized boolean SetOptimizeMode(int mode, Object param) {
        optimizeMode = mode;
        return true;
    }

    public static synchronized boolean SetDeviceMode(long loginId, int type, Object value) {
        Device device = device(loginId);
        if (device == null) {
            return false;
        }
        device.modes.put(type, value instanceof Integer ? (Integer) value : 0);
        return true;
    }

    public static synchronized boolean GetDevConfig(long loginId, int command, int channel, Object[] out, Integer returned, int waitTime) {
        Device device = device(loginId);
        if (device == null) {
            return false;
        }
        Object stored = device.configs.get(command + "/" + channel);
        if (stored == null || out == null || out.length == 0 || out[0] == null) {
            return fail(NET_ERROR_GETCFG_NOT_FOUND);
        }
        copyFields(GSON.fromJson(GSON.toJson(stored), out[0].getClass()), out[0]);
        return true;
    }

    public static synchronized boolean GetNewDevConfig(long loginId, String command, int channel, char[] buffer, int bufferSize,
                                                       Integer error, int waitTime) {
        Device device = device(loginId);
        if (device == null) {
            return false;
        }
        String json = device.newConfigs.get(command + "/" + channel);
        if (json == null || json.length() > bufferSize) {
            return fail(NET_ERROR_GETCFG_NOT_FOUND);
        }
        java.util.Arrays.fill(buffer, '\0');
        json.getChars(0, json.length(), buffer, 0);
        return true;
    }

    public static synchronized boolean SetNewDevConfig(long loginId, String command, int channel, char[] buffer, int bufferSize,
                                                       Integer error, Integer restart, int waitTime) {
        Device device = device(loginId);
        if (device == null) {
            return false;
        }
        device.newConfigs.put(command + "/" + channel, text(buffer, bufferSize));
        return true;
    }

    /** Writes the object as the config text for the command. */
    public static boolean PacketData(String command, Object value, char[] buffer, int bufferSize) {
        String json = GSON.toJson(value);
        if (json.length() > bufferSize) {
            return fail(NET_ERROR_PARSE);
        }
        java.util.Arrays.fill(buffer, '\0');
        json.getChars(0, json.length(), buffer, 0);
        return true;
    }

    /** Reads the config text for the command into the caller's object. */
    public static boolean ParseData(String command, char[] buffer, Object value, Object reserved) {
        if (value == null) {
            return fail(NET_ERROR_PARSE);
        }
        try {
            Object parsed = GSON.fromJson(text(buffer, buffer.length), value.getClass());
            if (parsed == null) {
                return fail(NET_ERROR_PARSE);
            }
            copyFields(parsed, value);
            return true;
        } catch (RuntimeException e) {
            return fail(NET_ERROR_PARSE);
        }
    }

    public static synchronized boolean QueryUserInfoNew(long loginId, USER_MANAGE_INFO_NEW info, int waitTime) {
        Device device = device(loginId);
        if (device == null) {
            return false;
        }
        info.userList = device.users.userList;
        info.rightList = device.users.rightList;
        return true;
    }

    private static Device device(long loginId) {
        Device device = DEVICES.get(loginId);
        if (device == null) {
            fail(NET_INVALID_HANDLE);
        }
        return device;
    }

    private static boolean fail(int code) {
        LAST_ERROR.set(code);
        return false;
    }

    private static String text(char[] buffer, int size) {
        int end = 0;
        int limit = Math.min(size, buffer.length);
        while (end < limit && buffer[end] != '\0') {
            end++;
        }
        return new String(buffer, 0, end);
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException ignored) {
                    // final fields keep their value
                }
            }
        }
    }
}
