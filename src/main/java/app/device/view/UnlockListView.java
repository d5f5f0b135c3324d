/*
 * Callback contract for an unlock item list: a count, the IApSnapKeyItem list, refreshing and
 * empty states.
 */
package app.device.view;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;

import java.util.List;

import mvp.BaseCallback;

public interface UnlockListView extends BaseCallback {
    void showCount(int count);

    void setEmpty(boolean isEmpty);

    void setRefreshing(boolean isRefreshing);

    void showItems(List<IApSnapKeyItem> itemList);

    void hideLoading();

    /**
     * Unlike the plain Android call, this takes the target class next to the Intent, with a
     * request code for matching the result.
     */
    void startActivityForResult(Intent intent, Class cls, int requestCode);
}
