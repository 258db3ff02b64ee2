/*
 * View binding for one row of the saved_voice_row layout: a title text plus update-name and delete
 * buttons. inflate builds the row and can attach it to a parent, then calls bind. bind looks up
 * the three children in order and returns a binding. If one is missing, it throws
 * NullPointerException naming the first absent id.
 */
package jp.velmetor.boyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.velmetor.boyomi.R;

public final class SavedVoiceRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteVoiceButton;

  @NonNull
  public final Button updateNameButton;

  @NonNull
  public final TextView voiceTitleText;

  /**
   * Private; only bind creates instances, after deleteVoiceButton, updateNameButton and
   * voiceTitleText have all been found.
   */
  private SavedVoiceRowBinding(@NonNull LinearLayout rootView,
      @NonNull Button deleteVoiceButton, @NonNull Button updateNameButton,
      @NonNull TextView voiceTitleText) {
    this.rootView = rootView;
    this.deleteVoiceButton = deleteVoiceButton;
    this.updateNameButton = updateNameButton;
    this.voiceTitleText = voiceTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedVoiceRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavedVoiceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind gets the row root rather than the parent, for example a
    // list container.
    View root = inflater.inflate(R.layout.saved_voice_row, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedVoiceRowBinding bind(@NonNull View rootView) {
    // Records which id is being looked up, so the error message can name the one that failed.
    int id;
    missingId: {
      // Checked first: a row with no delete button fails here, before the other two are looked up.
      id = R.id.deleteVoiceButton;
      Button deleteVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteVoiceButton == null) {
        break missingId;
      }

      id = R.id.updateNameButton;
      Button updateNameButton = ViewBindings.findChildViewById(rootView, id);
      if (updateNameButton == null) {
        break missingId;
      }

      id = R.id.voiceTitleText;
      TextView voiceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (voiceTitleText == null) {
        break missingId;
      }

      // Assumes the row root is a LinearLayout; another root type throws ClassCastException.
      return new SavedVoiceRowBinding((LinearLayout) rootView, deleteVoiceButton,
          updateNameButton, voiceTitleText);
    }
    // Reached only by a break, with id still holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
