package jp.velmetor.boyomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * The phone's part under Robolectric, for the start and the tests: it installs the providers that
 * the manifest declares (Robolectric installs none) and the MediaStore stand-in, gives the media
 * player the device's media info and starts the manifest's launcher activity.
 */
public final class Phone {
    private Phone() {
    }

    public static void prepare() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        for (ProviderInfo info : pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class))
                    .create(info);
        }
        // The phone's MediaStore.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The device knows how to play the waves that the app writes.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Starts the launcher activity as the home screen does and waits for the dictionary copy. */
    public static ActivityController<BoyomiActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        ActivityController<BoyomiActivity> controller = (ActivityController<BoyomiActivity>)
                (ActivityController<?>) Robolectric.buildActivity(launcher, intent).setup();
        // The copy runs on its own thread and closes its progress dialog when done.
        File copied = new File(context.getFilesDir(), "copyed.dat");
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (copied.exists() && (dialog == null || !dialog.isShowing())) break;
            Thread.sleep(10);
        }
        return controller;
    }
}
