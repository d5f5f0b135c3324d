/*
 * Starts or rebinds recorded video in the selected window of an LCVideoView. Every method returns
 * without effect unless the record, the host and the view are all non-null. Each then stops the
 * window if it is playing or paused and builds a camera with RecordCameraFactory. The four play
 * methods call switchCamera on a window that was already open, and startCloudPlay or
 * startDevicePlay on a closed one. bindRecord always uses switchCamera and starts nothing itself.
 * Apart from the host and tag passed to the base class, the handler keeps no state.
 */
package app.playback2;

import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayState;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import app.media2.RecordCameraFactory;
import playback.PlaybackHost;
import playback.RecordPlayback;

public class RecordPlaybackHandler extends BasePlaybackHandler implements RecordPlayback {
    public RecordPlaybackHandler(PlaybackHost playbackHost, String tag) {
        super(playbackHost, tag);
    }

    /**
     * Does nothing; this class holds no resources of its own to release.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * Plays a cloud record from startTime, passing the time and deviceUuid to the factory along
     * with the record.
     */
    public void playCalreRioByTime(LCVideoView videoView, long startTime, String deviceUuid, RecordInfo recordInfo) {
        if (recordInfo != null && getHost() != null && videoView != null) {
            int selectedWinID = videoView.getSelectedWinID();
            // isOpened is read before any stop, so a window that was open still takes the
            // switchCamera branch after being stopped.
            boolean isOpened = videoView.isWindowOpened(selectedWinID);
            // Only an open window that is playing or paused is stopped; an open window in any
            // other state goes straight to switchCamera.
            if (isOpened && (videoView.getPlayState(selectedWinID) == PlayState.PLAYING || videoView.getPlayState(selectedWinID) == PlayState.PAUSE)) {
                videoView.stop(selectedWinID);
            }
            CalreRioCamera cameraByTime = RecordCameraFactory.createCloudCameraByTime(recordInfo, startTime, deviceUuid);
            if (isOpened) {
                videoView.switchCamera(selectedWinID, cameraByTime);
            } else {
                videoView.startCloudPlay(selectedWinID, cameraByTime);
            }
        }
    }

    /**
     * Same flow as playCalreRioByTime, but the cloud camera is built from the whole record with no
     * start time.
     */
    public void playCalreRio(LCVideoView videoView, RecordInfo recordInfo) {
        if (recordInfo != null && getHost() != null && videoView != null) {
            int selectedWinID = videoView.getSelectedWinID();
            boolean isOpened = videoView.isWindowOpened(selectedWinID);
            if (isOpened && (videoView.getPlayState(selectedWinID) == PlayState.PLAYING || videoView.getPlayState(selectedWinID) == PlayState.PAUSE)) {
                videoView.stop(selectedWinID);
            }
            CalreRioCamera createCloudCamera = RecordCameraFactory.createCloudCamera(recordInfo);
            if (isOpened) {
                videoView.switchCamera(selectedWinID, createCloudCamera);
            } else {
                videoView.startCloudPlay(selectedWinID, createCloudCamera);
            }
        }
    }

    /**
     * Same flow as playCalreRioByTime, but it builds a device camera and starts closed windows
     * with startDevicePlay.
     */
    public void playDeviceRecordByTime(LCVideoView videoView, long startTime, String deviceUuid, RecordInfo recordInfo) {
        if (recordInfo != null && getHost() != null && videoView != null) {
            int selectedWinID = videoView.getSelectedWinID();
            boolean isOpened = videoView.isWindowOpened(selectedWinID);
            if (isOpened && (videoView.getPlayState(selectedWinID) == PlayState.PLAYING || videoView.getPlayState(selectedWinID) == PlayState.PAUSE)) {
                videoView.stop(selectedWinID);
            }
            // 0L is passed as the argument after startTime.
            DevRecordCamera deviceCameraByTime = RecordCameraFactory.createDeviceCameraByTime(recordInfo, startTime, 0L, deviceUuid);
            if (isOpened) {
                videoView.switchCamera(selectedWinID, deviceCameraByTime);
            } else {
                videoView.startDevicePlay(selectedWinID, deviceCameraByTime);
            }
        }
    }

    /**
     * Same flow as playDeviceRecordByTime without a start time. The camera kind is picked from the
     * record itself.
     */
    public void playDeviceRecord(LCVideoView videoView, RecordInfo recordInfo) {
        if (recordInfo != null && getHost() != null && videoView != null) {
            int selectedWinID = videoView.getSelectedWinID();
            boolean isOpened = videoView.isWindowOpened(selectedWinID);
            if (isOpened && (videoView.getPlayState(selectedWinID) == PlayState.PLAYING || videoView.getPlayState(selectedWinID) == PlayState.PAUSE)) {
                videoView.stop(selectedWinID);
            }
            DevRecordCamera createDeviceCamera;
            // IP records get an IP device camera and all other records get a plain device camera.
            if (recordInfo.isIpRecord()) {
                createDeviceCamera = RecordCameraFactory.createIpDeviceCamera(recordInfo);
            } else {
                createDeviceCamera = RecordCameraFactory.createDeviceCamera(recordInfo);
            }
            if (isOpened) {
                videoView.switchCamera(selectedWinID, createDeviceCamera);
            } else {
                videoView.startDevicePlay(selectedWinID, createDeviceCamera);
            }
        }
    }

    /**
     * Puts the record's camera in the view's selected window without playing it; the page plays the
     * window once its checks pass. A playing or paused window is stopped first.
     */
    public void bindRecord(LCVideoView videoView, RecordInfo recordInfo) {
        if (recordInfo == null || getHost() == null || videoView == null) {
            return;
        }
        int selectedWinID = videoView.getSelectedWinID();
        // Unlike the play methods, this never checks isWindowOpened. A playing or paused window is
        // stopped, and switchCamera is then called whatever the window's state.
        if (videoView.getPlayState(selectedWinID) == PlayState.PLAYING || videoView.getPlayState(selectedWinID) == PlayState.PAUSE) {
            videoView.stop(selectedWinID);
        }
        // The camera kind comes from the record's type. PublicCloud records get a cloud camera,
        // other IP records an IP device camera, and the rest a device camera.
        if (recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
            videoView.switchCamera(selectedWinID, RecordCameraFactory.createCloudCamera(recordInfo));
        } else if (recordInfo.isIpRecord()) {
            videoView.switchCamera(selectedWinID, RecordCameraFactory.createIpDeviceCamera(recordInfo));
        } else {
            videoView.switchCamera(selectedWinID, RecordCameraFactory.createDeviceCamera(recordInfo));
        }
    }
}
