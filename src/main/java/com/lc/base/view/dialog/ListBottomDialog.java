/*
 * Shows a list of strings as a bottom-anchored dialog with an optional title, content text and
 * cancel row. afterViewBind reads its settings through ListDialogArgs, builds a ListItemAdapter
 * (highlighting a selected index only when it is in range), stores it back with setAdapter, and
 * then reads that same adapter for sizing, the cancel hook and the ListView. Item clicks go to the
 * configured ItemClickListener, and the dialog then closes unless a DismissableItemClickListener
 * declines. Window placement, theme and dim level are set across onCreate, onActivityCreated and
 * onStart.
 */
package com.lc.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.base.BaseDialogFragment;
import com.lc.base.R;

import java.util.List;

import adapter.BaseListAdapter;
import uicontract.DialogResult;
import screen.ScreenUtils;
import appcontext.AppContextHolder;
import uikit.DisplayUtils;
import logging.LogHolder;
import textfmt.TextFormatter;
import darkmode.DarkModeUtils;

public class ListBottomDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private View topView;
    private TextView titleView;
    private TextView contentView;
    private View topLineView;

    @Override
    public int getRootLayoutId() {
        return R.layout.popup_common_list;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        // The same cancelable flag also drives setCanceledOnTouchOutside in onCreateDialog, so the
        // back key and outside taps stay in step.
        setCancelable(ListDialogArgs.isCancelable(null));

        topLineView.setVisibility(ListDialogArgs.getTopLineVisibility(null));
        // The header is made visible only when a title exists; its text goes through
        // TextFormatter, and its alignment comes from the title gravity, independent of the item
        // gravity.
        if (!TextUtils.isEmpty(ListDialogArgs.getTitle(null))) {
            topView.setVisibility(View.VISIBLE);
            titleView.setText(TextFormatter.format(ListDialogArgs.getTitle(null)));
            titleView.setGravity(ListDialogArgs.getTitleGravity(null));
        }

        if (!TextUtils.isEmpty(ListDialogArgs.getContent(null))) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(TextFormatter.format(ListDialogArgs.getContent(null)));
        }

        // With a null or empty item list no new adapter is stored, so the steps below use whatever
        // adapter ListDialogArgs already holds.
        if (ListDialogArgs.getItems(null) != null && !ListDialogArgs.getItems(null).isEmpty()) {
            // An in-range index is highlighted. Any other value, for example 3 with three items or
            // -1, uses the constructor that leaves selectedPosition at -1, so no row is
            // highlighted.
            if (ListDialogArgs.getSelectedIndex(null) >= 0 && ListDialogArgs.getSelectedIndex(null) < ListDialogArgs.getItems(null).size()) {
                ListDialogArgs.setAdapter(null, new ListItemAdapter(ListDialogArgs.getActivity(null), ListDialogArgs.getItems(null), ListDialogArgs.getSelectedIndex(null),ListDialogArgs.getGravity(null)));
            } else {
                ListDialogArgs.setAdapter(null, new ListItemAdapter(ListDialogArgs.getActivity(null), ListDialogArgs.getItems(null),  ListDialogArgs.getGravity(null)));
            }

        } try {
            // More than 6 items: cap the list at 5.5 rows of 50dp
            int height = ListDialogArgs.getAdapter(null).getData().size()> 6 ? (int) (ScreenUtils.dp2px(getContext(),50.0F) * 5.5) : RelativeLayout.LayoutParams.WRAP_CONTENT;
            // For example, if dp2px gives 100 px for 50dp, seven items get a 550 px list that
            // scrolls with half a row showing at the edge, while six or fewer wrap their content.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            listView.setLayoutParams(lp);
        }catch (Exception e){
           // Any exception while reading the adapter's data is logged, and the list falls back to
           // wrapping its content instead of keeping the layout's own params.
           LogHolder.logger.logException(e);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(lp);
        }




        // The click listener is attached only when an ItemClickListener exists, so without one,
        // tapping a row neither reports nor dismisses.
        listView.setAdapter(ListDialogArgs.getAdapter(null));
        if (ListDialogArgs.getListener(null) != null) {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void bindView(View rootView) {
        listView = rootView.findViewById(R.id.popup_list_view);
        topView = rootView.findViewById(R.id.top);
        titleView = rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(R.id.content);
        topLineView = rootView.findViewById(R.id.v_top_line);
        rootView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }



    /**
     * Dismisses first, then lets the held adapter react through its onCancel hook; without an
     * adapter only the dismissal happens.
     */
    private void onCancelClick(View v) {
        dismiss();
        if (ListDialogArgs.getAdapter(null) != null) {
            ListDialogArgs.getAdapter(null).onCancel();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Anchors the dialog window to the bottom edge, spans it over the full screen width and
        // assigns the PopupBottomAnim enter and exit animation style.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.windowAnimations = R.style.PopupBottomAnim;
            attr.gravity = Gravity.BOTTOM;
            attr.width = DisplayUtils.getScreenWidth(getActivity());
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to come before the dialog is built in onCreateDialog, where the theme is
        // applied, so the dialog uses lf_dialog_theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.lf_dialog_theme);
        super.onCreate(savedInstanceState);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Touch-outside cancellation follows the cancelable flag, so a non-cancelable dialog
            // ignores taps on the dimmed area as well as the back key.
            dialog.setCanceledOnTouchOutside(ListDialogArgs.isCancelable(null));
        }
        return dialog;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ListDialogArgs.getListener(null) != null) {
            // The listener receives this dialog as its DialogResult, together with the list and
            // the position; it runs before any dismissal, so the dialog is still showing while it
            // works.
            ListDialogArgs.getListener(null).onItemClick(this, parent, position);
            // Plain listeners always close the dialog after a click, while a
            // DismissableItemClickListener keeps it open whenever shouldDismiss returns false.
            if (ListDialogArgs.getListener(null) instanceof DismissableItemClickListener) {
                if (((DismissableItemClickListener) ListDialogArgs.getListener(null)).shouldDismiss()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams attr = window.getAttributes();
                // Dark mode uses a heavier dim (0.6 against 0.3), and setAttributes is needed for
                // the changed params to reach the window.
                attr.dimAmount = DarkModeUtils.isDarkMode(AppContextHolder.getContext()) ? 0.6F : 0.3F;
                window.setAttributes(attr);
            }
        }
    }

    /**
     * Adapter for the plain string items: setItems hands the list to BaseListAdapter, gravity
     * aligns every row's text, and selectedPosition picks the highlighted row.
     */
    public static class ListItemAdapter extends BaseListAdapter<String> {
        /**
         * -1 matches no position, so an adapter built with the three-argument constructor
         * highlights no row.
         */
        protected int selectedPosition = -1;
        protected int gravity;
        /**
         * Optional per-row colours, each entry being a {background, text} pair of colour strings,
         * indexed by row position.
         */
        protected String[][] colorPairs;

        public ListItemAdapter(Context context, List<String> items, int selectedPosition, int gravity) {
            super(context, R.layout.popup_list_common_item);
            setItems(items);
            this.gravity = gravity;
            this.selectedPosition = selectedPosition;
        }

        public ListItemAdapter(Context context, List<String> items, int gravity) {
            super(context, R.layout.popup_list_common_item);
            setItems(items);
            this.gravity = gravity;

        }


        /**
         * Called from the dialog's cancel row after dismissal; it does nothing here, leaving
         * subclasses to override it.
         */
        public void onCancel() {
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView textView = (TextView) holder.findViewById(R.id.text);
            ImageView imageView = (ImageView) holder.findViewById(R.id.img);
            View lineView = holder.findViewById(R.id.line_view);
            textView.setGravity(gravity);
            String item = getItem(position);
            // The selected row gets colour c10 and the others get c70; the image stays hidden in
            // both branches.
            if (selectedPosition == position) {
                imageView.setVisibility(View.GONE);
                textView.setTextColor(getContext().getResources().getColor(R.color.c10));
            } else {
                imageView.setVisibility(View.GONE);
                textView.setTextColor(getContext().getResources().getColor(R.color.c70));
            }
            textView.setText(TextFormatter.format(item));

            try {
                // Colour pairs override the colours above only for positions they cover: with
                // three pairs, rows 0 to 2 are recoloured and row 3 keeps its colour. Any
                // exception from parsing or indexing a pair is caught, and only the class name is
                // logged.
                if (colorPairs != null && colorPairs.length-1>= position) {
                    holder.getItemView().setBackgroundColor(ScreenUtils.parseColor(colorPairs[position][0]));
                    textView.setTextColor(ScreenUtils.parseColor(colorPairs[position][1]));
                }
            }catch (Exception e){
                LogHolder.logger.logMessage(this.getClass().getSimpleName()+"!");
            }

            // Divider lines separate rows, so every row but the last shows one: with four items,
            // rows 0 to 2 show it, and a single item shows none.
            if (getItemCount()>1 && position < getItemCount()-1){
                lineView.setVisibility(View.VISIBLE);
            }else {
                lineView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Receives item clicks with the dialog as a DialogResult handle, the list, and the clicked
     * position.
     */
    public interface ItemClickListener {
        public void onItemClick(@NonNull DialogResult dlgResult, @NonNull AdapterView<?> parent, int position);
    }

    /**
     * Listener variant whose shouldDismiss is checked after each click to decide whether the
     * dialog closes.
     */
    public abstract static class DismissableItemClickListener implements ItemClickListener {
        public abstract boolean shouldDismiss();
    }

    /**
     * Holds the dialog's settings. afterViewBind writes the adapter it builds back through
     * setAdapter, so the later sizing, cancel and list code share that one instance.
     */
    public static class ListDialogArgs {
        static ListItemAdapter getAdapter(ListDialogArgs args) {
            throw null;
        }

        static String getContent(ListDialogArgs args) {
            throw null;
        }

        static List getItems(ListDialogArgs args) {
            throw null;
        }

        static boolean isCancelable(ListDialogArgs args) {
            throw null;
        }

        static int getGravity(ListDialogArgs args) {
            throw null;
        }

        static FragmentActivity getActivity(ListDialogArgs args) {
            throw null;
        }

        static ItemClickListener getListener(ListDialogArgs args) {
            throw null;
        }

        static int getSelectedIndex(ListDialogArgs args) {
            throw null;
        }

        static String getTitle(ListDialogArgs args) {
            throw null;
        }

        static int getTitleGravity(ListDialogArgs args) {
            throw null;
        }

        static int getTopLineVisibility(ListDialogArgs args) {
            throw null;
        }

        static void setAdapter(ListDialogArgs args, ListItemAdapter adapter) {
            throw null;
        }
    }
}
