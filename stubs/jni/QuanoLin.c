/*
 * Stand-in for the vendor's libQuanoLin.so, which can't be had.
 * CatWave.extendLengthOfWaveFile(in, out, secIn, secOut) writes out as in (a RIFF/WAVE with the
 * 44-byte header) with secIn seconds of silence before and secOut after, at in's own byte rate
 * and sample size, with the header's sizes fixed; false for a missing or non-WAVE input.
 * CatWave.jniHello prints one line.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static unsigned long get_le(const unsigned char *p, int bytes) {
    unsigned long v = 0;
    for (int i = bytes - 1; i >= 0; i--) v = (v << 8) | p[i];
    return v;
}

static void put_le(unsigned char *p, unsigned long v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static void silence(FILE *f, long bytes, int fill) {
    for (long i = 0; i < bytes; i++) fputc(fill, f);
}

JNIEXPORT jboolean JNICALL Java_quanolin_CatWave_extendLengthOfWaveFile(
        JNIEnv *env, jobject self, jstring in, jstring out, jfloat secIn, jfloat secOut) {
    const char *inPath = (*env)->GetStringUTFChars(env, in, NULL);
    FILE *f = fopen(inPath, "rb");
    (*env)->ReleaseStringUTFChars(env, in, inPath);
    if (f == NULL) return JNI_FALSE;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *w = malloc(len > 44 ? len : 44);
    long got = (long) fread(w, 1, len, f);
    fclose(f);
    if (got < 44 || memcmp(w, "RIFF", 4) != 0 || memcmp(w + 8, "WAVE", 4) != 0 ||
        memcmp(w + 36, "data", 4) != 0) {
        free(w);
        return JNI_FALSE;
    }
    long block = (long) get_le(w + 32, 2), byteRate = (long) get_le(w + 28, 4);
    if (block <= 0) block = 1;
    long data = (long) get_le(w + 40, 4);
    if (data > got - 44) data = got - 44;
    long before = (long) (secIn * byteRate) / block * block;
    long after = (long) (secOut * byteRate) / block * block;
    int fill = get_le(w + 34, 2) == 8 ? 0x80 : 0;   /* 8-bit PCM is unsigned */

    const char *outPath = (*env)->GetStringUTFChars(env, out, NULL);
    FILE *o = fopen(outPath, "wb");
    (*env)->ReleaseStringUTFChars(env, out, outPath);
    if (o == NULL) {
        free(w);
        return JNI_FALSE;
    }
    put_le(w + 4, 36 + before + data + after);
    put_le(w + 40, before + data + after);
    fwrite(w, 1, 44, o);
    silence(o, before, fill);
    fwrite(w + 44, 1, data, o);
    silence(o, after, fill);
    fclose(o);
    free(w);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_quanolin_CatWave_jniHello(JNIEnv *env, jobject self) {
    printf("QuanoLin stand-in: hello from CatWave\n");
    fflush(stdout);
}
