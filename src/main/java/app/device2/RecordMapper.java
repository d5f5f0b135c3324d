package app.device2;

import java.util.List;

/**
 * A device's option list as RecordInfoMapper.loadVolumeSettings reads it: the options' labels in
 * order and the index of the selected one.
 */
public class RecordMapper {
    private int selectedIndex;
    private List<String> options;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
