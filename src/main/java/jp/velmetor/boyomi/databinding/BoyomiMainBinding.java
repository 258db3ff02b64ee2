/*
 * View binding for the boyomi_main layout. Most child views are required, but zalneRenBtn,
 * dotEditorBtn, etcBtn and nukimoguBtn may be missing and are then null. inflate builds the layout
 * and can attach it to a parent, then hands the root to bind. bind looks up children in a fixed
 * order and stops at the first missing required one. It then throws NullPointerException naming
 * that id, so later views are never checked.
 */
package jp.velmetor.boyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.velmetor.boyomi.R;

public final class BoyomiMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Despite the name this is a RelativeLayout container, and bind requires it: if it is absent,
   * bind throws.
   */
  @NonNull
  public final RelativeLayout adView;

  /**
   * Null when the inflated layout has no zalneRenBtn. The same holds for dotEditorBtn, etcBtn and
   * nukimoguBtn.
   */
  @Nullable
  public final Button zalneRenBtn;

  /**
   * The same object as rootView; bind passes the root cast for both.
   */
  @NonNull
  public final RelativeLayout boyomiMain;

  @NonNull
  public final Button buttonSaveVideo;

  @NonNull
  public final Button buttonSaveWav;

  @NonNull
  public final Button buttonSendWaveToInitent;

  @NonNull
  public final Button buttonVoiceLoad;

  @NonNull
  public final Button buttonVoiceSave;

  @NonNull
  public final CheckBox checkboxBoyomi;

  @NonNull
  public final Button clearButton;

  @Nullable
  public final Button dotEditorBtn;

  @NonNull
  public final EditText editText;

  @Nullable
  public final Button etcBtn;

  @NonNull
  public final Button initValueBtn;

  @Nullable
  public final Button nukimoguBtn;

  @NonNull
  public final SeekBar pitchSeekBar;

  @NonNull
  public final TextView pitchText;

  @NonNull
  public final TextView pitchTextValue;

  @NonNull
  public final Button readButton;

  @NonNull
  public final SeekBar speedSeekBar;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView speedTextValue;

  @NonNull
  public final Spinner voiceSpinner;

  /**
   * Private; instances come only from bind, after every required view has been found.
   */
  private BoyomiMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adView,
      @Nullable Button zalneRenBtn, @NonNull RelativeLayout boyomiMain,
      @NonNull Button buttonSaveVideo, @NonNull Button buttonSaveWav,
      @NonNull Button buttonSendWaveToInitent, @NonNull Button buttonVoiceLoad,
      @NonNull Button buttonVoiceSave, @NonNull CheckBox checkboxBoyomi,
      @NonNull Button clearButton, @Nullable Button dotEditorBtn, @NonNull EditText editText,
      @Nullable Button etcBtn, @NonNull Button initValueBtn, @Nullable Button nukimoguBtn,
      @NonNull SeekBar pitchSeekBar, @NonNull TextView pitchText,
      @NonNull TextView pitchTextValue, @NonNull Button readButton,
      @NonNull SeekBar speedSeekBar, @NonNull TextView speedText, @NonNull TextView speedTextValue,
      @NonNull Spinner voiceSpinner) {
    this.rootView = rootView;
    this.adView = adView;
    this.zalneRenBtn = zalneRenBtn;
    this.boyomiMain = boyomiMain;
    this.buttonSaveVideo = buttonSaveVideo;
    this.buttonSaveWav = buttonSaveWav;
    this.buttonSendWaveToInitent = buttonSendWaveToInitent;
    this.buttonVoiceLoad = buttonVoiceLoad;
    this.buttonVoiceSave = buttonVoiceSave;
    this.checkboxBoyomi = checkboxBoyomi;
    this.clearButton = clearButton;
    this.dotEditorBtn = dotEditorBtn;
    this.editText = editText;
    this.etcBtn = etcBtn;
    this.initValueBtn = initValueBtn;
    this.nukimoguBtn = nukimoguBtn;
    this.pitchSeekBar = pitchSeekBar;
    this.pitchText = pitchText;
    this.pitchTextValue = pitchTextValue;
    this.readButton = readButton;
    this.speedSeekBar = speedSeekBar;
    this.speedText = speedText;
    this.speedTextValue = speedTextValue;
    this.voiceSpinner = voiceSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoyomiMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoyomiMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.boyomi_main, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoyomiMainBinding bind(@NonNull View rootView) {
    // Tracks the id of the last required lookup, which the throw below reports.
    int id;
    missingId: {
      // adView is checked before the root is cast, so a missing adView is reported even when the
      // root has the wrong type.
      id = R.id.adView;
      RelativeLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // zalneRenBtn, dotEditorBtn, etcBtn, nukimoguBtn are optional views
      Button zalneRenBtn = ViewBindings.findChildViewById(rootView, R.id.zalneRenBtn);

      // Assumes the root is a RelativeLayout; any other root type throws ClassCastException here.
      RelativeLayout boyomiMain = (RelativeLayout) rootView;

      // Required lookups run in this order, and the first failure decides the error. For example,
      // if button_save_video exists but button_save_wav does not, id ends as R.id.button_save_wav
      // and the message names it.
      id = R.id.button_save_video;
      Button buttonSaveVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveVideo == null) {
        break missingId;
      }

      id = R.id.button_save_wav;
      Button buttonSaveWav = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveWav == null) {
        break missingId;
      }

      id = R.id.button_send_wave_to_initent;
      Button buttonSendWaveToInitent = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendWaveToInitent == null) {
        break missingId;
      }

      id = R.id.button_voice_load;
      Button buttonVoiceLoad = ViewBindings.findChildViewById(rootView, id);
      if (buttonVoiceLoad == null) {
        break missingId;
      }

      id = R.id.button_voice_save;
      Button buttonVoiceSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonVoiceSave == null) {
        break missingId;
      }

      id = R.id.checkbox_boyomi;
      CheckBox checkboxBoyomi = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBoyomi == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // Like zalneRenBtn, this optional lookup does not touch id, so its absence can never trigger
      // the throw.
      Button dotEditorBtn = ViewBindings.findChildViewById(rootView, R.id.dotEditorBtn);

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Optional; the binding stores null when the layout lacks it.
      Button etcBtn = ViewBindings.findChildViewById(rootView, R.id.etcBtn);

      id = R.id.initValueBtn;
      Button initValueBtn = ViewBindings.findChildViewById(rootView, id);
      if (initValueBtn == null) {
        break missingId;
      }

      // Optional; the binding stores null when the layout lacks it.
      Button nukimoguBtn = ViewBindings.findChildViewById(rootView, R.id.nukimoguBtn);

      id = R.id.pitchSeekBar;
      SeekBar pitchSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (pitchSeekBar == null) {
        break missingId;
      }

      id = R.id.pitchText;
      TextView pitchText = ViewBindings.findChildViewById(rootView, id);
      if (pitchText == null) {
        break missingId;
      }

      id = R.id.pitchTextValue;
      TextView pitchTextValue = ViewBindings.findChildViewById(rootView, id);
      if (pitchTextValue == null) {
        break missingId;
      }

      id = R.id.read_button;
      Button readButton = ViewBindings.findChildViewById(rootView, id);
      if (readButton == null) {
        break missingId;
      }

      id = R.id.speedSeekBar;
      SeekBar speedSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (speedSeekBar == null) {
        break missingId;
      }

      id = R.id.speedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.speedTextValue;
      TextView speedTextValue = ViewBindings.findChildViewById(rootView, id);
      if (speedTextValue == null) {
        break missingId;
      }

      id = R.id.voiceSpinner;
      Spinner voiceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (voiceSpinner == null) {
        break missingId;
      }

      // rootView appears twice, as the private root and as the public boyomiMain field.
      return new BoyomiMainBinding((RelativeLayout) rootView, adView, zalneRenBtn, boyomiMain,
          buttonSaveVideo, buttonSaveWav, buttonSendWaveToInitent, buttonVoiceLoad, buttonVoiceSave,
          checkboxBoyomi, clearButton, dotEditorBtn, editText, etcBtn, initValueBtn, nukimoguBtn,
          pitchSeekBar, pitchText, pitchTextValue, readButton, speedSeekBar, speedText,
          speedTextValue, voiceSpinner);
    }
    // Reached only by a break, with id holding the missing required view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
