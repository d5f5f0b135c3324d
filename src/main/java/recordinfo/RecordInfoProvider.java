package recordinfo;

import androidx.annotation.NonNull;

/**
 * A list item that stands for one record: its type, time span and local begin time, and the
 * place to put the record's thumbnail bytes.
 */
public interface RecordInfoProvider {
    String getRecordInfoType();

    boolean hasRecordInfo();

    Long getRecordStartTime();

    Long getRecordEndTime();

    String getRecordLocalBeginTime();

    byte[] getRecordThumbBytes();

    void setRecordThumbBytes(@NonNull byte[] recordThumbBytes);
}
