/*
 * Connects CardActivity's annotated fields and its buy handler to views found under the given
 * root, and releases them on unbind. The base binding runs first through super. The four required
 * views are then looked up, and each lookup fails with the field name in its message if the view
 * is absent. The buy button is optional, so it is looked up plainly and wired only when present.
 * Keeping a reference to it lets unbind remove exactly that listener.
 */
package pl.quanenex.szczecin.sections.card;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class CardActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CardActivity target;

  private View buyCardButton;

  @UiThread
  public CardActivity_ViewBinding(CardActivity target) {
    // Uses the window's decor view as the root, so every view in the activity can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardActivity_ViewBinding(final CardActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.cardViewPager = Utils.findRequiredViewAsType(source, R.id.card_viewpager, "field 'cardViewPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", ExtensiblePageIndicator.class);
    target.price24hText = Utils.findRequiredViewAsType(source, R.id.price_24h, "field 'price24hText'", TextView.class);
    target.price72hText = Utils.findRequiredViewAsType(source, R.id.price_72h, "field 'price72hText'", TextView.class);
    view = source.findViewById(R.id.buy_card_button);
    if (view != null) {
      buyCardButton = view;
      // The debouncing listener drops a repeat click that arrives before clicks are re-enabled
      // after the first one.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.obBuyButtonClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    CardActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardViewPager = null;
    target.pageIndicator = null;
    target.price24hText = null;
    target.price72hText = null;

    if (buyCardButton != null) {
      buyCardButton.setOnClickListener(null);
      buyCardButton = null;
    }

    super.unbind();
  }
}
