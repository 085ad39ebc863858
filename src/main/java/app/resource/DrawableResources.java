/*
 * Declares named int constants under the drawable heading, with no methods or state, for callers
 * to read as DrawableResources.name. Each is a static final int set from a literal, so it is a
 * compile-time constant. Readers get the value copied in at compile time and must be recompiled to
 * see a change, and the names can serve as switch case labels. The values are all distinct and
 * rise strictly in declaration order, so one switch can hold any set of these names without a
 * duplicate label, but the values are not contiguous.
 */
package app.resource;

/**
 * Drawable resource map
 */
public final class DrawableResources {

    /**
     * This lowest value, 2131230727, is above the highest in AnimatorResources, 2130837529. No
     * number appears in both classes, so an equality test cannot match a name from one class
     * against a name from the other.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

    public static final int abc_action_bar_item_background_material = 2131230728;

    public static final int abc_btn_borderless_material = 2131230729;

    public static final int abc_btn_check_material = 2131230730;

    public static final int abc_btn_check_material_anim = 2131230731;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

    public static final int abc_btn_colored_material = 2131230734;

    public static final int abc_btn_default_mtrl_shape = 2131230735;

    public static final int abc_btn_radio_material = 2131230736;

    public static final int abc_btn_radio_material_anim = 2131230737;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

    public static final int abc_cab_background_internal_bg = 2131230742;

    public static final int abc_cab_background_top_material = 2131230743;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

    public static final int abc_control_background_material = 2131230745;

    public static final int abc_dialog_material_background = 2131230746;

    public static final int abc_edit_text_material = 2131230747;

    public static final int abc_ic_ab_back_material = 2131230748;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

    public static final int abc_ic_clear_material = 2131230750;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

    public static final int abc_ic_go_search_api_material = 2131230752;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

    public static final int abc_ic_menu_overflow_material = 2131230755;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

    public static final int abc_ic_search_api_material = 2131230759;

    public static final int abc_ic_voice_search_api_material = 2131230760;

    public static final int abc_item_background_holo_dark = 2131230761;

    public static final int abc_item_background_holo_light = 2131230762;

    public static final int abc_list_divider_material = 2131230763;

    public static final int abc_list_divider_mtrl_alpha = 2131230764;

    public static final int abc_list_focused_holo = 2131230765;

    public static final int abc_list_longpressed_holo = 2131230766;

    public static final int abc_list_pressed_holo_dark = 2131230767;

    public static final int abc_list_pressed_holo_light = 2131230768;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;

    public static final int abc_list_selector_background_transition_holo_light = 2131230770;

    public static final int abc_list_selector_disabled_holo_dark = 2131230771;

    public static final int abc_list_selector_disabled_holo_light = 2131230772;

    public static final int abc_list_selector_holo_dark = 2131230773;

    public static final int abc_list_selector_holo_light = 2131230774;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;

    public static final int abc_popup_background_mtrl_mult = 2131230776;

    public static final int abc_ratingbar_indicator_material = 2131230777;

    public static final int abc_ratingbar_material = 2131230778;

    public static final int abc_ratingbar_small_material = 2131230779;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;

    public static final int abc_seekbar_thumb_material = 2131230785;

    public static final int abc_seekbar_tick_mark_material = 2131230786;

    public static final int abc_seekbar_track_material = 2131230787;

    public static final int abc_spinner_mtrl_am_alpha = 2131230788;

    /**
     * Closes an unbroken run of 63 fields with consecutive values, since 2131230789 minus
     * 2131230727 plus one is 63.
     */
    public static final int abc_spinner_textfield_background_material = 2131230789;

    /**
     * The value jumps by three from the previous field, so 2131230790 and 2131230791 belong to no
     * name here. Code that maps an int back to a name by range must treat such numbers as matching
     * nothing.
     */
    public static final int abc_switch_thumb_material = 2131230792;

    public static final int abc_switch_track_mtrl_alpha = 2131230793;

    public static final int abc_tab_indicator_material = 2131230794;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

    public static final int abc_text_cursor_material = 2131230796;

    /**
     * Jumps from 2131230796 to 2131230800, leaving three numbers with no name in this class.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;

    public static final int abc_textfield_default_mtrl_alpha = 2131230801;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;

    public static final int abc_textfield_search_material = 2131230804;

    public static final int abc_vector_test = 2131230805;

    /**
     * Another jump of four, from 2131230805 to 2131230809, leaving 2131230806 through 2131230808
     * without a name.
     */
    public static final int avd_hide_password = 2131230809;

