/*
 * Boolean resource identifiers as static int fields, each named after its own value in hex.
 */
package app.resources;

public abstract class BoolIds {
    public static int bool_7f050078 = 2131034232;
    public static int bool_7f0503b9 = 2131035065;
    public static int bool_7f0503d2 = 2131035090;
    public static int bool_7f0503ed = 2131035117;
    public static int bool_7f0503ee = 2131035118;
    public static int bool_7f0503f1 = 2131035121;
}
