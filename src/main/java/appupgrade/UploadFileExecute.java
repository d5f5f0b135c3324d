/*
 * Reads the fileList array from the JSON parameter, converts it to MyFile records and hands them,
 * together with extendType, to the file transfer module for upload, then reports success as soon
 * as uploadFiles returns.
 */
package appupgrade;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.lc.file.entity.MyFile;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import app.mine.filemanager.FileManagerHolder;
import callback.ProtocolCallback;

/**
 * common/uploadFile：把手机里的文件（fileList，文件记录）交给文件传输模块上传，extendType 是文件的类型。
 */
public class UploadFileExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        JSONArray files = param == null ? null : param.getJSONArray("fileList");
        // The host must be a FragmentActivity because uploadFiles takes one, and a null parameter
        // or a missing or empty fileList also fails with an argument error.
        if (!(activity instanceof FragmentActivity) || files == null || files.isEmpty()) {
            fail_arg_error(callback);
            return;
        }
        // If the parameter has no extendType, getString gives null and that null is passed on.
        FileManagerHolder.Accessor.getFileTransfer().uploadFiles((FragmentActivity) activity, files.toJavaList(MyFile.class),
                param.getString("extendType"));
        success(callback);
    }
}
