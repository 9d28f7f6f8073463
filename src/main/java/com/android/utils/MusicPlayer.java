package com.android.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a sound file from the app's assets. instance2() is the player used for background music;
 * starting a new file stops the one playing before.
 */
public class MusicPlayer {

    private static MusicPlayer sInstance2;

    private MediaPlayer mPlayer;

    public static synchronized MusicPlayer instance2() {
        if (sInstance2 == null) {
            sInstance2 = new MusicPlayer();
        }
        return sInstance2;
    }

    /**
     * @param filePath path inside the assets folder, e.g. "music/bg.mp3"; played in a loop
     */
    public synchronized void playFromRawPath(Context context, String filePath) throws IOException {
        // The previous player is stopped and released first, so only one track plays. If the new
        // file then fails to open, nothing plays afterwards.
        stop();
        AssetFileDescriptor afd = context.getAssets().openFd(filePath);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            // The player has the data source once setDataSource returns, so the descriptor can be
            // closed.
            afd.close();
        }
        player.setLooping(true);
        // prepare blocks until the file is ready. If it throws, mPlayer stays null.
        player.prepare();
        player.start();
        mPlayer = player;
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
