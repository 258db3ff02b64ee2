/*
 * Drives reading aloud from the main screen and checks the wave files it writes, then calls the
 * engine helpers the activity uses directly. The read helper sets text, voice, speed and pitch,
 * taps the read button and returns boyomi.wav, so each call overwrites the previous file. Header
 * fields are read at standard little-endian WAV offsets: 4 holds the file length minus 8, 24 the
 * sample rate, 28 the byte rate, and 40 the data length after the 44-byte header.
 */
package jp.velmetor.boyomi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import quanolin.CatWave;
import weldatec.WeldaTec;
import zalneren.ZalneRen;
import zenlatia.ZenlaTia;

public class ReadAloudTest extends AppTest {
    private byte[] read(String text, int voice, int speed, int pitch) throws Exception {
        type(text);
        ((Spinner) activity.findViewById(R.id.voiceSpinner)).setSelection(voice);
        ((SeekBar) activity.findViewById(R.id.speedSeekBar)).setProgress(speed);
        ((SeekBar) activity.findViewById(R.id.pitchSeekBar)).setProgress(pitch);
        click(R.id.read_button);
        return Files.readAllBytes(new File(activity.getFilesDir(), "boyomi.wav").toPath());
    }

    static int int32(byte[] wave, int pos) {
        return ByteBuffer.wrap(wave).order(ByteOrder.LITTLE_ENDIAN).getInt(pos);
    }

