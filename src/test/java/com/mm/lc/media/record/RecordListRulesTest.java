/*
 * Checks the record list adapter's selection rules, the storage upgrade flows and the channel
 * picker dialog. row() builds list items: view type 0 with no RecordInfo stands for a title row,
 * and view type 1 with a record id stands for a record. The adapter tests count selections and
 * range results over a list of one title row and two records. The upgrade test wraps the same
 * refused JSON answer in three flow classes and collects each one with runBlocking, expecting a
 * BusinessException. The last two tests show SelectViewDialog, once across an activity rebuild and
 * once in multi-select mode.
 */
package com.mm.lc.media.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.media.record.adapter.AlbumListAdapter;
import com.mm.lc.media.record.bean.ClouldRecordNewInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The record list's edit rules: only record rows (not the time-scope title rows) are selected for
 * download or delete, and entering or leaving edit mode drops the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListRulesTest {

    /**
     * A null recordId leaves getRecordInfo unset, which is how a title row is built here.
     */
    private static ClouldRecordNewInfo row(int viewType, String recordId) {
        ClouldRecordNewInfo info = new ClouldRecordNewInfo();
        info.setViewType(viewType);
        if (recordId != null) {
            RecordInfo record = new RecordInfo();
            record.setRecordId(recordId);
            info.setRecordInfo(record);
        }
        return info;
    }

    @Test
    public void selectAllTakesOnlyRecordRowsAndEditModeClearsIt() {
        // A plain RecyclerView and a null second argument are enough for these data-only calls.
        AlbumListAdapter adapter = new AlbumListAdapter(new RecyclerView(RuntimeEnvironment.getApplication()), null);
        ClouldRecordNewInfo title = row(0, null);
        ClouldRecordNewInfo first = row(1, "r1");
        ClouldRecordNewInfo second = row(1, "r2");
        adapter.setData(Arrays.asList(title, first, second));

        adapter.selectAll(true);
        // The count is two, not three, because select-all skips the title row at index 0.
        assertEquals(2, adapter.getSelectedCount());
        assertTrue(adapter.isAllSelected());

        // Index 1 is the first record, since positions count the title row, so setItemSelected
        // uses list positions.
        adapter.setItemSelected(1, false);
        assertEquals(1, adapter.getSelectedCount());
        assertFalse(adapter.isAllSelected());
        assertFalse(first.isChoosed());

        // Even entering edit mode drops the selection, and the item flags are reset as well as the
        // count.
        adapter.setEditMode(true);
        assertEquals(0, adapter.getSelectedCount());
        assertFalse(second.isChoosed());
    }

    @Test
    public void recordsInARangeSkipTitleRowsAndOutOfRangeIndices() {
        AlbumListAdapter adapter = new AlbumListAdapter(new RecyclerView(RuntimeEnvironment.getApplication()), null);
        adapter.setData(Arrays.asList(row(0, null), row(1, "r1"), row(1, "r2")));

        // The range -1 to 9 runs past both ends of a three-item list. The two records still come
        // back, so out-of-range indices and the title row are skipped.
        List<RecordInfo> records = adapter.getRecordInfosInRange(-1, 9);

        assertEquals(2, records.size());
        assertEquals("r1", records.get(0).getRecordId());
        assertEquals("r2", records.get(1).getRecordId());
    }

    /**
     * The storage upgrade answer that the cloud refuses (its envelope has an error code and no data) ends the upgrade flow
     * with the cloud's error, which the edit page's catch takes, instead of handing the page a null answer.
     */
    @Test
    public void upgradeAnswerWithoutDataEndsTheFlowWithTheCloudsError() throws Exception {
        // The envelope has a code and a desc but no data field.
        String refused = "{\"code\":3000,\"desc\":\"refused\"}";
        // Three different wrapper classes over the same one-string flow, each expected to behave
        // the same way.
        List<kotlinx.coroutines.flow.Flow<com.mm.lc.media.record.api.VasUpgradeInfoResponse>> flows = java.util.Arrays.asList(
                new com.mm.lc.media.record.plugin.sub.TransforFlow(kotlinx.coroutines.flow.FlowKt.flowOf(refused)),
                new VasUpgradeInfoFlow(kotlinx.coroutines.flow.FlowKt.flowOf(refused)),
                new com.mm.lc.media.professional.plugin.sub_plugin.VasUpgradeFlow(kotlinx.coroutines.flow.FlowKt.flowOf(refused)));
        for (kotlinx.coroutines.flow.Flow<com.mm.lc.media.record.api.VasUpgradeInfoResponse> flow : flows) {
            try {
                // The block and the collector are called from Java, so each lambda takes its
                // continuation as a last argument. The collector returns Unit at once, so only a
                // thrown error or normal completion matters.
                kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        (scope, done) -> flow.collect((answer, next) -> kotlin.Unit.INSTANCE, done));
                // Reached only if collection finishes normally. The AssertionError that fail
                // throws is not a BusinessException, so the catch does not swallow it.
                org.junit.Assert.fail(flow + " handed on an answer");
            } catch (com.lc.stl.exception.BusinessException refusal) {
                // The exception carries the envelope's code, 3000.
                assertEquals(3000, refusal.errorCode);
            }
        }
    }

    /** The channel picker made again by the system (the phone turned while it shows, its choices not kept) closes; the page stays. */
    @Test
    public void channelPickerMadeAgainByTheSystemCloses() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> shown =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        // Shown with a single default Item through the builder.
        com.mm.lc.media.recordbase.ui.roll.SelectViewDialog.Companion.builder(shown.get())
                .withDataList(java.util.Collections.singletonList(new com.mm.lc.media.recordbase.ui.roll.SelectViewDialog.Companion.Item()))
                .show();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        shown.recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the rebuild, no fragment in the new activity's manager is a SelectViewDialog.
        assertTrue(shown.get().getSupportFragmentManager().getFragments().stream()
                .noneMatch(shownFragment -> shownFragment instanceof com.mm.lc.media.recordbase.ui.roll.SelectViewDialog));
    }

    /** The channel picker that takes several, with one channel, takes a tap on its second row (shown, with no channel) and picks nothing. */
    @Test
    public void channelPickersRowWithoutAChannelPicksNothing() {
        com.mm.lc.media.recordbase.ui.roll.SelectViewDialog.Companion.Item only = new com.mm.lc.media.recordbase.ui.roll.SelectViewDialog.Companion.Item();
        // withRadio(false) gives the several-choice picker, with a list of just one channel.
        com.mm.lc.media.recordbase.ui.roll.SelectViewDialog picker = com.mm.lc.media.recordbase.ui.roll.SelectViewDialog.Companion
                .builder(org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get())
                .withRadio(false)
                .withDataList(java.util.Collections.singletonList(only))
                .show();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The second row view exists even with one channel, so tapping it must have no effect.
        picker.requireView().findViewById(com.mm.lc.media.recordbase.R.id.ll_select_two).performClick();
        assertFalse(only.getSelected());
        // With nothing picked, the positive button stays disabled.
        assertFalse(picker.requireView().findViewById(com.mm.lc.media.recordbase.R.id.tv_pos_btn).isEnabled());
    }
}
