/*
 * Full-screen popup that lists stream clarities in a four-column grid and lets the user switch to
 * another one. Picking an item that differs from the current choice updates the adapter's
 * selection, reports it through ResolutionListener.onSelected and closes the window. Opening and
 * closing both play an animation on the inner popup layout, and closing waits for the exit
 * animation to end before the window is really dismissed. The dismiss area and the cancel button
 * close it without a selection.
 */
package com.mm.lc.media.preview.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.baseplaymodule.cache.entity.StreamClarity;
import com.mm.lc.media.preview.R;
import com.mm.lc.media.preview.adapter.CommonRecyclerViewAdapter;
import com.mm.lc.media.preview.adapter.ResolutionAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import screen.ScreenUtils;

public class ResolutionPopupWindow extends BasePopupWindow implements View.OnClickListener, LiveTipPopup {

    private final Context context;
    private final List<StreamClarity> clarities;
    private ResolutionAdapter adapter;
    private ResolutionListener listener;
    /**
     * Current choice; it must be non-null because item clicks call equals on it, and it is
     * replaced on each accepted pick.
     */
    private StreamClarity selected;
    private RecyclerView resolutionList;
    private View popupView;
    /**
     * True while no exit animation is running; dismiss does nothing while it is false, so repeated
     * dismiss calls during the exit animation are ignored.
     */
    private boolean animated = true;
    private View dismissView;
    private TextView cancelText;

    public ResolutionPopupWindow(Context context,
                                 List<StreamClarity> clarities,
                                 StreamClarity selected,
                                 ResolutionListener listener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.clarities = clarities;
        this.listener = listener;
        this.selected = selected;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.biz_media_preview_resolution_pop_window_layout, null);
        popupView = view.findViewById(R.id.popup_layout);
        resolutionList = view.findViewById(R.id.rv_resolution);
        dismissView = view.findViewById(R.id.dismiss_view);
        cancelText = view.findViewById(R.id.tv_cancel);

        dismissView.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        adapter = new ResolutionAdapter(resolutionList, R.layout.biz_media_preview_resolution_item_layout, selected);
        adapter.setData(clarities);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        resolutionList.setLayoutManager(manager);
        resolutionList.setAdapter(adapter);
        adapter.setItemChildClickListener(new CommonRecyclerViewAdapter.ItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View view, int position) {
                // Ignores fast repeat clicks, a negative position such as RecyclerView.NO_POSITION
                // (-1), and the clarity already selected, so onSelected fires only for a real
                // change.
                if (!ScreenUtils.isFastClick() && position >= 0 && !selected.equals(clarities.get(position))) {
                    adapter.setSelectedClarity(clarities.get(position));
                    selected = clarities.get(position);
                    adapter.notifyDataSetChanged();
                    // The listener runs before the exit animation starts, and the window stays on
                    // screen until that animation ends.
                    listener.onSelected(clarities.get(position));
                    ResolutionPopupWindow.this.dismiss();
                }
            }
        });

        setContentView(view);
        setFocusable(true);
        // Color 0 makes the background fully transparent while still giving the window a
        // background drawable.
        setBackgroundDrawable(new PaintDrawable(0));
        update();
    }

    @Override
    public void dismiss() {
        // The exit animation plays on popupView and the real dismiss runs in onAnimationEnd, which
        // also sets animated back to true so the next dismiss animates again.
        if (animated) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_exit);
            popupView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animated = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ResolutionPopupWindow.super.dismiss();
                    animated = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void show(View view) {
        // Anchors the popup at the bottom centre of the window that holds view, with no offset.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.dismiss_view) {
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The enter animation is started on popupView before the window is shown.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_enter);
        popupView.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface ResolutionListener {
        void onSelected(StreamClarity info);
    }

}
