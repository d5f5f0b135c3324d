package app.message.view;

import android.content.Intent;

import com.lc.message.bean.UniLinkageMessageInfo;

import java.util.List;

import mvp.IntentPresenter;

/**
 * Extends IntentPresenter, not BaseCallback as LinkageMessageListView does. It combines list
 * refresh, edit-mode state and intent handling.
 */
public interface LinkageMessageView extends IntentPresenter {

    void refreshList();

    String getSubtitle();

    void queryMuteState();

    /** The title the detail page shows for its message. */
    String getMessageTitle();

    void hideLoading();

    void showMessages(List<UniLinkageMessageInfo> messages, int totalLinkageMessageCount);

    boolean isEditMode();

    String getDeviceId2();

    String getName();

    boolean isChecked();

    void showMessage(UniLinkageMessageInfo linkageMessageInfo);

    void handleIntent(Intent intent);

}
