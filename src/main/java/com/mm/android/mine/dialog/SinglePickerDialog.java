/*
 * Builds its parent's arguments with an empty sub-title, which onCreateDialog skips, and returns
 * the subclass type.
 */
package com.mm.android.mine.dialog;

import java.util.ArrayList;

/**
 * 无副标题的单列滚轮选择弹窗。
 */
public class SinglePickerDialog extends SingleWheelPickerRoundDialog {

    public static SinglePickerDialog newInstance(String title, ArrayList<String> options, int selectedIndex) {
        SinglePickerDialog dialog = new SinglePickerDialog();
        dialog.setArguments(buildArguments(title, "", options, selectedIndex));
        return dialog;
    }
}
