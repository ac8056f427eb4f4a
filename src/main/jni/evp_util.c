/*
 * Native part of cn.syrerel.platform.util.EvpUtil (library _98platform).
 * encrypt/decrypt: AES-256-CBC with a key derived from the mode (SHA-256 of "_98platform:<mode>"),
 * a random IV before the cipher text, all as Base64 text.
 * getHttpUrl: the address of an action on the platform service host.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

#define IV_LEN 16
#define SERVICE_HOST "http://service.platform.example"

static void mode_key(int mode, unsigned char key[32]) {
    char seed[32];
    unsigned int len = 0;
    snprintf(seed, sizeof seed, "_98platform:%d", mode);
    EVP_Digest(seed, strlen(seed), key, &len, EVP_sha256(), NULL);
}

/* Runs the cipher over in; returns the output length, or -1 when it fails. */
static int run_cipher(int encrypt, int mode, const unsigned char *iv,
                      const unsigned char *in, int in_len, unsigned char *out) {
    unsigned char key[32];
    int len = 0, total = -1;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    mode_key(mode, key);
    if (ctx != NULL
            && EVP_CipherInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, iv, encrypt) == 1
            && EVP_CipherUpdate(ctx, out, &len, in, in_len) == 1) {
        total = len;
        if (EVP_CipherFinal_ex(ctx, out + total, &len) == 1) {
            total += len;
        } else {
            total = -1;
        }
    }
    EVP_CIPHER_CTX_free(ctx);
    return total;
}

JNIEXPORT jstring JNICALL
Java_cn_syrerel_platform_util_EvpUtil_encrypt(JNIEnv *env, jclass cls, jint mode, jstring text) {
    jstring result = NULL;
    if (text == NULL) {
        return NULL;
    }
    const char *plain = (*env)->GetStringUTFChars(env, text, NULL);
    int plain_len = (int) strlen(plain);
    unsigned char *raw = malloc(IV_LEN + plain_len + 32);
    char *b64 = malloc(4 * ((IV_LEN + plain_len + 32) / 3 + 1) + 1);
    if (raw != NULL && b64 != NULL && RAND_bytes(raw, IV_LEN) == 1) {
        int len = run_cipher(1, mode, raw, (const unsigned char *) plain, plain_len, raw + IV_LEN);
        if (len >= 0) {
            EVP_EncodeBlock((unsigned char *) b64, raw, IV_LEN + len);
            result = (*env)->NewStringUTF(env, b64);
        }
    }
    free(raw);
    free(b64);
    (*env)->ReleaseStringUTFChars(env, text, plain);
    return result;
}

JNIEXPORT jstring JNICALL
Java_cn_syrerel_platform_util_EvpUtil_decrypt(JNIEnv *env, jclass cls, jint mode, jstring text) {
    jstring result = NULL;
    if (text == NULL) {
        return NULL;
    }
    const char *b64 = (*env)->GetStringUTFChars(env, text, NULL);
    int b64_len = (int) strlen(b64);
    unsigned char *raw = malloc(b64_len + 1);
    unsigned char *plain = malloc(b64_len + 1);
    if (raw != NULL && plain != NULL && b64_len > 0 && b64_len % 4 == 0) {
        int raw_len = EVP_DecodeBlock(raw, (const unsigned char *) b64, b64_len);
        if (raw_len >= 0) {
            raw_len -= (b64[b64_len - 1] == '=') + (b64[b64_len - 2] == '=');
        }
        if (raw_len > IV_LEN && (raw_len - IV_LEN) % 16 == 0) {
            int len = run_cipher(0, mode, raw, raw + IV_LEN, raw_len - IV_LEN, plain);
            if (len >= 0 && memchr(plain, 0, len) == NULL) {
                plain[len] = 0;
                result = (*env)->NewStringUTF(env, (const char *) plain);
            }
        }
    }
    free(raw);
    free(plain);
    (*env)->ReleaseStringUTFChars(env, text, b64);
    return result;
}

JNIEXPORT jstring JNICALL
Java_cn_syrerel_platform_util_EvpUtil_getHttpUrl(JNIEnv *env, jclass cls, jint action_id) {
    char url[96];
    snprintf(url, sizeof url, "%s/action/%d", SERVICE_HOST, (int) action_id);
    return (*env)->NewStringUTF(env, url);
}
