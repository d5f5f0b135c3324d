/*
 * Maps string resource names to int identifiers, one public static field per name, for use with
 * Android resource lookups such as Resources.getString. The class holds no other state or
 * behaviour, so reading a field is the only operation it offers.
 */
package com.lc.lib.ipc.client;

/**
 * Declared final, so no subclass can add to or shadow these fields, and the class acts only as a
 * namespace for them.
 */
public final class R$string {

  /**
   * The fields are static but not final, so none is a compile-time constant. Each read fetches the
   * field's current value at run time, and a reassignment would change what every later lookup
   * gets. They also cannot serve as case labels in a switch statement.
   */
  public static int abc_action_bar_home_description = 0x7f12000e;

  public static int abc_action_bar_up_description = 0x7f12000f;

  public static int abc_action_menu_overflow_description = 0x7f120010;

  public static int abc_action_mode_done = 0x7f120011;

  public static int abc_activity_chooser_view_see_all = 0x7f120012;

  public static int abc_activitychooserview_choose_application = 0x7f120013;

  public static int abc_capital_off = 0x7f120014;

  public static int abc_capital_on = 0x7f120015;

  public static int abc_menu_alt_shortcut_label = 0x7f120016;

  public static int abc_menu_ctrl_shortcut_label = 0x7f120017;

  public static int abc_menu_delete_shortcut_label = 0x7f120018;

  public static int abc_menu_enter_shortcut_label = 0x7f120019;

  public static int abc_menu_function_shortcut_label = 0x7f12001a;

  public static int abc_menu_meta_shortcut_label = 0x7f12001b;

  public static int abc_menu_shift_shortcut_label = 0x7f12001c;

  public static int abc_menu_space_shortcut_label = 0x7f12001d;

  public static int abc_menu_sym_shortcut_label = 0x7f12001e;

  public static int abc_prepend_shortcut_label = 0x7f12001f;

  public static int abc_search_hint = 0x7f120020;

  public static int abc_searchview_description_clear = 0x7f120021;

  public static int abc_searchview_description_query = 0x7f120022;

  public static int abc_searchview_description_search = 0x7f120023;

  public static int abc_searchview_description_submit = 0x7f120024;

  public static int abc_searchview_description_voice = 0x7f120025;

  public static int abc_shareactionprovider_share_with = 0x7f120026;

  public static int abc_shareactionprovider_share_with_application = 0x7f120027;

  public static int abc_toolbar_collapse_description = 0x7f120028;

  /**
   * The values are not contiguous across the class. The abc_ fields above run one apart from
   * 0x7f12000e to 0x7f120028, but this field jumps to 0x7f12038b. No field's value can be derived
   * from its neighbour's by adding one.
   */
  public static int appbar_scrolling_view_behavior = 0x7f12038b;

  public static int bottom_sheet_behavior = 0x7f12044f;

  public static int bottomsheet_action_expand_halfway = 0x7f120452;

  public static int character_counter_content_description = 0x7f120483;

  public static int character_counter_overflowed_content_description = 0x7f120484;

  public static int character_counter_pattern = 0x7f120485;

  public static int clear_text_end_icon_content_description = 0x7f120545;

  public static int error_icon_content_description = 0x7f120c89;

  public static int exposed_dropdown_menu_content_description = 0x7f120cc1;

  public static int fab_transformation_scrim_behavior = 0x7f120cc2;

  public static int fab_transformation_sheet_behavior = 0x7f120cc3;

  public static int hide_bottom_view_on_scroll_behavior = 0x7f120d1c;

  public static int icon_content_description = 0x7f120e82;

  public static int item_view_role_description = 0x7f120ed6;

  public static int material_clock_display_divider = 0x7f120fa6;

  public static int material_clock_toggle_content_description = 0x7f120fa7;

  public static int material_hour_selection = 0x7f120fa9;

  public static int material_hour_suffix = 0x7f120faa;

  public static int material_minute_selection = 0x7f120fab;

  public static int material_minute_suffix = 0x7f120fac;

