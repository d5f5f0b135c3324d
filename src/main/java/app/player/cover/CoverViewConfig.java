/*
 * Holds the settings a cover view is configured with: pop mode, picture-in-picture, auto-play, an
 * activity and two listeners. The constructor is private, so instances come only from
 * Builder.build. build copies the builder's values into the new config through the package-level
 * static apply helpers, and those helpers, together with setActivity, are the only way to change a
 * config after it is built. Unless the builder is told otherwise, pop mode and auto-play are off
 * and picture-in-picture is on.
 */
package app.player.cover;

import android.app.Activity;

public class CoverViewConfig {

    private boolean popMode = false;
    private boolean pipEnabled = true;
    private boolean autoPlay = false;
    private CoverView.CoverListener listener;
    private Activity activity;
    private CoverView.CheckImageListener checkImageListener;

    public Activity getActivity() {
        return activity;
    }

    public boolean isPopMode() {
        return popMode;
    }

    public boolean isPipEnabled() {
        return pipEnabled;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public CoverView.CoverListener getListener() {
        return listener;
    }

    public CoverView.CheckImageListener getCheckImageListener() {
        return checkImageListener;
    }
    
    /**
     * Unlike the flags and listeners, the activity can be set or replaced after build through this
     * public setter.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    private CoverViewConfig(){}

    /**
     * Collects values through chained setters, each returning this; calling build twice yields two
     * separate config objects that share the same listener and activity references.
     */
    public static class Builder {
        private boolean popMode = false;
        private boolean autoPlay = false;
        private boolean pipEnabled = true;
        private CoverView.CoverListener listener;
        private CoverView.CheckImageListener checkImageListener;
        private Activity activity;

        public CoverViewConfig build() {
            CoverViewConfig coverViewConfig = new CoverViewConfig();
            // Listeners and activity are copied only when non-null; a null would leave the new
            // config's field at its default of null anyway, so the result is the same.
            if(checkImageListener != null)
                applyCheckImageListener(coverViewConfig, checkImageListener);
            if(listener != null)
                applyListener(coverViewConfig, listener);
            // The three flags are always copied, so a builder whose setters were never called
            // gives false, false and true for pop mode, auto-play and picture-in-picture.
            applyPopMode(coverViewConfig, popMode);
            applyAutoPlay(coverViewConfig, autoPlay);
            applyPipEnabled(coverViewConfig, pipEnabled);
            if(activity != null)
                applyActivity(coverViewConfig, activity);

            return coverViewConfig;
        }

        public Builder setPopMode(boolean popMode) {
            this.popMode = popMode;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setPipEnabled(boolean pipEnabled) {
            this.pipEnabled = pipEnabled;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(CoverView.CoverListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCheckImageListener(CoverView.CheckImageListener checkImageListener) {
            this.checkImageListener = checkImageListener;
            return this;
        }
    }

    //pop mode
    static void applyPopMode(CoverViewConfig config, boolean popMode) {
        config.popMode = popMode;
    }

    //auto play
    static void applyAutoPlay(CoverViewConfig config, boolean autoPlay) {
        config.autoPlay = autoPlay;
    }

    //pip mode
    static void applyPipEnabled(CoverViewConfig config, boolean pipEnabled) {
        config.pipEnabled = pipEnabled;
    }

    //activity
    static void applyActivity(CoverViewConfig config, Activity activity) {
        config.activity = activity;
    }

    /**
     * Like the other apply helpers, static and package-private, so code in this package can change
     * an existing config.
     */
    static void applyListener(CoverViewConfig config, CoverView.CoverListener listener) {
        config.listener = listener;
    }

    static void applyCheckImageListener(CoverViewConfig config, CoverView.CheckImageListener listener) {
        config.checkImageListener = listener;
    }
}
