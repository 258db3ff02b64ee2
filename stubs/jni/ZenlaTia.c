/*
 * Stand-in for the vendor's libZenlaTia.so (voices 1-19), which can't be had:
 * ZenlaTia.syntheWav speaks the kana text with a tone whose pitch comes from the voice file
 * (phont) read from res/raw, so each voice sounds different; see wave.h. A phont shorter than
 * 16 bytes can't be used and gives the 1-byte array.
 */
#include "wave.h"

JNIEXPORT jbyteArray JNICALL Java_zenlatia_ZenlaTia_syntheWav(JNIEnv *env, jobject self,
                                                              jstring str, jint speed,
                                                              jbyteArray phont) {
    jsize len = phont == NULL ? 0 : (*env)->GetArrayLength(env, phont);
    if (len < 16) {
        static const unsigned char fail[1] = {0};
        return byte_array(env, fail, 1);
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, phont, NULL);
    unsigned long hash = 2166136261UL;  /* FNV-1a over the phont */
    for (jsize i = 0; i < len; i++) hash = ((hash ^ (unsigned char) bytes[i]) * 16777619UL) & 0xffffffffUL;
    (*env)->ReleaseByteArrayElements(env, phont, bytes, JNI_ABORT);
    return synthe_wave(env, str, speed, 100.0 + hash % 300);
}
