// Stand-in for the maker's video view SDK (outside code, not served), under the name the app imports: a record camera, encrypted or not, with the password it is opened with.
package app.camera;

import com.lc.videoview.BaseCamera;

import camera.EncryptableCamera;
import playcamera.EncryptCamera;

public abstract class CameraEntity extends BaseCamera implements EncryptableCamera, EncryptCamera {
    protected String password;
    protected boolean encrypt;

    public String getPassword() {
        return password;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}
