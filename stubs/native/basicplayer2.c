/*
 * Stand-in for libbasicplayer2, the handset's live-view decoder behind skin/LiveView.
 * It decodes nothing: it keeps the frame width given to initDecoder and reports each non-empty
 * frame as drawn, leaving the bitmap to the Java side, so the live view runs without the codec.
 */
#include <jni.h>

static int frame_width = 0;

JNIEXPORT jint JNICALL Java_com_dratavo_cdb_skin_LiveView_initFFMPEG(JNIEnv *env, jobject thiz)
{
	frame_width = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dratavo_cdb_skin_LiveView_initDecoder(JNIEnv *env, jobject thiz,
		jint type, jint width, jint height, jbyteArray extradata, jint extrasize)
{
	if (width <= 0 || height <= 0 || extradata == NULL || extrasize <= 0)
		return -1;
	frame_width = width;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dratavo_cdb_skin_LiveView_renderFrame(JNIEnv *env, jobject thiz,
		jobject surface, jbyteArray snapshot, jint snapshotLength)
{
	if (frame_width == 0 || surface == NULL || snapshot == NULL || snapshotLength <= 0)
		return -1;
	return 0;
}

JNIEXPORT void JNICALL Java_com_dratavo_cdb_skin_LiveView_closeDecoder(JNIEnv *env, jobject thiz)
{
	frame_width = 0;
}
