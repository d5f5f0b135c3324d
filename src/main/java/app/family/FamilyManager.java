/*
 * Holds the app's family list in memory as a lazily created singleton, with lookup and edit
 * methods for families and their rooms, and reads a user's saved family from preferences. Families
 * match by id ignoring case, skipping those whose id is empty, and lookups keep the last match
 * because the loops never break. Room edits change the rooms list of the stored family in place,
 * so anyone holding that family object sees them. Cache reads accept three family classes and
 * convert the two other ones to the device-home type.
 */
package app.family;

import util.FileNameValidator;

import app.host.UserSession;

import android.view.View;

import androidx.annotation.NonNull;

import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import storage.PreferenceStore;
import appcontext.AppContextHolder;
import keys.PrefKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 管理客户端内家庭信息的维护封装
 */
public class FamilyManager{
    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock.
     */
    private static volatile FamilyManager instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static FamilyManager getInstance() {
        if (instance == null) {
            synchronized (FamilyManager.class) {
                if (instance == null) {
                    instance = new FamilyManager();
                }
            }
        }
        return instance;
    }

    private boolean loaded = false;
    private FamilyInfoList store = new FamilyInfoList();
    /**
     * Held weakly so this long-lived singleton does not keep the view from being garbage
     * collected.
     */
    private WeakReference<View> viewRef;

    /**
     * Copies the id, default flag, name, role, rooms and location fields into a new device-home
     * object, and a null argument throws NullPointerException.
     */
    public static FamilityInfo convertMobileCommonFamily(com.mm.android.mobilecommon.entity.family.FamilityInfo familyInfo) {
        FamilityInfo info = new FamilityInfo();
        info.setFamilyId(familyInfo.getFamilyId());
        info.setDefaultFamily(familyInfo.isDefaultFamily());
        info.setName(familyInfo.getName());
        info.setRole(familyInfo.getRole());
        info.setRooms(familyInfo.getRooms());
        info.setAreaCode(familyInfo.getAreaCode());
        info.setCityName(familyInfo.getCityName());
        info.setDistrict(familyInfo.getDistrict());
        info.setProvinceName(familyInfo.getProvinceName());
        return info;
    }

    /**
     * Same field-by-field copy as above, taken from the unified-API family class.
     */
    public static FamilityInfo convertUnifiedFamily(com.mm.android.unifiedapimodule.entity.familty.FamilityInfo unifiedFamily) {
        FamilityInfo info = new FamilityInfo();
        info.setFamilyId(unifiedFamily.getFamilyId());
        info.setDefaultFamily(unifiedFamily.isDefaultFamily());
        info.setName(unifiedFamily.getName());
        info.setRole(unifiedFamily.getRole());
        info.setRooms(unifiedFamily.getRooms());
        info.setAreaCode(unifiedFamily.getAreaCode());
        info.setCityName(unifiedFamily.getCityName());
        info.setDistrict(unifiedFamily.getDistrict());
        info.setProvinceName(unifiedFamily.getProvinceName());
        return info;
    }

    public void addFamily(@NonNull FamilityInfo family) {
        if (null == store) return;
        store.add2(family);
    }

    public void setFamilies(List<FamilityInfo> list) {
        if (null == store) return;
        // Existing entries are cleared first, so the call replaces the list rather than appending
        // to it.
        store.items.clear();
        store.addAll(list);
    }

    public void addRoomToFamily(DHGroup room, String familyId) {
        // Adds the room to every family that matches, so familyId "A1" also matches a stored "a1".
        // An empty store does nothing.
        if (null != store && null != store.getList() && store.getList().size() > 0) {
            for (FamilityInfo family : store.getList()) {
                if (FileNameValidator.isEmpty(family.getFamilyId())) continue;
                if (family.getFamilyId().equalsIgnoreCase(familyId)) {//找到包含该群组的家庭
                    List<DHGroup> rooms = family.getRooms();
                    rooms.add(room);
                }
            }
        }
    }

    public void removeFamily(String familyId) {
        if (null == store) return;
        store.removeById(familyId);
    }

