/*
 * Stand-in for the device's native "picovrprofile" library (the headset's lens and screen profile
 * tables are not available here). It keeps what the app sets and hands it back: the selected
 * device index and the last screen settings. It computes no distortion or projection parameters.
 */
#include <jni.h>

static double device_params[1] = {0};
static double screen_params[5] = {0};

static jdoubleArray to_array(JNIEnv *env, const double *values, jsize count)
{
    jdoubleArray array = (*env)->NewDoubleArray(env, count);
    if (array != NULL) {
        (*env)->SetDoubleArrayRegion(env, array, 0, count, values);
    }
    return array;
}

/* { selected device index } */
JNIEXPORT jdoubleArray JNICALL
Java_com_quasavex_tools_profile_QuasaVexProfile_GetDeviceParams(JNIEnv *env, jclass cls)
{
    return to_array(env, device_params, 1);
}

JNIEXPORT void JNICALL
Java_com_quasavex_tools_profile_QuasaVexProfile_ChangeDevice(JNIEnv *env, jclass cls, jint device)
{
    device_params[0] = device;
}

JNIEXPORT void JNICALL
Java_com_quasavex_tools_profile_QuasaVexProfile_ChangeScreen(JNIEnv *env, jclass cls,
        jstring videoName, jint videoType, jint videoMode, jdouble ipdLeft, jdouble ipdRight,
        jdouble usedDegree)
{
    screen_params[0] = videoType;
    screen_params[1] = videoMode;
    screen_params[2] = ipdLeft;
    screen_params[3] = ipdRight;
    screen_params[4] = usedDegree;
}

/* { video type, video mode, left IPD, right IPD, used degree } as last set by ChangeScreen */
JNIEXPORT jdoubleArray JNICALL
Java_com_quasavex_tools_profile_QuasaVexProfile_GetScreenParams(JNIEnv *env, jclass cls)
{
    return to_array(env, screen_params, 5);
}
