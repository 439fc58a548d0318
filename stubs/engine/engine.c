/*
 * Stand-in for the native side of the game engine: the hot updater, the engine and the game
 * libraries, which ship as prebuilt libraries with the real game. The build compiles this one file
 * into each library that src/main/assets/channel.json names (lib<updateSoName>.so,
 * lib<engineSoName>.so, lib<gameSoName>.so in target/native). It downloads nothing and runs no Lua.
 *
 * HotUpdateActivity's natives play an update with nothing new to fetch: once nativeUpdateStart has
 * run, the update loop (a Timer thread, every 10 ms) reports a few download steps through
 * HotUpdateActivity.downloadProcess(tag, total, downloaded, 0, 0), the order in which HotUpdateView
 * reads them, then downloadSoFinish, then updateFinish exactly once. A tick before the start does
 * nothing.
 *
 * LuaJavaBridge's natives stand for the Lua runtime: each call is written through android.util.Log
 * under the tag "Lua" with its handle (or function name) and message, for example
 * "callLuaFunctionWithString handle=3 msg=hello"; that log is what a run or a test reads.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define STEPS 5             /* downloadProcess reports before the download ends */
#define TICKS_PER_STEP 20   /* loop ticks between two reports */
#define TOTAL_BYTES 5000000 /* size of the pretended download */
#define DOWNLOAD_TAG 1      /* HotUpdateView: neither 2 (checking) nor 3 (fixed text) */

static JavaVM *vm;
static jclass activityClass;
static volatile int started;
static volatile int finished;
static volatile int ticks;

/* Calls a static void method of HotUpdateActivity; false when it threw. */
static int callActivity(JNIEnv *env, const char *name, const char *sig, ...)
{
    va_list args;
    jmethodID method = (*env)->GetStaticMethodID(env, activityClass, name, sig);
    if (method == NULL)
        return 0;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, activityClass, method, args);
    va_end(args);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_bravavan_hotupdate_HotUpdateActivity_nativeUpdateSetContext(
        JNIEnv *env, jclass cls, jobject activity, jobject assetManager, jstring writablePath)
{
    started = 0;
    ticks = 0;
    finished = 0;
    (*env)->GetJavaVM(env, &vm);
    if (activityClass == NULL)
        activityClass = (*env)->NewGlobalRef(env, cls);
}

JNIEXPORT void JNICALL Java_com_bravavan_hotupdate_HotUpdateActivity_nativeUpdateStart(
        JNIEnv *env, jclass cls, jstring commonInfo)
{
    started = 1;
}

JNIEXPORT void JNICALL Java_com_bravavan_hotupdate_HotUpdateActivity_nativeUpdateLoop(
        JNIEnv *env, jclass cls)
{
    int step;
    if (!started || finished)
        return;
    /* the Timer thread's own environment */
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK)
        return;
    if (++ticks % TICKS_PER_STEP != 0)
        return;
    step = ticks / TICKS_PER_STEP;
    if (step <= STEPS) {
        callActivity(env, "downloadProcess", "(IIIII)V", DOWNLOAD_TAG, TOTAL_BYTES,
                     (jint) ((long long) TOTAL_BYTES * step / STEPS), 0, 0);
        return;
    }
    finished = 1;
    if (callActivity(env, "downloadSoFinish", "()V"))
        callActivity(env, "updateFinish", "()V");
}

/* Nothing waits for the network here, so there is nothing to resume. */
JNIEXPORT void JNICALL Java_com_bravavan_hotupdate_HotUpdateActivity_nativeUpdateContinue(
        JNIEnv *env, jclass cls)
{
}

/* Writes "<call> handle=<n>" or "<call> function=<name>", then " msg=<msg>", to the Lua log. */
static jint logLua(JNIEnv *env, const char *call, jint handle, jstring function, jstring msg)
{
    const char *name = function ? (*env)->GetStringUTFChars(env, function, NULL) : NULL;
    const char *text = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    size_t size = strlen(call) + (name ? strlen(name) : 0) + (text ? strlen(text) : 0) + 48;
    char *line = malloc(size);
    int n = name ? snprintf(line, size, "%s function=%s", call, name)
                 : snprintf(line, size, "%s handle=%d", call, (int) handle);
    jclass log;
    jmethodID info;
    jstring tag, message;

    if (text)
        snprintf(line + n, size - n, " msg=%s", text);
    log = (*env)->FindClass(env, "android/util/Log");
    info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    tag = (*env)->NewStringUTF(env, "Lua");
    message = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
    free(line);
    if (text)
        (*env)->ReleaseStringUTFChars(env, msg, text);
    if (name)
        (*env)->ReleaseStringUTFChars(env, function, name);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_bravavan_maoxian_LuaJavaBridge_callLuaFunctionWithString(
        JNIEnv *env, jclass cls, jint handler, jstring msg)
{
    return logLua(env, "callLuaFunctionWithString", handler, NULL, msg);
}

JNIEXPORT jint JNICALL Java_com_bravavan_maoxian_LuaJavaBridge_callLuaGlobalFunctionWithString(
        JNIEnv *env, jclass cls, jstring method, jstring msg)
{
    return logLua(env, "callLuaGlobalFunctionWithString", 0, method, msg);
}

JNIEXPORT jint JNICALL Java_com_bravavan_maoxian_LuaJavaBridge_releaseLuaFunction(
        JNIEnv *env, jclass cls, jint handler)
{
    return logLua(env, "releaseLuaFunction", handler, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_com_bravavan_maoxian_LuaJavaBridge_retainLuaFunction(
        JNIEnv *env, jclass cls, jint handler)
{
    return logLua(env, "retainLuaFunction", handler, NULL, NULL);
}
