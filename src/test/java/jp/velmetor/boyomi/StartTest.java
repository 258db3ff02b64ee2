/*
 * Checks what a fresh launch leaves on screen and on disk: the default controls and the banner ad,
 * the dictionary extracted behind a progress dialog, the other-app alerts, and the generated view
 * bindings, including how they behave when a view is removed from a layout.
 */
package jp.velmetor.boyomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jp.velmetor.boyomi.databinding.ActivitySavedVoiceBinding;
import jp.velmetor.boyomi.databinding.BoyomiMainBinding;
import jp.velmetor.boyomi.databinding.ProgressDialogBinding;
import jp.velmetor.boyomi.databinding.SavedVoiceRowBinding;
import jp.velmetor.boyomi.databinding.UploadingDialogBinding;
import jp.velmetor.boyomi.databinding.VoiceTableRowBinding;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class StartTest extends AppTest {
    @Test
    public void mainScreenShowsControlsAndAd() {
        BoyomiMainBinding main = BoyomiMainBinding.bind(activity.findViewById(R.id.boyomi_main));
        assertEquals("朗読", main.readButton.getText().toString());
        // Speed shows 100% and pitch 0.0 before either slider is touched.
        assertEquals("100%", main.speedTextValue.getText().toString());
        assertEquals("0.0", main.pitchTextValue.getText().toString());
        assertEquals("標準", main.voiceSpinner.getSelectedItem());
        AdView ad = (AdView) main.adView.getChildAt(0);
        AdManager manager = new AdManager(activity);
        AdSize size = manager.getAdhocAdsize();
        // The AdView inside the container is sized to AdManager's ad height converted from dp to
        // pixels, and its first child is a 広告 label.
        assertEquals(manager.dpToPixel(size.getHeight()), ad.getLayoutParams().height);
        assertEquals("広告", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    public void dictionaryIsExtractedOnceBehindProgressDialog() throws Exception {
        File dic = new File(activity.getFilesDir(), "aq_dic.txt");
        assertTrue(dic.length() > 0);
        // copyed.dat is written next to the dictionary after extraction.
        assertTrue(new File(activity.getFilesDir(), "copyed.dat").exists());
        Dialog progress = latestDialog();
        assertTrue(progress.findViewById(R.id.progressBar) != null);
        // The progress dialog was shown during extraction and is dismissed by the time the launch
        // completes.
        assertFalse(progress.isShowing());

        assertTrue(dic.delete());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Relaunching with the dictionary deleted but copyed.dat still present neither extracts
        // again nor shows another dialog, so a missing dictionary alone does not restart
        // extraction.
        Phone.launch();
        assertFalse(dic.exists());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void otherAppButtonsShowTheirAlert() {
        for (int id : new int[] {R.id.zalneRenBtn, R.id.dotEditorBtn, R.id.etcBtn, R.id.nukimoguBtn}) {
            Button button = activity.findViewById(id);
            click(id);
            // Each alert takes its title from the button's own label and its message from the
            // shared otherAppString.
            assertEquals(activity.getString(R.string.otherAppString), latestMessage());
            assertEquals(button.getText().toString(), latestTitle());
        }
    }

    @Test
    public void bindingsBindTheirLayouts() {
        LayoutInflater inflater = activity.getLayoutInflater();
        BoyomiMainBinding main = BoyomiMainBinding.inflate(inflater);
        // Each binding's root is the layout's top view, and every field carries the id of the view
        // it binds.
        assertEquals(main.getRoot(), main.boyomiMain);
        assertEquals(R.id.speedSeekBar, main.speedSeekBar.getId());
        assertEquals(R.id.voiceListView, ActivitySavedVoiceBinding.inflate(inflater).voiceListView.getId());
        assertEquals(R.id.voiceTitleText, SavedVoiceRowBinding.inflate(inflater).voiceTitleText.getId());
        VoiceTableRowBinding row = VoiceTableRowBinding.inflate(inflater);
        assertEquals(row.getRoot(), row.voiceTableRow);
        assertEquals(R.id.selectVoiceButton, row.selectVoiceButton.getId());
        assertEquals(R.id.progressBar, ProgressDialogBinding.inflate(inflater).progressBar.getId());
        assertEquals(R.id.title, UploadingDialogBinding.inflate(inflater).title.getId());
    }

    @Test
    public void bindingNamesAMissingRequiredViewAndSkipsOptionalOnes() {
        ViewGroup root = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.boyomi_main, null);
        // nukimoguBtn is optional, so bind still succeeds and leaves that field null; editText is
        // required, so bind throws a NullPointerException naming its full resource id.
        root.removeView(root.findViewById(R.id.nukimoguBtn));
        assertNull(BoyomiMainBinding.bind(root).nukimoguBtn);
        root.removeView(root.findViewById(R.id.editText));
        try {
            BoyomiMainBinding.bind(root);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: jp.velmetor.boyomi:id/editText", e.getMessage());
        }
    }
}
