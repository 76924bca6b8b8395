/*
 * Declares integer identifiers for drawable resources, grouped by name into plus-one icons,
 * sign-in button images and powered-by marks. Callers read the static fields to refer to a
 * drawable by number, and the class is final with no methods.
 */
package com.google.android.gms;

/**
 * Every value is distinct, and the twenty-four sign-in button fields together fill each number
 * from 2130837637 to 2130837660, so a new entry needs a number outside that run.
 */
public final class R$drawable {
    /**
     * The four plus-one sizes take 2130837721 to 2130837724, in an order that differs from the
     * field order.
     */
    public static final int ic_plusone_small_off_client = 2130837722;
    public static final int ic_plusone_medium_off_client = 2130837721;
    public static final int ic_plusone_tall_off_client = 2130837724;
    public static final int ic_plusone_standard_off_client = 2130837723;
    public static final int common_signin_btn_text_normal_light = 2130837658;
    public static final int common_signin_btn_text_disabled_light = 2130837653;
    public static final int common_signin_btn_text_normal_dark = 2130837657;
    public static final int common_signin_btn_icon_pressed_light = 2130837648;
    public static final int common_signin_btn_text_pressed_dark = 2130837659;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837640;
    public static final int common_signin_btn_icon_focus_dark = 2130837642;
    /**
     * Blank final, so the compiler requires the static block below to assign it exactly once
     * during class initialization.
     */
    public static final int common_signin_btn_text_dark;
    public static final int common_signin_btn_icon_normal_light = 2130837646;
    public static final int powered_by_google_light = 2130837751;
    public static final int common_signin_btn_icon_normal_dark = 2130837645;
    public static final int common_signin_btn_icon_light;
    public static final int common_signin_btn_icon_pressed_dark = 2130837647;
    public static final int common_signin_btn_text_disabled_dark = 2130837650;
    public static final int common_signin_btn_text_focus_light = 2130837655;
    public static final int common_signin_btn_icon_disabled_dark = 2130837638;
    public static final int common_signin_btn_text_pressed_light = 2130837660;
    public static final int common_signin_btn_icon_focus_light = 2130837643;
    public static final int powered_by_google_dark = 2130837750;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837651;
    public static final int common_signin_btn_text_light;
    public static final int common_signin_btn_icon_disabled_light = 2130837641;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837652;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837639;
    public static final int common_signin_btn_text_focus_dark = 2130837654;
    public static final int common_signin_btn_icon_dark;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // No field reads another, so these four assignments can run in any order.
        common_signin_btn_icon_dark = 2130837637;
        common_signin_btn_icon_light = 2130837644;
        common_signin_btn_text_dark = 2130837649;
        common_signin_btn_text_light = 2130837656;
    }
}
