/*
 * Part of the stand-in for the game's native library "native-lib" (see native-lib.c): the result sinks
 * that com.jalbevia.tslbwu declares, where the social agent's results go back to the game. Each records
 * its call in the app's log (android.util.Log, tag "native-lib"), with the result map as text.
 */
#include <jni.h>
#include <stdio.h>

/* Writes "name(agentType, second, map)" to android.util.Log.i("native-lib", ..); absent parts are left out. */
static void log_sink(JNIEnv *env, const char *name, const char *numbers, jobject map) {
    char text[1024];
    const char *sm = NULL;
    jstring str = NULL;
    if (map != NULL) {
        jclass object = (*env)->FindClass(env, "java/lang/Object");
        jmethodID toString = (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;");
        str = (jstring) (*env)->CallObjectMethod(env, map, toString);
        sm = str ? (*env)->GetStringUTFChars(env, str, NULL) : NULL;
    }
    snprintf(text, sizeof text, "%s(%s%s%s)", name, numbers, *numbers && map ? ", " : "", map ? (sm ? sm : "null") : "");
    if (sm) (*env)->ReleaseStringUTFChars(env, str, sm);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "native-lib"), (*env)->NewStringUTF(env, text));
}

static void log_typed(JNIEnv *env, const char *name, jint agentType, jobject map) {
    char numbers[32];
    snprintf(numbers, sizeof numbers, "%d", (int) agentType);
    log_sink(env, name, numbers, map);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_BWHnNC(JNIEnv *env, jclass cls, jobject params) {
    log_sink(env, "BWHnNC", "", params);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_MPTNPWMIbdrhgeAZC(JNIEnv *env, jclass cls, jobject params) {
    log_sink(env, "MPTNPWMIbdrhgeAZC", "", params);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_OgToPf(JNIEnv *env, jclass cls, jobject params) {
    log_sink(env, "OgToPf", "", params);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_uNJPGCJAsgG(JNIEnv *env, jclass cls, jint agentType, jobject params) {
    log_typed(env, "uNJPGCJAsgG", agentType, params);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_uinMgnBryJHASvEzoVx(JNIEnv *env, jclass cls, jint agentType, jint code) {
    char numbers[48];
    snprintf(numbers, sizeof numbers, "%d, %d", (int) agentType, (int) code);
    log_sink(env, "uinMgnBryJHASvEzoVx", numbers, NULL);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_pVBohSiidRWfkzGDzzd(JNIEnv *env, jclass cls, jint agentType, jobject params) {
    log_typed(env, "pVBohSiidRWfkzGDzzd", agentType, params);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_HnuUZyic(JNIEnv *env, jclass cls, jint agentType, jobject params) {
    log_typed(env, "HnuUZyic", agentType, params);
}

JNIEXPORT void JNICALL Java_com_jalbevia_tslbwu_qEIwYrBIsnopbIV(JNIEnv *env, jclass cls, jint agentType, jobject params) {
    log_typed(env, "qEIwYrBIsnopbIV", agentType, params);
}
