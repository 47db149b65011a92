/*
 * Collects color resource identifiers in two groups of public static int fields. The first group
 * holds literal values whose names are the hex form of each value. The second copies identifiers
 * from the generated R.color class under the same names, so callers can refer to colors through
 * ColorIds either way. The class is abstract and has only static members, so it is used without an
 * instance.
 */
package app.resources;

import top.zenridor.app.R;

/**
 * Neither group is final, so none of these values is a compile-time constant and none can serve as
 * a switch case label.
 */
public abstract class ColorIds {
    /**
     * Naming check: 0x7f060083 equals 2130706432 + 393216 + 131 = 2131099779, matching the
     * literal; the literals then ascend in order.
     */
    public static int color_7f060083 = 2131099779;
    public static int color_7f060084 = 2131099780;
    public static int color_7f060085 = 2131099781;
    public static int color_7f060086 = 2131099782;
    public static int color_7f060087 = 2131099783;
    public static int color_7f06008c = 2131099788;
    public static int color_7f06008d = 2131099789;
    public static int color_7f06008f = 2131099791;
    public static int color_7f060094 = 2131099796;
    public static int color_7f06009e = 2131099806;
    public static int color_7f0600ad = 2131099821;
    public static int color_7f0600ae = 2131099822;
    public static int color_7f0600b4 = 2131099828;
    public static int color_7f0601c3 = 2131100099;
    public static int color_7f0601c4 = 2131100100;
    public static int color_7f0601c7 = 2131100103;
    public static int color_7f0601c8 = 2131100104;
    public static int color_7f0601c9 = 2131100105;
    public static int color_7f0601cc = 2131100108;
    public static int color_7f0601d0 = 2131100112;
    public static int color_7f0601d2 = 2131100114;
    public static int color_7f060205 = 2131100165;
    public static int color_7f060207 = 2131100167;
    public static int color_7f060209 = 2131100169;
    public static int color_7f06020a = 2131100170;
    public static int color_7f0602d8 = 2131100376;
    public static int color_7f06038e = 2131100558;
    public static int color_7f060395 = 2131100565;
    public static int color_7f060398 = 2131100568;
    public static int color_7f06041e = 2131100702;
    public static int color_7f06041f = 2131100703;
    public static int color_7f060420 = 2131100704;
    public static int color_7f060426 = 2131100710;
    public static int color_7f060429 = 2131100713;
    public static int color_7f06042e = 2131100718;
    public static int color_7f06042f = 2131100719;
    public static int color_7f060430 = 2131100720;
    public static int color_7f060431 = 2131100721;
    public static int color_7f060432 = 2131100722;
    public static int color_7f060433 = 2131100723;
    public static int color_7f060434 = 2131100724;
    public static int color_7f060435 = 2131100725;
    public static int color_7f060436 = 2131100726;
    public static int color_7f060437 = 2131100727;
    public static int color_7f06043c = 2131100732;
    public static int color_7f06043d = 2131100733;
    public static int color_7f06043e = 2131100734;
    public static int color_7f06043f = 2131100735;
    public static int color_7f060440 = 2131100736;
    public static int color_7f060441 = 2131100737;
    public static int color_7f060443 = 2131100739;
    public static int color_7f060444 = 2131100740;
    public static int color_7f060446 = 2131100742;
    public static int color_7f06046c = 2131100780;
    public static int color_7f06046d = 2131100781;
    public static int color_7f06046f = 2131100783;
    public static int color_7f060473 = 2131100787;
    public static int color_7f060474 = 2131100788;
    public static int color_7f060475 = 2131100789;
    public static int color_7f060481 = 2131100801;
    public static int color_7f060482 = 2131100802;
    public static int color_7f060483 = 2131100803;
    public static int color_7f060484 = 2131100804;
    public static int color_7f060485 = 2131100805;
    public static int color_7f06049a = 2131100826;
    public static int color_7f06049c = 2131100828;
    public static int color_7f0604b9 = 2131100857;
    public static int color_7f0604ba = 2131100858;
    public static int color_7f0604bb = 2131100859;
    public static int color_7f0604cd = 2131100877;
    public static int color_7f0604d2 = 2131100882;
    public static int color_7f0604d8 = 2131100888;
    public static int color_7f0604db = 2131100891;
    public static int color_7f0604e8 = 2131100904;
    public static int color_7f0604f5 = 2131100917;
    public static int color_7f0604f6 = 2131100918;
    public static int color_7f0604f7 = 2131100919;
    /**
     * Last literal: 0x7f0604f8 is 2130706432 + 393216 + 1272 = 2131100920.
     */
    public static int color_7f0604f8 = 2131100920;

    /**
     * From here each field takes its value from R.color when ColorIds is initialized rather than
     * from a literal, and nothing links this group to the literals above. Names match R.color one
     * for one and are sorted, with upper-case PRIVACY_LINK first because upper-case letters sort
     * before lower-case.
     */
    public static int PRIVACY_LINK = R.color.PRIVACY_LINK;
    public static int accent = R.color.accent;
    public static int agreementLink = R.color.agreementLink;
    public static int app_highlight = R.color.app_highlight;
    public static int app_negative = R.color.app_negative;
    public static int app_positive = R.color.app_positive;
    public static int buttonTint = R.color.buttonTint;
    public static int cancelButton = R.color.cancelButton;
    public static int hintText = R.color.hintText;
    public static int inputText = R.color.inputText;
    public static int mutedText = R.color.mutedText;
    public static int onAccent = R.color.onAccent;
    public static int outline = R.color.outline;
    public static int primary = R.color.primary;
    public static int ripple = R.color.ripple;
    public static int rippleOnAccent = R.color.rippleOnAccent;
    public static int ruleText = R.color.ruleText;
    public static int statusFailed = R.color.statusFailed;
    public static int statusPending = R.color.statusPending;
    public static int statusSuccess = R.color.statusSuccess;
    public static int stroke = R.color.stroke;
    public static int surface = R.color.surface;
    /**
     * Last field; a new color must exist in the color resources first, since R.color has to
     * contain the name for a line like this to compile.
     */
    public static int textPrimary = R.color.textPrimary;
}
