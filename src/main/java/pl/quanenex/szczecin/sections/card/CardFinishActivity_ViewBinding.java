/*
 * Binds CardFinishActivity's image field and its ready button handler to views under the given
 * root, and undoes both on unbind. Both views are required, so binding fails at once if the layout
 * lacks either. That is why unbind clears the button listener without a null check.
 */
package pl.quanenex.szczecin.sections.card;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class CardFinishActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CardFinishActivity target;

  private View readyButtonView;

  @UiThread
  public CardFinishActivity_ViewBinding(CardFinishActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardFinishActivity_ViewBinding(final CardFinishActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.cardImage = Utils.findRequiredViewAsType(source, R.id.card_image, "field 'cardImage'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.ready_button, "method 'onReadyButtonClicked'");
    readyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadyButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardFinishActivity target = this.target;
    // Clearing target first makes a second unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardImage = null;

    readyButtonView.setOnClickListener(null);
    readyButtonView = null;

    super.unbind();
  }
}
