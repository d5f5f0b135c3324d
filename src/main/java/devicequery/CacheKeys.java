package devicequery;

/**
 * A device's key pair, as the preview message code reads it.
 */
public interface CacheKeys {
    String getPrivateKey();

    String getPublicKey();
}
