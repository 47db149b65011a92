/*
 * Integer resource identifiers, each field named after its value in hex.
 */
package app.resources;

public abstract class IntegerIds {
    public static int integer_7f0a0002 = 2131361794;
    public static int integer_7f0a002a = 2131361834;
    public static int integer_7f0a0037 = 2131361847;
}
