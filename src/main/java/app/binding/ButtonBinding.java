/*
 * Wraps a layout whose root view is itself a MaterialButton and exposes it through two fields.
 * inflate builds the view tree from LayoutIds.button and hands the result to bind, which checks
 * the root for null and casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;

@SuppressWarnings("all")
public final class ButtonBinding implements ViewBinding {
  @NonNull
  public final MaterialButton rootButton;

  @NonNull
  public final MaterialButton button;

  public ButtonBinding(@NonNull MaterialButton rootButton, @NonNull MaterialButton button) {
    this.rootButton = rootButton;
    this.button = button;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootButton;
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields end up holding the same root object. A root that is not a MaterialButton throws
    // ClassCastException at this cast.
    MaterialButton button = (MaterialButton) rootView;

    return new ButtonBinding((MaterialButton) rootView, button);
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
