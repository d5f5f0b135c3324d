/*
 * Binds one setting row to a presenter: the row's title, and a switch whose selected and enabled
 * states mirror the presenter. Taps on the switch go to the presenter. A property-change callback
 * registered on the current presenter re-reads all three values whenever the presenter reports any
 * change. setPresenter moves that callback from the old presenter to the new one, and unbind
 * detaches it.
 */
package com.mm.android.devicemodule.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.mm.android.devicemodule.R;

import adapter.SpeechInteractionItemPresenter;

/**
 * Binding of include_device_sub_setting_item (its variable "presenter"): the row's title, and its switch showing
 * the presenter's state and handing taps to it; it follows the presenter's changes until unbound.
 */
public class IncludeDeviceSubSettingItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView subSettingTitle;
    @NonNull
    public final ImageView subSettingSwitch;
    private SpeechInteractionItemPresenter mPresenter;
    /**
     * Ignores which property changed and refreshes every view.
     */
    private final Observable.OnPropertyChangedCallback changed = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            executeBindings();
        }
    };

    public IncludeDeviceSubSettingItemBinding(@NonNull View root) {
        super(root);
        subSettingTitle = root.findViewById(R.id.sub_setting_title);
        subSettingSwitch = root.findViewById(R.id.sub_setting_switch);
        subSettingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onSwitchClick();
                }
            }
        });
    }

    public void setPresenter(SpeechInteractionItemPresenter presenter) {
        // Removing the callback from the previous presenter stops it from updating this row once
        // the row is bound to another presenter.
        if (mPresenter != null) {
            mPresenter.removeOnPropertyChangedCallback(changed);
        }
        mPresenter = presenter;
        if (presenter != null) {
            presenter.addOnPropertyChangedCallback(changed);
        }
        executeBindings();
    }

    public SpeechInteractionItemPresenter getPresenter() {
        return mPresenter;
    }

    private void executeBindings() {
        // With no presenter the views keep their last values instead of being cleared.
        if (mPresenter == null) {
            return;
        }
        subSettingTitle.setText(mPresenter.getTitle());
        // The switch shows its checked state through the view's selected state.
        subSettingSwitch.setSelected(mPresenter.isChecked());
        subSettingSwitch.setEnabled(mPresenter.isSwitchEnabled());
    }

    @Override
    public void unbind() {
        super.unbind();
        setPresenter(null);
    }
}
