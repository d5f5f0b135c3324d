// Stand-in for the maker's player SDK's play window (LCSDK, outside code, not served; the renderer is not rebuilt): it keeps what the app sets on it (listener, surfaces, play method, zoom, group); no stream is pulled or decoded, so there is no frame to snap and nothing to record.
package com.lc.lcsdk;

import android.view.Surface;

import com.lc.lcsdk.Data.AnalysisData;

public class LCSDK_MediaPlayWindow {
    private LCSDK_MediaPlayListener listener;
    private Surface surface;
    private Surface trackSurface;
    private float scale = 1f;
    private long playGroup;
    private boolean inited = true;

    public void setListener(LCSDK_MediaPlayListener listener) {
        this.listener = listener;
    }

    public void setRenderPrivateData(boolean enable) {
    }

    public void setRequestId(String requestId) {
    }

    public void setResult(AnalysisData.PullStreamResult result) {
    }

    public boolean setSEnhanceMode(int noiseLevel) {
        return inited;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setPlayMethod(int startTime, int slowTime, int fastTime, int failedTime) {
    }

    public void setViewProportion(boolean enable) {
    }

    public boolean setfishEyeEptzPos(long x, long y) {
        return inited;
    }

    /** 0 when the picture was saved; no frame is ever decoded here, so -1. */
    public int snapPic(String path) {
        return -1;
    }

    public void playAudio() {
    }

    public void stopAudio() {
    }

    /** 0 when recording started; no stream plays here, so -1. */
    public int startRecord(String path, int type) {
        return -1;
    }

    public void stopRecord() {
    }

    public boolean isRecording() {
        return false;
    }

    public void stopAsync() {
    }

    public void stopAsyncEx(boolean keepLastFrame) {
    }

    public void addPlayerGroup(long manager, boolean reference) {
        playGroup = manager;
    }

    public void delFromPlayGroup() {
        playGroup = 0;
    }

    public void doEZooming(float scale) {
        this.scale = Math.max(1f, scale);
    }

    public void doEZoomEnd() {
    }

    public void doTranslating(float offsetX, float offsetY) {
    }

    public boolean doTranslateEnd() {
        return inited;
    }

    public float getScale() {
        return scale;
    }

    public void uninit() {
        inited = false;
        surface = null;
        trackSurface = null;
    }

    public void onViewSizeChange(int width, int height) {
    }

    public void refreshPlayView() {
    }

    public void renderChildView(Surface surface, boolean render) {
    }

    public void renderVideo(boolean enable) {
    }

    public boolean setAutoTrackUIView(Surface surface) {
        trackSurface = surface;
        return inited && surface != null;
    }

    public boolean setEnableHWDecode(boolean enable) {
        return inited;
    }

    public boolean setFishEyeModeInfo(int mode) {
        return inited;
    }

    public boolean setMutiWindowAutoTrackEnable(boolean enable, int trackType, Surface surface, int sceneType) {
        return inited && (!enable || surface != null);
    }

    public void setPickRegion(int centerX, int centerY, int xSize, int ySize) {
    }
}
