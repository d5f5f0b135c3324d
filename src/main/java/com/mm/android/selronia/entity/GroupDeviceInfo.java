/*
 * Carries one groupable device's ids, name and online flag, and can travel either as Serializable
 * inside a GroupControlInfo or on its own as a Parcelable.
 */
package com.mm.android.selronia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A device that can be put in a smart group. */
public class GroupDeviceInfo implements Serializable, Parcelable {
    private String deviceId;
    private String productId;
    private String name;
    private boolean online;

    public GroupDeviceInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (deviceId, productId, name,
     * then online as one byte); a new field must be added to both methods at the same position, or
     * every later field is read from the wrong place.
     */
    protected GroupDeviceInfo(Parcel in) {
        deviceId = in.readString();
        productId = in.readString();
        name = in.readString();
        online = in.readByte() != 0;
    }

    public static final Creator<GroupDeviceInfo> CREATOR = new Creator<GroupDeviceInfo>() {
        @Override
        public GroupDeviceInfo createFromParcel(Parcel in) {
            return new GroupDeviceInfo(in);
        }

        @Override
        public GroupDeviceInfo[] newArray(int size) {
            return new GroupDeviceInfo[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(productId);
        dest.writeString(name);
        // The boolean goes as a byte, 1 for online and 0 for offline; the parcel constructor maps
        // any non-zero byte back to true.
        dest.writeByte((byte) (online ? 1 : 0));
    }
}
