/*
 * Dimension resource identifiers as static int fields named by their hex value; for example
 * 0x7f070136 is 2131165494.
 */
package app.resources;

public abstract class DimenIds {
    public static int dimen_7f070136 = 2131165494;
    public static int dimen_7f070169 = 2131165545;
    public static int dimen_7f070292 = 2131165842;
    public static int dimen_7f070294 = 2131165844;
    public static int dimen_7f07029c = 2131165852;
    public static int dimen_7f07029d = 2131165853;
    public static int dimen_7f07029e = 2131165854;
    public static int dimen_7f0702a7 = 2131165863;
    public static int dimen_7f0702aa = 2131165866;
    public static int dimen_7f0702b0 = 2131165872;
    /**
     * Largest entry: 0x7f0702c0 gives 2131165184 + 704 = 2131165888.
     */
    public static int dimen_7f0702c0 = 2131165888;
}
