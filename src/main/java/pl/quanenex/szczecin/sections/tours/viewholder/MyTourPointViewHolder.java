package pl.quanenex.szczecin.sections.tours.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;
import pl.quanenex.szczecin.sections.tours.TourItem;

public class MyTourPointViewHolder extends BaseRecyclerViewHolder<TourItem> {

    @BindView(R.id.point_title) TextView pointTitle;
    @BindView(R.id.point_description) TextView pointDescription;
    @BindView(R.id.point_image) SimpleDraweeView pointImage;

    public MyTourPointViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindValues(TourItem item, int position) {
        TourPoint tourPoint = item.getTourPoint();
        pointTitle.setText(tourPoint.title);
        // The title is always set. The description and image are set only when the point has a
        // place, and the image only when that place has a main image. Otherwise those views are
        // left as they were.
        if (tourPoint.getPlace() != null) {
            pointDescription.setText(tourPoint.getPlace().getTeaser());
            if (tourPoint.getPlace().getMainImage() != null) {
                if (tourPoint.getPlace().getMainImage() != null) {
                    String url = tourPoint.getPlace().getMainImage().getImageURL();
                    Logger.e("url: %s", url);
                    pointImage.setImageURI(url);
                }
            }
        }
    }
}
