/*
 * Maps animation names to int identifiers through public static fields, so other code can refer to
 * an animation by field name rather than by a literal number. Every value has the upper 16 bits
 * 0x7f01, and the values rise strictly in name order, so each one is distinct within the class.
 */
package com.mm.lc.media.biz_record_vlog_api;

public final class R$anim {
    /**
     * The fields are static but not final, so they are not compile-time constants: javac does not
     * inline them into callers, and they cannot be used as case labels in a switch.
     */
    public static int abc_fade_in = 0x7f010000;
    public static int abc_fade_out = 0x7f010001;
    public static int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static int abc_popup_enter = 0x7f010003;
    public static int abc_popup_exit = 0x7f010004;
    public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static int abc_slide_in_bottom = 0x7f010006;
    public static int abc_slide_in_top = 0x7f010007;
    public static int abc_slide_out_bottom = 0x7f010008;
    public static int abc_slide_out_top = 0x7f010009;
    public static int abc_tooltip_enter = 0x7f01000a;
    public static int abc_tooltip_exit = 0x7f01000b;
    /**
     * The values are not contiguous: abc_tooltip_exit is 0x7f01000b and this field is 0x7f010032,
     * so 38 values are skipped, and an ID cannot be found by adding an offset to another.
     */
    public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010032;
    public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010033;
    public static int btn_checkbox_to_checked_icon_null_animation = 0x7f010034;
    public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010035;
    public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010036;
    public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010037;
    public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010038;
    public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010039;
    public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01003a;
    public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01003b;
    public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01003c;
    public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01003d;
    public static int catalyst_fade_in = 0x7f01003e;
    public static int catalyst_fade_out = 0x7f01003f;
    public static int catalyst_push_up_in = 0x7f010040;
    public static int catalyst_push_up_out = 0x7f010041;
    public static int catalyst_slide_down = 0x7f010042;
    public static int catalyst_slide_up = 0x7f010043;
    public static int design_bottom_sheet_slide_in = 0x7f010049;
    public static int design_bottom_sheet_slide_out = 0x7f01004a;
    public static int design_snackbar_in = 0x7f01004b;
    public static int design_snackbar_out = 0x7f01004c;
    public static int fragment_fast_out_extra_slow_in = 0x7f010057;
    public static int mtrl_bottom_sheet_slide_in = 0x7f01007a;
    public static int mtrl_bottom_sheet_slide_out = 0x7f01007b;
    public static int mtrl_card_lowers_interpolator = 0x7f01007c;

    /**
     * The private constructor on a final class means the fields can only be reached statically.
     */
    private R$anim() {}
}
