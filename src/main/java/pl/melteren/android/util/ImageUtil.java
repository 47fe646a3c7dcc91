/*
 * Loads images into Drawables, either from PNG files in the app's cache directory or from the web,
 * and offers bitmap helpers for recoloring, resizing, rounding corners, byte conversion and
 * YouTube thumbnail URLs. Every getImage variant maps an image id to a cache path through
 * makeFileName. If that file exists it is decoded; otherwise the URL from makeImageUrl is
 * downloaded, written as PNG to that path and read back. getImageForYtVideo derives both the URL
 * and the cache id, an MD5 of the URL, from a video link. Nothing here expires a cached file, so
 * once it is written it is served for that id.
 */
package pl.melteren.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;

public class ImageUtil {	
	public static String DEFAULT_IMAGE_URL = "http://images.example/opener/static/default.png";
	public static int DEFAULT_IMAGE_DRAWABLE_ID = 0;
	
	/*	
	 * Updating drawable, set color the same color as 'colorToChange' (without alpha) 
	 * to the new color 'newColor' (with alpha)
	 */
	public static Drawable changeDrawableColor(Drawable drawable, int colorToChange, int newColor) {
		// The cast requires a BitmapDrawable. The copy is made because setPixel needs a mutable
		// bitmap, and it leaves the source untouched.
		Bitmap src = ((BitmapDrawable) drawable).getBitmap();
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Fully transparent pixels are skipped, and a threshold of 0 means an exact RGB
				// match that ignores the pixel's alpha. For example, with colorToChange
				// 0xFFFF0000, the pixel 0x80FF0000 matches and is replaced by newColor, alpha
				// included.
				if (Color.alpha(bitmap.getPixel(x, y))!=0 && checkMatchColor(bitmap.getPixel(x, y), colorToChange, 0)) {
					bitmap.setPixel(x, y, newColor);
			    }
			}
		}
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * True when each of the red, green and blue differences is within treshold; alpha is never
	 * compared.
	 */
	private static boolean checkMatchColor(int pixel, int colorToChange, int treshold) {
		return Math.abs(Color.red(pixel)-Color.red(colorToChange)) <= treshold
			&& Math.abs(Color.green(pixel)-Color.green(colorToChange)) <= treshold
			&& Math.abs(Color.blue(pixel)-Color.blue(colorToChange)) <= treshold;
	}

	/**
	 * Function converting dpi to pixels.
	 * @param dpi expected pixels at 160dpi.
	 * @param densityDpi current screen density.
	 * @return pixels needed to achieve at current screen density.
	 */
	public static float changeDpiToPixels(float dpi, float densityDpi) {
		// For example, 10 at densityDpi 240 gives 10 * (240 / 160) = 15 pixels.
		return dpi*(densityDpi/DisplayMetrics.DENSITY_DEFAULT);
	}
	
	/**
	 * A cache hit is returned unscaled, because the file was scaled before it was saved. A miss
	 * downloads the image, scales it by calculateScaleDpi, saves it and returns the in-memory
	 * bitmap. For example, a 200x100 image at level 1 on a screen that is neither low nor medium
	 * density is scaled by 1.5 to 300x150.
	 */
	public static Drawable getImageWithScaling(Context context, String imageId, String imageName, int level) throws IOException {
		Drawable drawable;
		String fileName = makeFileName(context, imageId);
		File f = new File(fileName);
		if (f.exists()) {
			drawable = getDrawableFromFile(context, fileName, false, 0);
		} else {
			URL imgUrl = new URL(makeImageUrl(imageName));
			URLConnection connection = imgUrl.openConnection();
			connection.setUseCaches(true);	   
			InputStream imageStream = connection.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			// decodeStream yields null for data that is not an image, and nothing is cached in
			// that case.
			if (b == null) throw new IOException("Not an image: " + imageName);
			float scale = calculateScaleDpi(context, level);			
			b = getResizedBitmap(b, (int)(b.getWidth()*scale), (int)(b.getHeight()*scale));
			
			File outputFile = new File(fileName);
			FileOutputStream out = new FileOutputStream(outputFile);
			boolean exceptionOccure = false;
			try {
				b.compress(Bitmap.CompressFormat.PNG, 95, out);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionOccure = true;
			}
			out.flush();
			out.close();
			// Removes the partly written file so that later calls do not take it for a cache hit.
			// Flush and close run either way.
			if (exceptionOccure) outputFile.delete();

			drawable = new BitmapDrawable(b);
		}
			
		return drawable;
	}
	
	/**
	 * Returns the raw downloaded bytes with no decoding and no caching.
	 */
	public static byte[] getBitmapFromWeb(Context context, String imageName) throws Exception {		
		URL imgUrl = new URL(makeImageUrl(imageName));
		URLConnection connection = imgUrl.openConnection();
		connection.setUseCaches(true);	   
		InputStream imageStream = connection.getInputStream();
		try {
			return IOUtils.toByteArray(imageStream);
		} finally {
			imageStream.close();
		}
	}
	
	public static Drawable getImageForYtVideo(Context context, String videoUrl) throws IOException {
		String ytId = getYoutubeImageIdFromLink(videoUrl);
		String imageUrl = generateYoutubeImageLink(ytId);
		// The id is the MD5 of the thumbnail URL, so the same video always maps to the same cache
		// file.
		return ImageUtil.getImage(context, getImageId(imageUrl), imageUrl);
	}

	/**
	 * Get scale for General Scaling strategy. Used only for image loading.
	 * @param context context used to read the screen density.
	 * @param level scale level for bitmap (0, 1 or other).
	 * @return scale factor for the bitmap.
	 */
	private static float calculateScaleDpi(Context context, int level) {
		// Any level other than 0 or 1 counts as 2. Levels 0, 1 and 2 give scales of 1, 0.75 and
		// 0.5 at low density, 1.33, 1 and 0.66 at medium density, and 2, 1.5 and 1 at any other
		// density.
		float scale = 1;
		if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) {	
			if (level == 0) {
				level = 0;
			} else if (level == 1) {
				level = 1;
			} else {
				level = 2;
			}
			switch (level) {
			case 0: scale = 1; break;
			case 1: scale = 3/4f; break;
			case 2: scale = 1/2f; break;
			default: scale = 1; break;
			}		
		} else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			if (level == 0) {
				level = 0;
			} else if (level == 1) {
				level = 1;
			} else {
				level = 2;
			}
			
			switch (level) {
			case 0: scale = 1.33f; break;
			case 1: scale = 150/150f; break;
			case 2: scale = 0.66f; break;
			default: scale = 150/150f; break;
			}		
		} else {
			if (level == 0) {
				level = 0;
			} else if (level == 1) {
				level = 1;
			} else {
				level = 2;
			}
			switch (level) {
			case 0: scale = 300/150f; break;
			case 1: scale = 225/150f; break;
			case 2: scale = 150/150f; break;
			default: scale = 150/150f; break;
			}		
		} 
		return scale;
	}

	public static Drawable getImage(Context context, String imageId, String imageName) throws IOException {
		Drawable drawable = null;
		String fileName = makeFileName(context, imageId);
		File f = new File(fileName);
		if (f.exists()) {
			drawable = getDrawableFromFile(context, fileName, false, 0);
		} else {
			drawable = getDrawableFromWeb(context, imageName, fileName, false, 0);
		}
		return drawable;
	}

	/**
	 * decodeByteArray yields null for bytes that are not an image; a null array throws
	 * NullPointerException at icon.length.
	 */
	public static Bitmap getBitmapFromByteArray(byte[] icon) throws Exception {
		return BitmapFactory.decodeByteArray(icon, 0, icon.length);
	}
	   
	public static Drawable getDrawableFromByteArray(byte[] icon, Resources resources) throws Exception {
		return new BitmapDrawable(resources, ImageUtil.getBitmapFromByteArray(icon));
	}
	
	public static byte[] convertBitmapToByteArray(Bitmap bmp) throws Exception {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 95 has no effect.
	    bmp.compress(Bitmap.CompressFormat.PNG, 95, stream);
	    byte[] byteArray = stream.toByteArray();
	    stream.close();
	    return byteArray;
	}

	/**
	 * Writes to the same path getImage reads, so a later getImage with this id returns this bitmap
	 * without a download.
	 */
	public static void saveBitmapInCacheByImageId(Context context, Bitmap bitmap, String imageId) throws IOException {
		saveBitmapInCache(bitmap, makeFileName(context, imageId));
	}
	
	private static void saveBitmapInCache(Bitmap b, String fileName) throws IOException {
		File outputFile = new File(fileName);
		// The finally block closes the stream even when compress throws, and the exception still
		// reaches the caller.
		FileOutputStream out = new FileOutputStream(outputFile);				
		try {
			b.compress(Bitmap.CompressFormat.PNG, 95, out);				
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Rounding is applied after decoding, on both the hit and the miss path, so the cached file
	 * itself keeps square corners.
	 */
	public static Drawable getImage(Context context, String imageId, String imageName, boolean rounded, float radius) throws IOException {
		Drawable drawable;
		String fileName = makeFileName(context, imageId);
		File f = new File(fileName);
		if (f.exists()) {
			drawable = getDrawableFromFile(context, fileName, rounded, radius);
		} else {
			drawable = getDrawableFromWeb(context, imageName, fileName, rounded, radius);
		}
		return drawable;
	}
	
	/**
	 * With no cached file and Utils.noNetworkConnection reporting true, the resource
	 * defaultImageId is returned and nothing is cached.
	 */
	public static Drawable getImage(Context context, String imageId, String imageName, int defaultImageId) throws IOException {
		Drawable drawable;
		String fileName = makeFileName(context, imageId);
		File f = new File(fileName);
		if (f.exists()) {
			drawable = getDrawableFromFile(context, fileName, false, 0);
		} else {
			if (Utils.noNetworkConnection(context)) {
				drawable = context.getResources().getDrawable(defaultImageId);
			} else {
				drawable = getDrawableFromWeb(context, imageName, fileName, false, 0);
			}
		}
		return drawable;
	}
	
	/**
	 * The scale factors are the target size over the current size. For example, 400x200 to 100x100
	 * gives 0.25 and 0.5. Filtering is off, so pixels are sampled rather than smoothed.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(
		bm, 0, 0, width, height, matrix, false);
	}
	
	/**
	 * Takes the smaller of the two ratios so that both sides fit while keeping the aspect ratio.
	 * For example, 400x200 into 100x100 compares 0.5 with 0.25, picks 0.25 and gives 100x50.
	 */
	public static Bitmap getProportionResizedBitmap(Bitmap bm, int maxWidth, int maxHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scale = 1.0f;
		if (((float)maxHeight)/height < ((float)maxWidth)/width) {
			scale = ((float)maxHeight)/height;
		} else {
			scale = ((float)maxWidth)/width;
		}
		
		return getResizedBitmap(bm, (int)(width*scale), (int)(height*scale));
	}
	
	public static Drawable getImage(Context context, String imageId, String imageName, String defaultName) throws IOException {
		Drawable drawable;
		// The literal text "null" counts as missing, as it does in makeFileName.
		if (imageName == null || imageName.equals("null")) imageName = defaultName;
		String fileName = makeFileName(context, imageId);
		File f = new File(fileName);
		if (f.exists()) {
			drawable = getDrawableFromFile(context, fileName, false, 0);
		} else {
			drawable = getDrawableFromWeb(context, imageName, fileName, false, 0);
		}
		return drawable;
	}
	
	public static String getImagePath(Context context, String imageId) {
		return makeFileName(context, imageId);
	}
	private static Drawable getDrawableFromFile(Context context, String fileName, boolean rounded, float radius) {
		Bitmap bp = BitmapFactory.decodeFile(fileName);
		if (rounded) bp = getRoundedCornerBitmap(bp, radius);
		return new BitmapDrawable(bp);
	}
	
	/**
	 * After writing the cache file it decodes that file again, so the first result matches what
	 * later cache hits return.
	 */
	private static Drawable getDrawableFromWeb(Context context, String imageName, String fileName, boolean rounded, float radius) throws IOException {
		URL imgUrl = new URL(makeImageUrl(imageName));
		URLConnection connection = imgUrl.openConnection();
		connection.setUseCaches(true);	   
		InputStream imageStream = connection.getInputStream();
		
		Bitmap b = BitmapFactory.decodeStream(imageStream);
		imageStream.close();
		if (b == null) throw new IOException("Not an image: " + imageName);
		
		File outputFile = new File(fileName);
		FileOutputStream out = new FileOutputStream(outputFile);		
		boolean compressFailed = false;
		try {
			b.compress(Bitmap.CompressFormat.PNG, 95, out);
		} catch (Exception e) {
			e.printStackTrace();
			compressFailed = true;
		}
		out.flush();
		out.close();
		if (compressFailed) outputFile.delete();
		return getDrawableFromFile(context, fileName, rounded, radius);
	}
	
	/**
	 * For example, id "a-b" gives <cacheDir>/img_a_b.png. A null or "null" id becomes
	 * img_standard.png, so every image without an id shares that one file.
	 */
	private static String makeFileName(Context context, String imageId) {
		if (imageId == null || imageId.equals("null")) imageId = "standard";
		return context.getCacheDir() + "/img_" + imageId.replace("-", "_") + ".png";
	}
	
	/**
	 * Returns null for a null, "null" or empty name.
	 */
	private static String makeImageUrl(String imageName) {
		String imageUrl = null;
		if (imageName != null && !imageName.equals("null") && imageName.length() > 0) {
			imageUrl = changeCommonUrlToUTF8Url(imageName);
		}
		return imageUrl;
	}
	
	public static String getImageId(String url) {
		return generateMD5(url);
	}
	
	/**
	 * Hex MD5 of the bytes in the platform charset. BigInteger drops leading zeros, so a digest
	 * that starts with 0x0a yields text starting with "a" and shorter than 32 characters. On any
	 * exception, including a null input, it returns null.
	 */
	private static String generateMD5(String input) {
		String hashtext = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
		    m.reset();			    
		    m.update(input.getBytes());
		    byte[] digest = m.digest();
		    BigInteger bigInt = new BigInteger(1,digest);
		    hashtext = bigInt.toString(16);
		} catch (Exception e){
			e.printStackTrace();
		}
		return hashtext;
	}
	
	private static String changeHttpsToHttp(String url) {
		return url.indexOf("https://")>=0 ? url.replaceFirst("https://", "http://") : url;
	}
	private static String changeCommonUrlToUTF8Url(String url) {		
		return changeSpecialSings(URLEncoder.encode(changeSpecialSings(url)));
	}
	private static String changeSpecialSings(String link){
		// Changes the text only when it holds a '%' or a '+'. It turns '+' into %20 and restores
		// ':', '/', '?', '=' and '&' so that the URL keeps its structure.
		if(link.contains("%") || link.contains("+")){
			link=link.replace("+", "%20");
			link=link.replace("%3A", ":");
			link=link.replace("%2F", "/");
			link=link.replace("%3F", "?");
			link=link.replace("%3D", "=");
			link=link.replace("%26", "&");
		}
		return link;
	}

	public static String generateYoutubeImageLink(String youTubeLinkId) {
	    return "http://img.youtube.com/vi/" + youTubeLinkId + "/0.jpg";
	}
	
	/**
	 * Takes exactly 11 characters after the last "?v=", or if there is none, the last "&v=". For
	 * example, "watch?v=ABCDEFGHIJK&t=5" gives "ABCDEFGHIJK". A link with neither returns null,
	 * and fewer than 11 characters after the marker throws StringIndexOutOfBoundsException.
	 */
	public static String getYoutubeImageIdFromLink(String link) {
		int YT_ID_LENGTH = 11;
		int start = link.lastIndexOf("?v=");
		if (start == -1) start = link.lastIndexOf("&v=");
		return start == -1 ? null : link.substring(start + 3, start + 3 + YT_ID_LENGTH);
	}
	
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = radius;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws an opaque rounded-rectangle mask; only its alpha matters, because SRC_IN then
        // keeps the bitmap's pixels only where the mask is drawn and leaves the corners
        // transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

}
