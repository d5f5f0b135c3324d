package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The views of a panorama or multi-lens channel over the live window: one page per view (the
 * plain and the panorama view, or one per lens), the page picked marked and told to the listener.
 * The views zoom in and out by a tenth, from their size up to twice it. A failed panorama zoom (a
 * reply other than 1 to its handler) puts the first page back at its size.
 */
public class PanoramaViewFragment extends Fragment {

    /** The live page that hosts the panorama views. */
    public interface Callback {
    }

    /** Told of the panorama's changes. */
    public interface PanoramaListener {
    }

    /** Told of the panorama's changes (the other form of PanoramaListener). */
    public interface OnPanoramaListener {
    }

    /** Told of the page picked. */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private static final String KEY_PANORAMA = "panorama";
    private static final String KEY_DUAL_LENS = "dual_lens";
    private static final String KEY_MULTI_LENS = "multi_lens";
    private static final String KEY_STATE = "state";
    private static final String KEY_WIN_ID = "win_id";
    private static final float ZOOM_STEP = 0.1f;
    private static final float MAX_ZOOM = 2f;

    private final Handler viewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what != 1) {
                resetView();
            }
        }
    };
    private LinearLayout pages;
    private OnPageSelectedListener listener;
    private PanoramaListener panoramaListener;
    private int selected;
    private float zoom = 1f;

    public static PanoramaViewFragment newInstance(boolean isPanorama, boolean isDualLens, boolean isMultiLens, int state, int winId) {
        PanoramaViewFragment fragment = new PanoramaViewFragment();
        fragment.setArguments(toArguments(isPanorama, isDualLens, isMultiLens, state, winId));
        return fragment;
    }

    private static Bundle toArguments(boolean isPanorama, boolean isDualLens, boolean isMultiLens, int state, int winId) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_PANORAMA, isPanorama);
        args.putBoolean(KEY_DUAL_LENS, isDualLens);
        args.putBoolean(KEY_MULTI_LENS, isMultiLens);
        args.putInt(KEY_STATE, state);
        args.putInt(KEY_WIN_ID, winId);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pages = new LinearLayout(inflater.getContext());
        pages.setGravity(Gravity.CENTER);
        showPages();
        return pages;
    }

    /** The channel's views again, for another window or channel. */
    public void updateParams(boolean isPanorama, boolean isDualLens, boolean isMultiLens, int state, int winId) {
        setArguments(toArguments(isPanorama, isDualLens, isMultiLens, state, winId));
        showPages();
    }

    private void showPages() {
        Bundle args = getArguments();
        if (pages == null || args == null) {
            return;
        }
        pages.removeAllViews();
        int count = args.getBoolean(KEY_MULTI_LENS) ? 3 : (args.getBoolean(KEY_DUAL_LENS) || args.getBoolean(KEY_PANORAMA) ? 2 : 1);
        int state = args.getInt(KEY_STATE);
        selected = state >= 0 && state < count ? state : 0;
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView page = new TextView(pages.getContext());
            page.setText(String.valueOf(i + 1));
            page.setPadding(24, 12, 24, 12);
            page.setOnClickListener(v -> selectPage(position));
            pages.addView(page);
        }
        markSelected();
    }

    private void selectPage(int position) {
        selected = position;
        markSelected();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    private void markSelected() {
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setSelected(i == selected);
        }
    }

    public void zoom(boolean zoomIn) {
        setZoom(Math.max(1f, Math.min(MAX_ZOOM, zoom + (zoomIn ? ZOOM_STEP : -ZOOM_STEP))));
    }

    private void setZoom(float zoom) {
        this.zoom = zoom;
        if (pages != null) {
            pages.setScaleX(zoom);
            pages.setScaleY(zoom);
        }
    }

    /** Back to the first view, at its size. */
    public void resetView() {
        setZoom(1f);
        if (pages != null && pages.getChildCount() > 0) {
            selectPage(0);
        }
    }

    public Handler getViewHandler() {
        return viewHandler;
    }

    public void setListeners(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void setPanoramaListener(PanoramaListener panoramaListener) {
        this.panoramaListener = panoramaListener;
    }

    @Override
    public void onDestroy() {
        viewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
