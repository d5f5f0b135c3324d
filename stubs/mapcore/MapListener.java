// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package mapcore;

/** Map editing and surface events. */
public interface MapListener {
    void onAreaReset();

    void onAreaCancel();

    void clickMapOutSide();

    void onRoomSelected(int roomId, boolean isSelect);

    void onEditStart();

    void onAreaChanged(Area area, boolean isAdd);

    void haveSplitLine(boolean flag);

    void maxSplitArea(int currentSize);

    void onDeleteSweepArea();

    void onSurfaceCreated();

    void onSurfaceDestroy();
}
