package com.mm.android.blelockmodule.view.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a bottom menu: its text, text size (px), colour, appearance, background and margins.
 */
public class CommonMenu4Lc implements Parcelable {
    private int stringId;
    private int textSize;
    private int colorId;
    private int textAppearance;
    private int drawId;
    private final int[] margins = new int[4];

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        textSize = in.readInt();
        colorId = in.readInt();
        textAppearance = in.readInt();
        drawId = in.readInt();
        in.readIntArray(margins);
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(textSize);
        dest.writeInt(colorId);
        dest.writeInt(textAppearance);
        dest.writeInt(drawId);
        dest.writeIntArray(margins);
    }

    @Override
    public int describeContents() {
        return 0;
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
}
