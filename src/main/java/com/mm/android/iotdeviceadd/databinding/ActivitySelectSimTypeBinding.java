/*
 * Holds the SIM type page's views, each looked up once by id from a root inflated with no parent.
 * The title bar is reached through titleLayout, which wraps the view with id
 * calvarex_common_title.
 */
package com.mm.android.iotdeviceadd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.iotdeviceadd.R;

/**
 * Binding for activity_select_sim_type: the SIM card types a 4G device can take (standard or
 * triple-network card), their ticks, and next; the title bar as its own part.
 */
public final class ActivitySelectSimTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final LinearLayout llStand;

  @NonNull
  public final ImageView standCardIcon;

  @NonNull
  public final LinearLayout llTriple;

  @NonNull
  public final ImageView tripleCardIcon;

  @NonNull
  public final TextView next;

  /** The title bar part of the page. */
  public static final class TitleLayout {
    @NonNull
    public final CommonTitle commonTitle;

    /**
     * Package-private, so only code in this package can create it.
     */
    TitleLayout(@NonNull CommonTitle commonTitle) {
      this.commonTitle = commonTitle;
    }
  }

  private ActivitySelectSimTypeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById searches the whole tree under the root, so the title bar may sit inside an
    // included layout.
    this.titleLayout = new TitleLayout(rootView.findViewById(R.id.calvarex_common_title));
    this.llStand = rootView.findViewById(R.id.ll_stand);
    this.standCardIcon = rootView.findViewById(R.id.stand_card_icon);
    this.llTriple = rootView.findViewById(R.id.ll_triple);
    this.tripleCardIcon = rootView.findViewById(R.id.triple_card_icon);
    this.next = rootView.findViewById(R.id.next);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSimTypeBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_select_sim_type, null, false);
    // The root must be a LinearLayout or the cast throws; an id absent from the layout leaves its
    // field null.
    return new ActivitySelectSimTypeBinding((LinearLayout) root);
  }
}
