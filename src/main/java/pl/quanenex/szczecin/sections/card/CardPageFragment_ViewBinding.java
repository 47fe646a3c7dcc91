/*
 * Binds a card page fragment's image field to a required view in the fragment's layout and clears
 * the field on unbind, throwing if unbind runs twice.
 */
package pl.quanenex.szczecin.sections.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;

public class CardPageFragment_ViewBinding implements Unbinder {
  private CardPageFragment target;

  @UiThread
  public CardPageFragment_ViewBinding(CardPageFragment target, View source) {
    this.target = target;

    target.cardImage = Utils.findRequiredViewAsType(source, R.id.card_image, "field 'cardImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardImage = null;
  }
}
