/*
 * Stand-in for the native library bmchargenativelib behind
 * com.cyderen.webcontainer.plug.top.helper.ChargeSHelper (the real one can't be had). It holds no secret:
 * getChargeS(type) answers the setting (a Java system property) charge.s.<type>, "" when it is not set.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_cyderen_webcontainer_plug_top_helper_ChargeSHelper_getChargeS(JNIEnv *env, jclass cls, jint type) {
    char name[64];
    snprintf(name, sizeof name, "charge.s.%d", (int) type);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}
