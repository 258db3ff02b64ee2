/*
 * View binding for the activity_saved_voice layout. inflate builds the layout and can attach it to
 * a parent. bind then looks up each required child by id and returns a binding that holds those
 * views. If a required child is missing, bind throws NullPointerException naming the first id it
 * could not find.
 */
package jp.velmetor.boyomi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.velmetor.boyomi.R;

public final class ActivitySavedVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the root view itself, not a separate child.
   */
  @NonNull
  public final ConstraintLayout activitySavedVoice;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ListView voiceListView;

  private ActivitySavedVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activitySavedVoice, @NonNull LinearLayout buttonLayout,
      @NonNull TextView titleText, @NonNull ListView voiceListView) {
    this.rootView = rootView;
    this.activitySavedVoice = activitySavedVoice;
    this.buttonLayout = buttonLayout;
    this.titleText = titleText;
    this.voiceListView = voiceListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root rather than the parent,
    // which bind needs.
    View root = inflater.inflate(R.layout.activity_saved_voice, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedVoiceBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up, so after a break it names the missing view.
    int id;
    // Any break out of this labeled block skips the return and falls through to the throw below.
    missingId: {
      // Assumes the root is a ConstraintLayout; any other root type throws ClassCastException
      // here.
      ConstraintLayout activitySavedVoice = (ConstraintLayout) rootView;

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.voiceListView;
      ListView voiceListView = ViewBindings.findChildViewById(rootView, id);
      if (voiceListView == null) {
        break missingId;
      }

      return new ActivitySavedVoiceBinding((ConstraintLayout) rootView, activitySavedVoice,
          buttonLayout, titleText, voiceListView);
    }
    // getResourceName turns the numeric id into a readable "package:type/name" string for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
