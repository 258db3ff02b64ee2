package jp.velmetor.boyomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the phone does before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    BoyomiActivity activity;

    @Before
    public void startApp() throws Exception {
        // The saved-voice cache lives as long as the process; each test is a fresh start.
        StoredVoice.Companion.setVoiceData(null);
        Phone.prepare();
        activity = Phone.launch();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The title of the dialog shown last, android.app or androidx. */
    static String latestTitle() {
        Dialog dialog = latestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            return shadowOf((android.app.AlertDialog) dialog).getTitle().toString();
        }
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** The message of the dialog shown last, android.app or androidx. */
    static String latestMessage() {
        TextView message = latestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
