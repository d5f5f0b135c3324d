// Stand-in for the maker's video view SDK (outside code, not served), under the name the app imports: a record camera whose encryption and password the page sets.
package playcamera;

public interface EncryptCamera {
    void setEncrypt(boolean encrypt);

    void setPassword(String password);
}
