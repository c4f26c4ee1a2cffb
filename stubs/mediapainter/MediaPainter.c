// Stand-in for the C++ MediaPainter engine, which is not part of this tree: a JNI library that answers every
// native method of the generated bindings plainly, so the Java side runs. It keeps the delegates that Java
// registers (calling back the registered Logging delegate to report what it is asked), returns a proxy from
// each Create/Register, answers getters with empty or default values, and runs the boot: progress, business
// objects, user interface. The JNI functions below follow the Java declarations one for one.
// Built by build/native.sh with the host's gcc; loaded by System.loadLibrary("MediaPainter").
#include <jni.h>
#include <string.h>
#include <stdio.h>

#define PKG "co/ralnovan/generated/mediaPainter/"

enum { SLOT_AnalyticsInterface, SLOT_ConfigurationInterface, SLOT_ContentFileManagerInterface, SLOT_DeepLinkInterface, SLOT_DialogInterface, SLOT_DragGestureInterface, SLOT_FocusInterface, SLOT_GestureRecordPlaybackInterface, SLOT_LoggingInterface, SLOT_MediaPainterInterface, SLOT_MotionInterface, SLOT_NavigationInterface, SLOT_NetworkInterface, SLOT_NotesInterface, SLOT_NotificationsInterface, SLOT_PaymentRequestInterface, SLOT_PhotoInterface, SLOT_ShareInterface, SLOT_SocialInterface, SLOT_StoreLocatorInterface, SLOT_SurveyInterface, SLOT_TapGestureInterface, SLOT_TextEntryInterface, SLOT_VideoCaptureInterface, SLOT_WebInterface, SLOT_COUNT };
static jobject delegates[SLOT_COUNT];
static jlong nextHandle = 1;
static jobject assetManager;

/* Keeps a global reference to a delegate in its slot, replacing any older one. */
static void keep(JNIEnv *env, int slot, jobject delegate) {
    if (delegates[slot]) (*env)->DeleteGlobalRef(env, delegates[slot]);
    delegates[slot] = delegate ? (*env)->NewGlobalRef(env, delegate) : NULL;
}

static void release(JNIEnv *env, int slot) { keep(env, slot, NULL); }

/* A new CppProxy of the given binding class, wrapping a fresh handle. */
static jobject proxy(JNIEnv *env, const char *proxyClass) {
    jclass cls = (*env)->FindClass(env, proxyClass);
    if (!cls) return NULL;
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
    return (*env)->NewObject(env, cls, init, nextHandle++);
}

