package player;

/** A window's camera whose stream is opened with a password. */
public interface EncryptedCamera {
    String getPassword();
}
