/*
 * Shows a non-cancelable upload dialog, queues a one-time WaveUploadWorker job, and reacts when
 * that job ends. The constructor sends the input file name and kind to the worker, then watches
 * the job's WorkInfo on the activity's lifecycle. When the job reaches SUCCEEDED or FAILED, it
 * closes the dialog and posts onPostExecute with the worker's integer "result". onPostExecute
 * turns that code into a saved video plus a confirmation, or an error alert. The static
 * outputFileName is shared state: the constructor sets it, and the path helpers read it when the
 * result arrives.
 */
package jp.velmetor.boyomi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;

public class WaveUploader2 {

    /**
     * Negative codes that onPostExecute compares with the worker's "result" alongside the
     * HTTP-style values 200, 404 and 408; being negative they cannot match those.
     */
    public static final int ERROR_IO = -1;
    public static final int ERROR_CONNECTION_PROTOCOL = -2;
    public static final int ERROR_IN_SERVER = -3;

    /**
     * Static, so every instance shares it; the path helpers always read whatever the most recent
     * constructor stored.
     */
    public static String outputFileName = "";

    /**
     * Appends the container extension, e.g. outputFileName "talk" gives "talk.mp4".
     */
    public static String getOutputFileName(){
        return outputFileName+".mp4";
    }

