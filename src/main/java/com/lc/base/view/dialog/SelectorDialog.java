/*
 * Shows a bottom-anchored single-choice list whose items are string maps, using the value of each
 * map's first entry as the row label. afterViewBind sizes the list, finds the preselected row by
 * matching key sets through findSelectedIndex, builds a SelectorAdapter and shows an optional
 * title. A row click moves the adapter's highlight there and invalidates the list so the rows are
 * redrawn. The theme is set in onCreate, and bottom gravity, full width and the animation style in
 * onActivityCreated.
 */
package com.lc.base.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lc.base.BaseDialogFragment;
import com.lc.base.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import screen.ScreenUtils;
import uikit.DisplayUtils;

public class SelectorDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    View topView;
    TextView titleView;
    private SelectorAdapter adapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.popup_common_list;
    }


    // Index of the item whose key set matches the given selection, or -1
    private int findSelectedIndex(HashMap<String, String> value) {
        // A null selection yields -1; otherwise the first item with the same key set wins. Values
        // are not compared, so {"a":"x"} matches an item {"a":"y"}.
        if (value != null) {
            for (int i = 0; i < SelectorArgs.getItems(null).size(); i++) {
                if (value.keySet().equals(((HashMap) SelectorArgs.getItems(null).get(i)).keySet())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the map's first entry in iteration order, or null for an empty map; since HashMap
     * order is unspecified, the label is only predictable when an item holds a single entry.
     */
    public static Map.Entry<String, String> firstEntry(Map<String, String> map) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        // More than six items cap the list at 5.5 rows of 50dp: seven items give 5.5 rows and a
        // scroll, while six wrap their content.
        int height = SelectorArgs.getItems(null).size()> 6 ? (int) (ScreenUtils.dp2px(getContext(),50.0F) * 5.5) : ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        listView.setLayoutParams(lp);

        // The adapter keeps a reference to the items list and the computed start index; an index
        // of -1 leaves every row unhighlighted.
        adapter = new SelectorAdapter(getActivity(),
                SelectorArgs.getItems(null), findSelectedIndex(SelectorArgs.getSelected(null)), SelectorArgs.getGravity(null));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        // A null or empty title hides the header entirely; this dialog sets no content text.
        if (TextUtils.isEmpty(SelectorArgs.getTitle(null))) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            titleView.setText(SelectorArgs.getTitle(null));
        }

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void bindView(View rootView) {
        listView = rootView.findViewById(R.id.popup_list_view);
        topView = rootView.findViewById(R.id.top);
        titleView = rootView.findViewById(R.id.title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Window params are touched only when a window exists: bottom gravity, full screen width
        // and the PopupBottomAnim animation style.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attr = null;
        if (window != null) {
            attr = window.getAttributes();
        }

        if (attr != null) {
            attr.windowAnimations = R.style.PopupBottomAnim;
            attr.gravity = Gravity.BOTTOM;
            attr.width = DisplayUtils.getScreenWidth(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and the later onCreateDialog build the
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.lf_dialog_theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updating selectedPosition alone does not redraw anything; notifyDataSetInvalidated makes
        // the ListView call getView again, so the colour and image move to the clicked row.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        SelectorArgs.getListener(null);
        throw null;
    }

    public interface SelectorListener {
    }

    public static class SelectorArgs {
        static SelectorListener getListener(SelectorArgs args) {
            throw null;
        }

        static int getGravity(SelectorArgs args) {
            throw null;
        }

        static HashMap getSelected(SelectorArgs args) {
            throw null;
        }

        static String getTitle(SelectorArgs args) {
            throw null;
        }

        static List getItems(SelectorArgs args) {
            throw null;
        }
    }

    /**
     * Plain BaseAdapter over the map items that recycles row views through a ViewHolder stored as
     * the view's tag.
     */
    public static class SelectorAdapter extends BaseAdapter {
        Context context;
        int gravity;
        List<HashMap<String, String>> items;
        int selectedPosition;

        public SelectorAdapter(Context context, List<HashMap<String, String>> items, int selectedPosition, int gravity) {
            this.items = items;
            this.context = context;
            this.selectedPosition = selectedPosition;
            this.gravity = gravity;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public Map.Entry<String, String> getItem(int position) {
            // Each row's item is its map's first entry, and getView shows only that entry's value.
            return firstEntry(items.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when none is recycled; recycled views carry their
            // ViewHolder in the tag, so the findViewById lookups run once per view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_common_item, parent, false);
                holder.textView = convertView.findViewById(R.id.text);
                holder.imageView = convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setGravity(gravity);
            // Both branches set the colour and the image visibility, because recycled views keep
            // the previous row's state: the selected row uses color2 with the image shown, and the
            // others use color5 with it hidden.
            if (position == selectedPosition) {
                holder.textView.setTextColor(ScreenUtils.getColor(R.color.color2));
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(ScreenUtils.getColor(R.color.color5));
                holder.imageView.setVisibility(View.GONE);
            }
            holder.textView.setText(getItem(position).getValue());
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
            public ImageView imageView;
        }
    }
}
