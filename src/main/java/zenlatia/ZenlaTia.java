/*
 * Passes text, a speed and a parameter byte array to a native method from the ZenlaTia library,
 * returning its bytes.
 */
package zenlatia;

public class ZenlaTia {
    
    public static byte[] synthe(String str, int speed, byte[] param) {
        return (new ZenlaTia()).syntheWav(str, speed, param);
    }

    public synchronized native byte[] syntheWav(String str, int speed, byte[] param);

    static {
        System.loadLibrary("ZenlaTia");
    }

}
