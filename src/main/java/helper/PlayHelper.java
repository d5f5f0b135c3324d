package helper;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.videoview.LCVideoView;

import app.media2.IdUtil;

/** Small jobs of the live page: its toolbars' hiding, its talk statistics and its open pages. */
public final class PlayHelper {
    private PlayHelper() {
    }

    /** Shown toolbars hide after the usual delay; hidden ones hide at once. */
    public static void setToolbarVisible(Handler handler, boolean visible) {
        IdUtil.resetHideToolBars(handler, !visible);
    }

    /** Counts a window's talk (its track) in the play statistics under the type. */
    public static void reportTalk(String type, int winIndex, LCVideoView videoView, int trackId) {
        IdUtil.reportReceivedData(type, winIndex, videoView, trackId);
    }

    /** Whether a page of the activity, under that tag, is showing. */
    public static boolean isFragmentShowing(Activity activity, String tag) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }
}
