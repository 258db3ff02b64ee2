/*
 * Turns the wave bytes produced by mainActivity into saved audio files. save shows a name dialog
 * with a silence option and then routes to one of two destinations: a boyomi folder under external
 * storage through saveWaveToExternal, or a MediaStore entry through saveWaveToMedia. Both routes
 * write the bytes with saveWaveSub and may pad them with CatWave. The folder route then sends a
 * media-scanner broadcast, while the media route fills a pending MediaStore insert through
 * copyFile. The wave is generated again on every canCreateWave and saveWaveSub call, so nothing is
 * cached between steps.
 */
package jp.velmetor.boyomi;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import quanolin.CatWave;

public class SaveWave {
    /* BoyomiActivity のインスタンス */
    BoyomiActivity mainActivity;

    SaveWave(BoyomiActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Builds a default name from the current local time with zero-padded fields. Calendar.MONTH
     * counts from zero, hence the +1, so month 3, day 7 at 9:05:02 gives "0307_0905_02" after the
     * year. No extension is added; each caller decides that.
     */
    public static String saveFileName() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return String.format(Locale.JAPAN, "bym%04d_%02d%02d_%02d%02d_%02d", year, month, day, hour, minute, second);
    }

    /**
     * Generates the wave only to test it: a null result or a one-byte array counts as unreadable
     * text and shows an error dialog. The bytes are dropped, so saveWaveSub builds them again when
     * it writes.
     */
    public boolean canCreateWave() {
        byte[] wave = mainActivity.makeWaveFile();
        if (wave != null && wave.length != 1) {
            return true;   // 変換成功
        } else {
            Log.v("AQTKAPP", "Text in Null ERROR");
            new android.app.AlertDialog.Builder(mainActivity)
                .setTitle("ゆっくり棒読みトーク")
                .setMessage("文字が読めませんでした").setPositiveButton("OK", null).show();
            return false;
        }
    }

    /**
     * Chosen by the caller of save: External writes under the external storage root, Media inserts
     * into MediaStore.
     */
    enum Storage {
        External,
        Media;
    }

    /**
     * Shows the name dialog only after a wave can be built; the checkbox starts from the saved
     * AddSilence preference.
     */
    public void save(Storage storage) {
        if (!canCreateWave()) return;

        final EditText ed = new EditText(mainActivity);
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        ed.setMaxLines(1);
        ed.setHint(R.string.file_name);
        ed.setText(saveFileName());

        final CharSequence[] declareCheckList = {"前後に無音0.1秒を追加"};
        // A one-element array, so the lambdas below can change the flag while the reference stays
        // effectively final.
        final boolean[] declareCheckValue = new boolean[1];

        SharedPreferences pref = mainActivity.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        declareCheckValue[0] = pref.getBoolean("AddSilence", false);

        new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("音声保存").setView(ed).setMultiChoiceItems(declareCheckList, declareCheckValue, (dialog, which, isChecked) -> {
                    declareCheckValue[which] = isChecked;
                }).setPositiveButton("音声保存", (dialog, which) -> {
                    // The checkbox state is stored only when the user confirms; cancelling leaves
                    // AddSilence unchanged even if the box was toggled.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("AddSilence", declareCheckValue[0]);
                    editor.apply();

                    // The typed text is passed on as is: saveWaveToExternal adds .wav when it is
                    // missing, while the media route uses the text unchanged as the display name.
                    String resultFileName = String.valueOf(ed.getText());
                    switch (storage) {
                        case External:
                            saveWaveToExternal(resultFileName, declareCheckValue[0]);
                            break;
                        case Media:
                            saveWaveToMedia(resultFileName, declareCheckValue[0]);
                            break;
                    }
                }).setNegativeButton("キャンセル", (dialog, which) -> {
                }).show();
    }

    /**
     * Writes a newly generated wave to path/fileName, replacing any existing file, after creating
     * path if needed. Returns false after showing a dialog when the wave is null or one byte long,
     * or when writing throws IOException. A failed mkdirs is only logged and then shows up as that
     * IOException when the stream opens on a missing folder.
     */
    public boolean saveWaveSub(File path, String fileName) {
        byte[] wave = mainActivity.makeWaveFile();
        if (wave == null || wave.length == 1) {
            Log.v("AQTKAPP", "Text in Null ERROR");
            new android.app.AlertDialog.Builder(mainActivity)
                .setTitle("ゆっくり棒読みトーク")
                .setMessage("文字が読めませんでした").setPositiveButton("OK", null).show();
            return false;
        }

        // 書き込みファイル
        File file = new File(path, fileName);

        try {
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    Log.e("AQTKAPP", "path can't make error");
                }
            }

