// Stand-in for the maker's video view SDK (outside code, not served), under the name the app imports: a record camera that may be encrypted, with the password it is opened with.
package camera;

public interface EncryptableCamera {
    boolean isEncrypt();

    String getPassword();
}
