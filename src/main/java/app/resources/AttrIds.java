/*
 * Holds attribute resource identifiers as public static int fields on an abstract class, so
 * callers read them as AttrIds.attr_xxx without creating an instance. Each field name carries the
 * hex form of its own value.
 */
package app.resources;

/**
 * Because the fields are not final, they are not compile-time constants: they cannot be used as
 * switch case labels, and any code with access can reassign them.
 */
public abstract class AttrIds {
    /**
     * Worked check of the naming rule: 0x7f030037 is 2130706432 + 196608 + 55 = 2130903095, the
     * value assigned here.
     */
    public static int attr_7f030037 = 2130903095;
    public static int attr_7f030059 = 2130903129;
    public static int attr_7f03007d = 2130903165;
    public static int attr_7f03007e = 2130903166;
    public static int attr_7f030080 = 2130903168;
    public static int attr_7f0300d5 = 2130903253;
    public static int attr_7f0300d8 = 2130903256;
    public static int attr_7f030116 = 2130903318;
    public static int attr_7f030126 = 2130903334;
    public static int attr_7f03012c = 2130903340;
    public static int attr_7f03016f = 2130903407;
    public static int attr_7f0301bd = 2130903485;
    public static int attr_7f0301be = 2130903486;
    public static int attr_7f0301bf = 2130903487;
    public static int attr_7f0301c1 = 2130903489;
    /**
     * Fields run in ascending value order, so keeping that order when adding one makes duplicates
     * easy to spot.
     */
    public static int attr_7f03027f = 2130903679;
    public static int attr_7f030280 = 2130903680;
    public static int attr_7f0303bc = 2130903996;
    public static int attr_7f0303c3 = 2130904003;
    public static int attr_7f0303c4 = 2130904004;
    public static int attr_7f0303d2 = 2130904018;
    public static int attr_7f0303da = 2130904026;
    public static int attr_7f0303dd = 2130904029;
    public static int attr_7f0303e7 = 2130904039;
    public static int attr_7f0303ee = 2130904046;
    public static int attr_7f030405 = 2130904069;
    public static int attr_7f030413 = 2130904083;
    public static int attr_7f030416 = 2130904086;
    public static int attr_7f030417 = 2130904087;
    public static int attr_7f030419 = 2130904089;
    public static int attr_7f03041b = 2130904091;
    public static int attr_7f03041c = 2130904092;
    public static int attr_7f03041d = 2130904093;
    public static int attr_7f030421 = 2130904097;
    public static int attr_7f030422 = 2130904098;
    public static int attr_7f030423 = 2130904099;
    public static int attr_7f030425 = 2130904101;
    public static int attr_7f030426 = 2130904102;
    public static int attr_7f030429 = 2130904105;
    public static int attr_7f030439 = 2130904121;
    public static int attr_7f03044a = 2130904138;
    public static int attr_7f0304ab = 2130904235;
    public static int attr_7f0304b6 = 2130904246;
    public static int attr_7f0304d9 = 2130904281;
    public static int attr_7f0304da = 2130904282;
    public static int attr_7f0304db = 2130904283;
    public static int attr_7f0304f2 = 2130904306;
    public static int attr_7f0304f3 = 2130904307;
    public static int attr_7f0304f5 = 2130904309;
    public static int attr_7f0304f6 = 2130904310;
    public static int attr_7f0304f7 = 2130904311;
    public static int attr_7f0304f8 = 2130904312;
    public static int attr_7f03055a = 2130904410;
    public static int attr_7f03057c = 2130904444;
    /**
     * Last and largest entry: 0x7f0305fe is 2130903040 + 1534 = 2130904574, and every value in
     * this class shares the high half 0x7f03.
     */
    public static int attr_7f0305fe = 2130904574;
}
