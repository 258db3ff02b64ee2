/*
 * Loads the QuanoLin native library on class initialisation and exposes two methods implemented
 * there.
 */
package quanolin;

public class CatWave {

    static {
        System.loadLibrary("QuanoLin");
    }
    public native boolean extendLengthOfWaveFile(String filePathIn, String filePathOut,
                                                 float durationSecIn, float durationSecOut);
    public native void jniHello();
}
