/*
 * Carries out the go-home protocol action: it starts MainActivity from the calling activity and
 * attaches the given GoHomeParam under the "param" extra for MainActivity to read.
 */
package app.device.router;

import android.app.Activity;
import android.content.Intent;

import com.android.lc.app.api.entity.GoHomeParam;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.ims.MainActivity;

import callback.ProtocolCallback;

public class GoHomeAction extends BaseProtocol<GoHomeParam> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, GoHomeParam param) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("param", param);
        activity.startActivity(intent);

    }
}
