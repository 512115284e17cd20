/*
 * Stand-in for libcmsNative.so, the camera maker's closed native library, which no registry serves.
 * Only the two functions the app calls (com.cms.iermu.cms.cmsNative). Their answers follow the stand-in's
 * own rule, computed from the argument (the camera model, "vid"):
 *   getIpcApPwd(vid)  = "ap" followed by vid repeated, 8 characters in all  (the camera AP's Wi-Fi password)
 *   getIpcLogPwd(vid) = vid repeated, 8 characters in all                  (the camera's LAN login password)
 * e.g. "3" gives "ap333333" and "33333333". The stand-in camera uses the same rule.
 */
#include <jni.h>
#include <string.h>

static jstring fill8(JNIEnv *env, const char *prefix, jstring vid)
{
	char buf[16];
	const char *v = (*env)->GetStringUTFChars(env, vid, NULL);
	size_t lv = strlen(v), n = strlen(prefix), i = 0;

	strcpy(buf, prefix);
	while (n < 8 && lv > 0)
		buf[n++] = v[i++ % lv];
	buf[n] = 0;
	(*env)->ReleaseStringUTFChars(env, vid, v);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_cms_iermu_cms_cmsNative_getIpcApPwd(JNIEnv *env, jclass cls, jstring vid)
{
	return fill8(env, "ap", vid);
}

JNIEXPORT jstring JNICALL Java_com_cms_iermu_cms_cmsNative_getIpcLogPwd(JNIEnv *env, jclass cls, jstring vid)
{
	return fill8(env, "", vid);
}
