/*
 * Stand-in for the native library chargesdknativelib behind com.cyderen.sdk.charge.helper.ChargeCfgHelper
 * (the real one can't be had). It holds no values of its own: each answer is a setting (a Java system
 * property) that the start or a test sets, "" when it is not set.
 *   getDomain(env)          -> charge.domain.<env>     the charge web page's address
 *   getChargeC(env, index)  -> charge.c.<env>.<index>  the keys (0 ak, 1 sk, 2 mapKey)
 */
#include <jni.h>
#include <stdio.h>

static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_com_cyderen_sdk_charge_helper_ChargeCfgHelper_getDomain(JNIEnv *env, jclass cls, jint urlType) {
    char name[64];
    snprintf(name, sizeof name, "charge.domain.%d", (int) urlType);
    return setting(env, name);
}

JNIEXPORT jstring JNICALL Java_com_cyderen_sdk_charge_helper_ChargeCfgHelper_getChargeC(JNIEnv *env, jclass cls, jint cfgKeyType, jint cValue) {
    char name[64];
    snprintf(name, sizeof name, "charge.c.%d.%d", (int) cfgKeyType, (int) cValue);
    return setting(env, name);
}
