/*
 * Reads stored IoT alarm messages through an ORMLite DAO taken from the helper that
 * BaseDaoProvider holds, filtering rows on both product id and device id.
 */
package alarm;

import android.content.Context;

import app.device.dao.BaseDaoProvider;

import com.j256.ormlite.dao.Dao;
import com.mm.android.unifiedapimodule.entity.message.DHIotAlarmMessage;

import java.sql.SQLException;
import java.util.List;

public class AlarmMessageDaoProvider extends BaseDaoProvider<DHIotAlarmMessage> {
    public AlarmMessageDaoProvider(Context context) {
        super(context);
    }

    @Override
    public Dao<DHIotAlarmMessage, Integer> getDao() throws SQLException {
        // Runs on every queryMessages call, so the DAO lookup happens once per query.
        return this.helper.getDao(DHIotAlarmMessage.class);
    }

    /** The device's kept alarm messages (possibly none); null only when the query fails. */
    public List<DHIotAlarmMessage> queryMessages(String productId, String deviceId) {
        try {
            // The two conditions are joined with AND, so a row matches only when productId and
            // deviceId both equal the arguments.
            return getDao().queryBuilder().where().eq("productId", productId).and().eq("deviceId", deviceId).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