    /**
     * On Android 11 (API R) and later this is the app-private files directory, and outputFileName
     * does not change it; on earlier versions it is the external storage root plus addWritePath(),
     * e.g. "<external>/boyomi/talk".
     */
    public static String getWriteFilePath(Context context){
            return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                    context.getFilesDir().getAbsolutePath() :  // android11以降
                    Environment.getExternalStorageDirectory().getAbsolutePath() +
                            addWritePath());
    }

    /**
     * Special-cases "boyomi" so the folder is "/boyomi" rather than "/boyomi/boyomi"; any other
     * name nests, e.g. "talk" gives "/boyomi/talk". The pre-Android-11 save message also shows
     * this path.
     */
    public static String addWritePath(){
        if(outputFileName.equals("boyomi")) {
            return "/boyomi";
        }
        else
            return "/boyomi/" + outputFileName;
    }

    /**
     * The activity serves as Context, as the LifecycleOwner for the WorkInfo observer, and as the
     * holder of saveVoice used when saving.
     */
    BoyomiActivity context;

    AlertDialog dialog;
    ProgressBar progressBar;

    /**
     * Returns as soon as the work is queued; everything after that happens in the observer and in
     * onPostExecute.
     */
    public WaveUploader2(String fileName, String zalneRenKind, String outputFileName, BoyomiActivity context) {

        this.context = context;
        // Stored before queuing, because onPostExecute rebuilds the output path from this static
        // value when the job finishes.
        WaveUploader2.outputFileName = outputFileName;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(context.getLayoutInflater().inflate(R.layout.uploading_dialog, null));
        // Not cancelable, so the user cannot close it; only the observer's dismiss on a finished
        // job removes it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        // The worker receives these two strings under the keys "fileName" and "zalneRenKind".
        Data data = new Data.Builder()
                .putString("fileName", fileName)
                .putString("zalneRenKind", zalneRenKind)
                .build();
        OneTimeWorkRequest fileUploadWorkRequest =
                new OneTimeWorkRequest.Builder(WaveUploadWorker.class)
                        .setInputData(data)
                        .build();
        // The request id is used below to watch this exact job.
        WorkManager.getInstance(context).enqueue(fileUploadWorkRequest);

        // WorkInfoのステータスがSUCCEEDEDまたはFAILEDになったときに
        // dialogをdismissする
        WorkManager.getInstance(context).
                getWorkInfoByIdLiveData(fileUploadWorkRequest.getId()).
                observe(context, workInfo -> {
                    // Called on the main thread for each state change while the activity is
                    // active, so it can run several times per job.
                    Log.i("liveData update", "run");
                    if (workInfo != null) {
                        // SUCCEEDED falls through to FAILED so both run the same handling;
                        // ENQUEUED, RUNNING, BLOCKED and CANCELLED match no case, and the dialog
                        // stays open.
                        switch (workInfo.getState()) {
                            case SUCCEEDED:
                            case FAILED:
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // ここで、onPostExecuteみたいなことをする。アップロード終了後の処理
                                int result = workInfo.getOutputData().getInt("result", -100);

                                // If the worker wrote no "result", the default -100 matches none
                                // of the codes and reaches the "unknown cause" alert. Posting runs
                                // onPostExecute as a later main-thread message, after this
                                // callback returns.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPostExecute(result);
                                    }
                                });
                        }
                    }
                });
    }

    /**
     * 200 means the video was made; the other listed codes pick specific alerts, and any other
     * value, including the -100 default, gets the generic failure alert.
     */
    protected void onPostExecute(Integer result) {
        if (result == 200) {
            // writeFileをストレージからコピーする
            String writeFilePath = getWriteFilePath(context);       // 書き込みフォルダ
            String writeFileName = getOutputFileName();             // 書き込みファイル名
            File saveFile = new File(writeFilePath, writeFileName);// 書き込みファイル

            // On Android 11 and later the file is handed to saveToMediaCommon as "video/mp4" of
            // kind Video, and a null Uri counts as failure.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Uri uri = context.saveVoice.saveToMediaCommon(   // ストレージパスの作成
                        writeFileName,      // upload先のファイル名
                        saveFile,           // upload元のFile
                        "video/mp4",       // file type
                        SaveWave.MediaKind.Video);
                // Shows the failure alert and returns before the success message.
                if (uri == null) {
                    new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                            .setMessage("保存できませんでした。").setPositiveButton("OK", null).show();
                    return;
                }
                // The name shown comes from the returned Uri, not from writeFileName, so it
                // reflects the name actually stored.
                String FileName = context.saveVoice.DisplayFileNameFromURI(uri);
                new AlertDialog.Builder(context).setTitle("動画を保存しました。")
                        .setMessage("ファイル名: " + FileName + "\n\n"
                                + "「Files」アプリで\n「動画」の「boyomi」から\n確認できます。\n\n"
                                + "また、「フォト」アプリからも確認できます。\n")
                        .setPositiveButton("OK", null).show();
            } else {
                // To make the Gallery browser notice the new file
                // broadcast a ACTION_MEDIA_SCANNER_SCAN_FILE message with the file's URL.
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(saveFile)));
                // 保存完了をアラート表示
                new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                        .setMessage("動画を保存しました\n"
                                + "ファイル：" + WaveUploader2.addWritePath()
                                + "/" + writeFileName)
                        .setPositiveButton("OK", null).show();
            }
        } else if (result == 404) {
            // 404 from the worker: the video server was not found.
            new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                    .setMessage("動画作成サーバーが見つからない404エラー。")
                    .setPositiveButton("OK", null).show();
        } else if (result == 408) {
            // 408 from the worker: communication with the server timed out.
            new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                    .setMessage("動画作成サーバとの通信でタイムアウトです。")
                    .setPositiveButton("OK", null).show();
        } else if (result == ERROR_CONNECTION_PROTOCOL) {
            // ERROR_CONNECTION_PROTOCOL (-2): some error during communication with the server.
            new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                    .setMessage("動画作成サーバとの通信でなにかエラーになった可能性があります。")
                    .setPositiveButton("OK", null).show();
        } else if (result == ERROR_IO) {
            // ERROR_IO (-1): the server could not be reached, or writing the file failed.
            new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                    .setMessage("動画作成サーバとの通信ができない、または、ファイル書込エラーです。")
                    .setPositiveButton("OK", null).show();
        } else if (result == ERROR_IN_SERVER) {
            // ERROR_IN_SERVER (-3): the server could not create the video.
            new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                    .setMessage("動画が作成できませんでした。")
                    .setPositiveButton("OK", null).show();
        } else {
            // Catch-all for every other code, including the -100 used when the worker wrote no
            // result.
            new AlertDialog.Builder(context).setTitle("ゆっくり棒読みトーク")
                    .setMessage("ファイルの作成に失敗しました（原因不明）")
                    .setPositiveButton("OK", null).show();
        }
    }

}
