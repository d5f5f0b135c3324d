/*
 * Holds an image URL and its md5 string, and makes them Parcelable so Android can pass the object
 * between components. writeToParcel writes both strings, and CREATOR rebuilds the object through
 * the protected Parcel constructor.
 */
package com.lc.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.btl.lf.bean.DataInfo;

public class DefaultUserHeaderImageInfo extends DataInfo implements Parcelable{
    private String imageUrl;
    private String md5;

    public DefaultUserHeaderImageInfo(){

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMd5() {
        return md5;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order, imageUrl then md5, must match the read order in the Parcel constructor,
        // or the two values swap on unparceling.
        parcel.writeString(imageUrl);
        parcel.writeString(md5);
    }
    public static final Parcelable.Creator<DefaultUserHeaderImageInfo> CREATOR = new Parcelable.Creator<DefaultUserHeaderImageInfo>(){
        @Override
        public DefaultUserHeaderImageInfo createFromParcel(Parcel parcel) {
            return new DefaultUserHeaderImageInfo(parcel);
        }

        @Override
        public DefaultUserHeaderImageInfo[] newArray(int i) {
            return new DefaultUserHeaderImageInfo[i];
        }
    };

    protected DefaultUserHeaderImageInfo(Parcel parcel){
        imageUrl = parcel.readString();
        md5 = parcel.readString();
    }
}
