/*
 * Keeps one window's cover state as a status string and a TextView: show and stopLoading set the
 * status, update the view when one exists, then tell the callback, and a tap reads the status to
 * pick which callback asks for recovery. createView must run before the cover can appear, and
 * release cuts both links.
 */
package cover;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.playmodule.R;

/**
 * The cover of one play window: shown while the stream loads and after it fails, hidden while it
 * plays. A failed play's cover says why; a tap on it asks to play again, or for the password or
 * key the failure was about.
 */
public class PlayCoverPresenter {
    /**
     * These values go to onStatusChanged and are compared with equals, so they act as the protocol
     * with the page.
     */
    public static final String STATUS_LOADING = "loading";
    public static final String STATUS_PLAYING = "playing";
    public static final String STATUS_STOPPED = "stopped";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_PASSWORD_ERROR = "password_error";
    public static final String STATUS_KEY_ERROR = "key_error";

    private PlayCoverContract.Callback callback;
    private TextView coverView;
    /**
     * Starts as stopped, so a tap before any play does nothing.
     */
    private String status = STATUS_STOPPED;

    public PlayCoverPresenter(PlayCoverContract.Callback callback) {
        this.callback = callback;
    }

    /**
     * convertView is not reused; each call builds a fresh TextView and replaces the one this
     * presenter drives, with the id fixed into its click listener.
     */
    public View createView(final int id, View convertView, ViewGroup parent) {
        coverView = new TextView(parent.getContext());
        coverView.setBackgroundColor(Color.BLACK);
        coverView.setTextColor(Color.WHITE);
        coverView.setGravity(Gravity.CENTER);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCoverTapped(id);
            }
        });
        return coverView;
    }

    /**
     * Taps while loading, playing or stopped, and any tap after release, do nothing.
     */
    private void onCoverTapped(int id) {
        if (callback == null) {
            return;
        }
        if (STATUS_ERROR.equals(status)) {
            callback.onRetryPlay(id);
        } else if (STATUS_PASSWORD_ERROR.equals(status)) {
            callback.onPasswordRequired(id);
        } else if (STATUS_KEY_ERROR.equals(status)) {
            callback.onAuthRequired(id);
        }
    }

    /**
     * The status changes even without a view, and the callback hears the status before the shown
     * notice.
     */
    private void show(int id, String newStatus, CharSequence text) {
        status = newStatus;
        if (coverView != null) {
            coverView.setText(text);
            coverView.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onStatusChanged(id, newStatus);
            callback.onCoverShown(id);
        }
    }

    public void startLoading(int id) {
        show(id, STATUS_LOADING, "");
    }

    /** The stream plays: the cover goes. */
    public void stopLoading(int id) {
        status = STATUS_PLAYING;
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onStatusChanged(id, status);
            callback.onCoverHidden(id);
        }
    }

    /** The player stopped: the cover is back, with nothing on it until it tells why. */
    public void resetPlayer(int id) {
        show(id, STATUS_STOPPED, "");
    }

    /**
     * A non-numeric or out-of-int-range code formats as -1: "1001" shows 1001, but "E12" or
     * "99999999999" shows -1; the status becomes error either way.
     */
    public void showError(int id, String code, int type) {
        int number;
        try {
            number = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            number = -1;
        }
        show(id, STATUS_ERROR, coverView == null ? code
                : coverView.getContext().getString(R.string.media_cover_play_failed, number));
    }

    public void showPasswordError(int id) {
        show(id, STATUS_PASSWORD_ERROR, coverView == null ? "" : coverView.getContext().getString(R.string.device_manager_password_error));
    }

    public void showKeyError(int id) {
        show(id, STATUS_KEY_ERROR, coverView == null ? "" : coverView.getContext().getString(R.string.mobile_common_custom_video_encryption));
    }

    /**
     * After this the other methods only change the status field.
     */
    public void release() {
        callback = null;
        coverView = null;
    }
}
