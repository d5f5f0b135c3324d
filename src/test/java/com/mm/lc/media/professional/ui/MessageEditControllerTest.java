/*
 * Drives MessageEditController through its view binding as a user would: it taps rows, the
 * select-all toggle, delete and cancel. The overlay shows three messages with ids 10, 20 and 30.
 * Every listener callback is appended to calls, and onDelete also stores its map and flag in
 * fields so they can be checked after the confirm dialog closes. row() idles the main looper and
 * lays out the whole window before it picks a child, because the RecyclerView has no child views
 * until a layout pass runs. Dialog buttons are found by their visible text through a recursive
 * search of the dialog's decor view.
 */
package com.mm.lc.media.professional.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPlaybackModuleMessageEditBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The professional player's message edit overlay: messages are picked one by one or all at once, and
 * only a confirmed delete hands the picked messages on; cancel closes the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageEditControllerTest {
    /**
     * Records callback names in order, so the final assertion checks both which callbacks ran and
     * their sequence.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Stays null until onDelete runs, which lets the cancelled delete be checked with assertNull.
     */
    private HashMap<Long, UniAlarmMessageInfo> deleted;
    /**
     * A boxed Boolean to match the listener signature; assertFalse unboxes it and would throw if
     * onDelete never ran.
     */
    private Boolean deletedAll;

    @Test
    public void theConfirmedDeleteHandsOnThePickedMessages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageEditController controller = show(activity);
        ProfessionalMessagePlayPlaybackModuleMessageEditBinding binding = controller.getBinding();
        // No message is picked yet, so delete starts disabled.
        assertFalse(binding.tvDelete.isEnabled());

        // picking every row one by one selects all: the next select-all tap clears them
        for (int row = 0; row < 3; row++) {
            row(binding, row).performClick();
        }
        assertTrue(binding.tvSelectAll.isSelected());
        // The title ends with the picked count, here " 3" after three single taps.
        assertTrue(binding.tvTitle.getText().toString().endsWith(" 3"));
        // Select-all is already selected, so this tap deselects every row: the count falls to 0
        // and delete turns off.
        binding.tvSelectAll.performClick();
        assertFalse(binding.tvDelete.isEnabled());
        assertTrue(binding.tvTitle.getText().toString().endsWith(" 0"));

        // Child 2 is the third message, id 30.
        row(binding, 2).performClick();
        assertTrue(binding.tvDelete.isEnabled());
        // One of three picked is not all, so the select-all toggle turns off.
        assertFalse(binding.tvSelectAll.isSelected());
        binding.tvDelete.performClick();
        // Cancelling the confirm dialog closes it without calling onDelete, so deleted stays null.
        click(ShadowDialog.getLatestDialog(), "Cancel");
        assertNull(deleted);

        binding.tvDelete.performClick();
        click(ShadowDialog.getLatestDialog(), "Confirm");
        // The map keys hold only 30, the one message picked.
        assertEquals(Arrays.asList(30L), new ArrayList<>(deleted.keySet()));
        // The flag is false because one of three rows was picked, not all of them.
        assertFalse(deletedAll);

        binding.tvCancel.performClick();
        assertFalse(controller.isShowing());
        // Export never ran. Delete ran once, because the cancelled dialog added nothing, and
        // dismissal came after the cancel tap.
        assertEquals(Arrays.asList("delete", "dismissed"), calls);
    }

    private MessageEditController show(FragmentActivity activity) {
        MessageEditController controller = new MessageEditController(activity);
        controller.setListener(new MessageEditController.MessageEditListener() {
            @Override
            public void onExport(HashMap<Long, UniAlarmMessageInfo> selectList, Boolean isSelectAll) {
                calls.add("export");
            }

            @Override
            public void onDelete(HashMap<Long, UniAlarmMessageInfo> selectList, Boolean isSelectAll) {
                calls.add("delete");
                deleted = selectList;
                deletedAll = isSelectAll;
            }

            @Override
            public void onDismissed() {
                calls.add("dismissed");
            }
        });
        List<UniAlarmMessageInfo> messages = new ArrayList<>();
        // Steps 10, 20, 30, giving three messages whose ids are ten times their list position plus
        // one.
        for (long id = 10; id <= 30; id += 10) {
            UniAlarmMessageInfo message = new UniAlarmMessageInfo();
            message.setId(id);
            message.setTitle("Motion " + id);
            messages.add(message);
        }
        controller.show(messages, "6J0ABC1234567", true);
        // The overlay must be showing before any tap, or the binding's views would not be in a
        // window.
        assertTrue(controller.isShowing());
        return controller;
    }

    /** The list's row, laid out as the screen shows it. */
    private static View row(ProfessionalMessagePlayPlaybackModuleMessageEditBinding binding, int index) {
        // Runs posted work, such as adapter updates, before measuring, so the rows exist when
        // layout happens.
        shadowOf(Looper.getMainLooper()).idle();
        View root = binding.getRoot().getRootView();
        // Measures the whole window root at an exact 1080 by 1920, so the RecyclerView gets a real
        // size and lays out its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // getChildAt counts attached views, so the index equals the list position only while the
        // list is not scrolled.
        return binding.recyclerView.getChildAt(index);
    }

    private static void click(Dialog dialog, String text) {
        View button = withText(dialog.getWindow().getDecorView(), text);
        button.performClick();
        // Lets the posted dismiss finish before the dialog's showing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too. The search
        // is depth-first and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no view has the text; click() would then throw on performClick.
        return null;
    }
}
