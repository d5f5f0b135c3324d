/*
 * DeviceAddPopupWindow calls these from its scan row and its manual row.
 */
package popups;

/**
 * 添加设备菜单的选择：扫码添加，或不扫码（手动）添加。
 */
public interface PopupActionListener {
    void onScanShown();

    void onScanHidden();
}
