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
        // The title is always set. The description and image come from the point's place, and the
        // image only from that place's main image. Otherwise those views are cleared, so a
        // recycled row shows nothing of another point.
        if (tourPoint.getPlace() != null) {
            pointDescription.setText(tourPoint.getPlace().getTeaser());
            if (tourPoint.getPlace().getMainImage() != null) {
                if (tourPoint.getPlace().getMainImage() != null) {
                    String url = tourPoint.getPlace().getMainImage().getImageURL();
                    Logger.e("url: %s", url);
                    pointImage.setImageURI(url);
                }
            } else {
                pointImage.setImageURI((String) null);
            }
        } else {
            pointDescription.setText("");
            pointImage.setImageURI((String) null);
        }
    }
}
