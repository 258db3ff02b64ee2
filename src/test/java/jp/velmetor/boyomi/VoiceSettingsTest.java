/*
 * Covers the speed, pitch and voice controls, saving voices to voiceStoreSetting.json, and
 * choosing, renaming and deleting them from the saved-voice list. Robolectric records a started
 * activity without launching it, so openList builds the list from the intent the main screen
 * requested, and pick hands the list's result back through that same intent. stored reads the file
 * directly, so the tests check what was written and not only what is shown.
 */
package jp.velmetor.boyomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VoiceSettingsTest extends AppTest {
    /**
     * Kept by openList so that pick can return the result against the request the main screen
     * made.
     */
    private Intent listIntent;

    private Spinner spinner() {
        return activity.findViewById(R.id.voiceSpinner);
    }

    private SeekBar seek(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the four controls that a saved voice records; the checkbox becomes the voice's boyomi
     * flag.
     */
    private void set(int voice, int speed, int pitch, boolean boyomi) {
        spinner().setSelection(voice);
        seek(R.id.speedSeekBar).setProgress(speed);
        seek(R.id.pitchSeekBar).setProgress(pitch);
        ((CheckBox) activity.findViewById(R.id.checkbox_boyomi)).setChecked(boyomi);
    }

    private JSONArray stored() throws Exception {
        File file = new File(activity.getFilesDir(), "voiceStoreSetting.json");
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("voices");
    }

    /** Opens the saved-voice list as 声質読込 does. */
    private ListView openList() {
        click(R.id.button_voice_load);
        // The load button starts the list for a result, and the recorded intent is what launches
        // the list here.
        listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SavedVoiceActivity list = Robolectric.buildActivity(SavedVoiceActivity.class, listIntent)
                .setup().get();
        ListView listView = list.findViewById(R.id.voiceListView);
        shadowOf(listView).populateItems();
        return listView;
    }

    private String row(ListView listView, int position) {
        return ((TextView) listView.getChildAt(position).findViewById(R.id.voiceTitleText))
                .getText().toString();
    }

    @Test
    public void slidersResetAndClear() {
        seek(R.id.speedSeekBar).setProgress(100);
        seek(R.id.pitchSeekBar).setProgress(1500);
        // Progress 100 shows 150%, just as 50 shows 100% and 120 shows 170% elsewhere in these
        // tests.
        assertEquals("150%", text(R.id.speedTextValue));
        assertEquals("+12.0", text(R.id.pitchTextValue));
        seek(R.id.pitchSeekBar).setProgress(0);
        assertEquals("-12.0", text(R.id.pitchTextValue));

        type("こんにちは");
        spinner().setSelection(3);
        // The reset button clears the text and returns voice, speed and pitch to their defaults;
        // the clear button below is checked only for emptying the text.
        click(R.id.initValueBtn);
        assertEquals("", text(R.id.editText));
        assertEquals(0, spinner().getSelectedItemPosition());
        assertEquals("100%", text(R.id.speedTextValue));
        assertEquals("0.0", text(R.id.pitchTextValue));

        type("こんにちは");
        click(R.id.clear_button);
        assertEquals("", text(R.id.editText));
    }

    @Test
    public void saveStoresTheVoiceNewestFirst() throws Exception {
        set(2, 80, 700, true);
        click(R.id.button_voice_save);
        // Voices are stored newest first: the second save sits at index 0 with id 2, and the first
        // keeps id 1 at index 1.
        assertEquals("声質を保存しました", ShadowToast.getTextOfLatestToast());
        set(0, 50, 500, false);
        click(R.id.button_voice_save);
        JSONArray voices = stored();
        assertEquals(2, voices.length());
        JSONObject older = voices.getJSONObject(1);
        assertEquals(1, older.getInt("id"));
        // kind stores the voice's key: ar_rm3 for spinner position 2 and aq1 for position 0.
        assertEquals("ar_rm3", older.getString("kind"));
        assertEquals(80, older.getInt("speed"));
        assertEquals(700, older.getInt("pitch"));
        assertTrue(older.getBoolean("boyomi"));
        assertEquals(2, voices.getJSONObject(0).getInt("id"));
        assertEquals("aq1", voices.getJSONObject(0).getString("kind"));
    }

    @Test
    public void pickingASavedVoiceSetsTheMainScreen() {
        set(5, 100, 1500, true);
        click(R.id.button_voice_save);
        set(0, 50, 500, false);
        ListView listView = openList();
        // A row shows the name, then the kind with its label, then speed, pitch and 棒読み for this
        // voice's set flag.
        assertEquals("新規ボイス\naq_huskey:ハスキー\n速度:150% 音程:+12.0 棒読み", row(listView, 0));

        Activity list = (Activity) listView.getContext();
        pick(listView, 0);
        // Picking finishes the list with RESULT_OK, and the main screen takes on the saved voice,
        // including its speed text.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(5, spinner().getSelectedItemPosition());
        assertEquals(100, seek(R.id.speedSeekBar).getProgress());
        assertEquals("150%", text(R.id.speedTextValue));
        assertEquals("+12.0", text(R.id.pitchTextValue));
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_boyomi)).isChecked());
    }

    private void pick(ListView listView, int position) {
        Activity list = (Activity) listView.getContext();
        shadowOf(listView).performItemClick(position);
        // The list and main activities are built separately, so the list's result is delivered to
        // the main screen by hand before the looper runs.
        shadowOf(activity).receiveResult(listIntent, shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        idle();
    }

    @Test
    public void unknownKindFallsBackToVoiceZeroAndValuesAreClamped() throws Exception {
        Files.write(new File(activity.getFilesDir(), "voiceStoreSetting.json").toPath(),
                ("{\"voices\":[{\"id\":1,\"name\":\"x\",\"kind\":\"zz\",\"speed\":999,"
                        + "\"pitch\":-5,\"boyomi\":false}]}").getBytes(StandardCharsets.UTF_8));
        // Position 4 is selected first so that the fallback to position 0 shows up as a change.
        spinner().setSelection(4);
        ListView listView = openList();
        // An unknown kind is labelled 音声不明; picking it selects voice 0, turns speed 999 into 250
        // and pitch -5 into 0.
        assertTrue(row(listView, 0).startsWith("x\nzz:音声不明\n"));
        pick(listView, 0);
        assertEquals(0, spinner().getSelectedItemPosition());
        assertEquals(250, seek(R.id.speedSeekBar).getProgress());
        assertEquals(0, seek(R.id.pitchSeekBar).getProgress());
    }

    @Test
    public void renameAndDeleteAfterTheDialogsOk() throws Exception {
        set(1, 50, 500, false);
        click(R.id.button_voice_save);
        click(R.id.button_voice_save);
        ListView listView = openList();

        listView.getChildAt(0).findViewById(R.id.updateNameButton).performClick();
        assertEquals("新規ボイス", dialogText().getText().toString());
        dialogText().setText("ゆっくり");
        // Cancelling the rename keeps the old name on disk, and only OK writes the new one.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("新規ボイス", stored().getJSONObject(0).getString("name"));
        listView.getChildAt(0).findViewById(R.id.updateNameButton).performClick();
        dialogText().setText("ゆっくり");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ゆっくり", stored().getJSONObject(0).getString("name"));
        // Rows are populated again so that row 0 shows the new name.
        shadowOf(listView).populateItems();
        assertTrue(row(listView, 0).startsWith("ゆっくり\n"));

        listView.getChildAt(1).findViewById(R.id.deleteVoiceButton).performClick();
        // Row 1 holds the older voice, id 1; cancelling keeps both voices, while OK removes it
        // from the file and from the adapter.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, stored().length());
        listView.getChildAt(1).findViewById(R.id.deleteVoiceButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, stored().length());
        assertEquals(2, stored().getJSONObject(0).getInt("id"));
        assertEquals(1, listView.getAdapter().getCount());
    }

    @Test
    public void turningTheScreenKeepsTheSettings() {
        type("こんにちは");
        set(7, 120, 900, true);
        // recreate destroys and rebuilds the activity as a configuration change does; the text,
        // voice, sliders, checkbox and the derived 170% must all survive.
        activity = controller.recreate().get();
        assertEquals("こんにちは", text(R.id.editText));
        assertEquals(7, spinner().getSelectedItemPosition());
        assertEquals(120, seek(R.id.speedSeekBar).getProgress());
        assertEquals(900, seek(R.id.pitchSeekBar).getProgress());
        assertEquals("170%", text(R.id.speedTextValue));
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_boyomi)).isChecked());
    }

    @Test
    public void storedDataRules() throws Exception {
        StoredData data = new StoredData(activity);
        File file = new File(activity.getFilesDir(), "voiceStoreSetting.json");
        Files.write(file.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        // A file that is not JSON reads as an empty list rather than an error.
        assertEquals(0, data.readAll().size());
        assertTrue(file.delete());

        for (int i = 0; i < 3; i++) data.save(new StoredVoice());
        // Three saves get ids 1 to 3, newest first, so index 2 holds id 1.
        assertEquals(1, data.readAll().get(2).getId());
        data.deleteVoiceAtId(2);
        StoredVoice added = new StoredVoice();
        data.save(added);
        // After id 2 is deleted, the next voice still gets id 4, leaving ids 4, 3 and 1.
        assertEquals(4, added.getId());
        // Renaming an unknown id returns null.
        assertNull(data.changeVoiceName(99, "x"));
        // load takes a list position, not an id: with ids 4, 3 and 1, position 1 gives id 3, and
        // position 3 is past the end, which gives a voice with id -1.
        assertEquals(-1, data.load(3).getId());
        assertEquals(3, data.load(1).getId());
    }
}
