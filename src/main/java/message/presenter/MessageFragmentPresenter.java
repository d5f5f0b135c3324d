/*
 * Chooses the fragment for a message screen from the MESSAGE_TYPE intent extra.
 */
package message.presenter;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.message.view.IntentFragmentProvider;
import app.message.view.MessageBaseView;

import com.android.biz.message.center.api.constant.MessageConstant;
import com.lc.base.BasePresenter;
import com.lc.message.bean.UniMessageInfo;
import com.mm.android.messagemodule.ui.mvp.view.CommonMessageFragment;

public class MessageFragmentPresenter extends BasePresenter<MessageBaseView> implements IntentFragmentProvider {
    public MessageFragmentPresenter(MessageBaseView view) {
        super(view);
    }

    @Override
    public void unInit() {
    }

    @Override
    public Fragment createFragment(Intent intent) {
        //获取消息类型
        String type = intent.getStringExtra(MessageConstant.MESSAGE_TYPE);
        // Activity, system and user push types all map to CommonMessageFragment, compared
        // case-insensitively; any other type, or a missing extra (equalsIgnoreCase(null) is
        // false), returns null.
        if (UniMessageInfo.MsgType.ActivityMessage.name().equalsIgnoreCase(type)) {
            return new CommonMessageFragment();
        } else if (UniMessageInfo.MsgType.SystemMessage.name().equalsIgnoreCase(type)) {
            return new CommonMessageFragment();
        } else if (UniMessageInfo.MsgType.UserPushMessage.name().equalsIgnoreCase(type)) {
            return new CommonMessageFragment();
        }
        return null;
    }
}
