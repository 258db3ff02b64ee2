/*
 * Stand-in for the vendor's libWeldaTec.so (kanji to kana), which can't be had.
 * WeldaTec.Convert(str, ddic) reads the word-to-reading table aq_dic.txt that CopyDic extracted
 * from aq_dic.zip into the folder ddic (UTF-8, one "word<TAB>reading" a line, # for comments),
 * replaces each listed word in str with its reading (the longest match first), turns katakana
 * into hiragana and keeps the rest. It returns "" when the table can't be read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { jchar *word; int wlen; jchar *reading; int rlen; } entry;

/* UTF-8 (BMP) to UTF-16; returns the number of units written. */
static int utf16(const char *s, int len, jchar *out) {
    int n = 0;
    for (int i = 0; i < len;) {
        unsigned char c = (unsigned char) s[i];
        if (c < 0x80) { out[n++] = c; i += 1; }
        else if ((c & 0xE0) == 0xC0 && i + 1 < len) {
            out[n++] = (jchar) (((c & 0x1F) << 6) | (s[i + 1] & 0x3F)); i += 2;
        } else if ((c & 0xF0) == 0xE0 && i + 2 < len) {
            out[n++] = (jchar) (((c & 0x0F) << 12) | ((s[i + 1] & 0x3F) << 6) | (s[i + 2] & 0x3F));
            i += 3;
        } else { i += 1; }
    }
    return n;
}

static jchar hiragana(jchar c) {
    return (c >= 0x30A1 && c <= 0x30F6) ? (jchar) (c - 0x60) : c;
}

JNIEXPORT jstring JNICALL Java_weldatec_WeldaTec_Convert(JNIEnv *env, jobject self, jstring str,
                                                         jstring ddic) {
    const char *dir = (*env)->GetStringUTFChars(env, ddic, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/aq_dic.txt", dir);
    (*env)->ReleaseStringUTFChars(env, ddic, dir);
    FILE *f = fopen(path, "r");
    if (f == NULL) return (*env)->NewStringUTF(env, "");

    entry *table = NULL;
    int count = 0, longest = 1;
    char line[1024];
    while (fgets(line, sizeof line, f) != NULL) {
        char *tab = strchr(line, '\t');
        if (line[0] == '#' || tab == NULL) continue;
        int llen = (int) strcspn(line, "\r\n");
        table = realloc(table, sizeof(entry) * (count + 1));
        entry *e = &table[count++];
        e->word = malloc(sizeof(jchar) * (tab - line + 1));
        e->wlen = utf16(line, (int) (tab - line), e->word);
        e->reading = malloc(sizeof(jchar) * (llen + 1));
        e->rlen = utf16(tab + 1, (int) (line + llen - tab - 1), e->reading);
        if (e->rlen > longest) longest = e->rlen;
    }
    fclose(f);

    jsize n = (*env)->GetStringLength(env, str);
    const jchar *s = (*env)->GetStringChars(env, str, NULL);
    jchar *out = malloc(sizeof(jchar) * ((size_t) n * longest + 1));
    int o = 0;
    for (jsize i = 0; i < n;) {
        entry *best = NULL;
        for (int k = 0; k < count; k++) {
            entry *e = &table[k];
            if (e->wlen > 0 && e->wlen <= n - i && (best == NULL || e->wlen > best->wlen) &&
                memcmp(s + i, e->word, sizeof(jchar) * e->wlen) == 0) best = e;
        }
        if (best != NULL) {
            for (int k = 0; k < best->rlen; k++) out[o++] = hiragana(best->reading[k]);
            i += best->wlen;
        } else {
            out[o++] = hiragana(s[i++]);
        }
    }
    (*env)->ReleaseStringChars(env, str, s);
    jstring result = (*env)->NewString(env, out, o);
    free(out);
    for (int k = 0; k < count; k++) { free(table[k].word); free(table[k].reading); }
    free(table);
    return result;
}
