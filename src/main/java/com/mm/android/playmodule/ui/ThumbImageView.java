package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.videoview.LCVideoView;

/**
 * The small picture of the last snapshot or recording over a play page's window, shown a moment
 * after it is saved.
 */
public class ThumbImageView extends ImageView {

    /** Hears a tap on the thumbnail. */
    public interface OnThumbImageClickListener {
    }

    /** The same listener under the names the live preview page implements. */
    public interface Listener extends OnThumbImageClickListener {
    }

    public interface ThumbListener extends OnThumbImageClickListener {
    }

    public interface ClickListener extends OnThumbImageClickListener {
    }

    public interface OnThumbListener extends OnThumbImageClickListener {
    }

    public interface OnThumbImageViewListener extends OnThumbImageClickListener {
    }

    public ThumbImageView(Context context) {
        super(context);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The snapshot saved at the path, over the play view or its parent (type: how it was taken). */
    public void show(String path, ViewGroup parent, int type) {
        setImageBitmap(BitmapFactory.decodeFile(path));
        setVisibility(VISIBLE);
    }

    /** The cover picture of the recording saved at the path. */
    public void showThumbnail(String path, LCVideoView videoView, int type) {
        show(path, videoView, type);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Laid out again (the page turned). */
    public void refresh() {
        if (isShowing()) {
            requestLayout();
        }
    }

    public void setThumbImageOnClickListener(OnThumbImageClickListener listener) {
    }
}
