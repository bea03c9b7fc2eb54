/*
 * Stand-in for the game's native library (the C++ game is not rebuilt here). It implements the
 * project's `native` methods: each callback prints one line through the platform log under the
 * tag "game", as native Android code does. The player's account is held here: a guest account is
 * made when the engine starts on its game thread, and is "" before then.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static pthread_mutex_t account_lock = PTHREAD_MUTEX_INITIALIZER;
static char account[64] = "";

static void game_print(JNIEnv *env, const char *text, jstring name, jstring params) {
    char line[1024];
    const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    const char *p = params ? (*env)->GetStringUTFChars(env, params, NULL) : NULL;
    snprintf(line, sizeof line, "%s%s%s%s%s", text, n ? " " : "", n ? n : "", p ? " " : "", p ? p : "");
    if (n) (*env)->ReleaseStringUTFChars(env, name, n);
    if (p) (*env)->ReleaseStringUTFChars(env, params, p);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"),
                                (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxGLSurfaceView_nativeInit(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&account_lock);
    if (account[0] == '\0') {
        snprintf(account, sizeof account, "guest-%lx%x", (long) time(NULL), (unsigned) getpid());
    }
    pthread_mutex_unlock(&account_lock);
    game_print(env, "started", NULL, NULL);
}

JNIEXPORT jstring JNICALL Java_com_welsalin_account_NativeAccountManager_nativeGetAccountId(JNIEnv *env, jclass cls) {
    char id[64];
    pthread_mutex_lock(&account_lock);
    strcpy(id, account);
    pthread_mutex_unlock(&account_lock);
    return (*env)->NewStringUTF(env, id);
}

JNIEXPORT void JNICALL Java_com_welsalin_ads_v2_WelsaLinAds_nativeOnInterstitialShow(JNIEnv *env, jclass cls) {
    game_print(env, "interstitial shown", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_welsalin_ads_v2_WelsaLinAds_nativeOnInterstitialClosed(JNIEnv *env, jclass cls) {
    game_print(env, "interstitial closed", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_welsalin_ads_v2_WelsaLinAds_nativeOnRewardShow(JNIEnv *env, jclass cls) {
    game_print(env, "reward shown", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_welsalin_ads_v2_WelsaLinAds_nativeOnRewardClosed(JNIEnv *env, jclass cls) {
    game_print(env, "reward closed", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_teltano_sugar_Sugar_reportSNEvent(JNIEnv *env, jclass cls, jstring name) {
    game_print(env, "SN report", name, NULL);
}

JNIEXPORT void JNICALL Java_com_teltano_sugar_Sugar_reportSNEventWithParams(JNIEnv *env, jclass cls, jstring name, jstring params) {
    game_print(env, "SN report", name, params);
}
