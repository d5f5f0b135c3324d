package netsdk;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The record list a record page hands to the playback page it opens.
 */
public class RecordListHolder {
    private static final RecordListHolder INSTANCE = new RecordListHolder();
    private ArrayList<RecordInfo> records = new ArrayList<>();

    public static RecordListHolder getInstance() {
        return INSTANCE;
    }

    public void setRecords(List<RecordInfo> records) {
        this.records = records == null ? new ArrayList<>() : new ArrayList<>(records);
    }

    public ArrayList<RecordInfo> getRecordList() {
        return records;
    }
}
