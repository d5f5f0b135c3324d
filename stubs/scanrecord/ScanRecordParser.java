// Stand-in for the BLE client library's advertisement parser (the app's copy of the library renames it): the
// advertising data structures ([length][type][data]) of a scan record.
package scanrecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanRecordParser {

    /** One structure: its type (0..255) and data. */
    public static class Record {
        public final int type;
        public final byte[] data;

        Record(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final List<Record> records = new ArrayList<>();

    public ScanRecordParser(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                break;
            }
            records.add(new Record(scanRecord[i + 1] & 0xff, Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length)));
            i += 1 + length;
        }
    }

    public List<Record> getRecords() {
        return records;
    }
}
