/*
 * Asks the file transfer module to cancel its transfer and reports success as soon as that call
 * returns, without using the activity or the parameter.
 */
package appupgrade;

import android.app.Activity;

import com.lc.lib.dispatch.protocol.BaseProtocol;

import app.mine.filemanager.FileManagerHolder;
import callback.ProtocolCallback;

/**
 * common/cancelUploadFile：取消正在进行的文件传输。
 */
public class CancelUploadFileExecute extends BaseProtocol<Object> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, Object param) {
        FileManagerHolder.Accessor.getFileTransfer().cancelTransfer();
        success(callback);
    }
}
