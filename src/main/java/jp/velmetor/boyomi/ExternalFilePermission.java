/*
 * Decides whether the app may write to external storage. On API levels below 23, checkPermission
 * treats the permission as granted; otherwise checkPermissionSub checks WRITE_EXTERNAL_STORAGE and
 * requests it when it is missing. requestPermission either shows a rationale toast or starts the
 * system dialog, whose result reaches the activity's permission callback with the caller's request
 * code. isExternalStorageWritable separately checks that the storage is mounted.
 */
package jp.velmetor.boyomi;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/*******
 * このクラスは、アプリがファイルを保存できるか否かの判定をするクラスです。
 *
 * アプリが書き込みのパーミッションを持っているか確認して、持っていないなら
 * 確認の表示を出します
 */
public class ExternalFilePermission {
    Activity activity = null;
    /**
     * This field is static, so all instances share it, and the most recent displayNGMessage call
     * decides the text a pending toast shows.
     */
    private static String displayMessage;

    //コンストラクタ
    ExternalFilePermission(Activity activity)
    {
        this.activity = activity;
        return;
    }


    /*************
     * checkPermissionは実際にパーミッションがあるか否かを調べる
     * APIレベルが低い端末でパーミッションがあるかどうかを知るには
     * インストール時までしか調べることが出来ないので、APIレベルで分岐する
     * @return パーミッションがあり外部ストレージに保存できるか否かを返す
     */
    public boolean checkPermission(int REQUEST_EXTERNAL_SAVE_ID) {
        // Android 6, API 23以上でパーミッシンの確認
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermissionSub(REQUEST_EXTERNAL_SAVE_ID);
        } else {
            // Before API 23, permissions are granted at install time, so there is nothing to check
            // at runtime.
            return true;
        }
    }
    public boolean checkPermissionSub(int REQUEST_EXTERNAL_SAVE_ID){
        // ext-srorageに対するパーミッションを持っているか確認
        if ( ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // 既に持っていたら保存できる
            return  true;

        } else {
            //まだ持っていないので要求する
            requestPermission(REQUEST_EXTERNAL_SAVE_ID);
            // This returns false even after a request starts; the caller must try again once the
            // permission callback reports a grant.
            return false;
        }
    }

    // 権限の要求
    void requestPermission(int REQUEST_EXTERNAL_SAVE_ID){
        // 権限が必要な理由を説明する必要があるとき
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
            //Toastで必要性を説明する
            displayNGMessage(activity.getString(R.string.save_file_permission));

        } else {
            // 権限を要求して、結果をコールバックで受け取る
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_SAVE_ID);
        }
    }

    //権限が必要だってことをTOastで表示する。
    private void displayNGMessage(String str){
        displayMessage  = str;

        // Posting to the UI thread lets this be called from any thread. The toast reads the static
        // field when it runs, not when it is posted.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, displayMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //ストレージがマウントされているかを判定
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount or a missing card falls through
        // to the message and returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        displayNGMessage("外部ストレージがないため保存できません");
        return false;
    }

}