    @Test
    public void readButtonWritesAndPlaysTheWave() throws Exception {
        byte[] wave = read("今日は天気", 0, 50, 1500);
        assertEquals("RIFF", new String(wave, 0, 4, "US-ASCII"));
        assertEquals(16000, int32(wave, 24));
        assertEquals(wave.length - 44, int32(wave, 40));
        // The player sits in a private field named mp, so reflection is the only way here to
        // confirm that playback started.
        Field player = BoyomiActivity.class.getDeclaredField("mp");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf((MediaPlayer) player.get(activity)).getState());
        // Longer text gives a longer wave, and speed 150 gives a shorter one than speed 50 for the
        // same text.
        assertTrue(read("今日は天気です", 0, 50, 500).length > read("今日は天気", 0, 50, 500).length);
        assertTrue(read("今日は天気", 0, 150, 500).length < read("今日は天気", 0, 50, 500).length);
    }

    @Test
    public void theChosenVoiceReachesTheEngine() throws Exception {
        byte[] first = read("こんにちは", 1, 50, 500);
        byte[] second = read("こんにちは", 2, 50, 500);
        // Voice 1 at pitch 500 writes an 8000 Hz header, and its bytes differ from those of voices
        // 2 and 0 with the same settings.
        assertEquals(8000, int32(first, 24));
        assertFalse(Arrays.equals(first, second));
        assertFalse(Arrays.equals(first, read("こんにちは", 0, 50, 500)));
    }

    @Test
    public void enterInTheTextFieldReads() {
        EditText editText = activity.findViewById(R.id.editText);
        editText.setText("あいう");
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertTrue(new File(activity.getFilesDir(), "boyomi.wav").exists());
    }

    @Test
    public void textThatCannotBeReadGivesTheAlert() {
        // Empty text and punctuation alone both produce the same alert, and neither leaves
        // boyomi.wav behind.
        for (String text : new String[] {"", "！？"}) {
            type(text);
            click(R.id.read_button);
            assertEquals("文字が読めませんでした。", latestMessage());
        }
        assertFalse(new File(activity.getFilesDir(), "boyomi.wav").exists());
    }

    @Test
    public void engineHelpersDoWhatTheAppCalls() throws Exception {
        String dir = activity.getFilesDir().getPath();
        // conv turns kanji and katakana into hiragana using the dictionary in dir and leaves ASCII
        // untouched; given a folder without the dictionary, it returns an empty string.
        assertEquals("きょうはてんき、かたかなABC", WeldaTec.conv("今日は天気、カタカナABC", dir));
        assertEquals("", WeldaTec.conv("今日", dir + "/none"));
        // ZalneRen returns one byte for punctuation alone, and ZenlaTia returns one byte when
        // given a four-byte third argument.
        assertEquals(1, ZalneRen.synthe("！", 100).length);
        assertEquals(1, ZenlaTia.synthe("あ", 100, new byte[4]).length);
        // A closing 。 lengthens the wave, while speed 200 shortens it compared with speed 100.
        assertTrue(ZalneRen.synthe("あ。", 100).length > ZalneRen.synthe("あ", 100).length);
        assertTrue(ZalneRen.synthe("あ", 200).length < ZalneRen.synthe("あ", 100).length);

        File in = new File(dir, "in.wav");
        File out = new File(dir, "out.wav");
        byte[] wave = ZalneRen.synthe("あ", 100);
        Files.write(in.toPath(), wave);
        // Padding 0.1 s before and 0.2 s after adds 1600 and 3200 bytes, so this wave holds 16000
        // bytes per second; the silence comes first, then the original samples unchanged, and both
        // RIFF sizes are rewritten.
        assertTrue(new CatWave().extendLengthOfWaveFile(in.getPath(), out.getPath(), 0.1f, 0.2f));
        byte[] padded = Files.readAllBytes(out.toPath());
        assertEquals(wave.length + 1600 + 3200, padded.length);
        assertEquals(padded.length - 44, int32(padded, 40));
        assertEquals(padded.length - 8, int32(padded, 4));
        assertArrayEquals(new byte[1600], Arrays.copyOfRange(padded, 44, 44 + 1600));
        assertArrayEquals(Arrays.copyOfRange(wave, 44, wave.length),
                Arrays.copyOfRange(padded, 44 + 1600, 44 + 1600 + wave.length - 44));
        // A text file and a missing file both make extendLengthOfWaveFile return false instead of
        // throwing.
        assertFalse(new CatWave().extendLengthOfWaveFile(new File(dir, "aq_dic.txt").getPath(),
                out.getPath(), 0.1f, 0.1f));
        assertFalse(new CatWave().extendLengthOfWaveFile(dir + "/missing.wav", out.getPath(), 0.1f, 0.1f));
    }

    @Test
    public void baseFrequencyDoublerDoublesRateAndRepeatsSamples() {
        byte[] wave = ZalneRen.synthe("あ", 100);
        byte[] doubled = new WaveUtlity().baseFrequencyDoubler(wave.clone());
        assertEquals(16000, int32(doubled, 24));
        assertEquals(32000, int32(doubled, 28));
        assertEquals((wave.length - 44) * 2, int32(doubled, 40));
        assertEquals(doubled.length - 8, int32(doubled, 4));
        // Each two-byte sample at data offset k is written twice, at 2k and 2k+2, so the data
        // length doubles along with the header rates.
        for (int i = 44; i < wave.length; i += 2) {
            int o = 44 + (i - 44) * 2;
            assertEquals(wave[i], doubled[o]);
            assertEquals(wave[i + 1], doubled[o + 1]);
            assertEquals(wave[i], doubled[o + 2]);
            assertEquals(wave[i + 1], doubled[o + 3]);
        }
    }

    @Test
    public void pitchDisplayRules() {
        // Progress 0 maps to half pitch and shows -12.0, and 1500 shows +12.0; 493 and 503 both
        // give exactly 1.0, which 498 shows as 0.0, while 504 moves off 1.0 and shows +0.1.
        assertEquals(0.5, BoyomiActivity.getPitch(0), 1e-9);
        assertEquals(1.0, BoyomiActivity.getPitch(493), 0);
        assertEquals(1.0, BoyomiActivity.getPitch(503), 0);
        assertNotEquals(1.0, BoyomiActivity.getPitch(504), 0);
        assertEquals("+12.0", BoyomiActivity.getPitchStringForDisplay(1500));
        assertEquals("-12.0", BoyomiActivity.getPitchStringForDisplay(0));
        assertEquals("0.0", BoyomiActivity.getPitchStringForDisplay(498));
        assertEquals("+0.1", BoyomiActivity.getPitchStringForDisplay(504));
    }
}
