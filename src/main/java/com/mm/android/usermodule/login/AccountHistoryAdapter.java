/*
 * Binds each saved login account to a list row that shows its user name and a delete icon. Tapping
 * the icon passes that row's account and position to the AccountDeleteListener set through
 * setDeleteListener, so the host decides what deleting means; the adapter does not change its list
 * itself.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ChannelListAdapter;
import app.viewholder.ViewHolder;

import com.mm.android.usermodule.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AccountHistoryAdapter extends ChannelListAdapter<LoginAccountInfo> {
    public AccountHistoryAdapter(List<LoginAccountInfo> list, Context context) {
        super(R.layout.user_moudle_history_account_item, list, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, LoginAccountInfo loginAccountInfo, int i, ViewGroup viewGroup) {
        // Final copies let the anonymous click listener capture this row's account and position.
        final LoginAccountInfo loginAccountInfo2 = loginAccountInfo;
        final int i2 = i;
        TextView textView = (TextView) viewHolder.getView(R.id.tv_account);
        ((ImageView) viewHolder.getView(R.id.iv_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener field is read when the tap happens, not when the row is bound, so a
                // listener set later still receives taps; with none set the tap is only tracked.
                if (AccountHistoryAdapter.this.deleteListener != null) {
                    AccountHistoryAdapter.this.deleteListener.onDelete(loginAccountInfo2, i2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        textView.setText(loginAccountInfo2.userName);
    }

    private AccountDeleteListener deleteListener;

    /**
     * Callback for the delete icon; the int is the position that was passed to convert for that
     * row.
     */
    public interface AccountDeleteListener {
        void onDelete(LoginAccountInfo loginAccountInfo, int i);
    }

    public void setDeleteListener(AccountDeleteListener accountDeleteListener) {
        this.deleteListener = accountDeleteListener;
    }
}
