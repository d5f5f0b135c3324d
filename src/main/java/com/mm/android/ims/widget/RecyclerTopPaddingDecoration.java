/*
 * Adds top spacing above only the item at adapter position zero of a RecyclerView and leaves every
 * other item's offsets untouched; the amount is fixed when the decoration is built.
 */
package com.mm.android.ims.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTopPaddingDecoration extends RecyclerView.ItemDecoration {
    private int topPadding;

    public RecyclerTopPaddingDecoration(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topPadding;
        }
    }
}
