package app.viewholder;

import android.util.SparseArray;
import android.view.View;

/**
 * One row of a list adapter: its view and the child views found in it so far.
 */
public class ViewHolder {
    public final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /** The row's child view with this id (null when the row has none). */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View findViewById(int id) {
        return getView(id);
    }
}
