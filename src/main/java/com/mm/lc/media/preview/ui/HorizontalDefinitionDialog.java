package com.mm.lc.media.preview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.lc.baseplaymodule.cache.entity.StreamClarity;

import java.util.List;

/**
 * The clarity picker of the live page in landscape: the stream's clarities listed at the right
 * edge, the one playing marked; a tap on another picks it and closes the picker.
 */
public class HorizontalDefinitionDialog extends Dialog {

    /** Told of the clarity picked. */
    public interface DefinitionSelectListener {
        void onSelected(StreamClarity clarity);
    }

    private final DefinitionAdapter adapter;

    public HorizontalDefinitionDialog(Context context, List<StreamClarity> clarities, StreamClarity selected,
                                      DefinitionSelectListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER);
        list.setBackgroundColor(Color.parseColor("#CC000000"));
        adapter = new DefinitionAdapter(this, selected, listener);
        for (StreamClarity clarity : clarities) {
            list.addView(adapter.createRow(context, clarity));
        }
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.END);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The rows of the picker: one per clarity, each knowing the adapter it belongs to. */
    public static class DefinitionAdapter {
        private final HorizontalDefinitionDialog dialog;
        private final StreamClarity selected;
        private final DefinitionSelectListener listener;

        DefinitionAdapter(HorizontalDefinitionDialog dialog, StreamClarity selected, DefinitionSelectListener listener) {
            this.dialog = dialog;
            this.selected = selected;
            this.listener = listener;
        }

        View createRow(Context context, StreamClarity clarity) {
            TextView row = new TextView(context);
            row.setText(clarity.getName());
            row.setTextSize(15);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            boolean isSelected = selected != null && selected.getImageSize() == clarity.getImageSize();
            row.setTextColor(isSelected ? Color.parseColor("#FF3D8BFF") : Color.WHITE);
            row.setTag(this);
            row.setOnClickListener(new ClarityClickListener(dialog, clarity));
            return row;
        }

        /**
         * A row's tap: with no adapter given, the row's own adapter is used. Picking the clarity
         * playing only closes the picker.
         */
        public static void onClarityClick(DefinitionAdapter adapter, StreamClarity clarity, View view) {
            DefinitionAdapter owner = adapter != null ? adapter : (view.getTag() instanceof DefinitionAdapter ? (DefinitionAdapter) view.getTag() : null);
            if (owner == null) {
                return;
            }
            owner.dialog.dismiss();
            if (owner.listener != null && (owner.selected == null || owner.selected.getImageSize() != clarity.getImageSize())) {
                owner.listener.onSelected(clarity);
            }
        }
    }
}
