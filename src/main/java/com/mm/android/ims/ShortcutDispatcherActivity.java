package com.mm.android.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import router.Router;

/**
 * The target of the launcher's quick-view shortcut: it hands the user on to the main screen.
 */
public class ShortcutDispatcherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().route("/app/activity/MainActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start(this);
        finish();
    }
}
