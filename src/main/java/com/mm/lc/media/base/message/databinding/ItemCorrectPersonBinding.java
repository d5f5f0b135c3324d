/*
 * Binds item_correct_person, a LinearLayout root with one required TextView. Either inflate
 * overload ends in bind, which looks up tv_person_name and throws NullPointerException naming it
 * when absent, so tvPersonName is never null on a built instance.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for item_correct_person.
 */
public final class ItemCorrectPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPersonName;

  private ItemCorrectPersonBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPersonName) {
    this.rootView = rootView;
    this.tvPersonName = tvPersonName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCorrectPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the item root no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCorrectPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent; attaching is the addView below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_correct_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCorrectPersonBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any failure here can only report tv_person_name.
    missingId: {
      id = R.id.tv_person_name;
      TextView tvPersonName = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonName == null) {
        break missingId;
      }

      // The cast needs the item's root view to be a LinearLayout.
      return new ItemCorrectPersonBinding((LinearLayout) rootView, tvPersonName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
