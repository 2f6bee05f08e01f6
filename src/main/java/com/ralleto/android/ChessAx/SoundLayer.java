/*
 * Loads one MediaPlayer per sound index when constructed and lets game code start, restart or stop
 * clips by those indexes until the manager destroys the layer. The index constants are also
 * positions in the resource table and the player array, so the constants and the table must stay
 * in the same order, and AUDIO_COUNT must follow the last constant. play and stop share the player
 * array. onDestroy stops every clip, then releases and clears each slot, after which isValidAudio
 * rejects every index.
 */
package com.ralleto.android.ChessAx;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralleto.android.fiveinone.R;

public class SoundLayer extends GameStateAdapter {
	public static final int		BKGROUND_MUSIC	= 0;
	
	public static final int		CAPTURE_WAVE	= 1;
	public static final int		CAPTURE_WAVE2	= 2;
	public static final int		CHECK_WAVE		= 3;
	public static final int		CHECK_WAVE2		= 4;
	public static final int		CLICK_WAVE		= 5;
	public static final int		DRAW_WAVE		= 6;
	public static final int		ILLEGAL_WAVE	= 7;
	public static final int		LOSS_WAVE		= 8;
	public static final int		MOVE_WAVE		= 9;
	public static final int		MOVE_WAVE2		= 10;
	public static final int		HOTMOVE_WAVE	= 11;
	public static final int		SELECT_WAVE		= 12;
	public static final int		SPECIAL_WAVE	= 13;
	public static final int		SPECIAL_WAVE2	= 14;
	public static final int		WIN_WAVE		= 15;
	
	public static final int		AUDIO_COUNT		= WIN_WAVE + 1;
	
	protected static final int[]AUDIO_RESIDS	= { //
												R.raw.bg, //
												R.raw.capture, //
												R.raw.capture2, //
												R.raw.check, //
												R.raw.check2, //
												R.raw.click, //
												R.raw.draw, //
												R.raw.illegal, //
												R.raw.loss, //
												R.raw.move, //
												R.raw.move2, //
												R.raw.movehot, //
												R.raw.select, //
												R.raw.special, //
												R.raw.special2, //
												R.raw.win, //
												};
	/**
	 * A slot can hold null when creation fails, so play and stop check each slot with isValidAudio
	 * before touching it.
	 */
	protected MediaPlayer[]		mAudios		= new MediaPlayer[AUDIO_COUNT];
	
	public SoundLayer(GameStateManager m, Context context) throws Exception {
		super(m, "soundlayer", null);
		for (int i = 0; i < mAudios.length; i++) {
			mAudios[i] = MediaPlayer.create(context, AUDIO_RESIDS[i]);
			// A null result gets one more create attempt; if that also fails, the slot stays null.
			if (mAudios[i] == null) {
				mAudios[i] = MediaPlayer.create(context, AUDIO_RESIDS[i]);
			}
		}
	}
	
	public boolean isValidAudio(int sound) {
		// Players that report no positive duration are also rejected, so a clip that loaded but
		// has no length is never started.
		return sound >= 0 && sound < AUDIO_COUNT && mAudios[sound] != null && mAudios[sound].getDuration() > 0;
	}
	
	public void play(int sound, boolean bLooping) {
		if (isValidAudio(sound)) {
			if (mAudios[sound].isPlaying()) {
				// 如果已经播放
				if ((float) mAudios[sound].getCurrentPosition() / mAudios[sound].getDuration() <= 0.2f) {
					 if (bLooping != mAudios[sound].isLooping())
	                    	mAudios[sound].setLooping(bLooping) ;
					return;
				}
				try {
					// Past 20% the clip is stopped, prepared and started again; a failed stop
					// aborts the replay.
					mAudios[sound].stop();
					// A stopped MediaPlayer has to be prepared again before start can be called on
					// it.
					mAudios[sound].prepare();
				} catch (Exception e) {
					return;
				}
			}
			try {
				mAudios[sound].setLooping(bLooping);
				mAudios[sound].start();
			} catch (Exception e) {}
		}
	}
	
	public void stop(int sound) {
		// An invalid index such as -1 widens the range to every slot, which is how onDestroy stops
		// all clips.
		int i = sound, length = sound + 1;
		if (!isValidAudio(sound)) {
			i = 0;
			length = AUDIO_RESIDS.length;
		}
		for (; i < length; i++) {
			if (isValidAudio(i)) {
				if (mAudios[i].isPlaying()) {
					try {
						mAudios[i].stop();
						mAudios[i].prepare();
					} catch (Exception e) {}
				}
				mAudios[i].setLooping(false) ;
			}
		}
	}
	
	@Override
	public void onDestroy(GameStateManager m, Object para) {
		stop(-1);
		for (int i = 0; i < mAudios.length; i++) {
			if (mAudios[i] != null) {
				mAudios[i].release();
				mAudios[i] = null;
			}
		}
	}
}
