/*
 * Shows a system message taken from the fragment arguments. initArguments must run first. initView
 * sends a title, time and content to the view. finishView passes the image URL on only when it
 * starts with http. With no message, both return without touching the view.
 */
package message.presenter;

import app.message.view.ActionView;
import app.message.view.AddressView;

import android.os.Bundle;
import android.text.TextUtils;

import com.lc.base.BasePresenter2;
import com.lc.message.bean.UniSystemMessageInfo;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;

public class SystemMessageDetailPresenter extends BasePresenter2<AddressView> implements ActionView {

    protected UniSystemMessageInfo systemInfo;

    public SystemMessageDetailPresenter(AddressView view) {
        super(view);
    }

    @Override
    public void initView() {
        if(systemInfo == null){
            return;
        }
        String title = systemInfo.getTitle();
        try {
            // Without a title, the first 15 characters of the content are shown instead
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(systemInfo.getContent())) {
                title = systemInfo.getContent().substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {
            title = systemInfo.getContent();
        }
        getView().showSnapshot(title, systemInfo.getTime(), systemInfo.getContent());
    }

    @Override
    public void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        if (bundle != null) {
            // This key must match the one MessageContentPresenter puts the fetched system message
            // under.
            this.systemInfo = (UniSystemMessageInfo) bundle.getSerializable(SystemMessageContentFragment.systemMessageInfoKey);
        }
    }

    @Override
    public void finishView() {
        if (this.systemInfo == null) {
            return;
        }
        String img_uri = this.systemInfo.getImgURL();
        // Only values beginning with http, which includes https, reach the view through
        // setDeviceId. Empty or other values are ignored.
        if (!TextUtils.isEmpty(img_uri) && (img_uri.startsWith("http") || img_uri.startsWith("https"))) {
            getView().setDeviceId(img_uri);
        }
    }


    @Override
    public void unInit() {

    }
}
