/*
 * Abstract base that copies the layout manager, adapter, span count and recycler view from a
 * builder when it is constructed. Builder subclasses fill those fields before build.
 */
package recordlayout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.media.syvenix.adapter.BaseCommonAdapter;
import com.mm.lc.media.syvenix.ui.LcRecyclerView;

public abstract class RecordLayoutBase<T extends RecyclerView.LayoutManager> {

    protected LcRecyclerView recyclerView;
    protected int spanCount;
    protected T layoutManager;
    protected BaseCommonAdapter adapter;

    public RecordLayoutBase(BaseBuilder builder) {
        // The builder is raw, so this cast is unchecked, and a mismatched manager type fails only
        // where the field is used as T.
        this.layoutManager = (T) builder.layoutManager;
        this.adapter = builder.adapter;
        this.spanCount = builder.spanCount;
        this.recyclerView = builder.recyclerView;
    }

    protected static abstract class BaseBuilder<S extends RecyclerView.LayoutManager> {

        protected Context context;
        protected LcRecyclerView recyclerView;
        protected int spanCount;
        protected S layoutManager;
        protected BaseCommonAdapter adapter;
        public BaseBuilder(Context context) {
            this.context = context;
        }
    }
}
