package rnmodel;

/**
 * A request to open a React Native page: its params, and what starting or cancelling it does, as
 * the launcher that made it gives them.
 */
public class RnLaunchRequest {

    /**
     * The page to open (module key) and its extend parameter; the gray flag picks the gray bundle.
     */
    public static class Params {
        public String moduleKey;
        public String extendParam;
        private String grayFlag;

        public Params(String moduleKey, String extendParam) {
            this.moduleKey = moduleKey;
            this.extendParam = extendParam;
        }

        public void setGrayFlag(String grayFlag) {
            this.grayFlag = grayFlag;
        }

        public String getGrayFlag() {
            return grayFlag;
        }
    }

    private final Params params;
    private final Runnable onStart;
    private final Runnable onCancel;

    public RnLaunchRequest(Params params, Runnable onStart, Runnable onCancel) {
        this.params = params;
        this.onStart = onStart;
        this.onCancel = onCancel;
    }

    public Params getParams() {
        return params;
    }

    public void start() {
        if (onStart != null) onStart.run();
    }

    public void cancel() {
        if (onCancel != null) onCancel.run();
    }
}
