/*
 * Plays sound resources through one static MediaPlayer, shared by a lazily created singleton. play
 * discards any current player, creates a new one and installs a CompletionListener, which plays
 * the resource stored by queuePending once playback ends. enabled gates only queuePending, not
 * play.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer
{
	static MediaPlayer player = null;
	private static SoundPlayer instance = null;
	private boolean enabled = true;
	private Context context;
	/**
	 * 0 means nothing is queued; CompletionListener resets it to 0 after playing it.
	 */
	int	pendingResId;
	
	private SoundPlayer(Context context)
	{
		this.context = context;
	}
	
	public static SoundPlayer getInstance(Context context) {
		if (instance == null)
			instance = new SoundPlayer(context);
		return instance;
	}

	public synchronized void play(int resId) {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		player = MediaPlayer.create(context, resId);
		player.start();
		player.setOnCompletionListener(new CompletionListener(this));
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isStopped() {
		return player == null;
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public void queuePending(int resId) {
		if (enabled)
			pendingResId = resId;
	}

}
