/*
 * Lists layout resource identifiers, first as hex-named literals and then as readable aliases
 * copied from R.layout. Most aliases rename the underlying snake_case layout names to camelCase,
 * except list_screen and text_row, which keep their resource names.
 */
package app.resources;

import top.zenridor.app.R;

/**
 * The class is abstract with only static fields, and the fields are not final, so none is a
 * compile-time constant.
 */
public abstract class LayoutIds {
    /**
     * Naming check: 0x7f0c0050 is 2130706432 + 786432 + 80 = 2131492944; the literals climb in
     * order to 0x7f0c0172, which is 2131492864 + 370 = 2131493234.
     */
    public static int layout_7f0c0050 = 2131492944;
    public static int layout_7f0c0051 = 2131492945;
    public static int layout_7f0c0052 = 2131492946;
    public static int layout_7f0c0053 = 2131492947;
    public static int layout_7f0c005c = 2131492956;
    public static int layout_7f0c005d = 2131492957;
    public static int layout_7f0c005e = 2131492958;
    public static int layout_7f0c0149 = 2131493193;
    public static int layout_7f0c014a = 2131493194;
    public static int layout_7f0c0152 = 2131493202;
    public static int layout_7f0c0153 = 2131493203;
    public static int layout_7f0c0154 = 2131493204;
    public static int layout_7f0c0156 = 2131493206;
    public static int layout_7f0c0157 = 2131493207;
    public static int layout_7f0c0158 = 2131493208;
    public static int layout_7f0c0162 = 2131493218;
    public static int layout_7f0c0163 = 2131493219;
    public static int layout_7f0c0164 = 2131493220;
    public static int layout_7f0c0166 = 2131493222;
    public static int layout_7f0c0168 = 2131493224;
    public static int layout_7f0c016b = 2131493227;
    public static int layout_7f0c016c = 2131493228;
    public static int layout_7f0c016d = 2131493229;
    public static int layout_7f0c016e = 2131493230;
    public static int layout_7f0c0171 = 2131493233;
    public static int layout_7f0c0172 = 2131493234;

    /**
     * Each alias is read from R.layout when LayoutIds initializes, so renaming or deleting a
     * layout resource stops this line compiling, while the Java name on the left can change as
     * long as its callers change with it.
     */
    public static int actionPanel = R.layout.action_panel;
    public static int adCard = R.layout.ad_card;
    public static int adNative = R.layout.ad_native;
    public static int button = R.layout.button;
    public static int buttonBar = R.layout.button_bar;
    public static int confirmDialog = R.layout.confirm_dialog;
    public static int fragmentAgreement = R.layout.fragment_agreement;
    public static int fragmentInvite = R.layout.fragment_invite;
    public static int fragmentMasterBind = R.layout.fragment_master_bind;
    public static int fragmentQuestion = R.layout.fragment_question;
    public static int fragmentWithdraw = R.layout.fragment_withdraw;
    public static int gridScroll = R.layout.grid_scroll;
    public static int imageCard = R.layout.image_card;
    public static int imageFrame = R.layout.image_frame;
    public static int itemDisciple = R.layout.item_disciple;
    public static int itemWithdrawRecord = R.layout.item_withdraw_record;
    /**
     * Kept in snake_case like its resource, unlike the camelCase names around it, so callers must
     * use this exact spelling.
     */
    public static int list_screen = R.layout.list_screen;
    public static int mainNav = R.layout.main_nav;
    public static int optionItem = R.layout.option_item;
    public static int optionRow = R.layout.option_row;
    public static int profile = R.layout.profile;
    public static int rewardDialog = R.layout.reward_dialog;
    public static int settings = R.layout.settings;
    public static int summary = R.layout.summary;
    public static int textOnly = R.layout.text_only;
    public static int text_row = R.layout.text_row;
    public static int webPage = R.layout.web_page;
}
