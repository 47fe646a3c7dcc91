package pl.melteren.android.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import pl.melteren.android.util.ImageUtil;

/**
 * Wyswietlanie obrazow w listach.
 */
public class HQSImageView extends ImageView {
	public static final String LOADING_IMAGE_ATTRIBUTE_NAME = "loading_image";
	public static final String LOADER_ID = "image_progress_bar";

	public HQSImageView(Context context) {
		super(context);
		this.context = context;
	}

	public HQSImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// The loading image is read without a namespace, and 0 means the attribute is absent.
		int id = attrs.getAttributeResourceValue(null, LOADING_IMAGE_ATTRIBUTE_NAME, 0);
		if (id != 0) {
			setLoadingImage(id);
		}
		// The android:src resource is kept as the fallback that is shown when loading fails.
		defaultSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
	}

	public HQSImageView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);

		int id = attrs.getAttributeResourceValue(null, LOADING_IMAGE_ATTRIBUTE_NAME, 0);
		if (id != 0) {
			setLoadingImage(id);
		}
		defaultSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		this.context = context;
	}

	/**
	 * Kolo
	 */
	private View loader = null;
	/**
	 * Id obrazka ladowania
	 */
	private int loadingImage = 0;

	/**
	 * Id domyslnego obrazka
	 */
	private int defaultSrc = 0;

	/**
	 * Contex
	 */
	private Context context;

	/**
	 * Okresla kolo do ktorego ma sie odwolywac
	 * 
	 * @param loader
	 *            Kolo.
	 */
	public void setLoader(View loader) {
		this.loader = loader;
	}

	/**
	 * Ustawia obrazek wyswietlany podczas zaladowania wlasciwego
	 * 
	 * @param id
	 *            Id obrazka ({@literal R.drawble.icon})
	 */
	public void setLoadingImage(int id) {
		loadingImage = id;
	}

	/**
	 * Okresla link z ktorego ma pobiez obrazek
	 * 
	 * @param url
	 *            Link
	 */
	public void setImageUrl(String url) {
		// Every call starts its own task and none is cancelled. After several calls, the view
		// shows the result of whichever task finishes last.
		ImageDownloader imgDownloadTask = new ImageDownloader();
		imgDownloadTask.execute(url);
	}
	
	/**
	 * Prepares drawable image and returns it.
	 * @param imagePath - image id or url
	 * @return drawable image, null on error
	 */
	public Drawable prepareDrawable(String imagePath) {
		// Both exceptions are only printed. The resulting null makes onPostExecute fall back to
		// defaultSrc.
		try {
			return ImageUtil.getImage(context, ImageUtil.getImageId(imagePath), imagePath, false, 0f);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		return null;
	}

	/**
	 * The class defines the task of downloading images in asynchronous way.
	 */
	private class ImageDownloader extends AsyncTask<String, Void, Drawable> {

		/**
		 * Shows the loading image and the loader.
		 */
		@Override
		protected void onPreExecute() {
			// This runs on the UI thread inside execute(), before any background work starts.
			if (loadingImage != 0) {
				setImageResource(loadingImage);
			}
			if (loader != null) {

				loader.setVisibility(View.VISIBLE);
			}
		}

		/*
		 * Prepares the image in the background; null if it could not be loaded.
		 */
		@Override
		protected Drawable doInBackground(String... imgPath) {
			// Only the first path is used, and setImageUrl always passes exactly one.
			return prepareDrawable(imgPath[0]);
		}

		/**
		 * Ustawia gotowa grafike.
		 * 
		 * @param drawable
		 *            Grafika.
		 */
		@Override
		protected void onPostExecute(Drawable drawable) {

			// If the drawable is null and defaultSrc is 0, the view keeps what it already shows,
			// such as the loading image.
			if (drawable != null) {
				setImageDrawable(drawable);
			} else if (defaultSrc != 0) {
				setImageResource(defaultSrc);
			}
			if (loader != null) {
				// INVISIBLE rather than GONE, so the loader keeps its space in the layout.
				loader.setVisibility(View.INVISIBLE);
			}
		}
	}

}
