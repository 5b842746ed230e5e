/*
 * Prepares a MediaRecorder to record screen capture into a file and creates the virtual display
 * that feeds it. configureRecorder sets audio (when requested), video source, output format,
 * output file, encoders and the orientation hint. The caller must then call prepare before
 * createVirtualDisplay, because MediaRecorder.getSurface is only valid after prepare.
 */
package com.ixrara.recorder.e;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.App;

public class MediaRecorderHelper {

    /**
     * Both tables map a display rotation constant (Surface.ROTATION_*) to an orientation hint in
     * degrees. The portrait table serves orientation 90 and the landscape table serves 270.
     */
    private static final SparseIntArray portraitHints = new SparseIntArray();
    private static final SparseIntArray landscapeHints = new SparseIntArray();

    static {
        portraitHints.append(Surface.ROTATION_0, 90);
        portraitHints.append(Surface.ROTATION_90, 0);
        portraitHints.append(Surface.ROTATION_270, 180);
        portraitHints.append(Surface.ROTATION_180, 270);
    }

    static {
        landscapeHints.append(Surface.ROTATION_0, 270);
        landscapeHints.append(Surface.ROTATION_90, 180);
        landscapeHints.append(Surface.ROTATION_270, 0);
        landscapeHints.append(Surface.ROTATION_180, 90);

    }

    public static MediaRecorder configureRecorder(MediaRecorder mediaRecorder, WindowManager windowManager, int videoWidth, int videoHeight, boolean voiceRecording, Integer orientation, String fileName, int audioTrack) {

        Logger.log("MediaRecorderHelper", "configureRecorder");
        // audioTrack values 1 and 2 both pick the voice-call source. Any other value records from
        // the microphone or, when key_mic_call is false, from the camcorder source; key_mic_call
        // defaults to true.
        if (voiceRecording) {
            if(audioTrack==1) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            }
            else  if(audioTrack==2){
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            }
            else {
                boolean micCall = PreferenceStore.getInstance(App.getInstance()).getBooleanDefaultTrue("key_mic_call");
                if (micCall)
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                else
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

            }
        }
        // MediaRecorder requires sources to be set before setOutputFormat and encoders after it,
        // so this order cannot be changed freely.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        Logger.log("MediaRecorderHelper", "configureRecorder>>outPut:"+fileName);
        mediaRecorder.setOutputFile(fileName);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (voiceRecording) {
            if(audioTrack==1) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else  if(audioTrack==2){
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            else {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
        }
        // Fixed at 10,000,000 bit/s (10 Mbit/s) and 30 frames per second, whatever the video size.
        mediaRecorder.setVideoEncodingBitRate(10000000);
        mediaRecorder.setVideoFrameRate(30);

        //getting display rotation
        int rotation = windowManager.getDefaultDisplay().getRotation();


        if(orientation != null) {
            // An orientation other than 90 or 270 sets no hint. For example, orientation 90 with
            // the display at ROTATION_90 gives hint 0, and orientation 270 at ROTATION_0 gives
            // 270.
            switch (orientation) {
                case 90:
                    mediaRecorder.setOrientationHint(portraitHints.get(rotation));
                    break;
                case 270:
                    mediaRecorder.setOrientationHint(landscapeHints.get(rotation));
                    break;
            }
        }else{
            mediaRecorder.setOrientationHint(portraitHints.get(rotation + 90));
        }

        return mediaRecorder;
    }

    public static VirtualDisplay createVirtualDisplay(MediaProjection mediaProjection, MediaRecorder mediaRecorder, Context context, int videoWidth, int videoHeight, int densityDpi) {

        //creating virtual display
        return mediaProjection.createVirtualDisplay(context.getString(R.string.app_name), videoWidth, videoHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

}
