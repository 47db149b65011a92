/*
 * Style resource identifiers held as public static int fields of an abstract class, each named
 * after its own value written in hex.
 */
package app.resources;

/**
 * The fields are not final, so none can serve as a switch case label.
 */
public abstract class StyleIds {
    /**
     * Naming check: 0x7f130143 is 2130706432 + 1245184 + 323 = 2131951939, and all values here
     * share the high half 0x7f13.
     */
    public static int style_7f130143 = 2131951939;
    public static int style_7f130150 = 2131951952;
    public static int style_7f1301a6 = 2131952038;
    public static int style_7f130263 = 2131952227;
    public static int style_7f130290 = 2131952272;
    public static int style_7f1303a6 = 2131952550;
    public static int style_7f1303a7 = 2131952551;
    public static int style_7f1303a8 = 2131952552;
    public static int style_7f1303af = 2131952559;
    public static int style_7f1303b0 = 2131952560;
    public static int style_7f130422 = 2131952674;
    public static int style_7f130457 = 2131952727;
    public static int style_7f130485 = 2131952773;
    public static int style_7f130486 = 2131952774;
    public static int style_7f13048e = 2131952782;
    public static int style_7f13049c = 2131952796;
    public static int style_7f1304a1 = 2131952801;
    public static int style_7f1304a6 = 2131952806;
    public static int style_7f1304a7 = 2131952807;
    public static int style_7f1304aa = 2131952810;
    public static int style_7f1304ae = 2131952814;
    public static int style_7f1304af = 2131952815;
    public static int style_7f1304c7 = 2131952839;
    public static int style_7f1304d2 = 2131952850;
    public static int style_7f1304d3 = 2131952851;
    public static int style_7f1304ea = 2131952874;
    /**
     * Last and largest entry: 0x7f1304f2 is 2131951616 + 1266 = 2131952882.
     */
    public static int style_7f1304f2 = 2131952882;
}