    public void removeRoomFromFamily(String familyId, String roomId) {
        if (null != store && null != store.getList() && store.getList().size() > 0) {
            FamilityInfo target = null;
            for (FamilityInfo family : store.getList()) {
                if (FileNameValidator.isEmpty(family.getFamilyId())) continue;
                if (family.getFamilyId().equalsIgnoreCase(familyId)) {//找到包含该群组的家庭
                    target = family;
                }
            }
            if (null != target) {
                List<DHGroup> rooms = target.getRooms();
                Iterator<DHGroup> iterator = rooms.iterator();
                while (iterator.hasNext()) {
                    DHGroup room = iterator.next();
                    // Ids are compared as text, so roomId "15" matches a room whose getRoomId() is
                    // 15. The iterator's own remove deletes inside the loop without a
                    // ConcurrentModificationException, and every matching room is removed.
                    if (roomId.equals(String.valueOf(room.getRoomId()))) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void renameRoom(String familyId, String roomId, String newName) {
        if (null != store && null != store.getList() && store.getList().size() > 0) {
            FamilityInfo target = null;
            for (FamilityInfo family : store.getList()) {
                if (FileNameValidator.isEmpty(family.getFamilyId())) continue;
                if (family.getFamilyId().equalsIgnoreCase(familyId)) {//找到包含该群组的家庭
                    target = family;
                }
            }
            if (null != target) {
                List<DHGroup> rooms = target.getRooms();
                Iterator<DHGroup> iterator = rooms.iterator();
                while (iterator.hasNext()) {
                    DHGroup room = iterator.next();
                    if (roomId.equals(String.valueOf(room.getRoomId()))) {
                        room.setGroupName(newName);
                        // roomId has just matched a room id's text, so Long.valueOf parses it
                        // back, and the group id and room id are kept equal.
                        room.setGroupId(Long.valueOf(roomId));//群组ID与房间ID相同
                        room.setRoomName(newName);
                        room.setRoomId(Long.valueOf(roomId));
                    }
                }
            }
        }
    }

    /**
     * Returns null when the store is absent or nothing matches. A null targetId also gives null,
     * since equalsIgnoreCase(null) is false.
     */
    public FamilityInfo findFamily(String targetId) {
        if (null == store) return null;
        FamilityInfo result = null;
        for (FamilityInfo family : (List<FamilityInfo>) store.getList()) {
            if (FileNameValidator.isEmpty(family.getFamilyId())) continue;
            if (family.getFamilyId().equalsIgnoreCase(targetId)) {
                result = family;
            }
        }
        return result;
    }

    public List<FamilityInfo> getFamilies() {
        if (null == store) return new ArrayList<>();
        return store.getList();
    }

    /**
     * The key is the user id's decimal text followed by PrefKeys.FAMILY_KEY, so user 42 reads "42"
     * + FAMILY_KEY from the default store. A stored object of any other type yields null.
     */
    public FamilityInfo loadFamilyFromCache(long userId) {
        Object cached = PreferenceStore
                .getDefault()
                .getObject(String.valueOf(userId) + PrefKeys.FAMILY_KEY, FamilityInfo.class);
        if (cached instanceof FamilityInfo) return (FamilityInfo) cached;

        if (cached instanceof com.mm.android.unifiedapimodule.entity.familty.FamilityInfo) {
            return convertUnifiedFamily((com.mm.android.unifiedapimodule.entity.familty.FamilityInfo) cached);
        }

        if (cached instanceof com.mm.android.mobilecommon.entity.family.FamilityInfo) {
            return convertMobileCommonFamily((com.mm.android.mobilecommon.entity.family.FamilityInfo) cached);
        }

        return null;
    }

    /**
     * Same lookup as loadFamilyFromCache, but it uses PrefKeys.ALT_FAMILY_KEY and a store opened
     * on the app context.
     */
    public FamilityInfo loadFamilyFromAltCache(long userId) {
        Object cached = PreferenceStore
                .from(AppContextHolder.getContext())
                .getObject(String.valueOf(userId) + PrefKeys.ALT_FAMILY_KEY, FamilityInfo.class);
        if (cached instanceof FamilityInfo) return (FamilityInfo) cached;

        if (cached instanceof com.mm.android.unifiedapimodule.entity.familty.FamilityInfo) {
            return convertUnifiedFamily((com.mm.android.unifiedapimodule.entity.familty.FamilityInfo) cached);
        }

        if (cached instanceof com.mm.android.mobilecommon.entity.family.FamilityInfo) {
            return convertMobileCommonFamily((com.mm.android.mobilecommon.entity.family.FamilityInfo) cached);
        }

        return null;
    }

    /**
     * Prefers the alternate cache and falls back to the main one, the same order
     * DeviceHomeProvider.getDefaultFamily uses.
     */
    public FamilityInfo getCurrentFamily() {
        FamilityInfo familyInfo = loadFamilyFromAltCache(UserSession.getInstance().getUserId());
        if (null == familyInfo) {
            familyInfo = loadFamilyFromCache(UserSession.getInstance().getUserId());
        }
        return familyInfo;
    }

    public void setView(@NonNull View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void updateFamily(FamilityInfo info) {
        // A null info is ignored rather than passed on to the list.
        if (null == store || null == info) return;
        store.update(info);
    }

}
