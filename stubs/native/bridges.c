/*
 * Part of the stand-in for the game's native library "native-lib" (see native-lib.c): the native methods
 * of the bridges com.zennotia.ytfgss, com.fenrilin.bpjgyb, com.telvirix.NativeBridge and com.renronor.NativeIds.
 * Nothing in the app calls them; each is a plain stand-in that records its call in the app's log
 * (android.util.Log, tag "native-lib") and returns 0, false or "".
 */
#include <jni.h>

static void log_call(JNIEnv *env, const char *name) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "native-lib"), (*env)->NewStringUTF(env, name));
}
/* com.zennotia.ytfgss */

JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_BLLKmAHUujCUHrqz(JNIEnv *env, jclass cls, jint idx, jint val) {
    log_call(env, "ytfgss.BLLKmAHUujCUHrqz");
}
JNIEXPORT jint JNICALL Java_com_zennotia_ytfgss_BVAlBBrGKjCAAYRSnROX(JNIEnv *env, jclass cls, jstring key) {
    log_call(env, "ytfgss.BVAlBBrGKjCAAYRSnROX"); return 0;
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_CDBIcUOBIAEOdlJWKuY(JNIEnv *env, jclass cls, jstring key) {
    log_call(env, "ytfgss.CDBIcUOBIAEOdlJWKuY"); return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_DXCb(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.DXCb");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_DrBQUiHuRgNGHSJBNwo(JNIEnv *env, jclass cls, jstring src) {
    log_call(env, "ytfgss.DrBQUiHuRgNGHSJBNwo");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_FXemfeKMNMkFzvUKQvzi(JNIEnv *env, jclass cls, jstring label, jint x, jint y, jint flags, jint priority) {
    log_call(env, "ytfgss.FXemfeKMNMkFzvUKQvzi");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_GKCHIOwBLbb(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.GKCHIOwBLbb");
}
JNIEXPORT jstring JNICALL Java_com_zennotia_ytfgss_GcUGZku(JNIEnv *env, jclass cls, jstring filter) {
    log_call(env, "ytfgss.GcUGZku"); return (*env)->NewStringUTF(env, "");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_HbZkmA(JNIEnv *env, jclass cls, jint idx, jstring val) {
    log_call(env, "ytfgss.HbZkmA");
}
JNIEXPORT jint JNICALL Java_com_zennotia_ytfgss_IXtLeIjlLGuzDB(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.IXtLeIjlLGuzDB"); return 0;
}
JNIEXPORT jstring JNICALL Java_com_zennotia_ytfgss_JGCeYBhEYOULqNEHmM(JNIEnv *env, jclass cls, jstring a, jstring b) {
    log_call(env, "ytfgss.JGCeYBhEYOULqNEHmM"); return (*env)->NewStringUTF(env, "");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_LLkFzb(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.LLkFzb");
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_LRTUSJdqp(JNIEnv *env, jclass cls, jstring key) {
    log_call(env, "ytfgss.LRTUSJdqp"); return JNI_FALSE;
}
JNIEXPORT jint JNICALL Java_com_zennotia_ytfgss_MmTAxqm(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.MmTAxqm"); return 0;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_NZUstQdBPGOwl(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.NZUstQdBPGOwl");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_NdeGEfMCu(JNIEnv *env, jclass cls, jstring target) {
    log_call(env, "ytfgss.NdeGEfMCu");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_Pjwdd(JNIEnv *env, jclass cls, jstring tag) {
    log_call(env, "ytfgss.Pjwdd");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_PzIJMy(JNIEnv *env, jclass cls, jstring key) {
    log_call(env, "ytfgss.PzIJMy");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_QlnzIN(JNIEnv *env, jclass cls, jint a, jint b, jint c) {
    log_call(env, "ytfgss.QlnzIN");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_SkDjJzLOJgBKdFWFA(JNIEnv *env, jclass cls, jstring payload) {
    log_call(env, "ytfgss.SkDjJzLOJgBKdFWFA");
}
JNIEXPORT jint JNICALL Java_com_zennotia_ytfgss_TGWCnGzVWA(JNIEnv *env, jclass cls, jstring data) {
    log_call(env, "ytfgss.TGWCnGzVWA"); return 0;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_TLIkSrUXzzSDJuUn(JNIEnv *env, jclass cls, jboolean flag) {
    log_call(env, "ytfgss.TLIkSrUXzzSDJuUn");
}
JNIEXPORT jint JNICALL Java_com_zennotia_ytfgss_TpjnxTIGTXWY(JNIEnv *env, jclass cls, jstring expr, jint offset, jint limit) {
    log_call(env, "ytfgss.TpjnxTIGTXWY"); return 0;
}
JNIEXPORT jint JNICALL Java_com_zennotia_ytfgss_XfgbtOJizHFRCq(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.XfgbtOJizHFRCq"); return 0;
}
JNIEXPORT jstring JNICALL Java_com_zennotia_ytfgss_XgJUeiMZVfik(JNIEnv *env, jclass cls, jstring name, jint cols, jint rows, jint filter, jint fg, jint bg) {
    log_call(env, "ytfgss.XgJUeiMZVfik"); return (*env)->NewStringUTF(env, "");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_XwhKSj(JNIEnv *env, jclass cls, jstring path) {
    log_call(env, "ytfgss.XwhKSj");
}
JNIEXPORT jstring JNICALL Java_com_zennotia_ytfgss_YMuMmbLFBj(JNIEnv *env, jclass cls, jstring ref) {
    log_call(env, "ytfgss.YMuMmbLFBj"); return (*env)->NewStringUTF(env, "");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_YPrIHNsRqQVJO(JNIEnv *env, jclass cls, jstring content) {
    log_call(env, "ytfgss.YPrIHNsRqQVJO");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_YsRYzI(JNIEnv *env, jclass cls, jstring path, jint x, jint y) {
    log_call(env, "ytfgss.YsRYzI");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_ZPsJYgkvbKZ(JNIEnv *env, jclass cls, jstring token) {
    log_call(env, "ytfgss.ZPsJYgkvbKZ");
}
JNIEXPORT jint JNICALL Java_com_zennotia_ytfgss_ZPwLFq(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.ZPwLFq"); return 0;
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_ZvlHdIypObrmElU(JNIEnv *env, jclass cls, jstring key) {
    log_call(env, "ytfgss.ZvlHdIypObrmElU"); return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_dKcxKMu(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.dKcxKMu"); return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_dLuSLbY(JNIEnv *env, jclass cls, jint index) {
    log_call(env, "ytfgss.dLuSLbY");
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_gOxYtGoOOY(JNIEnv *env, jclass cls, jstring path) {
    log_call(env, "ytfgss.gOxYtGoOOY"); return JNI_FALSE;
}
JNIEXPORT jstring JNICALL Java_com_zennotia_ytfgss_gvUfYn(JNIEnv *env, jclass cls, jstring pattern) {
    log_call(env, "ytfgss.gvUfYn"); return (*env)->NewStringUTF(env, "");
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_hdJVTpiRDCwPMRY(JNIEnv *env, jclass cls, jstring item, jint limit) {
    log_call(env, "ytfgss.hdJVTpiRDCwPMRY"); return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_iLNLNQwPCw(JNIEnv *env, jclass cls, jint ms) {
    log_call(env, "ytfgss.iLNLNQwPCw");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_jlcXtP(JNIEnv *env, jclass cls, jint width, jint height) {
    log_call(env, "ytfgss.jlcXtP");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_jtLjjzyqDDlAJkkRD(JNIEnv *env, jclass cls, jint page, jint index, jint total) {
    log_call(env, "ytfgss.jtLjjzyqDDlAJkkRD");
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_kvqnzfL(JNIEnv *env, jclass cls, jstring filename) {
    log_call(env, "ytfgss.kvqnzfL"); return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_mZQpLZUBrUygj(JNIEnv *env, jclass cls, jstring path) {
    log_call(env, "ytfgss.mZQpLZUBrUygj"); return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_mhNps(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.mhNps");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_ptOneCxTpuWuwv(JNIEnv *env, jclass cls, jint mode) {
    log_call(env, "ytfgss.ptOneCxTpuWuwv");
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_qmwSLyBgFBVHmJxSY(JNIEnv *env, jclass cls) {
    log_call(env, "ytfgss.qmwSLyBgFBVHmJxSY"); return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_tuenryhFCY(JNIEnv *env, jclass cls, jint size, jint unit) {
    log_call(env, "ytfgss.tuenryhFCY");
}
JNIEXPORT jstring JNICALL Java_com_zennotia_ytfgss_udFBY(JNIEnv *env, jclass cls, jstring prefix) {
    log_call(env, "ytfgss.udFBY"); return (*env)->NewStringUTF(env, "");
}
JNIEXPORT jboolean JNICALL Java_com_zennotia_ytfgss_vgOymoxJp(JNIEnv *env, jclass cls, jstring action) {
    log_call(env, "ytfgss.vgOymoxJp"); return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_wutbqIeof(JNIEnv *env, jclass cls, jstring msg) {
    log_call(env, "ytfgss.wutbqIeof");
}
JNIEXPORT void JNICALL Java_com_zennotia_ytfgss_zoZehCwYfd(JNIEnv *env, jclass cls, jint x, jint y) {
    log_call(env, "ytfgss.zoZehCwYfd");
}

/* com.fenrilin.bpjgyb */

JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_ZwYyTAfHRX(JNIEnv *env, jclass cls, jint code) {
    log_call(env, "bpjgyb.ZwYyTAfHRX");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_HHgrdSi(JNIEnv *env, jclass cls, jint key, jfloat value) {
    log_call(env, "bpjgyb.HHgrdSi");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_vERKgqONFHI(JNIEnv *env, jclass cls, jstring key, jstring value, jstring eventName, jstring label) {
    log_call(env, "bpjgyb.vERKgqONFHI");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_HDvxTqoGAwUuEvL(JNIEnv *env, jclass cls, jint key, jint value) {
    log_call(env, "bpjgyb.HDvxTqoGAwUuEvL");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_BeYjqcRwreJEUb(JNIEnv *env, jclass cls, jint key, jint value) {
    log_call(env, "bpjgyb.BeYjqcRwreJEUb");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_NphkhFipdduclEuAGzK(JNIEnv *env, jclass cls, jint code) {
    log_call(env, "bpjgyb.NphkhFipdduclEuAGzK");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_WvdCUl(JNIEnv *env, jclass cls) {
    log_call(env, "bpjgyb.WvdCUl");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_NMnVGI(JNIEnv *env, jclass cls) {
    log_call(env, "bpjgyb.NMnVGI");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_NtroyrUWUjACP(JNIEnv *env, jclass cls) {
    log_call(env, "bpjgyb.NtroyrUWUjACP");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_IrnWdkyWDJJz(JNIEnv *env, jclass cls) {
    log_call(env, "bpjgyb.IrnWdkyWDJJz");
}
JNIEXPORT void JNICALL Java_com_fenrilin_bpjgyb_GWURTi(JNIEnv *env, jclass cls) {
    log_call(env, "bpjgyb.GWURTi");
}

/* com.telvirix.NativeBridge */

JNIEXPORT void JNICALL Java_com_telvirix_NativeBridge_RRTTlh(JNIEnv *env, jclass cls) {
    log_call(env, "NativeBridge.RRTTlh");
}
JNIEXPORT void JNICALL Java_com_telvirix_NativeBridge_o0oOOo(JNIEnv *env, jclass cls, jint arg0, jint arg1, jint arg2, jstring arg3) {
    log_call(env, "NativeBridge.o0oOOo");
}

/* com.renronor.NativeIds */

JNIEXPORT jstring JNICALL Java_com_renronor_NativeIds_IPmyfL(JNIEnv *env, jclass cls) {
    log_call(env, "NativeIds.IPmyfL"); return (*env)->NewStringUTF(env, "");
}
