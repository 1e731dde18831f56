/*
 * Tests Twitter.chooser, which shares a text and an image from the game activity's files
 * directory. The test writes a three-byte file, calls chooser, and reads the intent started for
 * result: an ACTION_CHOOSER wrapping an ACTION_SEND with the text and a content URI under the
 * com.android.boot.snapshots authority. It then queries that URI through the ContentResolver to
 * check the provider's reply, and compares it with the URI that androidx FileProvider builds under
 * com.android.boot.fileprovider.
 */
package com.mivazo.screw.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The game's share: text and a snapshot through the chooser, the image handed out by the snapshots provider. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    @Test
    public void chooserSharesTextAndImage() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // chooser takes no activity argument, so it works from the one set here.
        UnityPlayer.currentActivity = game;
        try (FileOutputStream out = new FileOutputStream(new File(game.getFilesDir(), "shot.png"))) {
            // Three bytes, so the provider must report a _size of "3".
            out.write(new byte[]{1, 2, 3});
        }

        Twitter.chooser("My score: 100", "shot.png");

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Started for result with TWEET_REQUEST_CODE, so the outcome returns to the game activity
        // under that code.
        assertEquals(Twitter.TWEET_REQUEST_CODE, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My score: 100", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The "files" segment maps to the root of getFilesDir, followed by the file name.
        assertEquals("content://com.android.boot.snapshots/files/shot.png", image.toString());

        // A null projection asks for the provider's default columns, which must include the
        // display name, the size and _data.
        try (Cursor cursor = game.getContentResolver().query(image, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shot.png", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals("3", cursor.getString(cursor.getColumnIndex("_size")));
            // Only the presence of the _data column is checked, not its value.
            assertTrue(cursor.getColumnIndex("_data") >= 0);
        }
        // The app's own provider (com.galtavel.AppFileProvider) hands out the same files under its authority
        assertEquals("content://com.android.boot.fileprovider/files/shot.png", androidx.core.content.FileProvider
                .getUriForFile(game, "com.android.boot.fileprovider", new File(game.getFilesDir(), "shot.png")).toString());
    }
}
