/*
 * Opens a PDF viewer screen for a non-empty URL and reports success as soon as the screen has been
 * started.
 */
package app.bridge.executor;

import android.app.Activity;
import android.content.Intent;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.param.OpenPDFParams;
import com.mm.android.react.pdf.PdfViewerActivity;

import callback.ProtocolCallback;

public class OpenPdfExecutor extends BaseProtocol<OpenPDFParams> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, OpenPDFParams param) {
        if (param == null || param.getUrl() == null || param.getUrl().isEmpty()) {
            fail_arg_error(callback);
            return;
        }

        Intent intent = new Intent(activity, PdfViewerActivity.class);
        intent.putExtra("PDF_URL", param.getUrl());
        // The file name is passed even when it is null; only the URL is checked.
        intent.putExtra("PDF_FILE_NAME", param.getFileName());
        activity.startActivity(intent);

        success(callback);
    }
}
