package com.ez.explorer.pop.app;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Pauses and resumes the player service on audio focus changes. Playback is resumed only when this
 * class paused it.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
	
	private AudioManager audioManager;
	
	private AudioPlayerService playerService;
	
	// set when the player was paused because of a focus loss, so playback is resumed only in that case
	private boolean pausedByFocusLoss = false;
	
	public AudioFocusManager(Context context, AudioPlayerService service)
	{
		this.audioManager = (AudioManager)(context.getSystemService(Context.AUDIO_SERVICE));
		this.playerService = service;
	}
	
	// returns true if the audio focus was granted
	public boolean requestFocus()
	{
		int result ;
		// API 26 and up uses an AudioFocusRequest. Older versions use the listener-based request
		// on the music stream.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O)
		{
			AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
			    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
			    .build();
			AudioFocusRequest mFocusRequest =
			    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
			        .setAudioAttributes(mPlaybackAttributes)
			        .setAcceptsDelayedFocusGain(true)
			        .setOnAudioFocusChangeListener(this)
			        .build();
		    result = audioManager.requestAudioFocus(mFocusRequest);
		} else
		{
		    result = audioManager.requestAudioFocus(this,
		            // Use the music stream.
		            AudioManager.STREAM_MUSIC,
		            // Request permanent focus.
		            AudioManager.AUDIOFOCUS_GAIN);
		}
        // A delayed grant returns AUDIOFOCUS_REQUEST_DELAYED, so this also yields false. That
        // focus arrives later as AUDIOFOCUS_GAIN in onAudioFocusChange.
        boolean granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        // An immediate grant brings no AUDIOFOCUS_GAIN callback, so an earlier focus-loss mark is stale.
        if (granted) pausedByFocusLoss = false;
        return granted;
        
	}
	
	// returns true if the audio focus was abandoned
	public boolean abandonFocus()
	{
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O)
		{
			AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
			    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
			    .build();
			// Built with the same gain, attributes and listener as in requestFocus(). Change both
			// methods together.
			AudioFocusRequest mFocusRequest =
			    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
			        .setAudioAttributes(mPlaybackAttributes)
			        .setAcceptsDelayedFocusGain(true)
			        .setOnAudioFocusChangeListener(this)
			        .build();
			return audioManager.abandonAudioFocusRequest(mFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else
        {
        	return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Without a service there is nothing to pause or resume.
		if (playerService == null) return;
		// AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and any other value match no case, so playback goes
		// on unchanged.
		switch (focusChange) {
	        case AudioManager.AUDIOFOCUS_GAIN:
	            // resume playback paused by an earlier focus loss
	        	if (pausedByFocusLoss && playerService.isActive() &&
	        			playerService.isPaused())
	        	{
	        		// The flag is consumed here, so each resume needs a fresh focus-loss pause
	        		// first.
	        		pausedByFocusLoss = false;
	        		playerService.resume();	
	        	}
	            break;
	        case AudioManager.AUDIOFOCUS_LOSS:
	            // Lost focus for an unbounded amount of time: pause playback
	        	if (playerService.isActive() &&
	        			playerService.isPaused() == false)
	        	{
	        		// Only audio that is actually playing is paused and marked. A pause the user
	        		// made stays unmarked and is not resumed on gain.
	        		pausedByFocusLoss = true;
	        		playerService.pausePlayback(true);
	        	}
	            break;
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            // Lost focus for a short time: pause playback
	        	if (playerService.isActive() &&
	        			playerService.isPaused() == false)
	        	{
	        		pausedByFocusLoss = true;
	        		playerService.pausePlayback(true);
	        	}
	            break;
	    }
	}

}
