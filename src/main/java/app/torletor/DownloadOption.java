package app.torletor;

/**
 * How a downloaded bundle is to be taken up: a forced update is applied before the page starts.
 */
public interface DownloadOption {
    boolean forceUpdate();
}
