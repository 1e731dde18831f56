/*
 * Stand-in for the game's native library "native-lib" (libnative-lib.so), built for the JVM with gcc
 * during the Maven build (target/native/libnative-lib.so). It holds the JNI functions the Java side
 * declares: each records its call in the app's log (android.util.Log, tag "native-lib"), as a native
 * library logs through logcat. registerCallBack keeps the object it is given. fakeDex/fakeApp do nothing.
 */
#include <jni.h>
#include <stdio.h>

static jobject callback; /* the object given to registerCallBack */

/* Writes one line to android.util.Log.i("native-lib", text). */
static void log_call(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "native-lib");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
}

/* Logs name(a, b) with two Java strings. */
static void log_strings(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    char text[512];
    snprintf(text, sizeof text, "%s(%s, %s)", name, sa ? sa : "null", sb ? sb : "null");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
    log_call(env, text);
}

/* com.android.boot.MainActivity */

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_registerCallBack(JNIEnv *env, jobject self, jobject obj) {
    if (callback != NULL) (*env)->DeleteGlobalRef(env, callback);
    callback = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
    log_call(env, "registerCallBack");
}

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_registerCallBack2(JNIEnv *env, jobject self, jstring s, jstring o) {
    log_strings(env, "registerCallBack2", s, o);
}

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_sendSqcp(JNIEnv *env, jobject self, jstring pm, jstring djcp) {
    log_strings(env, "sendSqcp", pm, djcp);
}

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_BackGame(JNIEnv *env, jobject self) {
    log_call(env, "BackGame");
}

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_fakeDex(JNIEnv *env, jobject self, jobject context) {
}

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_fakeApp(JNIEnv *env, jobject self, jobject app) {
}
