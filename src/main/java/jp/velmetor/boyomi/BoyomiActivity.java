/*
 * Runs the reading screen: the user's text goes through WeldaTec's Convert with a user dictionary
 * path, then into ZalneRen for spinner position 0 or into ZenlaTia with a raw-resource data file
 * for other positions, and the WAV bytes that come back are pitch-shifted by WaveUtlity.
 * makeWaveFile builds that audio, and playVoice writes it to boyomi.wav in the app files directory
 * and plays it through a single MediaPlayer. Save, share and video actions are handed to helper
 * objects that receive this activity. Speed and pitch exist only as SeekBar progress values,
 * converted by the static getSpeed and getPitch helpers when synthesizing or labelling. Save and
 * video actions below API 30, and sharing below API 26, pass through a permission check whose
 * answer is routed back by request code, and widget state survives recreation through the
 * instance-state Bundle.
 */
package jp.velmetor.boyomi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import weldatec.WeldaTec;

import zalneren.ZalneRen;

import zenlatia.ZenlaTia;

import com.google.android.gms.ads.MobileAds;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Objects;

/**
 * Main screen: text is converted to kana with WeldaTec, spoken with ZalneRen (voice 0) or
 * ZenlaTia (other voices), pitch-shifted, then played, saved, shared or turned into a video.
 */
public class BoyomiActivity extends AppCompatActivity {
    /**
     * Keys of the result extras returned by SavedVoiceActivity; speed and pitch arrive as SeekBar
     * progress positions, not as a percent or a ratio, and the voice kind arrives as a string that
     * is mapped back to a spinner position.
     */
    public static final String
            EXTRA_DATA_SPEED = "jp.velmetor.boyomi.speed",
            EXTRA_DATA_PITCH = "jp.velmetor.boyomi.pitch",
            EXTRA_DATA_BOYOMI = "jp.velmetor.boyomi.check",
            EXTRA_DATA_VOICE_KIND = "jp.velmetor.boyomi.voice_kind";
    /**
     * Distinct request codes let onRequestPermissionsResult resume the exact action (save, share
     * or video) that asked for permission.
     */
    private static final int REQUEST_PERMISSION_SAVE_SOUND = 11451;
    private static final int REQUEST_PERMISSION_SHARE_SOUND = 11752;
    private static final int REQUEST_PERMISSION_SAVE_MOVIE = 11751;
    public static final int useMediaVersionForVideo = 30;

    // バージョンによる差分
    private final int useMediaVersion = 30;
    public final int useMediaVersionForShare = 30;
    /**
     * At API 26 and above the share button opens its dialog at once; only older releases check
     * external storage and permission first.
     */
    public final int useFileProvaderForShare = 26;

    /**
     * Only one player is held; PlayWav resets and releases the previous one before creating the
     * next, so a new reading stops the old one.
     */
    private MediaPlayer mp;
    /**
     * The three engine objects are created on first use in makeWaveFile and callZalneRen and are
     * then reused for every later call.
     */
    private WeldaTec kanji2koe;
    private ZalneRen zalneren;
    private ZenlaTia zenlatia;

    private Activity instance;

