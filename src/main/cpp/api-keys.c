/* The app's keys, kept out of the Kotlin: this build's development key (AES, 32 chars) and token. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_pellanix_authenticator_MainActivity_getKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "development-key-0123456789abcdef");
}

JNIEXPORT jstring JNICALL Java_com_pellanix_authenticator_MainActivity_getToken(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "development-token");
}
