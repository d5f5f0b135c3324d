/*
 * Opens the detail screen for a message named by the activity's intent. handleNewIntent checks
 * boolean extras in a fixed order: system, then personal, then general. For system and personal
 * messages it sets titles, fetches the full message through PushMessageModel, and in the callback
 * writes the result back into the intent before calling showFragment. General alarm messages skip
 * the fetch and go straight to showFragment. showFragment re-reads the same flags to pick a
 * fragment and hands it the intent's extras.
 */
package message.presenter;

import app.alarm3.PushMessageModel;
import app.http.MessageFailureInterceptor;
import app.message.api.MessageCallbackService;
import app.message.view.FragmentView;
import app.message.view.IntentView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lc.base.BasePresenter2;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.message.bean.UniSystemMessageInfo;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.view.GeneralMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;

@SuppressLint("HandlerLeak")
public class MessageContentPresenter extends BasePresenter2<FragmentView> implements IntentView {

    /**
     * Set once in the constructor to the PushMessageModel singleton and used for both fetches.
     */
    MessageCallbackService messageRepository;
    /**
     * Keeps the last personal message returned by a fetch.
     */
    UniUserPushMessageInfo pushInfo;

    public MessageContentPresenter(FragmentView t) {
        super(t);
        this.messageRepository = PushMessageModel.getInstance();
    }

    @Override
    public void unInit() {}

    private void showFragment(Intent intent) {
        // If no flag matches, null is passed to the view's showFragment.
        Fragment messagePager = null;

        if (intent.getBooleanExtra("system_message_detail", false)) {
            messagePager = new SystemMessageContentFragment();
            messagePager.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("personal_message_detail", false) &&
                !intent.getBooleanExtra("is_persona_share_dev_message_detail", false)) {
            messagePager = new PersonalMessageContentFragment();
            messagePager.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("general_message_detail", false)){
            messagePager = new GeneralMessageContentFragment();
            messagePager.setArguments(intent.getExtras());
        }

        this.getView().showFragment(messagePager);
    }

    @Override
    public void handleNewIntent(final Intent intent) {

        MessageFailureInterceptor<UniMessageInfo> callback = new MessageFailureInterceptor<UniMessageInfo>() {

            @Override
            public void onAfterCall() {
                MessageContentPresenter.this.getView().dismissLoading();
            }

            @Override
            public void onBeforeCall() {
                MessageContentPresenter.this.getView().showLoading();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // Title setting is put back from the 8 set before the request to 0, then the
                // default failure handling runs.
                MessageContentPresenter.this.getView().setTitleRes(0);
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<UniMessageInfo> response) {
                super.onSuccess(response);

                if (intent.getBooleanExtra("system_message_detail", false)) {
                    // The cast assumes the server returns the subclass that matches the flag. Any
                    // other subclass throws ClassCastException.
                    UniSystemMessageInfo messageInfo = (UniSystemMessageInfo) response.data();
                    intent.putExtra(SystemMessageContentFragment.systemMessageInfoKey, messageInfo);
                    showFragment(intent);
                } else if (intent.getBooleanExtra("personal_message_detail", false) ||
                        intent.getBooleanExtra("personal_message_push", false)) {
                    pushInfo = (UniUserPushMessageInfo) response.data();
                    // The share-device flag is forced false so showFragment's personal branch,
                    // which excludes it, can match.
                    intent.putExtra("is_persona_share_dev_message_detail", false);
                    intent.putExtra(PersonalMessageContentFragment.USER_PUSH_MESSAGE_KEY, pushInfo);
                    showFragment(intent);
                }

            }

        };

        // An intent with several flags takes the first matching branch. If the expected extra is
        // missing, nothing is fetched or shown and loading never starts.
        if (intent.getBooleanExtra("system_message_detail", false)) {
            UniSystemMessageInfo messageInfo =
                    (UniSystemMessageInfo) intent.getSerializableExtra(SystemMessageContentFragment.systemMessageInfoKey);

            if (messageInfo != null) {
                this.getView().setSubtitleRes(R.string.message_module_system);
                this.getView().setTitleRes(8);
                // System messages are fetched with getUserPushMessageAsync, and personal ones
                // below with getMessageAsync plus the template parameters.
                messageRepository.getUserPushMessageAsync(messageInfo.getId(), callback);
            }

        } else if (intent.getBooleanExtra("personal_message_detail", false) ||
                intent.getBooleanExtra("personal_message_push", false)) {

            UniUserPushMessageInfo pushmessage =
                    (UniUserPushMessageInfo) intent.getSerializableExtra(PersonalMessageContentFragment.USER_PUSH_MESSAGE_KEY);
            if (pushmessage != null) {
                this.getView().setSubtitleRes(R.string.message_module_personal);
                this.getView().setTitleRes(8);
                messageRepository.getMessageAsync(pushmessage.getId(), pushmessage.getTemplateParam(), callback);
            }

        } else if (intent.getBooleanExtra("general_message_detail", false)) {

            // The intent goes to the fragment unchanged. AlarmMessageDetailPresenter later
            // restores this extra under the same key.
            UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");

            if (alarmMessageInfo != null) {
                this.getView().setTitle(alarmMessageInfo.getName());
                showFragment(intent);
            }

        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedState) {
        super.onCreate(arguments, savedState);
        // Runs after the base setup and reads the hosting activity's intent, not the fragment
        // arguments.
        handleNewIntent(getActivity().getIntent());
    }
}
