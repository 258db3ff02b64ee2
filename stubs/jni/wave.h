/*
 * Shared part of the speech-engine stand-ins (ZalneRen.c, ZenlaTia.c); the vendors' engines can't
 * be had. Text becomes a RIFF/WAVE, 16-bit mono PCM at 8000 Hz with a 44-byte header: a short
 * tone for each speakable character, its length scaled by speed (percent, 100 normal), a pause
 * for 、。,. and a 1-byte array when nothing can be spoken.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define WAVE_RATE 8000
#define TONE_SAMPLES 960   /* 0.12 s at speed 100 */
#define PAUSE_SAMPLES 1600 /* 0.2 s at speed 100 */

static int speakable(jchar c) {
    return (c >= 0x3041 && c <= 0x3096) || (c >= 0x30A1 && c <= 0x30FA) || c == 0x30FC ||
           (c >= 0x4E00 && c <= 0x9FFF) || (c >= '0' && c <= '9') ||
           (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
}

static int pause_mark(jchar c) {
    return c == 0x3001 || c == 0x3002 || c == ',' || c == '.';
}

static void put_le(unsigned char *p, unsigned long v, int bytes) {
    for (int i = 0; i < bytes; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static jbyteArray byte_array(JNIEnv *env, const unsigned char *data, jsize len) {
    jbyteArray result = (*env)->NewByteArray(env, len);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *) data);
    return result;
}

/* base: the voice's tone in Hz; each character sounds a step above it by its code. */
static jbyteArray synthe_wave(JNIEnv *env, jstring str, jint speed, double base) {
    static const unsigned char fail[1] = {0};
    if (str == NULL || speed <= 0) return byte_array(env, fail, 1);
    jsize n = (*env)->GetStringLength(env, str);
    const jchar *s = (*env)->GetStringChars(env, str, NULL);
    long tone = (long) TONE_SAMPLES * 100 / speed, pause = (long) PAUSE_SAMPLES * 100 / speed;
    long samples = 0, spoken = 0;
    for (jsize i = 0; i < n; i++) {
        if (speakable(s[i])) { samples += tone; spoken++; }
        else if (pause_mark(s[i])) samples += pause;
    }
    if (spoken == 0) {
        (*env)->ReleaseStringChars(env, str, s);
        return byte_array(env, fail, 1);
    }
    long size = 44 + samples * 2;
    unsigned char *w = calloc(size, 1);
    unsigned char *p = w + 44;
    for (jsize i = 0; i < n; i++) {
        if (speakable(s[i])) {
            double freq = base * pow(2.0, (s[i] % 12) / 12.0);
            for (long k = 0; k < tone; k++) {
                double envelope = sin(M_PI * k / tone);
                put_le(p, (unsigned long) (long) (9000 * envelope * sin(2 * M_PI * freq * k / WAVE_RATE)), 2);
                p += 2;
            }
        } else if (pause_mark(s[i])) {
            p += pause * 2;
        }
    }
    (*env)->ReleaseStringChars(env, str, s);
    unsigned char *h = w;
    h[0] = 'R'; h[1] = 'I'; h[2] = 'F'; h[3] = 'F';
    put_le(h + 4, size - 8, 4);
    h[8] = 'W'; h[9] = 'A'; h[10] = 'V'; h[11] = 'E';
    h[12] = 'f'; h[13] = 'm'; h[14] = 't'; h[15] = ' ';
    put_le(h + 16, 16, 4);              /* fmt chunk size */
    put_le(h + 20, 1, 2);               /* PCM */
    put_le(h + 22, 1, 2);               /* mono */
    put_le(h + 24, WAVE_RATE, 4);       /* sample rate */
    put_le(h + 28, WAVE_RATE * 2, 4);   /* byte rate */
    put_le(h + 32, 2, 2);               /* block align */
    put_le(h + 34, 16, 2);              /* bits per sample */
    h[36] = 'd'; h[37] = 'a'; h[38] = 't'; h[39] = 'a';
    put_le(h + 40, samples * 2, 4);
    jbyteArray result = byte_array(env, w, (jsize) size);
    free(w);
    return result;
}
