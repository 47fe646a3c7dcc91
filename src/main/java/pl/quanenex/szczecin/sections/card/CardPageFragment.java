/*
 * Shows one card image as a pager page. newInstance stores the drawable id in the arguments.
 * onCreateView inflates the page, binds cardImage and loads that drawable into it. onDestroyView
 * releases the binding.
 */
package pl.quanenex.szczecin.sections.card;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;

/**
 * One page of the card pager: the image of one card.
 */
public class CardPageFragment extends Fragment {
    /**
     * Argument key; the class-name prefix keeps it apart from other keys in the same bundle.
     */
    private static final String IMAGE = "CardPageFragment:IMAGE";

    @BindView(R.id.card_image)
    SimpleDraweeView cardImage;

    private Unbinder unbinder;

    /**
     * The image travels in the arguments bundle so the fragment can be recreated by the system.
     */
    public static CardPageFragment newInstance(@DrawableRes int image) {
        CardPageFragment fragment = new CardPageFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Relies on the arguments set by newInstance; a fragment built without them gets null from
        // getArguments() and throws here.
        cardImage.setActualImageResource(getArguments().getInt(IMAGE));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cardImage once the view is gone, while the fragment object itself may be kept by
        // the pager.
        unbinder.unbind();
    }
}
