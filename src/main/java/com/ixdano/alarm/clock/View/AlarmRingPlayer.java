package com.ixdano.alarm.clock.View;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 播放与停止闹钟铃声
 */

public class AlarmRingPlayer
{
    /**
     * Only one player is held at a time: playRing releases the one before it and stopRing clears
     * it.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Position 0 plays the bundled asset; position n plays system alarm tone n-1, matching the
     * list built in RingDialogFragment. With crescendo, the stream starts at 0 and rises to
     * maxVolume. A system tone that cannot be read is replaced by the bundled one.
     */
    public static void playRing(final Context context, int position, boolean crescendo, final int maxVolume)
    {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        stopRing();
        mediaPlayer = new MediaPlayer();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        // getRingtoneUri reads from this cursor, so the cursor is loaded first.
        ringtoneManager.getCursor();

        if(crescendo)
        {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        }
        else {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
        }

        mediaPlayer.reset();

        try {
            if(position == 0)
            {
                AssetFileDescriptor afd = context.getAssets().openFd("ring/sweet-morning.mp3");
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            else
            {
                Uri uri = ringtoneManager.getRingtoneUri(position - 1);
                if (uri == null)
                    throw new FileNotFoundException("no alarm tone at position " + position);
                mediaPlayer.setDataSource(context, uri);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();

            if(crescendo)
            {
                // 每秒把音量调高一级，直到 maxVolume
                Handler handler = new Handler();
                // A one-element array lets the callback change the counter. For example, maxVolume
                // 5 sets volumes 0 to 5 one second apart, and then the callback is removed.
                final int[] volume = {0};
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume[0], 0);
                        handler.postDelayed(this, 1000);
                        if(volume[0] >= maxVolume)
                            handler.removeCallbacks(this);
                        volume[0]++;
                    }
                }, 0);

            }
        } catch (IOException e) {
            // If the source cannot be read, the bundled tone plays instead, so the alarm is heard.
            e.printStackTrace();
            if (position != 0)
                playRing(context, 0, crescendo, maxVolume);
        }
    }

    public static void stopRing()
    {
        // Any held player is released, playing or not. After the reference is cleared, a second
        // call does nothing.
        if(mediaPlayer != null)
        {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
