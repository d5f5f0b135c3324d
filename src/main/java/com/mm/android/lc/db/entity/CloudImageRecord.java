package com.mm.android.lc.db.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A cloud picture record in the cloud media database.
 */
@DatabaseTable(tableName = "tb_cloud_pic_record")
public class CloudImageRecord extends BaseRecord {
}
