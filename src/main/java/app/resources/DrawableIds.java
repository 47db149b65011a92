package app.resources;

import top.zenridor.app.R;

/**
 * Drawable resource IDs, read statically like the other holders here. Each field is set from the
 * generated R, so its number follows the resource table.
 */
public abstract class DrawableIds {
    public static int coinRewards = R.drawable.coin_rewards;
    public static int customerService = R.drawable.customer_service;
    public static int deleteAccount = R.drawable.delete_account;
    public static int dialogBackground = R.drawable.dialog_background;
    public static int invite_poster_background = R.drawable.invite_poster_background;
    public static int logout = R.drawable.logout;
    public static int moreGames = R.drawable.more_games;
    public static int privacy = R.drawable.privacy;
    public static int promotion = R.drawable.promotion;
    public static int resultCorrect = R.drawable.result_correct;
    public static int resultWrong = R.drawable.result_wrong;
    public static int rewardBigCoins = R.drawable.reward_big_coins;
    public static int rewardLevelUp = R.drawable.reward_level_up;
    public static int subsidy = R.drawable.subsidy;
    public static int terms = R.drawable.terms;
    public static int versionUpdate = R.drawable.version_update;
    public static int withdraw = R.drawable.withdraw;
}
