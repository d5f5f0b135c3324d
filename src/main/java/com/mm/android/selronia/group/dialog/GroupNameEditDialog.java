/*
 * Builds the name editor from dialog_group_name_edit, fills it with the given name, and keeps the
 * confirm button enabled only while the trimmed text is non-empty. The host reports the keyboard
 * through setKeyboardHidden, and placeWindow sets the window's gravity from that flag; onStart
 * applies it again once the dialog is shown.
 */
package com.mm.android.selronia.group.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.selronia.R;

/**
 * Edits a smart group's name in place: confirm hands the trimmed name to the listener (only when it
 * is not empty), cancel just tells it. The dialog sits at the bottom, and moves to the middle while
 * the soft keyboard is up.
 */
public class GroupNameEditDialog extends DialogFragment {
    public interface NameEditListener {
        void onNameConfirmed(@NonNull String name);

        void cancel();
    }

    private final NameEditListener listener;
    private final String name;
    /**
     * Starts true so the dialog first appears at the bottom; if setKeyboardHidden comes before a
     * window exists, the flag is still kept and applied in onStart.
     */
    private boolean keyboardHidden = true;
    private TextView confirmView;

    public GroupNameEditDialog(NameEditListener listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_group_name_edit, container, false);
        EditText nameEdit = root.findViewById(R.id.et_group_name);
        confirmView = root.findViewById(R.id.tv_group_name_confirm);
        nameEdit.setText(name == null ? "" : name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // Sets the starting state by hand because the watcher fires only on later edits; a
        // starting name of "  " gives a disabled confirm.
        confirmView.setEnabled(!TextUtils.isEmpty(nameEdit.getText().toString().trim()));
        confirmView.setOnClickListener(v -> {
            String text = nameEdit.getText().toString().trim();
            // The text is trimmed and checked again at click time, so the listener never gets an
            // empty or padded name: "  Lights " becomes "Lights". Neither confirm nor cancel
            // dismisses the dialog here; that is left to the listener.
            if (!TextUtils.isEmpty(text)) {
                listener.onNameConfirmed(text);
            }
        });
        root.findViewById(R.id.tv_group_name_cancel).setOnClickListener(v -> listener.cancel());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        placeWindow();
    }

    public void setKeyboardHidden(boolean hidden) {
        keyboardHidden = hidden;
        placeWindow();
    }

    private void placeWindow() {
        // getDialog is null when the fragment is not shown as a dialog, and then the gravity
        // change is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(keyboardHidden ? Gravity.BOTTOM : Gravity.CENTER);
        }
    }
}