  public static int material_slider_range_end = 0x7f120fb2;

  public static int material_slider_range_start = 0x7f120fb3;

  public static int material_timepicker_am = 0x7f120fb5;

  public static int material_timepicker_clock_mode_description = 0x7f120fb6;

  public static int material_timepicker_hour = 0x7f120fb7;

  public static int material_timepicker_minute = 0x7f120fb8;

  public static int material_timepicker_pm = 0x7f120fb9;

  public static int material_timepicker_select_time = 0x7f120fba;

  public static int material_timepicker_text_input_mode_description = 0x7f120fbb;

  public static int mtrl_badge_numberless_content_description = 0x7f12138a;

  public static int mtrl_chip_close_icon_content_description = 0x7f121396;

  public static int mtrl_exceed_max_badge_number_content_description = 0x7f121397;

  public static int mtrl_exceed_max_badge_number_suffix = 0x7f121398;

  public static int mtrl_picker_a11y_next_month = 0x7f121399;

  public static int mtrl_picker_a11y_prev_month = 0x7f12139a;

  /**
   * Gaps appear within a single prefix group as well: the previous field is 0x7f12139a and this
   * one is 0x7f12139c. Each identifier must be read from its own field rather than counted from
   * the group's first one.
   */
  public static int mtrl_picker_announce_current_selection = 0x7f12139c;

  public static int mtrl_picker_cancel = 0x7f12139e;

  public static int mtrl_picker_confirm = 0x7f12139f;

  public static int mtrl_picker_date_header_selected = 0x7f1213a0;

  public static int mtrl_picker_date_header_title = 0x7f1213a1;

  public static int mtrl_picker_date_header_unselected = 0x7f1213a2;

  public static int mtrl_picker_day_of_week_column_header = 0x7f1213a3;

  public static int mtrl_picker_invalid_format = 0x7f1213a5;

  public static int mtrl_picker_invalid_format_example = 0x7f1213a6;

  public static int mtrl_picker_invalid_format_use = 0x7f1213a7;

  public static int mtrl_picker_invalid_range = 0x7f1213a8;

  public static int mtrl_picker_navigate_to_year_description = 0x7f1213aa;

  public static int mtrl_picker_out_of_range = 0x7f1213ab;

  public static int mtrl_picker_range_header_only_end_selected = 0x7f1213ac;

  public static int mtrl_picker_range_header_only_start_selected = 0x7f1213ad;

  public static int mtrl_picker_range_header_selected = 0x7f1213ae;

  public static int mtrl_picker_range_header_title = 0x7f1213af;

  public static int mtrl_picker_range_header_unselected = 0x7f1213b0;

  public static int mtrl_picker_save = 0x7f1213b1;

  public static int mtrl_picker_text_input_date_hint = 0x7f1213b3;

  public static int mtrl_picker_text_input_date_range_end_hint = 0x7f1213b4;

  public static int mtrl_picker_text_input_date_range_start_hint = 0x7f1213b5;

  public static int mtrl_picker_text_input_day_abbr = 0x7f1213b6;

  public static int mtrl_picker_text_input_month_abbr = 0x7f1213b7;

  public static int mtrl_picker_text_input_year_abbr = 0x7f1213b8;

  public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1213ba;

  public static int mtrl_picker_toggle_to_day_selection = 0x7f1213bb;

  public static int mtrl_picker_toggle_to_text_input_mode = 0x7f1213bc;

  public static int mtrl_picker_toggle_to_year_selection = 0x7f1213bd;

  public static int password_toggle_content_description = 0x7f12141e;

  public static int path_password_eye = 0x7f12141f;

  public static int path_password_eye_mask_strike_through = 0x7f121420;

  public static int path_password_eye_mask_visible = 0x7f121421;

  public static int path_password_strike_through = 0x7f121422;

  public static int search_menu_title = 0x7f121756;

  public static int status_bar_notification_info_overflow = 0x7f12192f;

  /**
   * A private constructor stops any instance from being made, so access only goes through the
   * static fields.
   */
  private R$string() {}
}
