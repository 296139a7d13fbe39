/*
 * Plays raw sound resources without tracking players. Each play call builds its own MediaPlayer,
 * starts it and leaves it to the completion listener to release, so nothing is held between calls.
 */
package com.fenvonix.app.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {
	private final Context context;

	public SoundPlayer(Context context) {
		// Holding the application context keeps this object from pinning the activity that created
		// it.
		this.context = context.getApplicationContext();
	}

	/** Plays the raw resource once; the player is released when it finishes. */
	public void play(int rawResId) {
		MediaPlayer player = MediaPlayer.create(context, rawResId);
		// MediaPlayer.create returns null when the resource cannot be prepared; the sound is then
		// skipped without an error.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
