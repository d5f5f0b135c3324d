/*
 * Builds a vertical list of text rows, one per resolution, for picking the stream definition. The
 * row that matches the current resolution by stream type and name is tinted. A tap on any row
 * first runs onPicked, then passes the element to the listener unless it is the current one.
 */
package definition;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;

import java.util.List;

/**
 * The rows of a definition picker: one per resolution, the one playing marked; a tap on another
 * tells the listener and closes the picker.
 */
public class DefinitionAdapter {

    /** The page that lists the resolutions. */
    public interface ItemListener {
    }

    /**
     * When selected is null, no row is marked and every tap reaches the listener.
     */
    private final DHResolutionsElement selected;
    private final DefinitionSelectListener listener;
    private final Runnable onPicked;

    public DefinitionAdapter(DHResolutionsElement selected, DefinitionSelectListener listener, Runnable onPicked) {
        this.selected = selected;
        this.listener = listener;
        this.onPicked = onPicked;
    }

    /** A list of the rows, top to bottom. */
    public LinearLayout createList(Context context, List<DHResolutionsElement> elements) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#CC000000"));
        // A null list gives an empty panel.
        if (elements != null) {
            for (DHResolutionsElement element : elements) {
                list.addView(createRow(context, element));
            }
        }
        return list;
    }

    private View createRow(Context context, final DHResolutionsElement element) {
        TextView row = new TextView(context);
        row.setText(element.getName());
        row.setTextSize(15);
        // This is 16 dp in pixels: on a screen of density 2, pad is 32, so each row gets 64 px of
        // padding left and right and 32 px top and bottom.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setTextColor(isSelected(element) ? Color.parseColor("#FF3D8BFF") : Color.WHITE);
        row.setOnClickListener(v -> {
            // onPicked runs on every tap, including a tap on the current row, so the picker closes
            // either way.
            onPicked.run();
            if (listener != null && !isSelected(element)) {
                listener.onSelected(element);
            }
        });
        return row;
    }

    private boolean isSelected(DHResolutionsElement element) {
        // Names are compared through String.valueOf, so null names are compared as text instead of
        // throwing.
        return selected != null && selected.getStreamType() == element.getStreamType()
                && String.valueOf(selected.getName()).equals(String.valueOf(element.getName()));
    }
}
