/*
 * Custom layout that shows a camera panorama strip and moves it through its display states:
 * loading, loaded, load failed, locked, not yet built, building with progress, and build stopped,
 * completed or failed. Each public state method sets the visibility of the same group of child
 * views (state layout, loading spinner, build panel, scroll view, empty tips and the reset, start
 * and cancel buttons), so the last one called decides what is on screen. Button clicks, finger-up
 * taps on the loaded image and several state changes are reported to a single PanoramaListener set
 * through setPanoramaListener, and each report is skipped when no listener is set. A loaded bitmap
 * is scaled to the fixed panorama height, and its source size is kept and exposed by getters next
 * to the displayed size.
 */
package com.mm.lc.media.preview.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.lc.media.preview.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import logging.AppLogger;

import animator.AnimatorEndListener;
import animator.AnimatorStartListener;
import app.animation2.ViewAnimator;

import bitmap.BitmapScaler;

public class PanoramaView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout panoramaLayout;
    private TextView resetText;
    private TextView startText;
    private TextView cancelText;
    private ImageView touchImage;
    private TextView guideText;
    private FrameLayout displayAndBuildingLayout;
    private LinearLayout stateLayout;
    private ProgressBar loadingProgress;

    private RelativeLayout buildingLayout;
    private LinearLayout buildingPanel;
    private ProgressBar progressBar;

    private HorizontalScrollView panoramaScrollView;
    private ImageView panoramaImage;
    private ImageView lockedStateImage;
    private LinearLayout emptyLayout;

    private ImageView tipPicture;
    private TextView tipText;

    /**
     * Full screen width in pixels, supplied by setScreenWidth; showTouchHint uses it for the touch
     * marker's right margin, and it stays 0 until set.
     */
    private int screenWidth;

    /**
     * Window id kept only for callers: setWinID stores it and getWinID returns it, and nothing
     * else in this class reads it.
     */
    private int winId;

    /**
     * Becomes true once onLoadingComplete receives a non-null bitmap and is never cleared in this
     * class; onBuildingStopped uses it to choose between showing the image again and reporting a
     * load failure.
     */
    private boolean loaded = false;

    /**
     * Pixel size of the source bitmap before scaling, recorded in onLoadingComplete; the displayed
     * size is read separately from panoramaImage.
     */
    private int panoramaWidth;

    private int panoramaHeight;

    /**
     * Receiver for user actions and some state changes; every call to it is null-checked, so the
     * view still changes state without one.
     */
    private PanoramaListener listener;

    public PanoramaView(Context context) {
        this(context, null);
    }

    private void showLockedState() {
        lockedStateImage.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the display area and the reset button, then passes progress to the listener's
     * onSeek.
     */
    private void showDisplay(int progress) {
        displayAndBuildingLayout.setVisibility(View.VISIBLE);
        resetText.setVisibility(View.VISIBLE);
        if (null != listener) {
            listener.onSeek(progress);
        }
    }

    /**
     * The guide is skipped while the building progress bar is on screen; isShown also returns
     * false when any ancestor is hidden.
     */
    private void showGuide() {
        if (progressBar.isShown()) {
            return;
        }
        guideText.setVisibility(View.VISIBLE);
    }

    // Centers the touch marker horizontally on the touched screen position, then fades it out.
    private void showTouchHint(float rawX) {
        // Example: rawX 300, a touch width of 40 and screenWidth 1080 give leftMargin 280 and
        // rightMargin 760, so the marker spans 280 to 320; while screenWidth is still 0 the right
        // margin is negative.
        int touchWidth = getResources().getDimensionPixelSize(R.dimen.play_module_media_play_panorama_touch_width);
        int rightMargin = screenWidth - (int) rawX - touchWidth / 2;
        int leftMargin = (int) rawX - touchWidth / 2;
        MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.MATCH_PARENT);
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        touchImage.setLayoutParams(layoutParams);
        touchImage.setVisibility(View.VISIBLE);
        // Fades the marker from full to zero opacity over 1500 ms and sets it GONE at the end, so
        // it no longer takes part in layout.
        ViewAnimator.animateAlpha(touchImage, 1f, 0.0f, 1500, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                touchImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Passes the raw screen X and the view-relative X and Y of a tap; dropped when no listener is
     * set.
     */
    private void dispatchTouch(float rawX, float x, float y) {
        if (null == listener) {
            return;
        }
        listener.onTouch2(rawX, x, y);
    }

    private void hideGuide() {
        guideText.setVisibility(View.GONE);
    }

    /**
     * Must run after the layout is inflated, because every lookup searches the inflated children;
     * the download button and tips view are only wired to onClick and not kept in fields.
     */
    private void initViews() {
        panoramaLayout = findViewById(R.id.panorama_layout);
        resetText = findViewById(R.id.tv_panorama_reset);
        startText = findViewById(R.id.tv_start);
        cancelText = findViewById(R.id.tv_cancel);
        View hint = findViewById(R.id.tips_layout);
        TextView download = findViewById(R.id.tv_download_panorama);
        displayAndBuildingLayout = findViewById(R.id.panorama_display_and_building_layout);
        stateLayout = findViewById(R.id.panorama_state_layout);
        loadingProgress = findViewById(R.id.panorama_loading_progressbar);

        buildingLayout = findViewById(R.id.panorama_building_layout);
        buildingPanel = findViewById(R.id.ll_building_panorama);
        progressBar = findViewById(R.id.pb_panorama_progress);

        panoramaScrollView = findViewById(R.id.hs_panorama);
        panoramaImage = findViewById(R.id.iv_panorama);
        touchImage = findViewById(R.id.iv_panorama_touch);
        guideText = findViewById(R.id.iv_panorama_guide);
        lockedStateImage = findViewById(R.id.iv_locked_state);

        emptyLayout = findViewById(R.id.ll_panorama_empty_layout);
        tipPicture = findViewById(R.id.iv_panorama_tip_pic);
        tipText = findViewById(R.id.iv_panorama_tip);

        resetText.setOnClickListener(this);
        startText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        download.setOnClickListener(this);
        hint.setOnClickListener(this);
        stateLayout.setOnClickListener(this);

        // Acts only on the finger-up event: it dismisses the guide, draws the marker at the screen
        // X and passes the tap to the listener.
        panoramaImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isGuideVisible()) {
                        hideGuide();
                    }
                    showTouchHint(event.getRawX());
                    dispatchTouch(event.getRawX(), event.getX(), event.getY());
                }
                // Returning false leaves the event unconsumed, so the image's own handling and its
                // parents still receive it.
                return false;
            }
        });
    }

    private boolean isGuideVisible() {
        return guideText.getVisibility() == View.VISIBLE;
    }

    /**
     * Both branches end in showDisplay; when visible is true it runs at the start of a 200 ms
     * linear Y animation of the panorama layout from the panorama height to 0.
     */
    public void setPanoramaVisible(boolean visible, final int progress) {
        if (visible) {
            int height = getResources().getDimensionPixelSize(R.dimen.play_module_media_play_panorama_height);
            ViewAnimator.animateY(panoramaLayout, height, 0, 200, new LinearInterpolator(), new AnimatorStartListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    showDisplay(progress);
                }
            });
        } else {
            showDisplay(progress);
        }
    }

    public void setEmptyVisible(Boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(VISIBLE);
        } else {
            emptyLayout.setVisibility(GONE);
        }
    }

    /**
     * Displayed size of the scaled image view, unlike getPanoramaImageHeight and
     * getPanoramaImageWidth, which return the source bitmap size; it reads 0 before the view is
     * laid out.
     */
    public int getDisplayImageHeight() {
        return panoramaImage.getHeight();
    }

    public int getDisplayImageWidth() {
        return panoramaImage.getWidth();
    }

    public int getPanoramaImageHeight() {
        return panoramaHeight;
    }

    public int getPanoramaImageWidth() {
        return panoramaWidth;
    }

    public int getWinID() {
        return winId;
    }

    public void hideLockedState() {
        lockedStateImage.setVisibility(View.GONE);
    }

    public boolean isNotLoaded() {
        return !this.loaded;
    }

    /**
     * Reports onStop before changing the layout, then hides the state, build and scroll views and
     * the empty tips, leaving the reset button; it neither shows the image nor sets loaded.
     */
    public void onBuildingCompleted() {
        if (null != this.listener) {
            this.listener.onStop();
        }
        AppLogger.getInstance().log("PTZon" + "BuildingPanoramaCompleted: ");
        resetText.setVisibility(View.VISIBLE);
        startText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        stateLayout.setVisibility(View.GONE);
        buildingLayout.setVisibility(View.GONE);
        buildingPanel.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        setEmptyVisible(false);
    }

    public void onBuildingFailed(boolean hasPanorama) {
        loadingProgress.setVisibility(View.GONE);
        AppLogger.getInstance().log("PTZon" + "BuildingPanoramaFailed: hasPanorama == " + hasPanorama);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        resetText.setVisibility(View.VISIBLE);
        startText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        buildingLayout.setVisibility(View.GONE);
        buildingPanel.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        // Besides choosing the generate-failed text, this call hides stateLayout, undoing the
        // VISIBLE set above, so only the empty tips remain.
        setNoPanoramaText(false);
        setEmptyVisible(true);
        if (null != this.listener) {
            this.listener.onStop();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a listener the click only reaches the analytics tracker; each exit path calls
        // trackViewOnClick once.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // The state layout and both tips ids report onStateClick; the reset, start and cancel
        // buttons all report onReset, and only reset dismisses the guide first.
        if (id == R.id.panorama_state_layout || id == R.id.tips_layout || id == R.id.tv_panorama_tips) {
            listener.onStateClick();
        } else if (id == R.id.tv_panorama_reset) {
            if (isGuideVisible()) {
                hideGuide();
            }
            listener.onReset();
        } else if (id == R.id.tv_download_panorama) {
            listener.onDownload();
        } else if (id == R.id.tv_start) {
            listener.onReset();
        } else if (id == R.id.tv_cancel) {
            listener.onReset();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Switches to the build panel with progress at 0 and cancel shown in place of start; reset is
     * hidden but left enabled, and onBuildStarted is reported last.
     */
    public void onBuildingStarted() {
        loadingProgress.setVisibility(View.GONE);
        AppLogger.getInstance().log("PTZon" + "BuildingPanoramaStarted: ");
        setStartButtonVisible(false);
        resetText.setVisibility(View.GONE);
        setResetEnable(true);
        hideLockedState();
        buildingLayout.setVisibility(View.VISIBLE);
        buildingPanel.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        stateLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        setEmptyVisible(false);
        if (null != this.listener) {
            this.listener.onBuildStarted();
        }
    }

    /**
     * Picks the follow-up state: no panorama leads to showBuildFirst, which also reports onStop;
     * an image loaded earlier is shown again; otherwise onLoadingFailed(false) shows the failure
     * tips and reports onLoadFailed.
     */
    public void onBuildingStopped(boolean hasPanorama) {
        loadingProgress.setVisibility(View.GONE);
        AppLogger.getInstance().log("PTZon" + "BuildingPanoramaStoped: hasPanorama == " + hasPanorama);
        resetText.setVisibility(View.VISIBLE);
        startText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        buildingLayout.setVisibility(View.GONE);
        buildingPanel.setVisibility(View.GONE);

        if (!hasPanorama) {
            showBuildFirst();
        } else if (this.loaded) {
            stateLayout.setVisibility(View.GONE);
            panoramaScrollView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        } else {
            onLoadingFailed(false);
        }
    }

    /**
     * With resetEnable true the reset button shows with the generate-failed text, which also hides
     * stateLayout again; with false the start button and the no-panorama-yet text show and
     * stateLayout stays visible.
     */
    public void showBuildReady(boolean resetEnable) {
        hideLockedState();
        loadingProgress.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        setResetEnable(resetEnable);

        if (resetEnable) {
            resetText.setVisibility(View.VISIBLE);
            startText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            setNoPanoramaText(false);
            setEmptyVisible(true);
        } else {
            setStartButtonVisible(true);
            resetText.setVisibility(View.GONE);
            setNoPanoramaText(true);
            setEmptyVisible(true);
        }

        buildingLayout.setVisibility(View.GONE);
        buildingPanel.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
    }

    /**
     * Loading layout: a spinner inside a state layout made non-clickable, so taps during loading
     * are not reported as onStateClick.
     */
    public void onLoadingStarted() {
        AppLogger.getInstance().log("PTZon" + "LoadingPanoramaStart: ");
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(false);
        loadingProgress.setVisibility(View.VISIBLE);
        resetText.setVisibility(View.VISIBLE);
        startText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        buildingLayout.setVisibility(View.GONE);
        buildingPanel.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        hideLockedState();
        setEmptyVisible(false);
    }

    public void setPanoramaListener(PanoramaListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the build progress at once and pulses the build panel from full to half opacity over
     * 1500 ms, restoring full opacity when the fade ends.
     */
    public void setProgress(int progress) {
        AppLogger.getInstance().log("PTZ" + "setProgress:   " + progress);
        ViewAnimator.animateAlpha(buildingPanel, 1f, 0.5f, 1500, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                buildingPanel.setAlpha(1f);
            }
        });
        progressBar.setProgress(progress);
    }

    public void setResetEnable(boolean resetEnable) {
        resetText.setEnabled(resetEnable);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setWinID(int winID) {
        this.winId = winID;
    }

    /**
     * A null bitmap is only logged, leaving the current layout and the loaded flag unchanged.
     */
    public void onLoadingComplete(Bitmap loadedImage) {
        AppLogger.getInstance().log("PTZon" + "LoadingPanoramaComplete: loadedImage");
        if (loadedImage == null) {
            return;
        }
        this.loaded = true;
        loadingProgress.setVisibility(View.GONE);
        stateLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.VISIBLE);
        buildingPanel.setVisibility(View.GONE);
        resetText.setVisibility(View.VISIBLE);
        startText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        int width = loadedImage.getWidth();
        int height = loadedImage.getHeight();
        int notifyHeight = getResources().getDimensionPixelSize(R.dimen.play_module_media_play_panorama_height);
        // Width keeps the source aspect ratio at the fixed panorama height, and multiplying before
        // dividing keeps integer precision. Example: a 4000x800 bitmap with a 200-pixel height
        // gives 200*4000/800 = 1000 wide and a scaleRate of 0.25.
        int notifyWidth = notifyHeight * width / height;
        ViewGroup.LayoutParams layoutParams = panoramaImage.getLayoutParams();
        layoutParams.width = notifyWidth;
        layoutParams.height = notifyHeight;
        this.panoramaWidth = width;
        this.panoramaHeight = height;
        panoramaImage.setLayoutParams(layoutParams);
        float scaleRate = (float) notifyHeight / height;
        panoramaImage.setImageBitmap(BitmapScaler.scale(loadedImage, scaleRate));
        hideLockedState();
        // Runs last so the guide appears over the placed image, unless the build progress bar is
        // on screen.
        showGuide();
    }

    /**
     * lockedState true shows the lock image and leaves stateLayout visible; false shows the
     * generate-failed tips, which hides stateLayout; onLoadFailed is reported in both cases.
     */
    public void onLoadingFailed(boolean lockedState) {
        AppLogger.getInstance().log("PTZon" + "LoadingPanoramaFailed: ");
        loadingProgress.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        resetText.setVisibility(View.VISIBLE);
        startText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        buildingLayout.setVisibility(View.GONE);
        buildingPanel.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        if (lockedState) {
            showLockedState();
        } else {
            setNoPanoramaText(false);
            setEmptyVisible(true);
        }
        if (null != this.listener) {
            this.listener.onLoadFailed();
        }
    }

    /**
     * Applies the same layout and writes the same log line as onLoadingStarted.
     */
    public void beginLoading() {
        AppLogger.getInstance().log("PTZon" + "LoadingPanoramaStart: ");
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(false);
        loadingProgress.setVisibility(View.VISIBLE);
        resetText.setVisibility(View.VISIBLE);
        startText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        buildingLayout.setVisibility(View.GONE);
        buildingPanel.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        hideLockedState();
        setEmptyVisible(false);
    }

    /**
     * Same layout as onBuildingStarted but with the given progress instead of 0, and without
     * hiding the lock image or notifying the listener.
     */
    public void onBuildingProgress(int progress) {
        loadingProgress.setVisibility(View.GONE);
        AppLogger.getInstance().log("PTZon" + "UpdateBuildingPanoramaProgress: ");
        setStartButtonVisible(false);
        resetText.setVisibility(View.GONE);
        setResetEnable(true);

        buildingLayout.setVisibility(View.VISIBLE);
        buildingPanel.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        stateLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        setEmptyVisible(false);
    }

    /**
     * Shows start with reset hidden and disabled plus the no-panorama-yet tips, then reports
     * onStop; the build views keep whatever visibility they had.
     */
    public void showBuildFirst() {
        AppLogger.getInstance().log("PTZ" + "showBuildPanoramaFirst: ");
        hideLockedState();
        stateLayout.setVisibility(View.VISIBLE);
        resetText.setVisibility(View.VISIBLE);
        resetText.setVisibility(View.GONE);
        setStartButtonVisible(true);
        setResetEnable(false);
        loadingProgress.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        setNoPanoramaText(true);
        setEmptyVisible(true);
        if (null != this.listener) {
            this.listener.onStop();
        }
    }

    /**
     * Start and cancel are mutually exclusive: true shows start and hides cancel, false does the
     * reverse.
     */
    public void setStartButtonVisible(Boolean visible) {
        if (visible) {
            startText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
        } else {
            startText.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both cases use the same picture and differ only in text; false also hides stateLayout,
     * overriding any VISIBLE the caller set earlier.
     */
    public void setNoPanoramaText(Boolean show) {
        if (show) {
            tipPicture.setImageResource(R.drawable.null_img_nopancrama);
            tipText.setText(R.string.live_view_no_panorama_yet);
        } else {
            stateLayout.setVisibility(View.GONE);
            tipPicture.setImageResource(R.drawable.null_img_nopancrama);
            tipText.setText(R.string.live_view_generate_fail);
        }
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the panorama layout directly into this view before initViews looks up the children;
     * the one- and two-argument constructors both end here.
     */
    public PanoramaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.biz_media_preview_media_play_panorama_layout, this);
        initViews();
    }

    /**
     * Callbacks for user actions and state changes; each call site checks the listener for null
     * first.
     */
    interface PanoramaListener {
        void onStop();

        void onBuildStarted();

        void onStateClick();

        void onReset();

        void onTouch2(float lastX, float touchX, float touchY);

        void onDownload();

        void onSeek(int progress);

        void onLoadFailed();
    }
}
