/*
 * Stand-in for the native game engine that GameLib loads (libgame.so): the game is not rebuilt.
 * Each call writes one line, tag GameLib, through android.util.Log, naming the call and its values
 * (byte arrays by length).
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "GameLib"), (*env)->NewStringUTF(env, line));
}

static void sayText(JNIEnv *env, const char *name, jstring text)
{
	char line[1024];
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	snprintf(line, sizeof line, "%s %s", name, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
	say(env, line);
}

static void sayNumber(JNIEnv *env, const char *name, long long n)
{
	char line[128];
	snprintf(line, sizeof line, "%s %lld", name, n);
	say(env, line);
}

#define CALL(name) JNIEXPORT void JNICALL Java_com_tencent_qqh3g_GameLib_##name

CALL(setGameActivity)(JNIEnv *env, jobject self, jobject activity) { say(env, "setGameActivity"); }
CALL(setGameView)(JNIEnv *env, jobject self, jobject view) { say(env, "setGameView"); }
CALL(inputFinished)(JNIEnv *env, jobject self) { say(env, "inputFinished"); }
CALL(gamePause)(JNIEnv *env, jobject self) { say(env, "gamePause"); }
CALL(gameResume)(JNIEnv *env, jobject self) { say(env, "gameResume"); }
CALL(gameEnd)(JNIEnv *env, jobject self) { say(env, "gameEnd"); }
CALL(loginFailed)(JNIEnv *env, jobject self, jstring msg) { sayText(env, "loginFailed", msg); }
CALL(setLastAccount)(JNIEnv *env, jobject self, jstring account) { sayText(env, "setLastAccount", account); }
CALL(setCanAutoLogin)(JNIEnv *env, jobject self, jbyte can) { sayNumber(env, "setCanAutoLogin", can); }
CALL(setSavePassword)(JNIEnv *env, jobject self, jbyte save) { sayNumber(env, "setSavePassword", save); }
CALL(setPiccode)(JNIEnv *env, jobject self, jbyteArray png) { sayNumber(env, "setPiccode bytes", (*env)->GetArrayLength(env, png)); }

CALL(textChanged)(JNIEnv *env, jobject self)
{
	jclass main = (*env)->FindClass(env, "com/tencent/qqh3g/ActivityMain");
	jmethodID get = (*env)->GetStaticMethodID(env, main, "getEditorText", "()Ljava/lang/String;");
	sayText(env, "textChanged", (*env)->CallStaticObjectMethod(env, main, get));
}

CALL(loginSuccess)(JNIEnv *env, jobject self, jstring uin, jbyteArray a2)
{
	char name[64];
	snprintf(name, sizeof name, "loginSuccess a2 bytes %d uin", a2 ? (int) (*env)->GetArrayLength(env, a2) : 0);
	sayText(env, name, uin);
}

CALL(motionEvent)(JNIEnv *env, jobject self, jlong time, jint action, jfloat x0, jfloat y0, jfloat x1, jfloat y1, jint count)
{
	char line[256];
	snprintf(line, sizeof line, "motionEvent time %lld action %d x0 %g y0 %g x1 %g y1 %g count %d",
			(long long) time, action, x0, y0, x1, y1, count);
	say(env, line);
}
