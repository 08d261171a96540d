/*
 * Stand-in for the device's native "HummingBird" controller library (the controller's sensor
 * fusion is not available here). Sensor packets and calibration data are accepted and ignored:
 * orientation stays the identity quaternion { 1, 0, 0, 0 } and angular velocity and acceleration
 * read zero. The key state is the last one reported through nativeLark2KeyEvent, in its argument
 * order.
 */
#include <jni.h>

#define CLASS(name) Java_com_quasavex_picovrlib_hummingbird_HummingBirdControllerService_##name

static jint key_state[8] = {0};

static jfloatArray float_array(JNIEnv *env, const jfloat *values, jsize count)
{
    jfloatArray array = (*env)->NewFloatArray(env, count);
    if (array != NULL) {
        (*env)->SetFloatArrayRegion(env, array, 0, count, values);
    }
    return array;
}

JNIEXPORT void JNICALL
CLASS(nativeSensorEvent)(JNIEnv *env, jclass cls, jbyteArray gattData)
{
}

JNIEXPORT void JNICALL
CLASS(nativeLark2KeyEvent)(JNIEnv *env, jclass cls, jint touchpadX, jint touchpadY,
        jint homeKey, jint appKey, jint clickKey, jint volumeUpKey, jint volumeDownKey,
        jint batteryLevel)
{
    key_state[0] = touchpadX;
    key_state[1] = touchpadY;
    key_state[2] = homeKey;
    key_state[3] = appKey;
    key_state[4] = clickKey;
    key_state[5] = volumeUpKey;
    key_state[6] = volumeDownKey;
    key_state[7] = batteryLevel;
}

JNIEXPORT jfloatArray JNICALL
CLASS(GetHBSensorState)(JNIEnv *env, jclass cls)
{
    static const jfloat identity[4] = {1, 0, 0, 0};
    return float_array(env, identity, 4);
}

JNIEXPORT void JNICALL
CLASS(DecodeGyroCoefficient)(JNIEnv *env, jclass cls, jbyteArray coefficient)
{
}

JNIEXPORT void JNICALL
CLASS(DecodeMagCalibrationCoefficient)(JNIEnv *env, jclass cls, jbyteArray coefficient,
        jint magVersion)
{
}

JNIEXPORT void JNICALL
CLASS(ResetHBSensor)(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jintArray JNICALL
CLASS(GetHBKeyState)(JNIEnv *env, jclass cls)
{
    jintArray array = (*env)->NewIntArray(env, 8);
    if (array != NULL) {
        (*env)->SetIntArrayRegion(env, array, 0, 8, key_state);
    }
    return array;
}

JNIEXPORT jfloatArray JNICALL
CLASS(GetAngularVelocity)(JNIEnv *env, jclass cls)
{
    static const jfloat zero[3] = {0, 0, 0};
    return float_array(env, zero, 3);
}

JNIEXPORT jfloatArray JNICALL
CLASS(GetAcceleration)(JNIEnv *env, jclass cls)
{
    static const jfloat zero[3] = {0, 0, 0};
    return float_array(env, zero, 3);
}
