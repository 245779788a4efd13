/*
 * Chains queued sounds for SoundPlayer: when playback ends it plays the pending resource once and
 * resets it to 0, or else stops and releases the shared player so isStopped becomes true.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	
	final SoundPlayer owner;
	
	CompletionListener(SoundPlayer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (owner.pendingResId != 0) {
			owner.play(owner.pendingResId);
			owner.pendingResId = 0;
		} else if (SoundPlayer.player != null) {
			SoundPlayer.player.stop();
			SoundPlayer.player.release();
			SoundPlayer.player = null;
		}
	}
}
