/*
 * Saves spoken text as a video through a local VideoServer, then checks the video entry, the
 * alerts and the files left behind. A server starts before each test and stops after it, and the
 * UploadUrl preference is pointed at its port. saveVideo goes through the name dialog and polls
 * until an alert with a message replaces the uploading dialog.
 */
package jp.velmetor.boyomi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import videoserver.VideoServer;

public class VideoTest extends AppTest {
    static final Uri VIDEO = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    private VideoServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, and the port actually used is read back with getPort when the URL is
        // built.
        server = new VideoServer(0);
        pointAt("/boyomi/boyomi.php");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void pointAt(String path) {
        activity.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit()
                .putString("UploadUrl", "http://127.0.0.1:" + server.getPort() + path).apply();
    }

    /** Types the text, presses 動画に保存, names the video and waits for the alert. */
    private void saveVideo(String text, String name) throws Exception {
        type(text);
        click(R.id.button_save_video);
        dialogText().setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
        // The uploading dialog has no message; the alert after it has one.
        for (int i = 0; i < 500 && latestMessage().isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void shortTextEndsInTheVideoEntry() throws Exception {
        saveVideo("こんにちは", "myvideo");
        assertEquals("動画を保存しました。", latestTitle());
        assertTrue(latestMessage().startsWith("ファイル名: myvideo.mp4\n"));
        byte[] wave = Files.readAllBytes(new File(activity.getFilesDir(), "boyomiForVideo.wav").toPath());
        try (Cursor c = entries(activity, VIDEO)) {
            assertTrue(c.moveToFirst());
            assertEquals(Environment.DIRECTORY_MOVIES + "/boyomi/",
                    column(c, MediaStore.MediaColumns.RELATIVE_PATH));
            byte[] video = bytes(activity,
                    Uri.withAppendedPath(VIDEO, column(c, MediaStore.MediaColumns._ID)));
            // The stored video must be this header line followed by the exact bytes of
            // boyomiForVideo.wav.
            byte[] head = "boyomi video, imageKind 1\n".getBytes(StandardCharsets.UTF_8);
            assertArrayEquals(head, Arrays.copyOf(video, head.length));
            assertArrayEquals(wave, Arrays.copyOfRange(video, head.length, video.length));
        }
    }

    @Test
    public void aVideoTheMediaStoreCannotTakeIsReported() throws Exception {
        Robolectric.setupContentProvider(FullMediaStore.class, "media");
        saveVideo("こんにちは", "full");
        assertEquals("保存できませんでした。", latestMessage());
        assertEquals(0, count(activity, VIDEO));
    }

    @Test
    public void tooLongTextIsNotUploaded() throws Exception {
        // A voice made from 160 characters of あ is too long for a video, and the alert appears
        // before any upload reaches the server.
        saveVideo("あ".repeat(160), "long");
        assertEquals("音声が長く動画がつくれません。", latestMessage());
        assertEquals(0, server.getUploads());
    }

    @Test
    public void badNameIsRefusedBeforeWriting() throws Exception {
        saveVideo("こんにちは", "a:b");
        assertEquals("ファイル名に使えない文字があります:[:]", latestMessage());
        // A bad name is refused before boyomiForVideoPre.wav is written.
        assertFalse(new File(activity.getFilesDir(), "boyomiForVideoPre.wav").exists());
    }

    @Test
    public void serverErrorsGiveTheirAlerts() throws Exception {
        // A path the server does not serve gives the 404 alert, and a stopped server gives the
        // communication alert; neither leaves a video entry.
        pointAt("/other.php");
        saveVideo("こんにちは", "v404");
        assertEquals("動画作成サーバーが見つからない404エラー。", latestMessage());
        server.stop();
        saveVideo("こんにちは", "none");
        assertEquals("動画作成サーバとの通信ができない、または、ファイル書込エラーです。", latestMessage());
        assertEquals(0, count(activity, VIDEO));
    }
}
