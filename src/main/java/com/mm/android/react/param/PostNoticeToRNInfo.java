package com.mm.android.react.param;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of a React Native protocol call, read from its JSON.
 */
public class PostNoticeToRNInfo implements Serializable {
    /** A url's "ext" reaches the dispatch as "extendParam" (the app's short keys); a JSON call keeps "ext". */
    @SerializedName(value = "ext", alternate = "extendParam")
    private String ext;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
