/*
 * Rewinds the media player to position zero when playback completes, so a later start plays it
 * again from the top.
 */
package com.fenvonix.app.seller;

import android.media.MediaPlayer;

class CaptureCompletionListener implements MediaPlayer.OnCompletionListener {
    final MipcaActivityCapture capture;

    CaptureCompletionListener(MipcaActivityCapture capture) {
        this.capture = capture;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
