/*
 * Gives typed access to the views of the record list's more popup. inflate inflates the layout
 * without attaching it, adds it to the parent if asked, then calls bind. bind finds each of the
 * seven required children through ViewBindings before constructing anything, so a binding exists
 * only when every one of them was found.
 */
package com.mm.lc.media.professional.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.professional.R;

/**
 * Binds professional_record_more_pop: the record list's "more" popup with its view-mode item, a
 * divider and its edit item.
 */
public final class ProfessionalRecordMorePopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llListMode;

    @NonNull
    public final ImageView ivListIconMode;

    @NonNull
    public final TextView tvListMode;

    @NonNull
    public final View groupDivide;

    @NonNull
    public final LinearLayout llListEdit;

    @NonNull
    public final ImageView ivListIconEdit;

    @NonNull
    public final TextView tvEditTxt;

    /**
     * Only stores views that bind has already found and checked for null.
     */
    private ProfessionalRecordMorePopBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llListMode,
                                             @NonNull ImageView ivListIconMode, @NonNull TextView tvListMode,
                                             @NonNull View groupDivide, @NonNull LinearLayout llListEdit,
                                             @NonNull ImageView ivListIconEdit, @NonNull TextView tvEditTxt) {
        this.rootView = rootView;
        this.llListMode = llListMode;
        this.ivListIconMode = ivListIconMode;
        this.tvListMode = tvListMode;
        this.groupDivide = groupDivide;
        this.llListEdit = llListEdit;
        this.ivListIconEdit = ivListIconEdit;
        this.tvEditTxt = tvEditTxt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfessionalRecordMorePopBinding inflate(@NonNull LayoutInflater inflater) {
        // The no-parent form: the root gets no layout params from a parent and is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfessionalRecordMorePopBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, because inflate would otherwise return the parent instead
        // of the popup's root.
        View root = inflater.inflate(R.layout.professional_record_more_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfessionalRecordMorePopBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when one lookup returns null, id still holds
        // that view's id for the error below. Example: if ll_list_edit is absent, the first four
        // lookups succeed, id is left at ll_list_edit and control falls through to the exception.
        int id = R.id.ll_list_mode;
        LinearLayout llListMode = ViewBindings.findChildViewById(rootView, id);
        if (llListMode != null) {
            id = R.id.iv_list_icon_mode;
            ImageView ivListIconMode = ViewBindings.findChildViewById(rootView, id);
            if (ivListIconMode != null) {
                id = R.id.tv_list_mode;
                TextView tvListMode = ViewBindings.findChildViewById(rootView, id);
                if (tvListMode != null) {
                    id = R.id.group_divide;
                    View groupDivide = ViewBindings.findChildViewById(rootView, id);
                    if (groupDivide != null) {
                        id = R.id.ll_list_edit;
                        LinearLayout llListEdit = ViewBindings.findChildViewById(rootView, id);
                        if (llListEdit != null) {
                            id = R.id.iv_list_icon_edit;
                            ImageView ivListIconEdit = ViewBindings.findChildViewById(rootView, id);
                            if (ivListIconEdit != null) {
                                id = R.id.tv_edit_txt;
                                TextView tvEditTxt = ViewBindings.findChildViewById(rootView, id);
                                if (tvEditTxt != null) {
                                    // The root cast assumes the layout's root element is a
                                    // LinearLayout.
                                    return new ProfessionalRecordMorePopBinding((LinearLayout) rootView, llListMode,
                                            ivListIconMode, tvListMode, groupDivide, llListEdit, ivListIconEdit, tvEditTxt);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name of the last id tried names
        // the missing view in the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
