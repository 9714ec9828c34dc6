/*
 * Stand-in for the native library quariria-security-engine (the maker's own crypto, not to be had):
 * the JNI symbols of com.quariria.security.SecurityEngineImpl, each handing its call to the method of
 * the same name in nativelib.QuaririaSecurityEngine (stubs/nativelib), which does the work.
 * Built by the pom into target/native/libquariria-security-engine.so.
 */
#include <jni.h>

#define ENGINE "nativelib/QuaririaSecurityEngine"
#define FN(name) Java_com_quariria_security_SecurityEngineImpl_##name

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, ENGINE);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

#define CALL(type, name, sig, ...) \
    jclass cls; jmethodID m = find(env, &cls, name, sig); \
    return m ? (*env)->CallStatic##type##Method(env, cls, m, __VA_ARGS__) : 0;

JNIEXPORT jint JNICALL FN(nativeClassInit)(JNIEnv *env, jclass c) {
    jclass cls; jmethodID m = find(env, &cls, "nativeClassInit", "()I");
    return m ? (*env)->CallStaticIntMethod(env, cls, m) : -1;
}

JNIEXPORT jlong JNICALL FN(nativeObjectInit)(JNIEnv *env, jobject self, jobject context, jstring deviceId,
        jstring rootPath, jstring storagePath, jstring nativeLibPath) {
    CALL(Long, "nativeObjectInit", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;"
         "Ljava/lang/String;Ljava/lang/String;)J", self, context, deviceId, rootPath, storagePath, nativeLibPath)
}

JNIEXPORT jint JNICALL FN(nativeDestroy)(JNIEnv *env, jobject self, jlong handle) {
    CALL(Int, "nativeDestroy", "(J)I", handle)
}

JNIEXPORT jbyteArray JNICALL FN(nativeKeyInfo)(JNIEnv *env, jobject self, jlong handle, jstring keyId) {
    CALL(Object, "nativeKeyInfo", "(JLjava/lang/String;)[B", handle, keyId)
}

JNIEXPORT jint JNICALL FN(nativeStoreKey)(JNIEnv *env, jobject self, jlong handle, jstring keyId,
        jbyteArray vckInfo, jbyteArray eDf, jbyteArray encKey) {
    CALL(Int, "nativeStoreKey", "(JLjava/lang/String;[B[B[B)I", handle, keyId, vckInfo, eDf, encKey)
}

JNIEXPORT jint JNICALL FN(nativeDeleteKey)(JNIEnv *env, jobject self, jlong handle, jstring keyId) {
    CALL(Int, "nativeDeleteKey", "(JLjava/lang/String;)I", handle, keyId)
}

JNIEXPORT jbyteArray JNICALL FN(nativeRequestAuth)(JNIEnv *env, jobject self, jlong handle, jstring keyId) {
    CALL(Object, "nativeRequestAuth", "(JLjava/lang/String;)[B", handle, keyId)
}

JNIEXPORT jbyteArray JNICALL FN(nativeRequestSession)(JNIEnv *env, jobject self, jlong handle, jstring keyId,
        jbyteArray data) {
    CALL(Object, "nativeRequestSession", "(JLjava/lang/String;[B)[B", handle, keyId, data)
}

JNIEXPORT jint JNICALL FN(nativeVerifySession)(JNIEnv *env, jobject self, jlong handle, jstring keyId,
        jbyteArray data) {
    CALL(Int, "nativeVerifySession", "(JLjava/lang/String;[B)I", handle, keyId, data)
}

JNIEXPORT jbyteArray JNICALL FN(nativeEncryptData)(JNIEnv *env, jobject self, jlong handle, jstring keyId,
        jbyteArray data) {
    CALL(Object, "nativeEncryptData", "(JLjava/lang/String;[B)[B", handle, keyId, data)
}

JNIEXPORT jbyteArray JNICALL FN(nativeDecryptData)(JNIEnv *env, jobject self, jlong handle, jstring keyId,
        jbyteArray data) {
    CALL(Object, "nativeDecryptData", "(JLjava/lang/String;[B)[B", handle, keyId, data)
}

JNIEXPORT jint JNICALL FN(nativeVerifyCertificate)(JNIEnv *env, jobject self, jlong handle, jbyteArray cert,
        jbyteArray caCert, jobject certChain, jbyteArray errCode) {
    CALL(Int, "nativeVerifyCertificate", "(J[B[BLjava/util/List;[B)I", handle, cert, caCert, certChain, errCode)
}

JNIEXPORT jbyteArray JNICALL FN(nativeGetCertificateInfo)(JNIEnv *env, jobject self, jlong handle,
        jbyteArray certData) {
    CALL(Object, "nativeGetCertificateInfo", "(J[B)[B", handle, certData)
}

JNIEXPORT jbyteArray JNICALL FN(nativeCreateCSR)(JNIEnv *env, jobject self, jlong handle, jstring keyId,
        jint keyType, jobject subject, jbyteArray pubKey) {
    CALL(Object, "nativeCreateCSR", "(JLjava/lang/String;ILjava/util/List;[B)[B", handle, keyId, keyType,
         subject, pubKey)
}

JNIEXPORT jbyteArray JNICALL FN(nativeAddToBigNumber)(JNIEnv *env, jobject self, jlong handle,
        jbyteArray baseNumber, jint number) {
    CALL(Object, "nativeAddToBigNumber", "(J[BI)[B", handle, baseNumber, number)
}
