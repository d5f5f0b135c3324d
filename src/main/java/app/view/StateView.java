/*
 * Not a BaseView itself, but TreeView's BaseView argument, mixing several boolean queries with
 * commands. saveParams and requestDeviceShare each pass four strings and one boolean in a single
 * call.
 */
package app.view;

public interface StateView {
    void saveParams(String devId, String userName, String password, String phone, boolean bEnable);

    void onStart5();

    boolean isSaved();

    boolean isAuthed();

    boolean isLocked();

    boolean isVisible2();

    void setItemState(int i, boolean playing);

    boolean isReady2();

    boolean isBusy();

    boolean isValid2();

    void requestDeviceShare(String channelId, String deviceSn, String productId, String message, boolean bluetooth);
}
