/*
 * Forwards two strings to the native Convert method, loading the WeldaTec library at class load.
 */
package weldatec;

public class WeldaTec {

    public static String conv(String str, String ddic) {
        return new WeldaTec().Convert(str, ddic);
    }

    public synchronized native String Convert(String str, String ddic);

    static {
        System.loadLibrary("WeldaTec");
    }
}