    public static final int avd_show_password = 2131230810;

    /**
     * The step from avd_show_password at 2131230810 to here is twelve, so eleven numbers lie
     * between them with no field.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230822;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230823;

    public static final int btn_checkbox_unchecked_mtrl = 2131230824;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230825;

    /**
     * Jumps by four from btn_checkbox_unchecked_to_checked_mtrl_animation, so the four checkbox
     * fields and the four radio fields each form their own consecutive run.
     */
    public static final int btn_radio_off_mtrl = 2131230829;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230830;

    public static final int btn_radio_on_mtrl = 2131230831;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230832;

    /**
     * A jump of fifty from the previous field, 2131230832 to 2131230882. The five design_ fields
     * that follow run consecutively up to 2131230886.
     */
    public static final int design_fab_background = 2131230882;

    public static final int design_ic_visibility = 2131230883;

    public static final int design_ic_visibility_off = 2131230884;

    public static final int design_password_eye = 2131230885;

    public static final int design_snackbar_background = 2131230886;

    /**
     * Fifty above design_snackbar_background, then 27 more to ic_keyboard_black_24dp and 17 more
     * to ic_mtrl_checked_circle, so these icons sit apart from their neighbours.
     */
    public static final int ic_clock_black_24dp = 2131230936;

    public static final int ic_keyboard_black_24dp = 2131230963;

    public static final int ic_mtrl_checked_circle = 2131230980;

    public static final int ic_mtrl_chip_checked_black = 2131230981;

    public static final int ic_mtrl_chip_checked_circle = 2131230982;

    public static final int ic_mtrl_chip_close_circle = 2131230983;

    /**
     * The widest jump in the class, 500 above ic_mtrl_chip_close_circle at 2131230983. It opens a
     * run of ten consecutive material_ fields that ends at 2131231492.
     */
    public static final int material_cursor_drawable = 2131231483;

    public static final int material_ic_calendar_black_24dp = 2131231484;

    public static final int material_ic_clear_black_24dp = 2131231485;

    public static final int material_ic_edit_black_24dp = 2131231486;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231487;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231488;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231489;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231490;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231491;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231492;

    /**
     * Eight above the previous field, then ten consecutive mtrl_ fields follow, from 2131231500 to
     * 2131231509.
     */
    public static final int mtrl_dialog_background = 2131231500;

    public static final int mtrl_dropdown_arrow = 2131231501;

    public static final int mtrl_ic_arrow_drop_down = 2131231502;

    public static final int mtrl_ic_arrow_drop_up = 2131231503;

    public static final int mtrl_ic_cancel = 2131231504;

    public static final int mtrl_ic_error = 2131231505;

    public static final int mtrl_navigation_bar_item_background = 2131231506;

    public static final int mtrl_popupmenu_background = 2131231507;

    public static final int mtrl_popupmenu_background_dark = 2131231508;

    public static final int mtrl_tabs_default_indicator = 2131231509;

    /**
     * Five above mtrl_tabs_default_indicator and two below notification_action_background, so
     * 2131231510 through 2131231513 and 2131231515 have no name here.
     */
    public static final int navigation_empty_icon = 2131231514;

    /**
     * Starts a run of twelve consecutive values, 2131231516 through 2131231527, ending at
     * notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131231516;

    public static final int notification_bg = 2131231517;

    public static final int notification_bg_low = 2131231518;

    public static final int notification_bg_low_normal = 2131231519;

    public static final int notification_bg_low_pressed = 2131231520;

    public static final int notification_bg_normal = 2131231521;

    public static final int notification_bg_normal_pressed = 2131231522;

    public static final int notification_icon_background = 2131231523;

    public static final int notification_template_icon_bg = 2131231524;

    public static final int notification_template_icon_low_bg = 2131231525;

    public static final int notification_tile_bg = 2131231526;

    public static final int notify_panel_notification_icon_bg = 2131231527;

    /**
     * A jump of 113 from notify_panel_notification_icon_bg, from 2131231527 to 2131231640.
     */
    public static final int test_custom_background = 2131231640;

    /**
     * Fifty-three above test_custom_background, after which tooltip_frame_light follows at one
     * more.
     */
    public static final int tooltip_frame_dark = 2131231693;

    /**
     * At 2131231694 this is the largest value in the class, still below the int maximum of
     * 2147483647, so every field fits an int literal without overflow.
     */
    public static final int tooltip_frame_light = 2131231694;
}
