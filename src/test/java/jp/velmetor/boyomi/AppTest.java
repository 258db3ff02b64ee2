package jp.velmetor.boyomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mediastore.MediaStoreProvider;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Starts the app as the phone does before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<BoyomiActivity> controller;
    BoyomiActivity activity;

    @Before
    public void startApp() throws Exception {
        // The saved-voice cache lives as long as the process; each test is a fresh start.
        StoredVoice.Companion.setVoiceData(null);
        // So do the startup and WorkManager singletons, which a new process starts without.
        reset(AppInitializer.class, "sInstance");
        reset(WorkManagerImpl.class, "sDefaultInstance");
        reset(WorkManagerImpl.class, "sDelegatedInstance");
        // FileProvider keeps the folders it read in the process, and each test has its own.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Phone.prepare();
        controller = Phone.launch();
        activity = controller.get();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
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

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    static void press(int which) {
        Dialog dialog = latestDialog();
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    /** The text field of the dialog shown last. */
    static EditText dialogText() {
        return find(latestDialog().getWindow().getDecorView(), EditText.class);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The entries of a MediaStore collection, or the one entry of a Uri. */
    static Cursor entries(Context context, Uri collection) {
        return context.getContentResolver().query(collection, null, null, null, null);
    }

    static int count(Context context, Uri collection) {
        try (Cursor c = entries(context, collection)) {
            return c.getCount();
        }
    }

    static byte[] bytes(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    /** A MediaStore that refuses every new entry. */
    public static class RefusingMediaStore extends MediaStoreProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    /** A MediaStore on full storage: it takes the entry but can't open its file. */
    public static class FullMediaStore extends MediaStoreProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException("full");
        }
    }

    /** The message of the dialog shown last, android.app or androidx. */
    static String latestMessage() {
        TextView message = latestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
