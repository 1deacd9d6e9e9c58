/*
 * Silences a VideoView by turning the volume down as soon as its media player is prepared,
 * whichever constructor built it.
 */
package com.dortevel.bridgesmart.splash;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView for the splash video that plays with the sound off.
 */
public class MutedVideoView extends VideoView {

    public MutedVideoView(Context context) {
        super(context);
        mute();
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mute();
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mute();
    }

    // Once the player is prepared its volume is set to zero on both channels.
    private void mute() {
        // VideoView keeps one prepared listener, so a caller that sets its own replaces this one
        // and the video plays with sound.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0f, 0f);
            }
        });
    }
}
