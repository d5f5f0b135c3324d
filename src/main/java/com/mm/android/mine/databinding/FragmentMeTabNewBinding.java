/*
 * inflate is the only way to get an instance. It inflates fragment_me_tab_new, optionally attaches
 * it, and passes the ScrollView root to the private constructor. The constructor finds each child
 * view by id once and keeps it in a public final field. Callers then reach the header, family
 * block, entry rows, agreements and company details through those fields, and getRoot returns the
 * ScrollView.
 */
package com.mm.android.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lc.lib.rn.react.LCReactView;
import com.mm.android.mine.R;
import com.mm.android.usermodule.widget.CircleImageView;

/**
 * Binding for fragment_me_tab_new (the Me tab: the account's header, family, the entries and the
 * agreements).
 */
public final class FragmentMeTabNewBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; every other field is found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Header views: background image, status view, scan icon, round avatar, nickname and email.
   */
  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final View lcStatusView;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final CircleImageView ivUserPhoto;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final LCReactView rnView;

  /**
   * Family block: its container, the family name, the member summary text and the member list.
   */
  @NonNull
  public final LinearLayout familyDetailLayout;

  @NonNull
  public final TextView tvFamilyName;

  @NonNull
  public final TextView tvFamilyMemberInfo;

  /**
   * A RecyclerView, so it must be given a layout manager and an adapter before any member shows.
   */
  @NonNull
  public final RecyclerView rvFamilyMember;

  /**
   * From here, the entry rows are plain TextViews, reached directly for text and click handling.
   */
  @NonNull
  public final TextView meSmartHumanoid;

  @NonNull
  public final TextView meSelroNia;

  @NonNull
  public final TextView meAlgoPlay;

  @NonNull
  public final TextView meMoreService;

  @NonNull
  public final TextView meOrder;

  @NonNull
  public final TextView meSetting;

  /**
   * Typed as a plain View, so only generic calls such as setVisibility work without a cast.
   */
  @NonNull
  public final View meSettingRedDot;

  @NonNull
  public final TextView meSafeCenter;

  @NonNull
  public final TextView meSupportCenter;

  @NonNull
  public final TextView meTool;

  @NonNull
  public final TextView meLocalFiles;

  /**
   * A LinearLayout container, so hiding it hides whatever the layout places inside it.
   */
  @NonNull
  public final LinearLayout meSecurityInformation;

  @NonNull
  public final TextView meUsageAgreement;

  @NonNull
  public final TextView mePaymentAgreement;

  @NonNull
  public final TextView meRefundAgreement;

  /**
   * Company details: a container plus six TextViews for the name, office and registered addresses,
   * hotline, email and website.
   */
  @NonNull
  public final LinearLayout meCompanyInformation;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvCompanyOfficeAddress;

  @NonNull
  public final TextView tvCompanyRegisterAddress;

  @NonNull
  public final TextView tvCompanyHotline;

  @NonNull
  public final TextView tvCompanyEmail;

  @NonNull
  public final TextView tvCompanyWebsite;

  /**
   * Private, so instances come only from inflate. Each field is bound once here by searching the
   * root's descendants for its id, so the layout must contain every id listed.
   */
  private FragmentMeTabNewBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    ivBackground = ViewBindings.findChildViewById(rootView, R.id.iv_background);
    lcStatusView = ViewBindings.findChildViewById(rootView, R.id.lc_status_view);
    ivScan = ViewBindings.findChildViewById(rootView, R.id.iv_scan);
    ivUserPhoto = ViewBindings.findChildViewById(rootView, R.id.iv_user_photo);
    tvNickName = ViewBindings.findChildViewById(rootView, R.id.tv_nick_name);
    tvUserEmail = ViewBindings.findChildViewById(rootView, R.id.tv_user_email);
    rnView = ViewBindings.findChildViewById(rootView, R.id.rn_view);
    familyDetailLayout = ViewBindings.findChildViewById(rootView, R.id.family_detail_layout);
    tvFamilyName = ViewBindings.findChildViewById(rootView, R.id.tv_family_name);
    tvFamilyMemberInfo = ViewBindings.findChildViewById(rootView, R.id.tv_family_member_info);
    rvFamilyMember = ViewBindings.findChildViewById(rootView, R.id.rv_family_member);
    meSmartHumanoid = ViewBindings.findChildViewById(rootView, R.id.me_smart_humanoid);
    meSelroNia = ViewBindings.findChildViewById(rootView, R.id.me_selro_nia);
    meAlgoPlay = ViewBindings.findChildViewById(rootView, R.id.me_algo_play);
    meMoreService = ViewBindings.findChildViewById(rootView, R.id.me_more_service);
    meOrder = ViewBindings.findChildViewById(rootView, R.id.me_order);
    meSetting = ViewBindings.findChildViewById(rootView, R.id.me_setting);
    meSettingRedDot = ViewBindings.findChildViewById(rootView, R.id.me_setting_red_dot);
    meSafeCenter = ViewBindings.findChildViewById(rootView, R.id.me_safe_center);
    meSupportCenter = ViewBindings.findChildViewById(rootView, R.id.me_support_center);
    meTool = ViewBindings.findChildViewById(rootView, R.id.me_tool);
    meLocalFiles = ViewBindings.findChildViewById(rootView, R.id.me_local_files);
    meSecurityInformation = ViewBindings.findChildViewById(rootView, R.id.me_security_information);
    meUsageAgreement = ViewBindings.findChildViewById(rootView, R.id.me_usage_agreement);
    mePaymentAgreement = ViewBindings.findChildViewById(rootView, R.id.me_payment_agreement);
    meRefundAgreement = ViewBindings.findChildViewById(rootView, R.id.me_refund_agreement);
    meCompanyInformation = ViewBindings.findChildViewById(rootView, R.id.me_company_information);
    tvCompanyName = ViewBindings.findChildViewById(rootView, R.id.tv_company_name);
    tvCompanyOfficeAddress = ViewBindings.findChildViewById(rootView, R.id.tv_company_office_address);
    tvCompanyRegisterAddress = ViewBindings.findChildViewById(rootView, R.id.tv_company_register_address);
    tvCompanyHotline = ViewBindings.findChildViewById(rootView, R.id.tv_company_hotline);
    tvCompanyEmail = ViewBindings.findChildViewById(rootView, R.id.tv_company_email);
    tvCompanyWebsite = ViewBindings.findChildViewById(rootView, R.id.tv_company_website);
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static FragmentMeTabNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the inflater build the root's layout
    // params from parent; attaching is a separate step.
    View root = inflater.inflate(R.layout.fragment_me_tab_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root element must be a ScrollView, or this cast throws ClassCastException.
    return new FragmentMeTabNewBinding((ScrollView) root);
  }
}
