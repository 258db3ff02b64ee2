/*
 * Shares a newly generated wave with other apps. sendByIntentDialog asks for a name, and
 * sendByIntent picks one of three routes by API level. The first inserts into MediaStore and sends
 * the Uri through a chooser. The second opens a FileProvider Uri under internal storage with
 * ACTION_VIEW. The third sends a FileProvider Uri for a file in the external boyomi folder. All
 * routes write the wave through the SaveWave held in mainActivity.saveVoice.
 */
package jp.velmetor.boyomi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.File;

public class ShareByIntent {
    BoyomiActivity mainActivity;

    // 後ほど起動するアプリ選択をこのランチャー経由させる
    private ActivityResultLauncher<Intent> activityEmptyLauncher;

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so this object
     * has to be created early in the activity's setup.
     */
    ShareByIntent(BoyomiActivity mainActivity) {
        this.mainActivity = mainActivity;
        activityEmptyLauncher = mainActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // 結果は使わない
                });
    }

    // 連携
    public void sendByIntentDialog() {
        // Stops before any dialog opens when the text yields no wave; canCreateWave has already
        // shown the error.
        if (!mainActivity.saveVoice.canCreateWave()) return;

        final EditText ed = new EditText(mainActivity);
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        ed.setMaxLines(1);
        ed.setText(SaveWave.saveFileName());
        ed.setHint(R.string.file_name);

        new android.app.AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_info)
                                                            .setTitle("シェア").setMessage("ファイル名").setView(ed)
                .setPositiveButton("OK", (dialog, which) -> {
                   sendByIntent(String.valueOf(ed.getText()));
                }).setNegativeButton("キャンセル", (dialog, which) -> {
            }).show();
    }

    /**
     * Checks the name through checkFileName and always appends .wav. The sharing route then
     * depends on the API level: 30 and up goes through MediaStore, 26 to 29 through FileProvider,
     * and lower levels through FileProvider from the boyomi folder of external storage.
     */
    public void sendByIntent(String sendFileName) {
        // Because .wav is always appended, a typed "voice.wav" becomes "voice.wav.wav", unlike in
        // saveWaveToExternal.
        if (!mainActivity.checkFileName(sendFileName)) return;
        String fileName = sendFileName + ".wav";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11
            sendByIntentWithMedia(fileName);
        } else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8
            sendByIntentWithFileProvider(fileName);
        } else {
            // Android 7
            sendByIntentWithExternal(fileName);
        }
    }

    /**
     * Writes straight into the external boyomi folder, replacing a file of the same name, and then
     * offers it through a share chooser.
     */
    private void sendByIntentWithExternal(String fileName) {
        File sdCard = Environment.getExternalStorageDirectory();
        File path = new File(sdCard.getAbsolutePath() + "/boyomi");

        if (!mainActivity.saveVoice.saveWaveSub(path, fileName)) {
            return;
        }

        try {
            File file = new File(path, fileName);
            if (!file.exists()) {
                new android.app.AlertDialog.Builder(mainActivity).setTitle("ゆっくり棒読みトーク").setMessage("連携棒読みファイルがコピーされませんでした。")
                        .setPositiveButton("OK", null).show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            // A file Uri may not leave the app from API 24, so the file goes through FileProvider.
            Uri uri = FileProvider.getUriForFile(mainActivity, "jp.velmetor.boyomi.fileprovider", file);
            Log.d("jp.velmetor.boyomi", uri.toString());
            intent.setType("audio/x-wav");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flags let the receiving app open the content Uri without a permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mainActivity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception ee) {
            new android.app.AlertDialog.Builder(mainActivity).setTitle("ゆっくり棒読みトーク").setMessage("インテントの連携に失敗しました（" + ee.getMessage() + ")")
                    .setPositiveButton("OK", null).show();
        }
    }


    /**
     * Writes under file_provider in the internal files directory and opens the file with
     * ACTION_VIEW through the launcher, whose result is ignored.
     */
    private void sendByIntentWithFileProvider(String fileName) {

    // This folder must be covered by the paths configured for the
    // jp.velmetor.boyomi.fileprovider authority, or getUriForFile throws
    // IllegalArgumentException.
    File outFolder = new File(mainActivity.getFilesDir(), "file_provider");
        File file = new File(outFolder, fileName);
        if (!outFolder.exists()) {
            if (!outFolder.mkdirs()) {
                Log.e("boyomi.velmetor.jp", "Can't Create share Dir with File Provider");
                return;
            }
        }

        // 既に存在する音声ファイルを削除
        if (file.exists()) {
            if (!file.delete())
                Log.d("jp.velmetor.boyomi", "shareAudio Can't delete");
        }

        if (!mainActivity.saveVoice.saveWaveSub(outFolder, fileName)) return;

        if (!file.exists()) {
            new android.app.AlertDialog.Builder(mainActivity).setTitle("ゆっくり棒読みトーク").setMessage("連携棒読みファイルがコピーされませんでした。")
                    .setPositiveButton("OK", null).show();
            return;
        }
        // **ここまでで音声ファイルの生成完了**

        // 音声ファイル Uri を取得する
        Uri uriAudio = FileProvider.getUriForFile(mainActivity, "jp.velmetor.boyomi.fileprovider", file);

        String st = mainActivity.getContentResolver().getType(uriAudio);
        Log.d("jp.velmetor.boyomi", "audio/getContentResolver:" + st);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uriAudio, "audio/*");

        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // launch throws ActivityNotFoundException when no app handles the view intent, and the
            // catch turns that into a dialog.
            activityEmptyLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            // 連携先アプリが無い
            new android.app.AlertDialog.Builder(mainActivity).setTitle("ゆっくり棒読みトーク").setMessage("連携先アプリがありません。")
                    .setPositiveButton("OK", null).show();
        }
    }

    /**
     * Inserts the wave into MediaStore without silence, using fileName, which already ends in
     * .wav, as the display name. A null Uri returns without a dialog of its own; only
     * saveWaveSub's failures have shown one.
     */
    void sendByIntentWithMedia(String fileName) {
        Uri uri = mainActivity.saveVoice.saveWaveToMediaSub(fileName, false);
        if (uri == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("audio/*");
        mainActivity.startActivity(Intent.createChooser(intent, "Share"));

    }
}
