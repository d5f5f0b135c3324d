/*
 * Configures a grid of records through a Builder whose fields the constructor copies.
 * setLayoutManager(null) builds a default three-column GridLayoutManager that prints and swallows
 * IndexOutOfBoundsException during layout. That default manager scrolls with LcRecyclerView's
 * TopLinearSmoothScroller and sizes spans by adapter view type. setSpanCount calls into the stored
 * manager, so it must come after setLayoutManager. The span lookup reads the adapter only at
 * layout time, so setAdapter may come in either order.
 */
package recordlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.media.syvenix.adapter.BaseCommonAdapter;
import com.mm.lc.media.syvenix.ui.LcRecyclerView;

public class GridRecordLayout extends RecordLayoutBase<GridLayoutManager> {


    public GridRecordLayout(BaseBuilder builder) {
        super(builder);
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public static final class Builder extends BaseBuilder<GridLayoutManager> {

        public Builder(Context context) {
            super(context);
        }

        public Builder setAdapter(BaseCommonAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public GridRecordLayout build() {
            return new GridRecordLayout(this);
        }

        public Builder setLayoutManager(GridLayoutManager layoutManager) {
            // A null manager with a null context falls through and stores null, leaving later
            // setSpanCount calls with nothing to call.
            if (layoutManager == null && context != null) {
                this.layoutManager = new GridLayoutManager(context, 3) {

                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                        try {
                            super.onLayoutChildren(recycler, state);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                        RecyclerView.SmoothScroller linearSmoothScroller = new LcRecyclerView.TopLinearSmoothScroller(context);
                        linearSmoothScroller.setTargetPosition(position);
                        startSmoothScroll(linearSmoothScroller);
                    }
                };
                this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Spans per view type for the default three: types 0, 10, 11 and unknown
                        // types take three spans, 1 takes one, 3 takes two, and 2 asks for four,
                        // capped at the grid's span count.
                        int type = adapter.getItemViewType(position);
                        if (type == 0 || type == 10 || type == 11) {
                            return 3;
                        }
                        if (type == 1) {
                            return 1;
                        }
                        if (type == 2) {
                            // With a span count of 3 this returns 3, and with 6 it returns 4.
                            return Math.min(4, Builder.this.layoutManager.getSpanCount());
                        }
                        if (type == 3) {
                            return 2;
                        }
                        return 3;
                    }
                });
                return this;
            }
            // A manager passed in is stored as it is, without the type-based span lookup.
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            // Zero or negative counts fall back to 3.
            if (spanCount <= 0) {
                this.spanCount = 3;
            } else {
                this.spanCount = spanCount;
            }
            this.layoutManager.setSpanCount(this.spanCount);
            return this;
        }
    }
}
