package alarm;

import android.content.Context;

import app.device.dao.BaseDaoProvider;

import com.j256.ormlite.dao.Dao;
import com.mm.android.unifiedapimodule.entity.message.DHIotAlarmMessage;

import java.sql.SQLException;

/**
 * Exposes the DHIotAlarmMessage DAO with Integer ids, obtained through the helper inherited from
 * BaseDaoProvider.
 */
public class AlarmMessageDaoProvider extends BaseDaoProvider<DHIotAlarmMessage> {
    public AlarmMessageDaoProvider(Context context) {
        super(context);
    }

    @Override
    public Dao<DHIotAlarmMessage, Integer> getDao() throws SQLException {
        return this.helper.getDao(DHIotAlarmMessage.class);
    }
}
