package selection;

/**
 * What a record list's adapter tells its page: edit mode, the selection and whether the list is empty.
 */
public interface OnRecordSelectListener {

    void onEditModeChanged(boolean editMode);

    /** The records selected, and how many of them can be downloaded. */
    void onSelectChanged(int selectedCount, int downloadableCount);

    void onAllSelectedChanged(boolean allSelected);

    void onDownloadStateChanged(boolean downloading);

    void onEmptyStateChanged(boolean empty);
}
