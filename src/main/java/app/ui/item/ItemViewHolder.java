/*
 * Holds a view with title and subtitle strings; only the view has a setter, so title and subtitle
 * stay null unless code in the same package assigns them.
 */
package app.ui.item;

import android.view.View;

public class ItemViewHolder {
    View view;
    String title;
    String subtitle;


    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public View getView() {
        return this.view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
