package app.resources;

/**
 * View IDs use type byte 0x09. For example, 0x7f0900fe is 2131296256 + 254 = 2131296510. Every
 * value is positive, so none equals View.NO_ID (-1). Because the fields are not final, code that
 * dispatches on these IDs needs if/else rather than switch.
 */
public abstract class ViewIds {
    public static int id_7f0900fe = 2131296510;
    public static int id_7f09010a = 2131296522;
    public static int id_7f09010d = 2131296525;
    public static int id_7f09011d = 2131296541;
    public static int id_7f09012a = 2131296554;
    public static int id_7f09013b = 2131296571;
    public static int id_7f09013d = 2131296573;
    public static int id_7f09013e = 2131296574;
    public static int id_7f090180 = 2131296640;
    public static int id_7f09019d = 2131296669;
    public static int id_7f09047d = 2131297405;
    public static int id_7f09047e = 2131297406;
    public static int id_7f09047f = 2131297407;
    public static int id_7f090482 = 2131297410;
    public static int id_7f090484 = 2131297412;
    public static int id_7f090485 = 2131297413;
    public static int id_7f090487 = 2131297415;
    public static int id_7f09048e = 2131297422;
    public static int id_7f090497 = 2131297431;
    public static int id_7f090499 = 2131297433;
    public static int id_7f09049a = 2131297434;
    public static int id_7f09049b = 2131297435;
    public static int id_7f09049c = 2131297436;
    public static int id_7f09049e = 2131297438;
    public static int id_7f09049f = 2131297439;
    public static int id_7f0904a0 = 2131297440;
    public static int id_7f0904a1 = 2131297441;
    public static int id_7f0904a2 = 2131297442;
    public static int id_7f0904a5 = 2131297445;
    public static int id_7f0904ac = 2131297452;
    public static int id_7f0904ae = 2131297454;
    public static int id_7f0904b2 = 2131297458;
    public static int id_7f0904ba = 2131297466;
    public static int id_7f0904bb = 2131297467;
    public static int id_7f0904bc = 2131297468;
    public static int id_7f0904bd = 2131297469;
    public static int id_7f0904be = 2131297470;
    public static int id_7f0904bf = 2131297471;
    public static int id_7f0904c0 = 2131297472;
    public static int id_7f0904c1 = 2131297473;
    public static int id_7f0904c3 = 2131297475;
    public static int id_7f090684 = 2131297924;
    public static int id_7f0906dc = 2131298012;
    public static int id_7f0906dd = 2131298013;
    public static int id_7f090739 = 2131298105;
    public static int id_7f09073a = 2131298106;
    public static int id_7f09073c = 2131298108;
    public static int id_7f09073d = 2131298109;
    public static int id_7f09073e = 2131298110;
    public static int id_7f09073f = 2131298111;
    public static int id_7f090740 = 2131298112;
    public static int id_7f090741 = 2131298113;
    public static int id_7f090750 = 2131298128;
    public static int id_7f09076f = 2131298159;
}
