/*
 * Reads and updates DHShowedDevice rows through an ORMLite Dao obtained from the inherited
 * database helper. It can look up rows by device id and can set the apIds column on rows that
 * match both a device and a group.
 */
package app.device.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.unifiedapimodule.entity.device.DHShowedDevice;

import java.sql.SQLException;
import java.util.List;

public class ShowedDeviceDao extends BaseDaoProvider<DHShowedDevice> {
    public ShowedDeviceDao(Context context) {
        super(context);
    }

    @Override
    public Dao<DHShowedDevice, Integer> getDao() throws SQLException {
        return databaseHelper.getDao(DHShowedDevice.class);
    }

    /**
     * Returns null rather than an empty list when the query throws SQLException, so callers must
     * check for null.
     */
    public List<DHShowedDevice> findByDeviceId(String deviceId) {
        try {
            QueryBuilder<DHShowedDevice, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("deviceId", deviceId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets apIds on every row matching both deviceId and groupId; any exception is only printed,
     * and zero matching rows is not reported.
     */
    public void updateApIds(long groupId, String deviceId, String apIds) {
        try {
            UpdateBuilder<DHShowedDevice, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("deviceId", deviceId).and().eq("groupId", groupId);
            updateBuilder.updateColumnValue("apIds", apIds);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
