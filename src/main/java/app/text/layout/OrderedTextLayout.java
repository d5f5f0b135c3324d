/*
 * Text layout that also carries an integer order, so layouts can be sorted. compareTo places a
 * higher order first; for example, orders 1, 3 and 2 sort as 3, 2, 1.
 */
package app.text.layout;

import android.text.Layout;

import androidx.annotation.NonNull;

import app.text.BaseTextLayout;

final class OrderedTextLayout extends BaseTextLayout implements Comparable<OrderedTextLayout> {

    public final int order;

    public OrderedTextLayout(CharSequence base, Layout.Alignment align, float spacingMult,
                      int spacingAdd, int width, float height, int lineSpace,
                      float align1, boolean includePad, int ellipsize, int order) {
        // Every layout argument goes unchanged to BaseTextLayout; only order is kept here.
        super(base, align, spacingMult, spacingAdd, width, height,
                lineSpace, align1, includePad, ellipsize);
        this.order = order;
    }

    @Override
    public int compareTo(@NonNull OrderedTextLayout o) {
        // Comparing with branches rather than subtracting avoids int overflow for extreme order
        // values.
        if (o.order < this.order) {
            return -1;
        }
        else if (o.order > this.order) {
            return 1;
        }
        else {
            return 0;
        }
    }

}
