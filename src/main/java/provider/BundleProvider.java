package provider;

/**
 * Gives a React Native host the file its JavaScript bundle is read from.
 */
public interface BundleProvider {
    String getBundleFile();
}
