/*
 * Hosts a horizontally scrolling panorama image with a state panel laid over it that holds a text,
 * an optional action button and a progress bar. The show methods switch between the image and the
 * states, and showState records which action the button performs. A button click therefore goes to
 * the PanoramaListener's build, load or query handler, depending on the last state shown. The
 * image stays visible under the state panel while a bitmap is held. Touches on the image are
 * reported as scroll start and end, and a short touch is reported as a click with its coordinates.
 */
package com.mm.lc.media.professional.ui.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.PanoramaListener;

/**
 * 全景图页：横向滚动的全景图，以及没有全景图、生成中（进度）、生成或加载失败、查询失败时的提示和按钮。
 * 按钮与点击交给 PanoramaListener：生成（或重置）、重新加载、重试查询、点在图上的位置。
 */
public class BizPanoramaView extends FrameLayout {
    /**
     * These are the button actions that showState sets and onActionClick reads; any value other
     * than load or query falls through to build.
     */
    private static final int ACTION_BUILD = 1;
    private static final int ACTION_LOAD = 2;
    private static final int ACTION_QUERY = 3;

    private final HorizontalScrollView scrollView;
    private final ImageView imageView;
    private final View stateLayout;
    private final TextView stateText;
    private final TextView actionView;
    private final ProgressBar progressBar;
    private PanoramaListener listener;
    private Bitmap bitmap;
    /**
     * Stays -1 until the owner assigns a window; the view only stores this value and returns it.
     */
    private int winID = -1;
    /**
     * Used as the panorama width while no bitmap is held.
     */
    private int screenWidth;
    /**
     * Set only when the load action is clicked, and cleared by stopLoading, which every show
     * method reaches.
     */
    private boolean loading;
    private boolean touchEnabled = true;
    private int action = ACTION_BUILD;
    private float downX;
    private float downY;

    public BizPanoramaView(Context context) {
        this(context, null);
    }

    public BizPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.biz_media_professional_panorama_view, this, true);
        scrollView = findViewById(R.id.panorama_scroll);
        imageView = findViewById(R.id.panorama_image);
        stateLayout = findViewById(R.id.panorama_state_layout);
        stateText = findViewById(R.id.panorama_state_text);
        actionView = findViewById(R.id.panorama_state_action);
        progressBar = findViewById(R.id.panorama_progress);
        actionView.setOnClickListener(v -> onActionClick());
        imageView.setOnTouchListener((v, event) -> onImageTouch(event));
    }

    public void setPanoramaListener(PanoramaListener listener) {
        this.listener = listener;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getWinID() {
        return winID;
    }

    public void setWinID(int winID) {
        this.winID = winID;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Shows the window's panorama again: its owner reloads or queries it. */
    public void refresh(boolean reset, int winID) {
        // A reset drops the held bitmap, so later state panels hide the image, and the size
        // getters fall back to the screen width and the view height.
        if (reset) {
            bitmap = null;
            imageView.setImageDrawable(null);
        }
        if (listener != null) {
            // The winID argument is reported to the listener, not the stored field.
            listener.onPanoramaLayoutShown(winID);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void stopLoading() {
        loading = false;
        progressBar.setVisibility(GONE);
    }

    public void cancelLoading() {
        stopLoading();
    }

    public void hideLoading() {
        stopLoading();
    }

    /** The full panorama's size in pixels (the screen's width and the view's height until one is loaded). */
    public int getPanoramaImageWidth() {
        // Example: with no bitmap and setScreenWidth(1080), the width is 1080 and the height is
        // this view's current height.
        return bitmap != null ? bitmap.getWidth() : screenWidth;
    }

    public int getPanoramaImageHeight() {
        return bitmap != null ? bitmap.getHeight() : getHeight();
    }

    /** The panorama's size as drawn on screen. */
    public int getDisplayImageWidth() {
        return imageView.getWidth();
    }

    public int getDisplayImageHeight() {
        return imageView.getHeight();
    }

    public void setPanoramaBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        showContent();
    }

    public void onDecryptSuccess() {
        stopLoading();
    }

    public void showContent() {
        stopLoading();
        stateLayout.setVisibility(GONE);
        scrollView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        showState(getContext().getString(R.string.live_view_no_panorama_yet), R.string.play_panorama_build, ACTION_BUILD);
    }

    public void showBuildStarted() {
        showBuilding(0);
    }

    public void showBuilding(int progress) {
        // Action text 0 hides the button while building. The bar is made visible after showState
        // because showState hides it through stopLoading.
        showState(getContext().getString(R.string.play_panorama_building, progress), 0, ACTION_BUILD);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    public void setProgress(int progress) {
        showBuilding(progress);
    }

    public void showBuildFailed(boolean hasPanorama) {
        // With an existing panorama the button offers reset, otherwise build; both labels send
        // onBuildPanoramaClick.
        showState(getContext().getString(R.string.live_view_generate_fail),
                hasPanorama ? R.string.play_panorama_reset : R.string.play_panorama_build, ACTION_BUILD);
    }

    public void showBuildStopped(boolean hasPanorama) {
        // Content is shown only when the caller reports a panorama and a bitmap is also held here;
        // otherwise the empty state with the build button is shown.
        if (hasPanorama && bitmap != null) {
            showContent();
            return;
        }
        showEmpty();
    }

    public void showQueryFailed(boolean isQueryError) {
        // A failure that is not a query error is treated as having no panorama yet.
        if (!isQueryError) {
            showEmpty();
            return;
        }
        showState(getContext().getString(R.string.play_panorama_query_failed), R.string.play_panorama_retry, ACTION_QUERY);
    }

    public void showLoadFailed(boolean keyError) {
        // keyError picks the password error text instead of the generic load failure; in both
        // cases the retry button triggers a load.
        showState(getContext().getString(keyError ? R.string.device_manager_password_error : R.string.play_panorama_load_failed),
                R.string.play_panorama_retry, ACTION_LOAD);
    }

    private void showState(String text, int actionRes, int action) {
        this.action = action;
        stopLoading();
        // A held bitmap stays visible behind the state panel; without one, the scroll view is
        // hidden.
        scrollView.setVisibility(bitmap != null ? VISIBLE : GONE);
        stateLayout.setVisibility(VISIBLE);
        stateText.setText(text);
        actionView.setVisibility(actionRes == 0 ? GONE : VISIBLE);
        if (actionRes != 0) {
            actionView.setText(actionRes);
        }
    }

    private void onActionClick() {
        if (listener == null) {
            return;
        }
        if (action == ACTION_LOAD) {
            // Only the load action marks loading, so isLoading stays true until a later show
            // method or stopLoading clears it.
            loading = true;
            listener.onLoadPanoramaClick();
        } else if (action == ACTION_QUERY) {
            listener.onRetryQueryClick();
        } else {
            listener.onBuildPanoramaClick();
        }
    }

    /** A tap on the picture is handed on with its place on the drawn panorama; a drag scrolls it. */
    private boolean onImageTouch(MotionEvent event) {
        // Returns false so the touch is not consumed here when touch is disabled or there is no
        // listener.
        if (!touchEnabled || listener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            listener.onPanoramaScrollStart();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onPanoramaScrollEnd();
            // A touch counts as a tap when it moves less than 10 px on both axes between down and
            // up. For example, 6 px across and 3 px down is a click, but 12 px across is not.
            int slop = 10;
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                // The raw screen x is passed along with the x and y measured inside the image.
                listener.onPanoramaClick(event.getRawX(), event.getX(), event.getY());
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.onPanoramaScrollEnd();
        }
        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener.
        return true;
    }
}
