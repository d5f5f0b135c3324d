/*
 * Builds a GridLayoutManager for a record list whose span size lookup asks the adapter for each
 * position's view type. Builder gathers the context, adapter and column count, and build() hands
 * it to the private constructor, which reads them once, so changing the builder afterwards does
 * not affect a built helper. Rows of type 1 take one cell and every other type fills the whole
 * row.
 */
package com.mm.lc.media.recordbase.ui.roll;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout of a record list: title rows (view types 0, 10, 11) take the whole row and content
 * rows (type 1) one cell of spanCount.
 */
public class RollLayoutHelper {
    private final GridLayoutManager layoutManager;
    private final RecyclerView.ItemDecoration decoration;

    private RollLayoutHelper(Builder builder) {
        this.decoration = builder.decoration;
        final RecyclerView.Adapter<?> adapter = builder.adapter;
        final int spanCount = builder.spanCount;
        layoutManager = new GridLayoutManager(builder.context, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no adapter set, every position takes one cell, so the list behaves as a
                // plain grid of spanCount columns.
                if (adapter == null) {
                    return 1;
                }
                // Example with spanCount 3: a type 1 row gets 1 cell, so three share a row; type 0
                // or any other type gets 3 and sits alone on its row.
                return adapter.getItemViewType(position) == 1 ? 1 : spanCount;
            }
        });
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public static final class Builder {
        private final Context context;
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.ItemDecoration decoration;
        private RecyclerView.OnScrollListener listener;
        /**
         * Used as is when setSpanCount is never called.
         */
        private int spanCount = 3;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setDecoration(RecyclerView.ItemDecoration decoration) {
            this.decoration = decoration;
            return this;
        }

        public Builder setListener(RecyclerView.OnScrollListener listener) {
            this.listener = listener;
            return this;
        }

        /** Values of zero or less fall back to 3 columns. */
        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount <= 0 ? 3 : spanCount;
            return this;
        }

        public RollLayoutHelper build() {
            return new RollLayoutHelper(this);
        }
    }
}
