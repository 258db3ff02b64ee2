/*
 * Runs as a WorkManager task that posts a wave file to a server and stores the reply. doWork reads
 * a file path and a kind string from the input data and sends them as a multipart form. On a 200
 * response it streams the body into the file that WaveUploader2 names. Each outcome carries its
 * code under the output key "result", built by resultCodeSuccess or resultCodeFailure, so the
 * caller reads the same key either way.
 */
package jp.velmetor.boyomi;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WaveUploadWorker extends Worker {

    final String TAG = "jp.velmetor.boyomi";
    public WaveUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    ListenableWorker.Result resultCodeSuccess(int result) {
        Data outputData = new Data.Builder()
                .putInt("result", result)
                .build();
        return Result.success(outputData);
    }

    ListenableWorker.Result resultCodeFailure(int result) {
        Data outputData = new Data.Builder()
                .putInt("result", result)
                .build();
        return Result.failure(outputData);

    }

    /**
     * Uploads the wave named by the fileName input, sending zalneRenKind as the imageKind field,
     * and saves the response body to WaveUploader2's output path. The output value "result" holds
     * 200 on success, 404 or 408 as returned, -3 for any other status and -1 for an IOException.
     */
    @NonNull
    @Override
    public Result doWork() {
        try {
            // wavファイルをアップロードし、応答をファイルに書き出す
            String fileNameWithPath = getInputData().getString("fileName");
            String zalneRenKind = getInputData().getString("zalneRenKind");

            // Only the connect timeout is set, to 30 seconds; read and write keep OkHttp's
            // defaults. A timeout comes up as an IOException and ends in the ERROR_IO result.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();

            // create request body
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File fileToPost = new File(fileNameWithPath);
            // The part's filename is the full path string from the input, not just its last
            // segment. The body is read from that file when the request is sent.
            builder.addFormDataPart("file", fileNameWithPath, RequestBody.create(fileToPost, MediaType.parse("audio/wav")));
            builder.addFormDataPart("imageKind", zalneRenKind);
            RequestBody requestBody = builder.build();

            // 動画作成サーバのアドレスは設定 (my_settings の UploadUrl) から読む
            String url = getApplicationContext().getSharedPreferences("my_settings", Context.MODE_PRIVATE)
                    .getString("UploadUrl", "https://wave-service.example/boyomi/boyomi.php");
            Request request = new Request.Builder().url(url).post(requestBody).build();
            Response response = client.newCall(request).execute();
            int responseCode = response.code();
            Log.d("network", "responsecode:" + responseCode);
            // Only a 200 reads the body; any other answer is closed at once to free its connection.
            if (responseCode != 200) response.close();

            if (responseCode == 200) {
                String writeSaveFilePath = WaveUploader2.getWriteFilePath(getApplicationContext());

                // The output folder is created when missing. The file inside it is replaced each
                // time because the stream opens without append.
                if (!new File(writeSaveFilePath).exists()) {
                    new File(writeSaveFilePath).mkdirs();
                }
                File writeFile = new File(writeSaveFilePath, WaveUploader2.getOutputFileName());

                InputStream inputStream = response.body().byteStream();

                try (BufferedInputStream buff = new BufferedInputStream(inputStream, 10 * 1024);
                     BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(writeFile, false), 10 * 1024)) {
                    byte[] buffer = new byte[10 * 1024];

                    // Copies in 10 KiB blocks until read returns -1. Both streams close when the
                    // try block ends, before the success result is built.
                    for (;;) {
                        int read = buff.read(buffer);
                        if (-1 == read) break;
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }

                return resultCodeSuccess(responseCode);

            }  else if (responseCode == 404) {
                Log.d("network", "SC_NOT_FOUND");
                // 404 and 408 keep their own status as the result code, so a caller can tell them
                // apart from other server failures.
                return resultCodeFailure(responseCode);
            } else if (responseCode == 408) {
                Log.d("network", "SC_REQUEST_TIMEOUT");
                return resultCodeFailure(responseCode);
            } else {
                Log.d("network", "Another Error");
                return resultCodeFailure(WaveUploader2.ERROR_IN_SERVER);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return resultCodeFailure(WaveUploader2.ERROR_IO);
        }
    }
}
