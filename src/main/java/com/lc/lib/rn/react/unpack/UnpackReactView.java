package com.lc.lib.rn.react.unpack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The React view of a native page that runs its module unpacked: on the shared engine of the
 * bundle's base version, from the kept bundle (fetched first when none is kept).
 */
public class UnpackReactView extends RNBaseUnpackView {

    public UnpackReactView(@NonNull Context context) {
        super(context);
    }

    public UnpackReactView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
