/*
 * Binds a device-info row to the DeviceInfoState of a RecordInfoMapper controller. Each observable
 * field of that state has a local slot and a dirty bit. Setting the controller or a field change
 * sets bits and requests a rebind, and executeBindings takes and clears the bits, reads only the
 * affected values and pushes them into the matching views. The row's click listener is a reused
 * ClickHandler that forwards clicks to the controller. The name view hides when the name is null,
 * and the state icon shows an offline or update drawable.
 */
package com.mm.android.devicemodule.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.AnimatorEndListener;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.RecordInfoMapper;
import com.mm.android.devicemodule.devicemanager.views.PressAlphaConstraintLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import binding.BindingIds;
import model.DeviceInfoState;

public class IncludeDeviceInfoBindingImpl extends IncludeDeviceInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 1 hasUpdate, 2 name, 4 subtitle, 8 status, 16 detail, 32 icon, 64 level, 128
     * controller, 512 full rebind. Higher bits are set only on a local copy inside
     * executeBindings. Access is guarded by synchronized(this).
     */
    private long mDirtyFlags;
    /**
     * This listener is created once and rebound to the current controller on each rebind, so the
     * container never gets a new object per pass.
     */
    private IncludeDeviceInfoBindingImpl.ClickHandler mControllerOnClickAndroidViewViewOnClickListener;

    public IncludeDeviceInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight views are collected into the bindings array before the private constructor casts
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private IncludeDeviceInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable slots, matching cases 0 to 6 of onFieldChange.
        super(bindingComponent, root, 7, (ImageView) bindings[1], (TextView) bindings[6],
                (PressAlphaConstraintLayout) bindings[0], (TextView) bindings[2], (ImageView) bindings[5],
                (ImageView) bindings[4], (ImageView) bindings[7], (ImageView) bindings[3]);
        // Every bit is marked dirty until invalidateAll narrows it to the full-rebind bit.
        this.mDirtyFlags = -1L;
        // Each view that was located for binding has its tag reset to null; bindings[7] is left
        // alone because it is looked up by id in the static block.
        this.iconLabel.setTag((Object)null);
        this.container.setTag((Object)null);
        this.nameView.setTag((Object)null);
        this.subtitleView.setTag((Object)null);
        this.stateIcon.setTag((Object)null);
        this.detailView.setTag((Object)null);
        this.statusView.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 512 is part of every mask in executeBindings, so it refreshes every view.
            this.mDirtyFlags = 512L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the controller and view ids are accepted; any other id returns false so the caller
        // knows the variable does not belong to this layout.
        boolean variableSet = true;
        if (BindingIds.controller == variableId) {
            this.setController((RecordInfoMapper)variable);
        } else if (BindingIds.view == variableId) {
            this.setView((View)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setController(@Nullable RecordInfoMapper Controller) {
        this.controller = Controller;
        synchronized(this) {
            // Bit 128 is part of every mask, because a new controller means a new DeviceInfoState
            // to read from.
            this.mDirtyFlags |= 128L;
        }

        this.notifyPropertyChanged(BindingIds.controller);
        super.requestRebind();
    }

    public void setView(@Nullable View view) {
        // No dirty bit is set here and executeBindings never reads view, so storing it causes no
        // rebind.
        this.view = view;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots: 0 hasUpdate, 1 name, 2 subtitle, 3 status, 4 detail, 5 icon, 6 level. Each slot
        // sets the dirty bit 1 shifted by its number.
        switch(localFieldId) {
            case 0:
                return this.onStateChanged((ObservableBoolean)object, fieldId);
            case 1:
                return this.onNameChanged((ObservableField)object, fieldId);
            case 2:
                return this.onSubtitleChanged((ObservableField)object, fieldId);
            case 3:
                return this.onStatusChanged((ObservableField)object, fieldId);
            case 4:
                return this.onDetailChanged((ObservableField)object, fieldId);
            case 5:
                return this.onIconChanged((ObservableField)object, fieldId);
            case 6:
                return this.onLevelChanged((ObservableField)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onStateChanged(ObservableBoolean ObservableState, int fieldId) {
        // Only a whole-object change marks the bit and returns true to ask for a rebind; other
        // property ids are ignored.
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onNameChanged(ObservableField<String> ObservableName, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onSubtitleChanged(ObservableField<String> ObservableSubtitle, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onStatusChanged(ObservableField<String> ObservableStatus, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onDetailChanged(ObservableField<String> ObservableDetail, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onIconChanged(ObservableField<String> ObservableIcon, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onLevelChanged(ObservableField<Integer> ObservableLevel, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized(this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // This stays 0 when there is no state to read it from.
        int statusValue = 0;
        long flag;
        // The bits are taken and cleared under the lock, so a change that arrives during this pass
        // sets new bits and triggers another pass.
        synchronized(this) {
            flag = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int levelUnbox = 0;
        String subtitleGet = null;
        String nameGet = null;
        boolean isOffline = false;
        boolean isOffline2 = false;
        RecordInfoMapper ctrl = this.controller;
        DeviceInfoState ctrlState = null;
        int visibilityName = 0;
        Integer levelGet = null;
        ClickHandler ctrlOnClickAndroidViewViewOnClickListener = null;
        boolean dynamicUtilGetIsOffline = false;
        Drawable stateIconDrawable = null;
        int stateCheckVisibility = 0;
        String statusGet = null;
        String detailGet = null;
        String iconGet = null;
        // 767 covers every bit up to 512 except 256, so any pending change first fetches the
        // controller's state.
        if ((flag & 767L) != 0L) {
            if (ctrl != null) {
                ctrlState = ctrl.getDeviceInfoState();
            }

            boolean visibilityFlag;
            // Name work runs for bits 2, 128 or 512. Example: a name change alone gives flag 2,
            // which passes here and at the later nameView step but at no other step.
            if ((flag & 642L) != 0L) {
                ObservableField<String> Name = ctrlState != null ? ctrlState.name : null;
                this.updateRegistration(1, Name);
                if (Name != null) {
                    nameGet = (String)Name.get();
                }

                visibilityFlag = nameGet == null;
                if ((flag & 642L) != 0L) {
                    if (visibilityFlag) {
                        flag |= 32768L;
                    } else {
                        flag |= 16384L;
                    }
                }

                // 8 is View.GONE and 0 is View.VISIBLE, so a null name removes the name view from
                // the layout.
                visibilityName = visibilityFlag ? 8 : 0;
            }

            if ((flag & 644L) != 0L) {
                ObservableField<String> Subtitle = ctrlState != null ? ctrlState.subtitle : null;
                // Registering slot 2 routes later subtitle changes to onSubtitleChanged; passing
                // null drops the earlier registration.
                this.updateRegistration(2, Subtitle);
                if (Subtitle != null) {
                    subtitleGet = (String)Subtitle.get();
                }
            }

            if ((flag & 648L) != 0L) {
                ObservableField<String> Status = null;
                if (ctrlState != null) {
                    Status = ctrlState.status;
                    // statusValue is read together with the status text because bindStatusImage
                    // needs both.
                    statusValue = ctrlState.getStatusValue();
                }

                this.updateRegistration(3, Status);
                if (Status != null) {
                    statusGet = (String)Status.get();
                }
            }

            // Bits 16 and 64 share this step because detailView is drawn from both the detail text
            // and the level.
            if ((flag & 720L) != 0L) {
                ObservableField<String> Detail = null;
                ObservableField<Integer> Level = null;
                if (ctrlState != null) {
                    Detail = ctrlState.detail;
                    Level = ctrlState.level;
                }

                this.updateRegistration(4, Detail);
                this.updateRegistration(6, Level);
                if (Detail != null) {
                    detailGet = (String)Detail.get();
                }

                levelGet = Level != null ? (Integer)Level.get() : null;
                // safeUnbox turns a null level into 0.
                levelUnbox = ViewDataBinding.safeUnbox(levelGet);
            }

            if ((flag & 672L) != 0L) {
                ObservableField<String> Icon = ctrlState != null ? ctrlState.icon : null;
                this.updateRegistration(5, Icon);
                if (Icon != null) {
                    iconGet = (String)Icon.get();
                }
            }

            if ((flag & 641L) != 0L) {
                // A missing state counts as online.
                isOffline = ctrlState != null && ctrlState.isOffline();
                if ((flag & 640L) != 0L) {
                    if (isOffline) {
                        flag |= 2048L;
                    } else {
                        flag |= 1024L;
                    }
                }

                if ((flag & 640L) != 0L) {
                    // The drawable is only reloaded when the controller changes or on a full
                    // rebind; a hasUpdate change alone leaves it untouched.
                    stateIconDrawable = AppCompatResources.getDrawable(this.stateIcon.getContext(), isOffline ? R.drawable.dstitleicon_offline : R.drawable.dstitleicon_update);
                }

                isOffline2 = !isOffline;
                if ((flag & 641L) != 0L) {
                    // Bit 131072 marks that the device is online, which is the only case where
                    // hasUpdate is read below.
                    if (isOffline2) {
                        flag |= 131072L;
                    } else {
                        flag |= 65536L;
                    }
                }
            }

            if ((flag & 640L) != 0L && ctrl != null) {
                if (this.mControllerOnClickAndroidViewViewOnClickListener == null) {
                    ctrlOnClickAndroidViewViewOnClickListener = new ClickHandler();
                    this.mControllerOnClickAndroidViewViewOnClickListener =
                            ctrlOnClickAndroidViewViewOnClickListener;
                } else {
                    ctrlOnClickAndroidViewViewOnClickListener =
                            this.mControllerOnClickAndroidViewViewOnClickListener;
                }

                // bind stores the controller and returns the same handler, which the container
                // gets below.
                ctrlOnClickAndroidViewViewOnClickListener =
                        ctrlOnClickAndroidViewViewOnClickListener.bind(ctrl);
            }
        }

        int visibility = 0;
        // hasUpdate is registered and read only when the device is online; when it is offline,
        // slot 0 is not re-registered in this pass.
        if ((flag & 131072L) != 0L) {
            ObservableBoolean stateCheck = ctrlState != null ? ctrlState.hasUpdate : null;
            this.updateRegistration(0, stateCheck);
            dynamicUtilGetIsOffline = stateCheck != null && stateCheck.get();
            if ((flag & 131072L) != 0L) {
                if (dynamicUtilGetIsOffline) {
                    flag |= 4096L;
                } else {
                    flag |= 8192L;
                }
            }

            // A pending update makes the icon visible (0); otherwise it is gone (8).
            visibility = dynamicUtilGetIsOffline ? 0 : 8;
        }

        if ((flag & 641L) != 0L) {
            // Offline devices always show the state icon; online ones show it only when hasUpdate
            // is true. Example: online with hasUpdate false gives 8, offline gives 0.
            stateCheckVisibility = isOffline2 ? visibility : 0;
        }

        if ((flag & 642L) != 0L) {
            // The shared visibility variable is overwritten only after stateCheckVisibility has
            // taken its value, so this order must stay.
            visibility = visibilityName;
        }

        if ((flag & 648L) != 0L) {
            // The status text and numeric value are handed to AnimatorEndListener.bindStatusImage,
            // which decides what statusView shows.
            AnimatorEndListener.bindStatusImage(this.statusView, statusGet, statusValue);
        }

        if ((flag & 672L) != 0L) {
            // iconLabel shows the icon field as text, not as an image.
            TextViewBindingAdapter.setText(this.iconLabel, iconGet);
        }

        if ((flag & 640L) != 0L) {
            // The listener and the offline or update drawable change only when the controller
            // changes or on a full rebind.
            this.container.setOnClickListener(ctrlOnClickAndroidViewViewOnClickListener);
            ImageViewBindingAdapter.setImageDrawable(this.stateIcon, stateIconDrawable);
        }

        if ((flag & 644L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitleGet);
        }

        if ((flag & 642L) != 0L) {
            this.nameView.setVisibility(visibility);
        }

        if ((flag & 641L) != 0L) {
            // Visibility is set for bits 1, 128 or 512, so a hasUpdate change alone still updates
            // the icon.
            this.stateIcon.setVisibility(stateCheckVisibility);
        }

        if ((flag & 720L) != 0L) {
            // Detail text and level go together into bindLevelImage on every detail or level
            // change.
            AnimatorEndListener.bindLevelImage(this.detailView, detailGet, levelUnbox);
        }
    }

    static {
        // This layout includes no other binding layouts.
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // next_icon is found by its id and lands at index 7, which is why the constructor does not
        // reset its tag.
        sViewsWithIds.put(R.id.next_icon, 7);

    }

    public static class ClickHandler implements View.OnClickListener {
        private RecordInfoMapper controller;

        public IncludeDeviceInfoBindingImpl.ClickHandler bind(RecordInfoMapper ctrl) {
            this.controller = ctrl;
            // A null controller yields a null listener, so the container gets no click handling
            // instead of a handler with nothing to call.
            return ctrl == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // The click first goes to the controller, and SensorsDataAutoTrackHelper then records
            // it.
            this.controller.onItemClick(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
