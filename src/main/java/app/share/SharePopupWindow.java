/*
 * A full-screen popup that shows share items in a four-column grid. It plays an enter animation
 * when shown and an exit animation before it actually closes. Callers set the items and an
 * OnShareListener, then call showAtAnchor, which builds a fresh adapter on each show. Tapping an
 * item passes its string to the listener and closes the popup; tapping the dismiss area or the
 * cancel text only closes it. The canDismiss flag ignores further dismiss calls while the exit
 * animation runs.
 */
package app.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.mm.lc.media.recordplay.R;
import com.mm.lc.media.recordplay.adapter.ShareListAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import screen.ScreenUtils;

/**
 * 分享的弹窗
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener{

    private final Context context;
    private View popupLayout;
    private RecyclerView shareList;
    /**
     * False from the start of the exit animation until its end, so a second dismiss call in
     * between starts no second animation.
     */
    private boolean canDismiss = true;
    private List<String> shareItems;
    private OnShareListener listener;

    public SharePopupWindow(Context context) {
        super(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_pop_window_layout, null);
        popupLayout = contentView.findViewById(R.id.popup_layout);
        shareList = (RecyclerView) contentView.findViewById(R.id.rv_share);
        View view = contentView.findViewById( R.id.dismiss_view);
        TextView cancel = (TextView) contentView.findViewById( R.id.tv_cancel);
        view.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setContentView(contentView);
        // Being focusable lets the window take key events such as Back; the transparent drawable
        // gives it a background without drawing anything visible.
        setFocusable(true);
        setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        update();
    }

    @Override
    public void dismiss() {
        if (canDismiss){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_exit);
            popupLayout.startAnimation(animation);
            // The listener is attached right after startAnimation; the animation runs on a later
            // frame, so onAnimationStart still fires.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    canDismiss = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls the PopupWindow implementation directly, because calling this.dismiss
                    // would only start the exit animation again.
                    SharePopupWindow.super.dismiss();
                    canDismiss = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public void setShareItems(List<String> shareItems) {
        this.shareItems = shareItems;
    }

    /**
     * 在窗口底部居中显示
     */
    public void showAtAnchor(View anchor) {
        setupList();
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    private void setupList() {
        // The list is hidden when there are no items, but the adapter and layout manager are still
        // set.
        shareList.setVisibility(shareItems == null || shareItems.isEmpty() ? View.GONE : View.VISIBLE);


        final CommonRecyclerViewAdapter<String> adapter = new ShareListAdapter(shareList, R.layout.iot_more_item_layout);
        adapter.setData(shareItems);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        shareList.setLayoutManager(layoutManager);
        shareList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // Ignores rapid repeat taps and negative positions. The listener is called without
                // a null check, so it must be set before the popup is shown.
                if (ScreenUtils.isFastClick() || position < 0) {
                    return;
                }
                listener.onShare(shareItems.get(position));
                // Closes through the animated dismiss after the listener has run.
                dismiss();
            }
        });
        update();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.dismiss_view){
            dismiss();
        }else if (v.getId() == R.id.tv_cancel){
            dismiss();
        }
        // The click is tracked for every view, including one matching neither id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // showAtAnchor also goes through this override, so every show starts the enter animation
        // on the content layout before the window opens.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_enter);
        popupLayout.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface OnShareListener {
        /**
         * 分享事件
         */
        void onShare(String item);
    }

}
