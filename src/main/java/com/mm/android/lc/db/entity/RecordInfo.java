package com.mm.android.lc.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cloud video record in the cloud media database, with the stream address, access key, file token and
 * user the cloud gave for playing it, and the local path of its m3u playlist.
 */
@DatabaseTable(tableName = "tb_record_info")
public class RecordInfo extends BaseRecord {

    @DatabaseField(columnName = "STREAM_ADDR")
    private String streamAddr;

    @DatabaseField(columnName = "AK")
    private String ak;

    @DatabaseField(columnName = "FILE_TOKEN")
    private String fileToken;

    @DatabaseField(columnName = "USER_ID")
    private String userId;

    @DatabaseField(columnName = "M3U_LOCAL_PATH")
    private String m3uLocalPath;

    public String getStreamAddr() {
        return streamAddr;
    }

    public void setStreamAddr(String streamAddr) {
        this.streamAddr = streamAddr;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getFileToken() {
        return fileToken;
    }

    public void setFileToken(String fileToken) {
        this.fileToken = fileToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getM3uLocalPath() {
        return m3uLocalPath;
    }

    public void setM3uLocalPath(String m3uLocalPath) {
        this.m3uLocalPath = m3uLocalPath;
    }
}
