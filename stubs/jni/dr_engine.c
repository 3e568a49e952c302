/*
 * Stand-in for the game's native engine (libDr), which is not part of this project. It holds the 17
 * native methods that com.belnevio.drlib.DrNative declares; each one reports what it received through
 * DrNative.OnMessage (the engine's log channel, tag JNI) as its name and its arguments, arrays by
 * content in brackets, e.g. "touch 0 200 120" or "SocketSetReadData [3 0 0 0 97 98 99]".
 * getPixelArray fills the array with one opaque colour. There is no game in it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define PIXEL_COLOUR ((jint) 0xFF3366CC)

typedef struct {
	char *text;
	size_t len, cap;
} Message;

static void append(Message *m, const char *format, ...)
{
	va_list args;
	va_start(args, format);
	int n = vsnprintf(NULL, 0, format, args);
	va_end(args);
	if (m->len + n + 1 > m->cap) {
		m->cap = (m->len + n + 1) * 2;
		m->text = realloc(m->text, m->cap);
	}
	va_start(args, format);
	vsnprintf(m->text + m->len, n + 1, format, args);
	va_end(args);
	m->len += n;
}

static void append_strings(JNIEnv *env, Message *m, jobjectArray array)
{
	jsize count = array ? (*env)->GetArrayLength(env, array) : 0;
	append(m, " [");
	for (jsize i = 0; i < count; i++) {
		jstring s = (*env)->GetObjectArrayElement(env, array, i);
		const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
		append(m, "%s%s", i ? " " : "", chars ? chars : "null");
		if (chars)
			(*env)->ReleaseStringUTFChars(env, s, chars);
	}
	append(m, "]");
}

static void append_ints(JNIEnv *env, Message *m, jintArray array)
{
	jsize count = array ? (*env)->GetArrayLength(env, array) : 0;
	jint *values = count ? (*env)->GetIntArrayElements(env, array, NULL) : NULL;
	append(m, " [");
	for (jsize i = 0; i < count; i++)
		append(m, "%s%d", i ? " " : "", values[i]);
	append(m, "]");
	if (values)
		(*env)->ReleaseIntArrayElements(env, array, values, JNI_ABORT);
}

static void append_bytes(JNIEnv *env, Message *m, jbyteArray array)
{
	jsize count = array ? (*env)->GetArrayLength(env, array) : 0;
	jbyte *values = count ? (*env)->GetByteArrayElements(env, array, NULL) : NULL;
	append(m, " [");
	for (jsize i = 0; i < count; i++)
		append(m, "%s%d", i ? " " : "", (unsigned char) values[i]);
	append(m, "]");
	if (values)
		(*env)->ReleaseByteArrayElements(env, array, values, JNI_ABORT);
}

/* Hands the message to DrNative.OnMessage and frees it. */
static void report(JNIEnv *env, jclass drNative, Message *m)
{
	jmethodID onMessage = (*env)->GetStaticMethodID(env, drNative, "OnMessage", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, m->text);
	(*env)->CallStaticVoidMethod(env, drNative, onMessage, text);
	(*env)->DeleteLocalRef(env, text);
	free(m->text);
}

static void report_ints(JNIEnv *env, jclass c, const char *name, int count, ...)
{
	Message m = {0};
	va_list args;
	append(&m, "%s", name);
	va_start(args, count);
	for (int i = 0; i < count; i++)
		append(&m, " %d", va_arg(args, int));
	va_end(args);
	report(env, c, &m);
}

static void report_bytes(JNIEnv *env, jclass c, const char *name, jbyteArray data)
{
	Message m = {0};
	append(&m, "%s", name);
	append_bytes(env, &m, data);
	report(env, c, &m);
}

static void report_strings(JNIEnv *env, jclass c, const char *name, jobjectArray strings)
{
	Message m = {0};
	append(&m, "%s", name);
	append_strings(env, &m, strings);
	report(env, c, &m);
}

#define ENTRY(name) JNIEXPORT void JNICALL Java_com_belnevio_drlib_DrNative_##name

ENTRY(resume)(JNIEnv *env, jclass c) { report_ints(env, c, "resume", 0); }
ENTRY(pause)(JNIEnv *env, jclass c) { report_ints(env, c, "pause", 0); }
ENTRY(loop)(JNIEnv *env, jclass c) { report_ints(env, c, "loop", 0); }
ENTRY(initialize)(JNIEnv *env, jclass c, jobjectArray xmls) { report_strings(env, c, "initialize", xmls); }
ENTRY(initializeApp)(JNIEnv *env, jclass c, jobjectArray xmls) { report_strings(env, c, "initializeApp", xmls); }
ENTRY(touch)(JNIEnv *env, jclass c, jint mode, jint x, jint y) { report_ints(env, c, "touch", 3, mode, x, y); }
ENTRY(setPhisicalSize)(JNIEnv *env, jclass c, jint w, jint h) { report_ints(env, c, "setPhisicalSize", 2, w, h); }
ENTRY(SocketConnectResult)(JNIEnv *env, jclass c, jint r) { report_ints(env, c, "SocketConnectResult", 1, r); }
ENTRY(SocketSendDataResult)(JNIEnv *env, jclass c, jint r) { report_ints(env, c, "SocketSendDataResult", 1, r); }
ENTRY(InAppPurchaseResult)(JNIEnv *env, jclass c, jint r) { report_ints(env, c, "InAppPurchaseResult", 1, r); }
ENTRY(FileOpenSetReternValue)(JNIEnv *env, jclass c, jint r) { report_ints(env, c, "FileOpenSetReternValue", 1, r); }
ENTRY(FileGetSizeSetReternValue)(JNIEnv *env, jclass c, jint r) { report_ints(env, c, "FileGetSizeSetReternValue", 1, r); }
ENTRY(SocketSetReadData)(JNIEnv *env, jclass c, jbyteArray d) { report_bytes(env, c, "SocketSetReadData", d); }
ENTRY(LibGetPhoneNumberSetReternValue)(JNIEnv *env, jclass c, jbyteArray d) { report_bytes(env, c, "LibGetPhoneNumberSetReternValue", d); }
ENTRY(FileReadSetRevernValue)(JNIEnv *env, jclass c, jbyteArray d) { report_bytes(env, c, "FileReadSetRevernValue", d); }

ENTRY(SetImageInfo)(JNIEnv *env, jclass c, jobjectArray names, jintArray lengths)
{
	Message m = {0};
	append(&m, "SetImageInfo");
	append_strings(env, &m, names);
	append_ints(env, &m, lengths);
	report(env, c, &m);
}

ENTRY(getPixelArray)(JNIEnv *env, jclass c, jintArray data)
{
	jsize count = (*env)->GetArrayLength(env, data);
	jint *pixels = (*env)->GetIntArrayElements(env, data, NULL);
	for (jsize i = 0; i < count; i++)
		pixels[i] = PIXEL_COLOUR;
	(*env)->ReleaseIntArrayElements(env, data, pixels, 0);
	report_ints(env, c, "getPixelArray", 1, count);
}
