/*
 * Turns the current synthesized voice into a video upload. saveWaveToVideoDialog asks for a file
 * name; saveWaveToVideo then writes the wave, runs it through CatWave.extendLengthOfWaveFile,
 * checks the resulting file's size, and hands it to WaveUploader2 with a voice code taken from the
 * spinner. The class keeps only a reference to the activity, whose saveVoice and views hold the
 * state.
 */
package jp.velmetor.boyomi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import quanolin.CatWave;

public class CreateVideo {
    BoyomiActivity mainActivity = null;

    CreateVideo(BoyomiActivity mainActivity){
        this.mainActivity = mainActivity;
    }



    /******
     * 動画の保存
     *****/
    //動画の保存ボタンのイベントの処理
    public void saveWaveToVideoDialog() {
        // No dialog appears when the activity reports that no wave can be created.
        if (!mainActivity.saveVoice.canCreateWave()) return;
 
        final EditText textFileName = new EditText(mainActivity);
        textFileName.setInputType(InputType.TYPE_CLASS_TEXT);
        textFileName.setMaxLines(1);
        textFileName.setText(SaveWave.saveFileName());
        textFileName.setHint(R.string.file_name);

        // The OK handler reads the text when it is clicked, so edits to the suggested name are
        // used. Cancel does nothing.
        new AlertDialog.Builder(mainActivity)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("動画にして保存")
                .setMessage("ファイル名")
                .setView(textFileName)
                .setPositiveButton("OK", (DialogInterface dialog, int which) -> saveWaveToVideo(String.valueOf(textFileName.getText())))
                .setNegativeButton("キャンセル", (dialog, which) -> {})
                .show();
    }

    /****
     * wavファイルをアップロードするため動画にする処理
     */
    private void saveWaveToVideo(String fileName) {
        int saveLen=0;

        // A rejected name stops the method before any file is written.
        if(!mainActivity.checkFileName(fileName))return;
        //ダミーコード Helloワールド
        new CatWave().jniHello();

        File fileDir = mainActivity.getFilesDir();

        //Wav 設定ファイルに格納
        if(!mainActivity.saveVoice.saveWaveSub(fileDir,"boyomiForVideoPre.wav"))return;
        // Both wave files live in the app's files directory under fixed names, so each run
        // replaces the previous pair.
        File file1 = new File(fileDir, "boyomiForVideoPre.wav");
        File file2 = new File(fileDir, "boyomiForVideo.wav");
        new CatWave().extendLengthOfWaveFile(file1.getAbsolutePath(), file2.getAbsolutePath(), 0.1f, 0.1f);
        Log.i("velmetor",file2.getAbsolutePath());

        //音声の長さを測る:ファイルサイズを知りたい
        try {
            FileInputStream fis = new FileInputStream(file2);
            // available() is used here as the file length. If opening fails, saveLen stays 0 and
            // the dialog below is shown.
            saveLen = fis.available();
            fis.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        // Only files between 1 and 299999 bytes go on to upload; both an empty file and one of
        // 300000 bytes or more get the too-long message.
        if(saveLen==0 ||saveLen>=300000){
            new AlertDialog.Builder(mainActivity)
                    .setTitle("ゆっくり棒読みトーク")
                    .setMessage("音声が長く動画がつくれません。")
                    .setPositiveButton("OK",null)
                    .show();
            return;
        }

        //音声の種類を決める。
        Spinner spinner = mainActivity.findViewById(R.id.voiceSpinner);
        // Spinner position 0 maps to "1", and any other position maps to "2".
        String voiceZeroOne="1";
        if(spinner.getSelectedItemPosition()!=0){
            voiceZeroOne="2";
        }
        new WaveUploader2(file2.getAbsolutePath(),voiceZeroOne,fileName,mainActivity);
    }
}
