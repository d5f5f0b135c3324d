package app.torletor;

/**
 * How a downloaded bundle is to be taken up: a forced update is applied before the page starts;
 * the bundle file is fetched from its name (an http address or a file path).
 */
public interface DownloadOption {
    boolean forceUpdate();

    default String getBundleName() {
        return null;
    }
}
