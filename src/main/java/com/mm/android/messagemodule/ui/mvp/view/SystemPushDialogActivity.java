/*
 * Shows one system message, passed in the intent under MESSAGE_INFO, as a title and content
 * dialog. Pressing the button stores the message id in PreferenceStore under a fixed key and then
 * closes. Leaving any other way stores nothing.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lc.message.bean.UniSystemMessageInfo;
import com.mm.android.messagemodule.R;

import storage.PreferenceStore;

/**
 * 最新系统消息的弹窗：显示其标题与内容，“知道了”后记下其 id，同一条不再弹出。
 */
public class SystemPushDialogActivity extends Activity {
    public static final String MESSAGE_INFO = "MESSAGE_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_system_push_dialog);
        UniSystemMessageInfo info = (UniSystemMessageInfo) getIntent().getSerializableExtra(MESSAGE_INFO);
        // Without a message the activity closes at once, after the layout is set but before any
        // text is filled.
        if (info == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_system_push_title)).setText(info.getTitle());
        ((TextView) findViewById(R.id.tv_system_push_content)).setText(info.getContent());
        findViewById(R.id.btn_system_push_ok).setOnClickListener(v -> {
            PreferenceStore.getInstance(this).putLong("message_module_last_show_system_dialog_message_id", info.getId());
            finish();
        });
    }
}
