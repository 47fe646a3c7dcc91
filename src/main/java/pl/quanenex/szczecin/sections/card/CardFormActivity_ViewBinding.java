/*
 * Wires CardFormActivity to its layout. The two type buttons are both fields and click targets;
 * the name, email, checkbox and price views are plain fields; the buy button and terms label get
 * click handlers. The base binding runs first. Every view is then looked up as required, so a
 * missing id fails at bind time with the field or method named. Each click-wired view is kept in
 * its own field so unbind can detach exactly those listeners.
 */
package pl.quanenex.szczecin.sections.card;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class CardFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CardFormActivity target;

  private View card24hButtonView;

  private View card72hButtonView;

  private View buyCardButtonView;

  private View termsLabelView;

  @UiThread
  public CardFormActivity_ViewBinding(CardFormActivity target) {
    // With no root given, the search starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardFormActivity_ViewBinding(final CardFormActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast to the field's type and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.card_24h_button, "field 'card24hButton' and method 'onCard24ButtonSelected'");
    target.card24hButton = Utils.castView(view, R.id.card_24h_button, "field 'card24hButton'", RelativeLayout.class);
    card24hButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCard24ButtonSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_72h_button, "field 'card72hButton' and method 'onCard72ButtonSelected'");
    target.card72hButton = Utils.castView(view, R.id.card_72h_button, "field 'card72hButton'", RelativeLayout.class);
    card72hButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCard72ButtonSelected(p0);
      }
    });
    // Plain fields need only a typed lookup and no stored view, since they have no listener to
    // remove.
    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameEditText'", EditText.class);
    target.userEmailEditText = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmailEditText'", EditText.class);
    target.acceptanceCheckbox = Utils.findRequiredViewAsType(source, R.id.acceptance_checkbox, "field 'acceptanceCheckbox'", CheckBox.class);
    target.price24hText = Utils.findRequiredViewAsType(source, R.id.price_24h, "field 'price24hText'", TextView.class);
    target.price72hText = Utils.findRequiredViewAsType(source, R.id.price_72h, "field 'price72hText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_card_button, "method 'onPaymentButtonClicked'");
    buyCardButtonView = view;
    // The debouncing listener drops a second tap that arrives before clicks are re-enabled, so a
    // quick double tap does not send two transaction requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_label, "method 'onTermsClick'");
    termsLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardFormActivity target = this.target;
    // Clearing target first makes a repeated unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card24hButton = null;
    target.card72hButton = null;
    target.userNameEditText = null;
    target.userEmailEditText = null;
    target.acceptanceCheckbox = null;
    target.price24hText = null;
    target.price72hText = null;

    // All four views were required at bind time, so their listeners are removed without null
    // checks.
    card24hButtonView.setOnClickListener(null);
    card24hButtonView = null;
    card72hButtonView.setOnClickListener(null);
    card72hButtonView = null;
    buyCardButtonView.setOnClickListener(null);
    buyCardButtonView = null;
    termsLabelView.setOnClickListener(null);
    termsLabelView = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
