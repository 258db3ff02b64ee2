/*
 * Stand-in for the vendor's libZalneRen.so (voice 0), which can't be had: ZalneRen.syntheWav
 * speaks the kana text with a plain tone voice at 220 Hz; see wave.h.
 */
#include "wave.h"

JNIEXPORT jbyteArray JNICALL Java_zalneren_ZalneRen_syntheWav(JNIEnv *env, jobject self,
                                                              jstring str, jint speed) {
    return synthe_wave(env, str, speed, 220.0);
}
