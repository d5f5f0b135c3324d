/*
 * Holds the look of one bottom-menu button as plain int values (resource ids, sizes and four
 * margins) and carries them through a Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR is the entry Android uses to rebuild the object
 * from that Parcel.
 */
package com.mm.android.business.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a bottom menu: its text, background, text colour or appearance, text size and
 * margins. Callers tell the buttons apart by their string id.
 */
public class CommonMenu4Lc implements Parcelable {
    private int stringId;
    private int drawId;
    private int colorId;
    private int textAppearance;
    private int textSize;
    /**
     * Left, top, right and bottom, in that order; a menu made with the no-argument constructor
     * starts with four zeros until setMargins replaces the array.
     */
    private int[] margins = new int[4];

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        drawId = in.readInt();
        colorId = in.readInt();
        textAppearance = in.readInt();
        textSize = in.readInt();
        // createIntArray reads the length-prefixed array that writeIntArray wrote, so margins
        // keeps whatever length was written.
        margins = in.createIntArray();
    }

    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };

    public int getStringId() { return stringId; }
    public void setStringId(int stringId) { this.stringId = stringId; }
    public int getDrawId() { return drawId; }
    public void setDrawId(int drawId) { this.drawId = drawId; }
    public int getColorId() { return colorId; }
    public void setColorId(int colorId) { this.colorId = colorId; }
    public int getTextAppearance() { return textAppearance; }
    public void setTextAppearance(int textAppearance) { this.textAppearance = textAppearance; }
    public int getTextSize() { return textSize; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int[] getMargins() { return margins; }

    /**
     * Builds a fresh array, so an array handed out earlier by getMargins keeps its old values.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        margins = new int[]{left, top, right, bottom};
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the order of these writes needs the same change in the Parcel constructor,
        // or values land in the wrong fields.
        dest.writeInt(stringId);
        dest.writeInt(drawId);
        dest.writeInt(colorId);
        dest.writeInt(textAppearance);
        dest.writeInt(textSize);
        dest.writeIntArray(margins);
    }
}