            try (FileOutputStream fo = new FileOutputStream(file)) {
                // バッファに書き込みを一括して
                fo.write(wave);
            }
        } catch (IOException e) {
            Log.e("AQTKAPP", "ERR: FileOutputStream" + e.getLocalizedMessage());
            new AlertDialog.Builder(mainActivity).setTitle("ゆっくり棒読みトーク")
                    .setMessage("音声ファイルが作成できませんでした。").setPositiveButton("OK", null).show();
            return false;
        } catch (Exception e) {
            Log.e("AQTKAPP", "ERR: FileOutputError" + e.getLocalizedMessage());
        }

        return true;
    }

    /**
     * On success the name in the dialog is read back from the new entry rather than taken from
     * displayName.
     */
    public void saveWaveToMedia(String displayName, boolean addSilence) {
        Uri uri = saveWaveToMediaSub(displayName, addSilence);
        if (uri == null) {
            new AlertDialog.Builder(mainActivity).setTitle("ゆっくり棒読みトーク")
                .setMessage("保存できませんでした。").setPositiveButton("OK", null).show();
        } else {
            String name = DisplayFileNameFromURI(uri);
            new AlertDialog.Builder(mainActivity).setTitle("音声を保存しました。")
                .setMessage("ファイル名: " + name + "\n\n" +
                    "「Files」アプリで\n" +
                    "「オーディオ」の\n" +
                    "「不明」の「boyomi」から\n" +
                    "確認できます。\n").
                setPositiveButton("OK", null).show();
        }
    }

    /**
     * Queries uri and reads DISPLAY_NAME from the first row, closing the cursor before returning.
     */
    public String DisplayFileNameFromURI(Uri uri) {
        Cursor c = mainActivity.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        c.moveToFirst();
        String fileName = c.getString(nameIndex);
        c.close();
        return fileName;
    }


    /**
     * Builds the file in the app's internal files directory and passes media.wav to
     * saveToMediaCommon as audio/x-wav. Returns null when saveWaveSub fails, which has already
     * shown a dialog, or when the MediaStore save fails.
     */
    public Uri saveWaveToMediaSub(String displayName, boolean addSilence) {
        File tempFile;

        // 一度テンポラリファイルに保存し、
        // そのファイルを、contentResolverを使って保存する

        // 一度tempFileに保存
        File tempDir = mainActivity.getFilesDir();

        // With silence, the raw wave goes to an intermediate file and CatWave writes the padded
        // result to media.wav, so both branches leave the final data under the same name.
        if (addSilence) {
            // 前後に無音を付加するなら
            // 一度0.1秒無音を付加するテンポラリファイルを作り
            // そのファイルを、MediaLibraryに保存する
            // ファイル名は、固定
            if (!saveWaveSub(tempDir, "fileOfMediaForExtend.wav")) {
                return null;
            }
            // 前後0.1秒無音付加
            (new CatWave()).extendLengthOfWaveFile(new File(tempDir, "fileOfMediaForExtend.wav").getAbsolutePath(),
                  new File(tempDir, "media.wav").getAbsolutePath(), 0.1f, 0.1f);
        } else {
                if (!saveWaveSub(tempDir, "media.wav")) {
                    return null;
                }
        }
        // ファイル名は固定
        tempFile = new File(tempDir, "media.wav");
        Log.d("boyomi",tempFile.toString());
        Log.d("boyomi","displayName:" + displayName);
        return saveToMediaCommon(displayName,tempFile,"audio/x-wav", MediaKind.Audio);
    }

    /**
     * Selects the MediaStore collection and the columns used in saveToMediaCommon.
     */
    public enum MediaKind {
        Audio,
        Video,
        DownLoad
    }

    /**
     * Inserts a MediaStore entry for inFile and copies its bytes into it. Returns the new content
     * Uri, or null for an unknown kind, a refused insert or a failed copy. VOLUME_EXTERNAL_PRIMARY
     * and IS_PENDING need API 29 or later.
     */
    public Uri saveToMediaCommon(String displayName, File inFile, String mimeType, MediaKind mediaKind) {
        ContentResolver resolver = mainActivity.getApplicationContext().getContentResolver();
        Uri mediaContentUri = null;
        if (mediaKind == MediaKind.Audio) {
            mediaContentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else if (mediaKind == MediaKind.Video) {
            mediaContentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else if (mediaKind == MediaKind.DownLoad) {
            mediaContentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            // Only a null mediaKind can reach this branch, because all three constants are handled
            // above.
            Log.e("boyomi","no mediaKind");
            return null;
        }

        ContentValues values = new ContentValues();
        // Audio and Video entries go to a boyomi subfolder of Music or Movies. DownLoad sets no
        // RELATIVE_PATH.
        if (mediaKind == MediaKind.Audio) {
            values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName); // 表示名
            // 保存フォルダを指定（ルートの直下以外に保存可能）
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/boyomi/");
            // 保存ペンディングに設定
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        } else if (mediaKind == MediaKind.Video) {
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName); // 表示名
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/boyomi/");
            // Video and DownLoad also record the current time as DATE_TAKEN; Audio does not.
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.IS_PENDING,  1);
        } else if (mediaKind == MediaKind.DownLoad) {
            values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName); // 表示名
            values.put(MediaStore.Downloads.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }
        // 保存先を指定
        Uri uri = resolver.insert(mediaContentUri, values);
        // A refused insert returns here and leaves inFile in place.
        if (uri == null) return null;
        // データをコピー
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null)) {
            copyFile(inFile, pfd);
        } catch (FileNotFoundException e) {
            // A failed copy removes the pending entry and returns before inFile is deleted, so
            // the temporary file stays.
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return null;
        }

        // Cleared so that the update changes only IS_PENDING and does not rewrite the name or the
        // path.
        values.clear();
        // 保存ペンディングを解除（以降は他のアプリからも見える）
        if (mediaKind == MediaKind.Audio) {
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
        } else if (mediaKind == MediaKind.Video) {
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
        } else if (mediaKind == MediaKind.DownLoad) {
            values.put(MediaStore.Downloads.IS_PENDING, 0);
        }
        resolver.update(uri, values, null, null);

        // 保存に成功したらテンポラリファイルを削除
        if (inFile.exists()) {
            String fileNameForDelete = inFile.getAbsolutePath();
            if (inFile.delete()) {
                System.out.println("file Deleted :" + fileNameForDelete);
            } else {
                System.out.println("file not Deleted :" + fileNameForDelete);
            }
        }

        return uri;
    }

    /* 音声ファイルの保存 */
    public void saveWaveToExternal(String saveFileName, boolean addSilence) {
        if (!saveFileName.endsWith(".wav")) {
            saveFileName = saveFileName + ".wav";
        }
        File sdCard = Environment.getExternalStorageDirectory();
        File path = new File(sdCard.getAbsolutePath() + "/boyomi");

        if (addSilence) {
            // 前後に無音を付加するなら
            // 一度0.1秒無音を付加するテンポラリファイルを作る
            // テンポラリのファイル名は、固定
            if (!saveWaveSub(path, "fileOfMediaForExtend.wav")) {
                return;
            }
            // 前後0.1秒無音付加
            (new CatWave()).extendLengthOfWaveFile(new File(path, "fileOfMediaForExtend.wav").getAbsolutePath(),
                    new File(path, saveFileName).getAbsolutePath(), 0.1f, 0.1f);
        } else {
            if (!saveWaveSub(path, saveFileName)) {
                return;
            }
        }

        // fileNew names the final file in both branches, so the scanner broadcast and the dialog
        // point at the padded or the plain result alike.
        File fileNew = new File(path, saveFileName);
        // SDカードの音楽再生ライブラリに追加 (Google非推奨だが、まだ使える)
        mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileNew)));

        new android.app.AlertDialog.Builder(mainActivity).setTitle("ゆっくり棒読みトーク").
            setMessage("ファイルに保存しました\n" + fileNew.getAbsolutePath() + "\n\n（音楽カテゴリに反映されない場合があります）")
            .setPositiveButton("OK", null).show();
    }

    // ファイルをコピーするメソッド
    private void copyFile(File inFile, ParcelFileDescriptor outPfd) throws IOException {
        // コピー元ファイルを読み込むストリームを生成
        Log.i("jp.velmetor.boyomi", "copyFile");
        // Streams inFile into the descriptor in 8 KiB chunks until read returns -1; a zero-length
        // read writes nothing and the loop goes on. An IOException propagates to
        // saveToMediaCommon, which then deletes the pending entry.
        try (InputStream in = new FileInputStream(inFile);
             // コピー先ファイルに書き込むストリームを生成
             OutputStream out = new FileOutputStream(outPfd.getFileDescriptor())) {

            // コピー処理
            byte[] buff = new byte[1024 * 8];
            int len;
            while ((len = in.read(buff)) >= 0) {
                out.write(buff, 0, len);
            }
            out.flush();
        }
    }
}
