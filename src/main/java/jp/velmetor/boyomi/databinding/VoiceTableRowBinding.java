/*
 * Binds the voice_table_row layout to typed fields: both inflate methods inflate the layout and
 * pass the root to bind, which looks up each child by id and builds the binding. The root must
 * itself be a TableRow; getRoot returns it, and it is also exposed as voiceTableRow. If any of the
 * four child ids is absent, bind throws a NullPointerException naming that id, so callers get
 * either a fully populated binding or none.
 */
package jp.velmetor.boyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.velmetor.boyomi.R;

public final class VoiceTableRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final Button deleteVoiceButton;

  @NonNull
  public final Button selectVoiceButton;

  @NonNull
  public final Button updateNameButton;

  @NonNull
  public final TableRow voiceTableRow;

  @NonNull
  public final TextView voiceTitleText;

  private VoiceTableRowBinding(@NonNull TableRow rootView, @NonNull Button deleteVoiceButton,
      @NonNull Button selectVoiceButton, @NonNull Button updateNameButton,
      @NonNull TableRow voiceTableRow, @NonNull TextView voiceTitleText) {
    this.rootView = rootView;
    this.deleteVoiceButton = deleteVoiceButton;
    this.selectVoiceButton = selectVoiceButton;
    this.updateNameButton = updateNameButton;
    this.voiceTableRow = voiceTableRow;
    this.voiceTitleText = voiceTitleText;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the row gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; attaching is done below by hand, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.voice_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceTableRowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.deleteVoiceButton;
      Button deleteVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteVoiceButton == null) {
        break missingId;
      }

      id = R.id.selectVoiceButton;
      Button selectVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (selectVoiceButton == null) {
        break missingId;
      }

      id = R.id.updateNameButton;
      Button updateNameButton = ViewBindings.findChildViewById(rootView, id);
      if (updateNameButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so bind fails with ClassCastException if rootView
      // is not a TableRow.
      TableRow voiceTableRow = (TableRow) rootView;

      id = R.id.voiceTitleText;
      TextView voiceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (voiceTitleText == null) {
        break missingId;
      }

      return new VoiceTableRowBinding((TableRow) rootView, deleteVoiceButton, selectVoiceButton,
          updateNameButton, voiceTableRow, voiceTitleText);
    }
    // id still holds the last id tried, which is the one whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
