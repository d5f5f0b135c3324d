package rndownload;

/**
 * The running download of a bundle, handed to the progress dialog that shows it.
 */
public interface DownloadController {
}
