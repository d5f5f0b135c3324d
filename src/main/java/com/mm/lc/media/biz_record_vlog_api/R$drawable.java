/*
 * Maps drawable names to int identifiers through public static fields, grouped by name prefix and
 * listed in name order. Each value has the upper 16 bits 0x7f08, which differ from the 0x7f01 of
 * the animation IDs in the same package, so no drawable ID equals an animation ID. Within the
 * class the values rise strictly from 0x7f08003f to 0x7f081aa6, which makes every ID unique. Many
 * values in that range are skipped, so an ID can only be looked up by name.
 */
package com.mm.lc.media.biz_record_vlog_api;

/**
 * As with the animation IDs, the class is final but its fields are not, so any code may reassign a
 * field. Every later read then sees the new value, while a copy taken earlier keeps the old one.
 */
public final class R$drawable {
    /**
     * Numbering starts at 0x7f08003f, not 0x7f080000, so the low bits of a value are not a
     * position in this list.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f08003f;
    public static int abc_action_bar_item_background_material = 0x7f080040;
    public static int abc_btn_borderless_material = 0x7f080041;
    public static int abc_btn_check_material = 0x7f080042;
    public static int abc_btn_check_material_anim = 0x7f080043;
    /**
     * Names that differ only in a numeric suffix are separate entries with their own IDs.
     * abc_btn_check_to_on_mtrl_000 is 0x7f080044 and the _015 entry is 0x7f080045; they are
     * adjacent only because no other name sorts between them.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080044;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f080045;
    public static int abc_btn_colored_material = 0x7f080046;
    public static int abc_btn_default_mtrl_shape = 0x7f080047;
    public static int abc_btn_radio_material = 0x7f080048;
    public static int abc_btn_radio_material_anim = 0x7f080049;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08004a;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08004b;
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08004c;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f08004d;
    public static int abc_cab_background_internal_bg = 0x7f08004e;
    public static int abc_cab_background_top_material = 0x7f08004f;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080050;
    public static int abc_control_background_material = 0x7f080051;
    public static int abc_dialog_material_background = 0x7f080052;
    public static int abc_edit_text_material = 0x7f080053;
    public static int abc_ic_ab_back_material = 0x7f080054;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080055;
    public static int abc_ic_clear_material = 0x7f080056;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080057;
    public static int abc_ic_go_search_api_material = 0x7f080058;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080059;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08005a;
    public static int abc_ic_menu_overflow_material = 0x7f08005b;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08005c;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f08005d;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f08005e;
    public static int abc_ic_search_api_material = 0x7f08005f;
    public static int abc_ic_voice_search_api_material = 0x7f080060;
    public static int abc_item_background_holo_dark = 0x7f080061;
    public static int abc_item_background_holo_light = 0x7f080062;
    public static int abc_list_divider_material = 0x7f080063;
    public static int abc_list_divider_mtrl_alpha = 0x7f080064;
    public static int abc_list_focused_holo = 0x7f080065;
    public static int abc_list_longpressed_holo = 0x7f080066;
    public static int abc_list_pressed_holo_dark = 0x7f080067;
    public static int abc_list_pressed_holo_light = 0x7f080068;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f080069;
    public static int abc_list_selector_background_transition_holo_light = 0x7f08006a;
    public static int abc_list_selector_disabled_holo_dark = 0x7f08006b;
    public static int abc_list_selector_disabled_holo_light = 0x7f08006c;
    public static int abc_list_selector_holo_dark = 0x7f08006d;
    public static int abc_list_selector_holo_light = 0x7f08006e;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f08006f;
    public static int abc_popup_background_mtrl_mult = 0x7f080070;
    public static int abc_ratingbar_indicator_material = 0x7f080071;
    public static int abc_ratingbar_material = 0x7f080072;
    public static int abc_ratingbar_small_material = 0x7f080073;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080074;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080075;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080076;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f080077;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f080078;
    public static int abc_seekbar_thumb_material = 0x7f080079;
    public static int abc_seekbar_tick_mark_material = 0x7f08007a;
    public static int abc_seekbar_track_material = 0x7f08007b;
    public static int abc_spinner_mtrl_am_alpha = 0x7f08007c;
    public static int abc_spinner_textfield_background_material = 0x7f08007d;
    public static int abc_star_black_48dp = 0x7f08007e;
    public static int abc_star_half_black_48dp = 0x7f08007f;
    public static int abc_switch_thumb_material = 0x7f080080;
    public static int abc_switch_track_mtrl_alpha = 0x7f080081;
    public static int abc_tab_indicator_material = 0x7f080082;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080083;
    public static int abc_text_cursor_material = 0x7f080084;
    public static int abc_text_select_handle_left_mtrl = 0x7f080085;
    public static int abc_text_select_handle_middle_mtrl = 0x7f080086;
    public static int abc_text_select_handle_right_mtrl = 0x7f080087;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f080088;
    public static int abc_textfield_default_mtrl_alpha = 0x7f080089;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08008a;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f08008b;
    public static int abc_textfield_search_material = 0x7f08008c;
    public static int abc_vector_test = 0x7f08008d;
    /**
     * The abc_ group ends at 0x7f08008d and this field jumps to 0x7f080176. There is another jump
     * from 0x7f08017b to 0x7f08038f three lines below, so the gaps between groups are much larger
     * than those inside a group.
     */
    public static int autofill_inline_suggestion_chip_background = 0x7f080176;
    public static int avd_hide_password = 0x7f08017a;
    public static int avd_show_password = 0x7f08017b;
    public static int btn_checkbox_checked_mtrl = 0x7f08038f;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080390;
    public static int btn_checkbox_unchecked_mtrl = 0x7f080391;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080392;
    /**
     * A run can break even inside a group: the checkbox entry above ends at 0x7f080392, but
     * btn_radio_off_mtrl is 0x7f080395, so 0x7f080393 and 0x7f080394 have no field here.
     */
    public static int btn_radio_off_mtrl = 0x7f080395;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f080396;
    public static int btn_radio_on_mtrl = 0x7f080397;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f080398;
    /**
     * The five design_ fields take the consecutive values 0x7f0806e5 through 0x7f0806e9.
     */
    public static int design_fab_background = 0x7f0806e5;
    public static int design_ic_visibility = 0x7f0806e6;
    public static int design_ic_visibility_off = 0x7f0806e7;
    public static int design_password_eye = 0x7f0806e8;
    public static int design_snackbar_background = 0x7f0806e9;
    /**
     * The ic_ names are not consecutive either: ic_clock_black_24dp is 0x7f080a72 and
     * ic_data_error is 0x7f080a8e, which is 28 higher.
     */
    public static int ic_clock_black_24dp = 0x7f080a72;
    public static int ic_data_error = 0x7f080a8e;
    public static int ic_keyboard_black_24dp = 0x7f080ab5;
    public static int ic_m3_chip_check = 0x7f080abf;
    public static int ic_m3_chip_checked_circle = 0x7f080ac0;
    public static int ic_m3_chip_close = 0x7f080ac1;
    public static int ic_mtrl_checked_circle = 0x7f080ac6;
    public static int ic_mtrl_chip_checked_black = 0x7f080ac7;
    public static int ic_mtrl_chip_checked_circle = 0x7f080ac8;
    public static int ic_mtrl_chip_close_circle = 0x7f080ac9;
    public static int ic_no_datas = 0x7f080acd;
    public static int ic_resume = 0x7f080ae5;
    /**
     * The m3_ entries form one unbroken run from 0x7f080dfa to 0x7f080e00, with seven fields and
     * seven consecutive values; this holds only for this group.
     */
    public static int m3_popupmenu_background_overlay = 0x7f080dfa;
    public static int m3_radiobutton_ripple = 0x7f080dfb;
    public static int m3_selection_control_ripple = 0x7f080dfc;
    public static int m3_tabs_background = 0x7f080dfd;
    public static int m3_tabs_line_indicator = 0x7f080dfe;
    public static int m3_tabs_rounded_line_indicator = 0x7f080dff;
    public static int m3_tabs_transparent_background = 0x7f080e00;
    public static int material_cursor_drawable = 0x7f080e0d;
    public static int material_ic_calendar_black_24dp = 0x7f080e0e;
    public static int material_ic_clear_black_24dp = 0x7f080e0f;
    public static int material_ic_edit_black_24dp = 0x7f080e10;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080e11;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080e12;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080e13;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080e14;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f080e15;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f080e16;
    /**
     * The mtrl_ group starts at 0x7f081169, far above the material_ group that ends at 0x7f080e16,
     * even though the names sort next to each other.
     */
    public static int mtrl_dialog_background = 0x7f081169;
    public static int mtrl_dropdown_arrow = 0x7f08116a;
    public static int mtrl_ic_arrow_drop_down = 0x7f08116b;
    public static int mtrl_ic_arrow_drop_up = 0x7f08116c;
    public static int mtrl_ic_cancel = 0x7f08116d;
    /**
     * mtrl_ic_cancel is 0x7f08116d but mtrl_ic_error is 0x7f081171, so adding 1 to one ID does not
     * give the next listed drawable, even when the two names sit side by side.
     */
    public static int mtrl_ic_error = 0x7f081171;
    public static int mtrl_navigation_bar_item_background = 0x7f081173;
    public static int mtrl_popupmenu_background = 0x7f081174;
    public static int mtrl_popupmenu_background_overlay = 0x7f081175;
    public static int mtrl_tabs_default_indicator = 0x7f081182;
    public static int navigation_empty_icon = 0x7f0811ab;
    /**
     * The twelve notification_ and notify_ fields run consecutively from 0x7f0811b5 to 0x7f0811c0,
     * one value per line.
     */
    public static int notification_action_background = 0x7f0811b5;
    public static int notification_bg = 0x7f0811b6;
    public static int notification_bg_low = 0x7f0811b7;
    public static int notification_bg_low_normal = 0x7f0811b8;
    public static int notification_bg_low_pressed = 0x7f0811b9;
    public static int notification_bg_normal = 0x7f0811ba;
    public static int notification_bg_normal_pressed = 0x7f0811bb;
    public static int notification_icon_background = 0x7f0811bc;
    public static int notification_template_icon_bg = 0x7f0811bd;
    public static int notification_template_icon_low_bg = 0x7f0811be;
    public static int notification_tile_bg = 0x7f0811bf;
    public static int notify_panel_notification_icon_bg = 0x7f0811c0;
    /**
     * From here the IDs spread widely again, covering 0x7f08122b to 0x7f081aa6 across the last
     * seven fields.
     */
    public static int paused_in_debugger_background = 0x7f08122b;
    public static int paused_in_debugger_dialog_background = 0x7f08122c;
    public static int redbox_top_border_background = 0x7f081621;
    public static int ripple_effect = 0x7f081637;
    public static int test_level_drawable = 0x7f081a8a;
    public static int tooltip_frame_dark = 0x7f081aa5;
    public static int tooltip_frame_light = 0x7f081aa6;

    /**
     * Like the animation class, this one cannot be instantiated or extended, because the
     * constructor is private and the class is final, so the drawable IDs are reached only as
     * static fields.
     */
    private R$drawable() {}
}