static jobject emptyList(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

/* Reports a diagnostic through the registered Logging delegate, as the engine does. */
static void logDiagnostic(JNIEnv *env, const char *what, jstring detail) {
    jobject logging = delegates[SLOT_LoggingInterface];
    if (!logging) return;
    char text[1024];
    const char *d = detail ? (*env)->GetStringUTFChars(env, detail, NULL) : "";
    snprintf(text, sizeof text, "MediaPainter: %s %s", what, d);
    if (detail) (*env)->ReleaseStringUTFChars(env, detail, d);
    jclass cls = (*env)->GetObjectClass(env, logging);
    jmethodID m = (*env)->GetMethodID(env, cls, "logDiagnostic", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, logging, m, (*env)->NewStringUTF(env, text));
}

/* The boot: progress, then business objects, then the user interface, each reported to the handler. */
static void boot(JNIEnv *env, jobject handler) {
    jclass cls = (*env)->GetObjectClass(env, handler);
    jmethodID progress = (*env)->GetMethodID(env, cls, "updateProgress", "(BLjava/lang/String;)V");
    jmethodID business = (*env)->GetMethodID(env, cls, "businessObjectsInitComplete", "(Ljava/lang/String;)V");
    jmethodID ui = (*env)->GetMethodID(env, cls, "userInterfaceCreateComplete", "(Ljava/lang/String;)V");
    jstring none = (*env)->NewStringUTF(env, "");
    (*env)->CallVoidMethod(env, handler, progress, (jbyte) 10, none);
    if ((*env)->ExceptionCheck(env)) return;
    (*env)->CallVoidMethod(env, handler, business, none);
    if ((*env)->ExceptionCheck(env)) return;
    (*env)->CallVoidMethod(env, handler, progress, (jbyte) 100, none);
    if ((*env)->ExceptionCheck(env)) return;
    (*env)->CallVoidMethod(env, handler, ui, none);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_AnalyticsInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_AnalyticsInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_AnalyticsInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_AnalyticsInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_AnalyticsInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_Create(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jobject a2) {
    (void) a2;
    (void) a1;
    (void) a0;
    (void) clazz;
    return proxy(env, PKG "ConfigurationInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getSmokeAnalyticsAPI(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getSmokeAnalyticsAPIKey(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getAdjustKey(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getGigyaKey(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getGigyaDomain(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1isExpert(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getKahunaKey(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getAndroidFirebaseProjectNumber(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1isProductionMode(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1isChina(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_ConfigurationInterface_00024CppProxy_native_1getSiteCode(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ContentFileManagerInterface_Create(JNIEnv *env, jclass clazz, jstring a0) {
    (void) clazz;
    logDiagnostic(env, "ContentFileManagerInterface.Create", a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ContentFileManagerInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_DeepLinkInterface_Create(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return proxy(env, PKG "DeepLinkInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DeepLinkInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jboolean JNICALL Java_co_ralnovan_generated_mediaPainter_DeepLinkInterface_00024CppProxy_native_1handleVisualiserURL(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "handleVisualiserURL", a1);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DialogHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DialogHandler_00024CppProxy_native_1dialogComplete(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "dialogComplete", a1);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DialogHandler_00024CppProxy_native_1dialogCancel(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "dialogCancel", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DialogInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_DialogInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DialogInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_DialogInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DialogInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_DragGestureInterface_Create(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return proxy(env, PKG "DragGestureInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DragGestureInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DragGestureInterface_00024CppProxy_native_1dragged(JNIEnv *env, jobject self, jlong a0, jint a1, jfloat a2, jfloat a3, jfloat a4, jfloat a5) {
    (void) a5;
    (void) a4;
    (void) a3;
    (void) a2;
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "dragged", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_DragGestureInterface_00024CppProxy_native_1ended(JNIEnv *env, jobject self, jlong a0, jint a1, jobject a2) {
    (void) a2;
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "ended", NULL);
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_FocusInterface_Create(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return proxy(env, PKG "FocusInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_FocusInterface_ApplicationPaused(JNIEnv *env, jclass clazz) {
    (void) clazz;
    logDiagnostic(env, "ApplicationPaused", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_FocusInterface_ApplicationResumed(JNIEnv *env, jclass clazz) {
    (void) clazz;
    logDiagnostic(env, "ApplicationResumed", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_FocusInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_FocusInterface_00024CppProxy_native_1FocusChanged(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "FocusChanged", NULL);
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_GestureRecordPlaybackInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_GestureRecordPlaybackInterface, a0);
    return proxy(env, PKG "GestureRecordPlaybackInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_GestureRecordPlaybackInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_GestureRecordPlaybackInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_GestureRecordPlaybackInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_GestureRecordPlaybackInterface_00024CppProxy_native_1Initialise(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "Initialise", NULL);
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_GestureRecordPlaybackInterface_00024CppProxy_native_1getPlaybackFilename(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_GestureRecordPlaybackInterface_00024CppProxy_native_1getRecordFilename(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_GestureRecordPlaybackInterface_00024CppProxy_native_1getRecordedGestures(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_LoggingInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_LoggingInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_LoggingInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_LoggingInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_LoggingInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_MediaPainterInterface_Create(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return proxy(env, PKG "MediaPainterInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_MediaPainterInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_MediaPainterInterface_00024CppProxy_native_1inititalise(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) a0;
    (void) self;
    boot(env, a1);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_MediaPainterInterface_00024CppProxy_native_1terminate(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    for (int i = 0; i < SLOT_COUNT; i++) if (i != SLOT_MediaPainterInterface) release(env, i);
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_MotionInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_MotionInterface, a0);
    return proxy(env, PKG "MotionInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_MotionInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_MotionInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_MotionInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_MotionInterface_00024CppProxy_native_1applyOrientation(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "applyOrientation", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NavigationInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_NavigationInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NavigationInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_NavigationInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NavigationInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NetworkInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_NetworkInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NetworkInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_NetworkInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NetworkInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NetworkResponseHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NetworkResponseHandler_00024CppProxy_native_1success(JNIEnv *env, jobject self, jlong a0, jshort a1, jobject a2, jobject a3, jstring a4) {
    (void) a3;
    (void) a2;
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "success", a4);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NetworkResponseHandler_00024CppProxy_native_1failure(JNIEnv *env, jobject self, jlong a0, jshort a1, jstring a2) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "failure", a2);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotesHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotesHandler_00024CppProxy_native_1editComplete(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "editComplete", a1);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotesInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_NotesInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotesInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_NotesInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotesInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotificationsInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_NotificationsInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotificationsInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_NotificationsInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_NotificationsInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PaymentRequestHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PaymentRequestHandler_00024CppProxy_native_1retrievePaymentMethod(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "retrievePaymentMethod", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PaymentRequestHandler_00024CppProxy_native_1handlePaymentResult(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "handlePaymentResult", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PaymentRequestInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_PaymentRequestInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PaymentRequestInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_PaymentRequestInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PaymentRequestInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PhotoHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PhotoHandler_00024CppProxy_native_1photoSelected(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "photoSelected", a1);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PhotoHandler_00024CppProxy_native_1photoCancelled(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "photoCancelled", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PhotoInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_PhotoInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PhotoInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_PhotoInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_PhotoInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ShareInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_ShareInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ShareInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_ShareInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ShareInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ShareResponseHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ShareResponseHandler_00024CppProxy_native_1shareComplete(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "shareComplete", a1);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_ShareResponseHandler_00024CppProxy_native_1shareCancel(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "shareCancel", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_SocialInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_SocialInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialLoginHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialLoginHandler_00024CppProxy_native_1loginSuccess(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "loginSuccess", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialLoginHandler_00024CppProxy_native_1loginFailure(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "loginFailure", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialLogoutHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SocialLogoutHandler_00024CppProxy_native_1logoutComplete(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "logoutComplete", NULL);
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_Create(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_StoreLocatorInterface, a0);
    return proxy(env, PKG "StoreLocatorInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_StoreLocatorInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_00024CppProxy_native_1mapRangeChanged(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "mapRangeChanged", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_00024CppProxy_native_1hideMap(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "hideMap", NULL);
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_00024CppProxy_native_1getTranslation(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) a0;
    (void) self;
    return a1;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_00024CppProxy_native_1getStoreInfo(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) a1;
    (void) a0;
    (void) self;
    return NULL;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_00024CppProxy_native_1getAvailableAttributes(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return emptyList(env);
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_StoreLocatorInterface_00024CppProxy_native_1getUserLocale(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return (*env)->NewStringUTF(env, "en");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SurveyHandler_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SurveyHandler_00024CppProxy_native_1surveyComplete(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "surveyComplete", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SurveyHandler_00024CppProxy_native_1surveyLoadFailure(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    logDiagnostic(env, "surveyLoadFailure", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SurveyInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_SurveyInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SurveyInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_SurveyInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_SurveyInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_TapGestureInterface_Create(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return proxy(env, PKG "TapGestureInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TapGestureInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jboolean JNICALL Java_co_ralnovan_generated_mediaPainter_TapGestureInterface_00024CppProxy_native_1tapped(JNIEnv *env, jobject self, jlong a0, jint a1, jfloat a2, jfloat a3) {
    (void) a3;
    (void) a2;
    (void) a1;
    (void) a0;
    (void) self;
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_TextEntryInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_TextEntryInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_keyboardShown(JNIEnv *env, jclass clazz, jfloat a0, jfloat a1) {
    (void) a1;
    (void) a0;
    (void) clazz;
    logDiagnostic(env, "keyboardShown", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_keyboardHidden(JNIEnv *env, jclass clazz) {
    (void) clazz;
    logDiagnostic(env, "keyboardHidden", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_keyPressed(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    (void) a1;
    (void) a0;
    (void) clazz;
    logDiagnostic(env, "keyPressed", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_selectionChanged(JNIEnv *env, jclass clazz, jlong a0, jfloat a1, jfloat a2, jfloat a3) {
    (void) a3;
    (void) a2;
    (void) a1;
    (void) a0;
    (void) clazz;
    logDiagnostic(env, "selectionChanged", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_finishEditing(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    (void) a0;
    (void) clazz;
    logDiagnostic(env, "finishEditing", a1);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TextEntryInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_TypefaceInterface_getRegularFontName(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "Regular");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_TypefaceInterface_getBoldFontName(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "Bold");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_TypefaceInterface_getRegularFontFile(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "fonts/Regular.ttf");
}

JNIEXPORT jstring JNICALL Java_co_ralnovan_generated_mediaPainter_TypefaceInterface_getBoldFontFile(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "fonts/Bold.ttf");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_TypefaceInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT jobject JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_VideoCaptureInterface, a0);
    return proxy(env, PKG "VideoCaptureInterface$CppProxy");
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_VideoCaptureInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1startVideoPreviewCompleted(JNIEnv *env, jobject self, jlong a0, jboolean a1, jobject a2, jobject a3, jfloat a4) {
    (void) a4;
    (void) a3;
    (void) a2;
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "startVideoPreviewCompleted", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1videoPreviewSessionCompleted(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "videoPreviewSessionCompleted", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1startVideoPlaybackCompleted(JNIEnv *env, jobject self, jlong a0, jboolean a1, jobject a2, jobject a3) {
    (void) a3;
    (void) a2;
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "startVideoPlaybackCompleted", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1videoPlaybackSessionCompleted(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "videoPlaybackSessionCompleted", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1startVideoRecordingCompleted(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "startVideoRecordingCompleted", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1videoRecordingSessionCompleted(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "videoRecordingSessionCompleted", NULL);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1captureStillImageCompleted(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "captureStillImageCompleted", NULL);
}

JNIEXPORT jlong JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1getLumaBuffer(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return 0;
}

JNIEXPORT jlong JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1getChromaBuffer(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return 0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1videoTexureUpdated(JNIEnv *env, jobject self, jlong a0, jdouble a1, jint a2, jobject a3, jobject a4) {
    (void) a4;
    (void) a3;
    (void) a2;
    (void) a1;
    (void) a0;
    (void) self;
    logDiagnostic(env, "videoTexureUpdated", NULL);
}

JNIEXPORT jboolean JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1isPreviewing(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_co_ralnovan_generated_mediaPainter_VideoCaptureInterface_00024CppProxy_native_1isPlayingBack(JNIEnv *env, jobject self, jlong a0) {
    (void) a0;
    (void) self;
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_WebInterface_Register(JNIEnv *env, jclass clazz, jobject a0) {
    (void) clazz;
    keep(env, SLOT_WebInterface, a0);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_WebInterface_Release(JNIEnv *env, jclass clazz) {
    (void) clazz;
    release(env, SLOT_WebInterface);
}

JNIEXPORT void JNICALL Java_co_ralnovan_generated_mediaPainter_WebInterface_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_co_ralnovan_chameleon_MediaPainter_InitailiseAssets(JNIEnv *env, jobject self, jobject a0) {
    if (assetManager) (*env)->DeleteGlobalRef(env, assetManager);
    assetManager = (*env)->NewGlobalRef(env, a0);
}