    /**
     * Written through openFileOutput, which stores files in the same directory that
     * getWaveFilePath builds on, so writer and player refer to one file.
     */
    private final String waveFileName = "boyomi.wav";
    private ExternalFilePermission externalFilePermission;
    /**
     * These helpers receive the activity while it is still being constructed, before onCreate; in
     * this class they are called only from onCreate onward, from lifecycle callbacks and from user
     * actions.
     */
    private final StoredData storedData = new StoredData(this);
    private final CreateVideo createVideo = new CreateVideo(this);
    private final ShareByIntent shareByIntent = new ShareByIntent(this);
    private final ButtonForAlert buttonForAlert = new ButtonForAlert(this);
    private final CopyDic copyDic = new CopyDic(this);
    private final AdManager adManager = new AdManager(this);
    public final SaveWave saveVoice = new SaveWave(this);
    /* 設定読み込み */
    private final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Registered as a field initializer because AndroidX requires registration before
                // the activity is STARTED; registering later, for example inside a click listener,
                // throws.
                Log.d("boyomi","activityResultLauncher");
                // Any result other than RESULT_OK, such as leaving the list with Back, leaves the
                // screen unchanged.
                if(result.getResultCode() != RESULT_OK) {
                    Log.d("boyomi","activityResultLauncher: not OK");
                    return;
                }
                Intent intent = result.getData();
                if (intent == null) {
                    Log.d("boyomi","activityResultLauncher: intent null");
                    return;
                }
                // Missing extras fall back to progress 50 and 500, the same defaults as
                // initValueOfProgress, which display as 100% speed and pitch 0.0.
                String kind = intent.getStringExtra(EXTRA_DATA_VOICE_KIND);
                int speed = intent.getIntExtra(EXTRA_DATA_SPEED,50);
                int pitch = intent.getIntExtra(EXTRA_DATA_PITCH,500);
                boolean boyomi =
                        intent.getBooleanExtra(EXTRA_DATA_BOYOMI,false);
                Log.d("boyomi","onActivityResult speed:" + speed);
                Log.d("boyomi","onActivityResult pitch:" + pitch);
                // 選択されたものを画面選択に設定
                int voiceIndex =
                        StoredVoice.Companion.zalnerenIndexAt(kind, this);
                // An unknown kind, reported as -1, selects spinner position 0.
                if (voiceIndex == -1) voiceIndex = 0;
                Spinner spin = findViewById(R.id.voiceSpinner);
                spin.setSelection(voiceIndex);
                // Values are clamped to the ranges used here, 0 to 250 for speed and 0 to 2500 for
                // pitch; a stored pitch of 3000 becomes 2500, which getPitch turns into a ratio of
                // 3.0.
                if (speed <= 0) speed = 0;
                if (speed > 250) speed = 250;
                SeekBar seek = findViewById(R.id.speedSeekBar);
                seek.setProgress(speed);
                if (pitch < 0) pitch = 0;
                if (pitch > 2500) pitch = 2500;
                seek = findViewById(R.id.pitchSeekBar);
                seek.setProgress(pitch);
                // setProgress fires the listeners only when the value changes, so this call also
                // refreshes both labels when a value stayed the same.
                displayValueFromSlider();
                // ボヨミだけはチェックボックスも更新
                CheckBox chk = findViewById(R.id.checkbox_boyomi);
                if (chk != null) {
                    chk.setChecked(boyomi);
                }
            });

    /**
     * アプリケーション開始時の処理
     */
    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        instance = this;
        externalFilePermission = new ExternalFilePermission(this);
        Log.d("jp.velmetor.boyomi","**** start onCreate");

        // #contentViewの表示お設定（View）
        // boyomi_main.xmlに画面内容が記述されている
        setContentView(R.layout.boyomi_main);

        // 辞書のコピー
        Log.i("AQTKAPP","copy dic start");
        // The dictionary copy runs before any listener is set, so no click can reach makeWaveFile
        // before copyDic returns.
        copyDic.copyDic();
        Log.i("AQTKAPP","copy dic end");

        // バナー広告の設定
        adManager.addAdView();

        // initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this,
                              initializationStatus -> adManager.createAdBanner());

        // 「朗読」ボタンを押したときの処理
        Button btn = findViewById(R.id.read_button);
        // Each click rebuilds the audio from the current text, voice and sliders; nothing is
        // cached between readings.
        btn.setOnClickListener(view -> {
            Log.d("jp.velmetor.boyomi","onClick read");
            playVoice();
        });
        // 声質保存ボタンを押したときの処理
        btn = findViewById(R.id.button_voice_save);
        btn.setOnClickListener(view -> saveVoiceParameter());
        // 声質読み込みボタンを押したときの処理
        btn = findViewById(R.id.button_voice_load);
        // The chosen voice comes back asynchronously through activityResultLauncher, which then
        // updates the spinner, sliders and checkbox.
        btn.setOnClickListener(view -> {
            // 保存済み声質設定の画面を表示させる。コールバックで設定されたパラメータを受け取る。
            Intent intent = new Intent(getApplication(), SavedVoiceActivity.class);
            activityResultLauncher.launch(intent);
        });
        btn = findViewById(R.id.clear_button);
        btn.setOnClickListener(view -> {
            Log.d("jp.velmetor.boyomi","onClick clear");
            final EditText editText = findViewById(R.id.editText);
            editText.setText("");
        });
        // 音声を保存するボタンを押したときの処理
        btn = findViewById(R.id.button_save_wav);
        btn.setOnClickListener(view -> {
            // From API 30 the file goes to media storage without a permission request; below that,
            // unwritable external storage ends the click silently, and when checkPermission
            // returns false the save resumes in onRequestPermissionsResult if the user grants it.
            if (Build.VERSION.SDK_INT >= useMediaVersion) {
                // Android11からはストレージのパーミッションチェックを行わない
                saveVoice.save(SaveWave.Storage.Media);
            }
            else {
                if (!externalFilePermission.isExternalStorageWritable()) return;
                // バージョンチェック＆パーミッションチェック
                if (externalFilePermission.checkPermission(REQUEST_PERMISSION_SAVE_SOUND))
                    saveVoice.save(SaveWave.Storage.External);
            }
        });
        // 「音声を送る」ボタンを押したときの処理
        btn = findViewById(R.id.button_send_wave_to_initent);
        btn.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= useMediaVersion) {
                shareByIntent.sendByIntentDialog();
                return;
            }
            if (Build.VERSION.SDK_INT >= useFileProvaderForShare) {
                shareByIntent.sendByIntentDialog();
                return;
            }
            // Below API 26 sharing uses the same storage and permission gate as saving, with its
            // own request code.
            if (!externalFilePermission.isExternalStorageWritable()) return;
            // バージョンチェック＆パーミッションチェック
            if (externalFilePermission.checkPermission(REQUEST_PERMISSION_SHARE_SOUND))
                shareByIntent.sendByIntentDialog();
        });
        buttonForAlert.setAlert();

        // 「動画に保存」ボタンを押したときの処理
        btn = findViewById(R.id.button_save_video);
        btn.setOnClickListener(view -> {
            // Video creation follows the save rules: it starts directly from API 30, otherwise
            // only after the writable-storage check and a permission request.
            if (Build.VERSION.SDK_INT >= useMediaVersion) {
                createVideo.saveWaveToVideoDialog();
                return;
            }
            if (!externalFilePermission.isExternalStorageWritable()) return;
            // バージョンチェック＆パーミッションチェック
            if (externalFilePermission.checkPermission(REQUEST_PERMISSION_SAVE_MOVIE))
                createVideo.saveWaveToVideoDialog();
        });

        // 初期値に戻すボタンを押したときの処理
        btn = findViewById(R.id.initValueBtn);
        btn.setOnClickListener(view -> initValueOfProgress());
        // EditTextでEnterを押したときの処理
        final EditText editText = findViewById(R.id.editText);
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down half of Enter triggers playback, so one press reads once, and
            // returning true consumes the key so no line break is inserted into the text.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                // In landscape the Done editor action is sent before playback starts.
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE)
                    editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                playVoice();
                return true;
            }
            return false;
        });
        // Labels are filled once from the layout's starting progress, since the listeners below
        // fire only on later changes.
        displayValueFromSlider();

        SeekBar seekSpeed = findViewById(R.id.speedSeekBar);
        // Each listener refreshes only its own label; a SeekBar missing from the layout simply
        // gets no listener.
        if (seekSpeed != null) seekSpeed.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        displayValueFromSpeedSlider();
                    }
                    public void onStartTrackingTouch(SeekBar seekBar){}
                    public void onStopTrackingTouch(SeekBar seekBar){}
                });
        SeekBar seekPitch = findViewById(R.id.pitchSeekBar);
        if (seekPitch != null) seekPitch.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        displayValueFromPitchSlider();
                    }
                    public void onStartTrackingTouch(SeekBar seekBar){}
                    public void onStopTrackingTouch(SeekBar seekBar){}
                });
    }

    /**
     * 声質設定セット
     */
    private void saveVoiceParameter() {
        // 設定を保存する
        StoredVoice setting = new StoredVoice();
        Spinner list = findViewById(R.id.voiceSpinner);
        int idx = list.getSelectedItemPosition();
        // The spinner position indexes R.array.zalnerenKind, so both lists must keep the same
        // order. A missing entry makes requireNonNull throw.
        TypedArray zalnerenKind = getResources().obtainTypedArray(R.array.zalnerenKind);
        setting.setKind(Objects.requireNonNull(zalnerenKind.getString(idx)));
        zalnerenKind.recycle();
        //　音声名の設定は未サポート
        //　とりあえず新規ボイスとする
        setting.setName("新規ボイス");
        SeekBar pitch = findViewById(R.id.pitchSeekBar);
        SeekBar speed = findViewById(R.id.speedSeekBar);
        // Only the SeekBars are guarded; the values stored are raw progress positions, which is
        // what the result launcher reads back and clamps.
        if (speed == null || pitch == null ) {
            Toast.makeText(
                    this,"保存に失敗しました。値が取得できませんでした",Toast.LENGTH_SHORT).show();
            return;
        }
        setting.setPitch(pitch.getProgress());
        setting.setSpeed(speed.getProgress());
        CheckBox chk = findViewById(R.id.checkbox_boyomi);
        // Without the checkbox the boyomi flag keeps whatever StoredVoice starts with.
        if (chk != null) setting.setBoyomi(chk.isChecked());
        storedData.save(setting);
        Toast result =
                Toast.makeText(this,"声質を保存しました",Toast.LENGTH_SHORT);
        // With CENTER gravity the negative offset places the toast 100 pixels above the middle of
        // the screen.
        result.setGravity(Gravity.CENTER,0,-100);
        result.show();
    }

    /**
     * アプリケーション開始時の処理
     */
    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * アプリの再開
     */
    @Override
    public  void onResume(){
        super.onResume();
        adManager.resume();
    }

    @Override
    public  void onPause(){
        // Ads pause before the activity's own pause and resume after its resume, so the ad view is
        // never active while the activity is paused.
        adManager.pause();
        super.onPause();
    }

    /**
     * デフォルト値を設定する
     */
    private void initValueOfProgress(){
        // Resets text, voice and sliders to defaults that display as 100% speed and pitch 0.0; the
        // boyomi checkbox is left unchanged.
        final EditText editText = findViewById(R.id.editText);
        editText.setText("");
        final Spinner spinner = findViewById(R.id.voiceSpinner);
        spinner.setSelection(0);
        final SeekBar seekBar = findViewById(R.id.speedSeekBar);
        seekBar.setProgress(50);
        final SeekBar seekBar2 = findViewById(R.id.pitchSeekBar);
        seekBar2.setProgress(500);  // AqTalk2の既定値は1.0f
        displayValueFromSlider();
    }

    /**
     * スライダーの値をテキストビューに表示させる
     */
    public void displayValueFromSlider(){
        displayValueFromSpeedSlider();
        displayValueFromPitchSlider();
    }

    public static int getSpeed(int progress){
        // Maps progress 0 to 250 onto a speed percent of 50 to 300; the default progress 50 gives
        // 100, and this percent is also the value handed to the synthesizer.
        return progress + 50;
    }

    /**
     * スライダーの値をテキストビューに表示させる
     */
    public static String getSpeedStringForDisplay(int progress){
        int speed = getSpeed(progress);
        // Locale.JAPAN keeps the digits ASCII whatever the device locale is; for example progress
        // 70 shows as 120%.
        return String.format(Locale.JAPAN,"%d%%",speed);
    }

    /**
     * スライダーの値をテキストビューに表示させる
     */
    public void displayValueFromSpeedSlider(){
        final SeekBar seekBar = findViewById(R.id.speedSeekBar);
        final TextView speedTextValue = findViewById(R.id.speedTextValue);
        // A missing SeekBar or label is skipped silently, leaving the label text as it was.
        if(seekBar != null) {
            if (speedTextValue != null) {
                int progress = seekBar.getProgress();
                speedTextValue.setText(getSpeedStringForDisplay(progress));
            }
        }
    }

    public static double getPitch(int progress){
        // Progress 0 to 2500 maps linearly onto a ratio of 0.5 to 3.0, with the default 500 giving
        // 1.0.
        double value = (progress+500)/1000.0;
        // Ratios just around 1.0 snap to exactly 1.0: progress 493 through 503 (0.993 to 1.003)
        // all return 1.0, while 492 gives 0.992 and 504 gives 1.004.
        if (value > 0.9929999709129333 && value < 1.004) {
            value = 1.0;
        }
        return value;
    }

    public static double getPitchForDisplay(double value) {
        // Converts the ratio to semitones, twelve per octave, rounded to one decimal: 2.0 gives
        // 12.0, 0.5 gives -12.0, and 1.5 gives log2(1.5) times 120, about 70.2, rounded to 70, so
        // 7.0.
        double octaves = Math.log(value) / Math.log(2);
        return Math.round(octaves * 120) / 10.0;
    }

    public static String getPitchStringForDisplay(int progress){
        double value = getPitch(progress);
        value = getPitchForDisplay(value);
        // A plus sign is added only from 0.1 up; negative values get their minus from the format
        // and zero shows as 0.0. Progress 2500 gives a ratio of 3.0, and log2(3) times 120 is
        // about 190.2, so it shows as +19.0.
        double diff = 0.1; // 10セント
        if (value >= diff)
            return String.format(Locale.JAPAN,"+%.1f",value);
        else
            return String.format(Locale.JAPAN,"%.1f",value);
    }

    /**
     * スライダーの値をテキストビューに表示させる
     */
    public void displayValueFromPitchSlider(){
        final SeekBar seekPitch = findViewById(R.id.pitchSeekBar);
        final TextView pitchTextValue = findViewById(R.id.pitchTextValue);
        if(seekPitch != null) {
            if (pitchTextValue != null) {
                int progress = seekPitch.getProgress();
                pitchTextValue.setText(getPitchStringForDisplay(progress));
            }
        }
    }

    /**
     * アラートウィンドウを表示する
     */
    private void dispAlert(String title, String text){
        // The OK button only closes the dialog; the caller has already returned false.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("OK", (dialog, which) -> {})
                .show();
    }

    /**
     * ファイル名が指定されているか否か
     */
    public boolean checkFileName(String filename) {
        // A null name throws here, since equals is called on it.
        if (filename.equals("")) {
            dispAlert("棒読み音声連携","ファイル名の指定が必要です");
            return false;
        }
        // length counts UTF-16 chars, so a name of 128 Japanese characters passes and 129 fail.
        if (filename.length() > 128) {
            dispAlert("棒読み音声連携","ファイル名が長すぎです；");
            return false;
        }
        // ファイル名に使わない文字
        String unusableChars[] = {"|","\\","?","*","<","\"",":",">",
                "+","[","]","'","/",".","#"};
        // Characters are tested in list order and only the first hit is reported: for "a.b#" the
        // dot is named, not the hash, because the dot comes earlier in the list. Since the dot is
        // forbidden, the name cannot carry its own extension.
        for (String v : unusableChars) {
            if (filename.contains(v)) {
                dispAlert("棒読み音声連携","ファイル名に使えない文字があります:["+ v +"]");
                return false;
            }
        }
        return true;
    }

    /**
     * WAVファイルを作成する
     */
    public byte[] makeWaveFile() {
        // SeekBarから速度と声質を取得する
        int speed = getSpeed(((SeekBar)findViewById(R.id.speedSeekBar)).getProgress());
        // Speed goes on as the percent from getSpeed, and pitch as the float ratio from getPitch
        // that the WaveUtlity steps below use.
        float pitch = (float)getPitch(((SeekBar)findViewById(R.id.pitchSeekBar)).getProgress());
        // 漢字をひらがなに変換

        // AqKanji2Koeオブジェクトが未生成なら生成
        if (kanji2koe == null) kanji2koe = new WeldaTec();
        // AqKanji2Koeオブジェクトからユーザ辞書にアクセスするためにアプリ内ストレージの
        // パスを取得
        String pathToUserDic = getFilesDir().toString();
        // When called from playVoice, each null return below ends in the unreadable-text alert.
        EditText editView = findViewById(R.id.editText);
        if (editView == null) return null;
        String text = editView.getText().toString();
        if (text.equals("")) return null;
        try {
            // Encoding to Shift-JIS and decoding back keeps only text that this charset can
            // represent; U+FFFD characters are then removed, and text that ends up empty gives
            // null.
            String convertSjis = new String(text.getBytes("Shift-JIS"), "Shift-JIS");
            convertSjis = convertSjis.replace("\uFFFD", "");
            if (convertSjis.equals("")) return null;
            Log.i("AQTKAPP", "**** start:" + convertSjis);
            text = kanji2koe.Convert(convertSjis, pathToUserDic);
        } catch (Exception e) {
            // An unsupported charset or any exception thrown by Convert is turned into a null
            // result.
            return null;
        }
        Log.i("AQTKAPP", text);
        // An empty conversion result also counts as unreadable.
        if (text.equals("")) return null;
        // 文字列をもとに音声を作成
        CheckBox chk = findViewById(R.id.checkbox_boyomi);
        // With the boyomi checkbox on, every apostrophe, slash and semicolon is removed from the
        // converted text before synthesis; with it off or absent the text passes through
        // unchanged.
        if (chk != null && chk.isChecked()) text = text.replace("\'","");
        if (chk != null && chk.isChecked()) text = text.replace("/","");
        if (chk != null && chk.isChecked()) text = text.replace(";","");
        Spinner spin = findViewById(R.id.voiceSpinner);
        // The spinner position doubles as the voice index in callZalneRen.
        int voice = spin.getSelectedItemPosition();
        // Worked case for the doubling path below: progress 250 gives pitch 0.75, so the base
        // frequency is doubled once (below 1.0 but above 0.5), while progress 0 gives 0.5 and is
        // doubled twice before shiftPitch.
        byte[] wave = callZalneRen(text,speed,voice);
        // バグ対策回避コードを動かして良い条件かどうか確認
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || !Build.MODEL.startsWith("Pixel 3")) {
            // バグとは無関係
            return new WaveUtlity().shiftPitch(wave,pitch);
        }
        // 半分
        if (pitch < 1.0) wave = new WaveUtlity().baseFrequencyDoubler(wave);
        // 1/4
        if (pitch <= 0.5) wave = new WaveUtlity().baseFrequencyDoubler(wave);
        // This extra path runs only on API 29 or lower with a model name starting "Pixel 3". The
        // base frequency is doubled once below pitch 1.0 and again at 0.5 or lower, then the same
        // shiftPitch follows.
        return new WaveUtlity().shiftPitch(wave,pitch);
    }

    /**
     * AqTalkを呼び出して音声を生成する
     */
    private byte[] callZalneRen(String s,int speed,int voice) {

        //　０番がAqTalk 1番以降がAqTalk2
        if (voice == 0) {
            // ZalneRen receives only the text and speed; no voice data file is passed to it.
            if (zalneren == null) zalneren = new ZalneRen();
            return zalneren.syntheWav(s,speed);
        } else {
            // Indexed by spinner position. Entry 0 is never read because voice 0 uses ZalneRen,
            // and the order must match the spinner entries. Positions past the end throw
            // ArrayIndexOutOfBoundsException, which is not caught here.
            int[] id = {-1,R.raw.ar_f4,R.raw.ar_rm3,R.raw.aq_rm,R.raw.aq_f1c,
            R.raw.aq_huskey,R.raw.aq_yukkuri,R.raw.aq_f3a,R.raw.aq_defo1,
            R.raw.aq_momo1,R.raw.aq_teto1,R.raw.aq_f1b,R.raw.ar_m5,R.raw.aq_m4b,
            R.raw.ar_mf2,R.raw.aq_mf1,R.raw.aq_rb3,R.raw.aq_m4,R.raw.aq_robo,R.raw.aq_rb2};
            // The buffer is sized by available() and filled with one read; a non-positive read
            // count is only logged, and synthesis still proceeds with that buffer.
            try (InputStream is = getResources().openRawResource(id[voice])) {
                byte[] phontDat = new byte[is.available()];
                if (is.read(phontDat) <= 0) {
                    Log.d("jp.velmetor.boyomi", "can't read zalneren 2 phontDat");
                }
                // ZenlaTia is created once and gets the voice data on every call, so switching
                // voices needs no new engine object.
                if (zenlatia == null) zenlatia = new ZenlaTia();
                return zenlatia.syntheWav(s, speed, phontDat);
            } catch(IOException e) {
                // 読み込み失敗時は null を返す
            }
        }
        // Reached only after an IOException in the ZenlaTia branch; playVoice then shows its
        // unreadable-text alert.
        return null;
    }

    /*
     * MediaPlayerを使用して音声を再生する
     */
    private void playVoice() {
        // A one-byte result is rejected along with null, so both lead to the same alert instead of
        // playback.
        byte[] wav = makeWaveFile();
        if (wav == null || wav.length == 1) {
            Log.v("AQTKAPP","Text in Null ERROR");
            new AlertDialog.Builder(this)
                    .setTitle("ゆっくり棒読みトーク")
                    .setMessage("文字が読めませんでした。")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        PlayWav(wav);
    }

    public String getWaveFilePath() {
        // The name is fixed, so each new reading overwrites the file that the previous one left.
        return getFilesDir().getPath() + "/" + waveFileName;
    }

    private boolean createWaveFile(byte[] wave) {
        //　ファイルに出力する
        // MODE_PRIVATE truncates, so each call replaces the previous boyomi.wav.
        try (FileOutputStream os = openFileOutput(waveFileName, Context.MODE_PRIVATE)) {
            os.write(wave);
        } catch (IOException e) {
            Log.e("AQTKAPP","ERR: FileOutputStream");
            // On failure PlayWav shows its own alert and skips playback.
            return false;
        }
        return true;
    }

    private void PlayWav(byte[] wave){
        //　ファイルに出力する
        if (!createWaveFile(wave)) {
            new AlertDialog.Builder(this)
                    .setTitle("ゆっくり棒読みトーク")
                    .setMessage("音声ファイルの作成に失敗しました。")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        //　wavファイルをMediaPlayerで再生する
        try {
            // Releasing the old player first means repeated readings never keep two players alive.
            if (mp != null) {
                mp.reset();
                mp.release();
                mp = null;
            }
            mp = new MediaPlayer();
            // The stream is closed right after setDataSource; the player holds its own reference
            // to the descriptor, so prepare still works.
            try (FileInputStream fis = new FileInputStream(getWaveFilePath())) {
                mp.setDataSource(fis.getFD());
            }
            // prepare is synchronous and runs on the UI thread from the click; only IOException is
            // caught, so other exceptions reach the caller.
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            Log.e("AQTKAPP","ERR: MediaPlayer");
            new AlertDialog.Builder(this)
                    .setTitle("ゆっくり棒読みトーク")
                    .setMessage("音声の再生に失敗しました(" + e.getMessage() + ")")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides; a denial or an empty result simply drops the
        // pending action.
        if (grantResults.length <= 0)   // ユーザ操作キャンセル
            return;
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) // 許可されなかった
            return;
        // The request code selects which action to resume; saving resumes with External storage,
        // the branch used below API 30.
        if (requestCode == REQUEST_PERMISSION_SAVE_SOUND)
            saveVoice.save(SaveWave.Storage.External);
        if (requestCode == REQUEST_PERMISSION_SAVE_MOVIE)
            createVideo.saveWaveToVideoDialog();
        if (requestCode == REQUEST_PERMISSION_SHARE_SOUND)
            shareByIntent.sendByIntentDialog();
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // Widget values are stored under fixed keys that onRestoreInstanceState reads back, so the
        // key strings on both sides must match.
        super.onSaveInstanceState(outState);

        {  // EditText の文字列を保持
            final EditText editText = findViewById(R.id.editText);
            // 再生成時に復元したいEditTextの状態を保存する
            if (editText != null) outState.putString("editText", editText.getText().toString());
        }

        {  // Spinnerの voice を保持
            // The position is saved rather than the kind string, so it restores the right voice
            // only while the spinner entries keep their order.
            final Spinner spinner = findViewById(R.id.voiceSpinner);
            // 再生成時に復元したいSpinnerの状態を保存する
            if (spinner != null) outState.putInt("voiceSpinner", spinner.getSelectedItemPosition());
        }

        {  // SeekBarの speed の情報を保持
            final SeekBar seekBar = findViewById(R.id.speedSeekBar);
            // 再生成時に復元したいSeekBarの状態を保存する
            if (seekBar != null) outState.putInt("speedSeekBar", seekBar.getProgress());
        }
        {  // SeekBarの pitch の情報を保持
            final SeekBar seekBar2 = findViewById(R.id.pitchSeekBar);
            // 再生成時に復元したいSeekBarの状態を保存する
            if (seekBar2 != null) outState.putInt("pitchSeekBar", seekBar2.getProgress());
        }

        {
            final CheckBox chk = findViewById(R.id.checkbox_boyomi);
            if (chk != null) outState.putBoolean("boyomiCheckBox", chk.isChecked());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has installed the SeekBar listeners, so restored progress refreshes
        // the labels through them; values equal to the layout default need no refresh because
        // onCreate already filled the labels.
        super.onRestoreInstanceState(savedInstanceState);
        {  // EditText の文字列を復元
            final EditText editText = findViewById(R.id.editText);
            // Each key is checked first, so a Bundle lacking a key leaves that widget as onCreate
            // set it.
            if (savedInstanceState.containsKey("editText") && editText != null) {
                editText.setText(savedInstanceState.getString("editText"));
            }
        }
        {  // Spinnerの voice を復元
            final Spinner spinner = findViewById(R.id.voiceSpinner);
            // 前回保存時にSpinnerのIDが含まれる場合、復元する。
            if (savedInstanceState.containsKey("voiceSpinner") && spinner != null) {
                spinner.setSelection(savedInstanceState.getInt("voiceSpinner"));
            }
        }
        {  // SeekBarの speed の情報を復元
            final SeekBar seekBar = findViewById(R.id.speedSeekBar);
            // 前回保存時にSeekBarのIDが含まれる場合、復元する。
            if (savedInstanceState.containsKey("speedSeekBar") && seekBar != null) {
                seekBar.setProgress(savedInstanceState.getInt("speedSeekBar"));
            }
        }
        {  // SeekBarの pitch の情報を復元
            final SeekBar seekBar2 = findViewById(R.id.pitchSeekBar);
            // 前回保存時にSeekBarのIDが含まれる場合、復元する。
            if (savedInstanceState.containsKey("pitchSeekBar") && seekBar2 != null) {
                seekBar2.setProgress(savedInstanceState.getInt("pitchSeekBar"));
            }
        }
        {
            final CheckBox chk = findViewById(R.id.checkbox_boyomi);
            // ボヨミ機能
            if (savedInstanceState.containsKey("boyomiCheckBox") && chk != null) {
                chk.setChecked(savedInstanceState.getBoolean("boyomiCheckBox"));
            }
        }
    }
}
