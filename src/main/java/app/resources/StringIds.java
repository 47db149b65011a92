/*
 * Gathers string resource identifiers as public static int fields: thirty literal values named
 * after their hex form, followed by aliases copied from R.string under the same names the
 * resources use. The aliases mix upper-case constant-style names with camelCase ones, mirroring
 * R.string exactly.
 */
package app.resources;

import top.zenridor.app.R;

/**
 * Only static members on an abstract class, so no instance is needed; the fields are mutable ints
 * and cannot be used as switch case labels.
 */
public abstract class StringIds {
    /**
     * Naming check: 0x7f120050 is 2130706432 + 1179648 + 80 = 2131886160.
     */
    public static int string_7f120050 = 2131886160;
    public static int string_7f12005a = 2131886170;
    public static int string_7f12005b = 2131886171;
    public static int string_7f12005c = 2131886172;
    public static int string_7f12005d = 2131886173;
    public static int string_7f120063 = 2131886179;
    public static int string_7f120064 = 2131886180;
    public static int string_7f120072 = 2131886194;
    public static int string_7f1200a0 = 2131886240;
    public static int string_7f1200c7 = 2131886279;
    public static int string_7f1200d2 = 2131886290;
    public static int string_7f1200d3 = 2131886291;
    public static int string_7f1200d4 = 2131886292;
    public static int string_7f1200d5 = 2131886293;
    public static int string_7f1200d6 = 2131886294;
    public static int string_7f1200d7 = 2131886295;
    public static int string_7f1200e2 = 2131886306;
    public static int string_7f1200e3 = 2131886307;
    public static int string_7f1200e8 = 2131886312;
    public static int string_7f1200e9 = 2131886313;
    public static int string_7f1200f1 = 2131886321;
    public static int string_7f1200f8 = 2131886328;
    public static int string_7f1200f9 = 2131886329;
    public static int string_7f1200fa = 2131886330;
    public static int string_7f1200fb = 2131886331;
    public static int string_7f1200fc = 2131886332;
    public static int string_7f1200fd = 2131886333;
    public static int string_7f1200fe = 2131886334;
    public static int string_7f12010c = 2131886348;
    /**
     * Last literal, 0x7f1201e0: 2131886080 + 480 = 2131886560.
     */
    public static int string_7f1201e0 = 2131886560;

    /**
     * Each alias takes its value from R.string at class initialization, so every name here must
     * exist in the string resources or the class does not compile. Aliases are sorted with all
     * upper-case names before the camelCase ones.
     */
    public static int AGREE = R.string.AGREE;
    public static int BACK = R.string.BACK;
    public static int DISAGREE = R.string.DISAGREE;
    public static int PRIVACY_DIALOG_BODY = R.string.PRIVACY_DIALOG_BODY;
    /**
     * Nine fields share the SERVICE_QR_ prefix; the sort puts LOADING before LOAD_FAILED and SAVED
     * before SAVE_FAILED because letters sort below the underscore.
     */
    public static int SERVICE_QR_LOADING = R.string.SERVICE_QR_LOADING;
    public static int SERVICE_QR_LOAD_FAILED = R.string.SERVICE_QR_LOAD_FAILED;
    public static int SERVICE_QR_NOT_READY_MESSAGE = R.string.SERVICE_QR_NOT_READY_MESSAGE;
    public static int SERVICE_QR_NOT_READY_TITLE = R.string.SERVICE_QR_NOT_READY_TITLE;
    public static int SERVICE_QR_PERMISSION_DENIED = R.string.SERVICE_QR_PERMISSION_DENIED;
    public static int SERVICE_QR_SAVED = R.string.SERVICE_QR_SAVED;
    public static int SERVICE_QR_SAVE_FAILED = R.string.SERVICE_QR_SAVE_FAILED;
    public static int SERVICE_QR_SAVE_TITLE = R.string.SERVICE_QR_SAVE_TITLE;
    public static int SERVICE_QR_UNAVAILABLE = R.string.SERVICE_QR_UNAVAILABLE;
    public static int WECHAT_LOGIN_CANCEL_CONFIRM = R.string.WECHAT_LOGIN_CANCEL_CONFIRM;
    public static int WECHAT_LOGIN_CANCEL_MESSAGE = R.string.WECHAT_LOGIN_CANCEL_MESSAGE;
    public static int WECHAT_LOGIN_CANCEL_TITLE = R.string.WECHAT_LOGIN_CANCEL_TITLE;
    public static int agreementDefaultMessage = R.string.agreementDefaultMessage;
    public static int countFormat = R.string.countFormat;
    public static int levelLockedHint = R.string.levelLockedHint;
    public static int loadFailedRetry = R.string.loadFailedRetry;
    public static int noQuestions = R.string.noQuestions;
    public static int noWrongQuestions = R.string.noWrongQuestions;
    public static int privacyTitle = R.string.privacyTitle;
    public static int rewardMessageTitle = R.string.rewardMessageTitle;
    public static int termsTitle = R.string.termsTitle;
}
