/*
 * Unpacks the bundled aq_dic.zip asset into the app's private files directory once, and uses a
 * copyed.dat marker file there to skip the work on later calls. copyDic checks for the marker on
 * the calling thread. If the marker is absent, it shows a non-cancelable progress dialog through
 * initDialog, then extracts on a new thread that updates the shared progressBar field and
 * dismisses the shared dialog field at the end. initDialog has to run before the thread starts
 * because the thread reads both fields.
 */
package jp.velmetor.boyomi;

import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CopyDic {
    BoyomiActivity mainActivity = null;
    ProgressBar progressBar;
    AlertDialog dialog;

    CopyDic(BoyomiActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    private File getFilesDir(){
        return mainActivity.getFilesDir();
    }

    public void copyDic() {
        try {
            String filename = getFilesDir().getAbsolutePath() + "/copyed.dat";
            File f = new File(filename);
            boolean isExists = f.exists();

            Log.i("AQTKAPP", "copy dic if");
            // The marker is only written after every entry has been copied, so its presence means
            // an earlier run finished.
            if (!isExists) {
                Log.i("AQTKAPP", "!isExists");
                /* ダイアログ追加 */
                initDialog();

                new Thread(() -> {
                    try {
                        Log.i("AQTKAPP", "copy dic start in run");
                        final int bufferSize = 8192;
                        AssetManager as = mainActivity.getResources().getAssets();
                        InputStream is = as.open("aq_dic.zip", AssetManager.ACCESS_BUFFER);
                        ZipInputStream zp = new ZipInputStream(is);
                        ZipEntry ze = zp.getNextEntry();

                        int len = 0;
                        int total = 0;
                        int last = 0;
                        while (ze != null) {

                            // Entry names are resolved against the files directory and
                            // canonicalized, so a name such as ../x points outside it and fails
                            // the prefix check below. Extraction stops at the first such entry.
                            String path = new File(getFilesDir(), ze.getName()).getCanonicalPath();
                            Log.d("AQTKAPP", "path:" + path);
                            File checkFile = new File(path);
                            if (!checkFile.getCanonicalPath().startsWith(getFilesDir().getCanonicalPath())) {
                                Log.e("boyomi", "Zip security Error");
                                break;
                            }

                            // Passing false truncates any existing file, so a rerun overwrites
                            // partial output from an interrupted copy.
                            FileOutputStream fos = new FileOutputStream(path, false);

                            Log.i("AQTKAPP", "copy dic in run:" + path);

                            byte[] bytes = new byte[bufferSize];
                            // read returns -1 at the end of the current entry only, so this inner
                            // loop copies exactly one entry.
                            while ((len = zp.read(bytes, 0, bufferSize)) > -1) {
                                fos.write(bytes, 0, len);
                                total += len;
                                // The long cast keeps total*100 from overflowing int once total
                                // passes about 21.4 million bytes. The +1 makes the first chunk
                                // show at least 1. For example, total 8192 gives 819200/27220452 =
                                // 0, plus 1 = 1.
                                int persent = (int) ((long) total * 100 / 27220452) + 1;
                                // setProgress is only called when the whole-number percentage
                                // changes, not on every 8 KB chunk.
                                if (last != persent) {
                                    last = persent;
                                    progressBar.setProgress(persent);
                                }
                            }
                            fos.close();
                            zp.closeEntry();
                            ze = zp.getNextEntry();
                        }
                        zp.close();

                        // This step is skipped when an exception jumps to the catch, so the next
                        // copyDic call starts the extraction again.
                        String savePath = getFilesDir().getCanonicalPath() + "/copyed.dat";
                        FileOutputStream fosBoyomi = new FileOutputStream(savePath, false);
                        byte boyomiFlag[] = {0x2a};
                        fosBoyomi.write(boyomiFlag, 0, 1);
                        fosBoyomi.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("AQTKAPP", "copy dic in run end:");
                    // This sits after the catch, so the dialog closes whether the copy succeeded
                    // or threw.
                    dialog.dismiss();
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
        View alertView = mainActivity.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        progressBar = alertView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        alertDialogBuilder.setView(alertView);
        alertDialogBuilder.setCancelable(false);
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

}
