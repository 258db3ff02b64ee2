/*
 * Passes text and a speed to a native method from the ZalneRen library, returning its bytes.
 */
package zalneren;

public class ZalneRen {

    public static byte[] synthe(String str, int speed) {
        return new ZalneRen().syntheWav(str, speed);
    }

    public synchronized native byte[] syntheWav(String str, int speed);

    static {
        System.loadLibrary("ZalneRen");
    }

}
