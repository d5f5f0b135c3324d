// Stand-in for the maker's video view SDK (outside code, not served), under the name the app imports: a record camera, encrypted or not, with the password it is opened with.
package app.camera;

import com.lc.videoview.BaseCamera;

public abstract class CameraEntity extends BaseCamera {
    protected String password;
    protected boolean encrypt;

    public String getPassword() {
        return password;
    }

    public boolean isEncrypt() {
        return encrypt;
    }
}
