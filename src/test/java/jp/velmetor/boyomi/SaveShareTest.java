/*
 * Saves and shares the read-aloud wave through MediaStore and checks what ends up in the audio
 * collection, the dialogs shown and the remembered silence option. saveWithOption drives the save
 * dialog from end to end and returns the stored bytes, so the tests can compare them with
 * makeWaveFile. Replacement providers registered under the media authority model a store that
 * refuses an entry or cannot write one, and sharing is checked through the chooser intent it
 * starts.
 */
package jp.velmetor.boyomi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

public class SaveShareTest extends AppTest {
    /**
     * Entries on the primary external volume, where the saved waves are looked up.
     */
    static final Uri AUDIO = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

    private byte[] saveWithOption(boolean silence) throws Exception {
        click(R.id.button_save_wav);
        AlertDialog dialog = (AlertDialog) latestDialog();
        // Item 0 is the add-silence choice; it is clicked only when its state differs, because a
        // click toggles it.
        if (dialog.getListView().isItemChecked(0) != silence) {
            shadowOf(dialog.getListView()).performItemClick(0);
        }
        String name = dialogText().getText().toString();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("音声を保存しました。", latestTitle());
        assertTrue(latestMessage().startsWith("ファイル名: " + name + "\n"));
        // The temporary media.wav must be gone once the entry is written.
        assertFalse(new File(activity.getFilesDir(), "media.wav").exists());
        try (Cursor c = entries(activity, AUDIO)) {
            // The entry just written is expected last, since one test can save more than once.
            assertTrue(c.moveToLast());
            assertEquals(name, column(c, MediaStore.MediaColumns.DISPLAY_NAME));
            assertEquals(Environment.DIRECTORY_MUSIC + "/boyomi/",
                    column(c, MediaStore.MediaColumns.RELATIVE_PATH));
            // An IS_PENDING value of 0 shows that the entry was published after its bytes were
            // written.
            assertEquals("0", column(c, MediaStore.MediaColumns.IS_PENDING));
            return bytes(activity, Uri.withAppendedPath(AUDIO, column(c, MediaStore.MediaColumns._ID)));
        }
    }

    @Test
    public void savedWaveIsTheWaveOfTheTextAndSilenceIsRemembered() throws Exception {
        type("今日は晴れ");
        byte[] wave = activity.makeWaveFile();
        click(R.id.button_save_wav);
        assertTrue(dialogText().getText().toString().startsWith("bym"));
        // Ticking silence and then cancelling must neither save anything nor remember the choice,
        // so AddSilence stays false.
        shadowOf(((AlertDialog) latestDialog()).getListView()).performItemClick(0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, count(activity, AUDIO));
        assertFalse(activity.getSharedPreferences("my_settings", Context.MODE_PRIVATE)
                .getBoolean("AddSilence", false));

        assertArrayEquals(wave, saveWithOption(false));
        byte[] padded = saveWithOption(true);
        // Silence adds 2 × 1600 bytes, and the first 1600 data bytes after the 44-byte header are
        // zero.
        assertEquals(wave.length + 2 * 1600, padded.length);
        assertArrayEquals(new byte[1600], Arrays.copyOfRange(padded, 44, 44 + 1600));
        assertTrue(activity.getSharedPreferences("my_settings", Context.MODE_PRIVATE)
                .getBoolean("AddSilence", false));
        // The next save dialog opens with silence already ticked.
        click(R.id.button_save_wav);
        assertTrue(((AlertDialog) latestDialog()).getListView().isItemChecked(0));
    }

    @Test
    public void aRefusedOrFailedEntryIsReportedAndNotLeft() {
        type("今日は晴れ");
        for (Class<? extends MediaStoreProvider> store : List.of(RefusingMediaStore.class, FullMediaStore.class)) {
            // Registering under the media authority replaces the store on each pass, first with
            // one that refuses entries and then with one that cannot open the file.
            Robolectric.setupContentProvider(store, "media");
            click(R.id.button_save_wav);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("保存できませんでした。", latestMessage());
            // Zero entries afterwards shows that a refused or unwritable entry is not left behind.
            assertEquals(0, count(activity, AUDIO));
        }
    }

    @Test
    public void emptyTextIsNotSaved() {
        click(R.id.button_save_wav);
        // This alert lacks the closing 。 that the read button's alert has.
        assertEquals("文字が読めませんでした", latestMessage());
        assertEquals(0, count(activity, AUDIO));
    }

    @Test
    public void shareSendsTheWaveThroughAChooser() throws Exception {
        type("こんにちは");
        byte[] wave = activity.makeWaveFile();
        click(R.id.button_send_wave_to_initent);
        // The typed name appears with .wav appended as the shared entry's display name.
        dialogText().setText("myvoice");
        press(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM points at an entry holding
        // exactly the wave bytes.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertArrayEquals(wave, bytes(activity, uri));
        try (Cursor c = entries(activity, uri)) {
            assertTrue(c.moveToFirst());
            assertEquals("myvoice.wav", column(c, MediaStore.MediaColumns.DISPLAY_NAME));
        }
    }

    @Test
    public void shareOnAndroid7SendsAContentUri() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test in the process, so it is restored in
        // finally even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            // For this older level, the test mounts external storage and grants the write
            // permission before sharing.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            type("こんにちは");
            byte[] wave = activity.makeWaveFile();
            click(R.id.button_send_wave_to_initent);
            dialogText().setText("myvoice");
            press(DialogInterface.BUTTON_POSITIVE);
            Intent send = shadowOf(activity.getApplication()).getNextStartedActivity()
                    .getParcelableExtra(Intent.EXTRA_INTENT);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Even at this level, the stream must be a content Uri rather than a file path.
            assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
            assertArrayEquals(wave, bytes(activity, uri));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void badFileNamesAreRefused() {
        type("こんにちは");
        // Each case pairs a typed name with the alert it must raise: empty, 129 characters, a
        // slash and a dot, with the bad character echoed in brackets.
        String[][] cases = {{"", "ファイル名の指定が必要です"},
                {"a".repeat(129), "ファイル名が長すぎです；"},
                {"a/b", "ファイル名に使えない文字があります:[/]"},
                {"a.wav", "ファイル名に使えない文字があります:[.]"}};
        for (String[] c : cases) {
            click(R.id.button_send_wave_to_initent);
            dialogText().setText(c[0]);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(c[1], latestMessage());
        }
        // No chooser was started and no entry was made for any refused name.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, count(activity, AUDIO));
    }
}
