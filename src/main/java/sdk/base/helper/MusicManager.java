/*
 * Singleton holding at most one MediaPlayer. play releases the old player before building a new
 * one, pause and resume act on that player, and release drops it. It keeps the application
 * context, so an Activity passed to getInstance is not held.
 */
package sdk.base.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import app.asset.loader.AppLog;

/** The game's background music: one MediaPlayer over a file in the app's assets. */
public class MusicManager {
    private static final String TAG = "MusicManager";
    private static MusicManager instance;
    private final Context context;
    private MediaPlayer player;

    private MusicManager(Context context) {
        this.context = context;
    }

    public static synchronized MusicManager getInstance(Context context) {
        if (instance == null) {
            instance = new MusicManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Plays the asset from its start, in a loop or once; one that can't be read is logged and nothing plays. */
    public void play(String assetName, boolean loop) {
        // Frees any current track first, so two tracks never play at once.
        release();
        // The descriptor closes when the block ends, after setDataSource has taken its offset and
        // length within the APK; openFd fails for an asset stored compressed.
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetName)) {
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(loop);
            // prepare is synchronous, so play blocks the calling thread until the track is loaded.
            player.prepare();
            player.start();
        } catch (IOException e) {
            AppLog.logError(TAG, "can't play " + assetName, e);
            // Frees a half-built player so isPlaying and resume find none.
            release();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /** Goes on from where the music was paused; nothing happens when none was started. */
    public void resume() {
        // Also restarts a non-looping track that has finished, from its beginning.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
