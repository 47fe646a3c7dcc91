/*
 * Wraps one shared Facebook SDK client, with its settings held in static fields, to post to the
 * user's wall, the user's photos and a fan page feed, and to read the fan page's own posts.
 * initiate has to run first, because it replaces every setting and builds a new client for the
 * given app id. The post methods ending in WithAuthorization/WithAutorization check the session
 * first. With no valid session they call authorize with a listener that makes the same post in its
 * onComplete; otherwise they post straight away. Background variants run the blocking request on a
 * new thread and report through sendResultMessage, which shows a toast on the main thread.
 * authorizeCallback hands activity results to the client's authorizeCallback.
 */
package pl.melteren.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.json.JSONObjectRetriever;

/**
 * All members are static, so every caller and every worker thread started here shares one client
 * and one set of settings.
 */
public class FacebookConnector {

	private static String app_id = "";
	private static String fan_site_id = "";
	/**
	 * initiate sets this separately from fan_site_id, so assigning one does not change the other.
	 */
	private static String fan_site_href = "" + fan_site_id;

	private static String facebook_post_image = "";

	/**
	 * Requested on every authorize call made by this class.
	 */
	private static String[] permission = { "publish_stream" };
	private static String posting_name = "";
	/**
	 * Used as the row count in the LIMIT clause of the stream query in getDataFromFeed.
	 */
	private static int max_post_from_wall = 10;

	/**
	 * Toast text that sendResultMessage shows when a response does not pass its success check;
	 * some catch blocks also pass it in directly.
	 */
	private static String errorText = "";
	/**
	 * Toast text that sendResultMessage shows when a response passes its success check.
	 */
	private static String successText = "";

	/**
	 * Prefix of the picture URL that preprocessData builds for a fan site post.
	 */
	private static String dimmerFileHref = "";

	//
	// Data
	//

	public static Facebook facebook = new Facebook(app_id);
	public static String datFromFacebook = null;
	/**
	 * Set only by storeSiteImageUrl, as a side effect of a successful getDataFromFeed; null until
	 * then.
	 */
	public static String fanSiteImageUrl = null;

	
	//
	// Default listener
	//

	public static DialogListener dialogEmpty = new DialogListener() {

		// Listener for dialogs and authorizations that need no follow-up; errors are only printed
		// and cancel does nothing.
		@Override
		public void onComplete(Bundle values) {
		}

		@Override
		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
		}

		@Override
		public void onError(DialogError e) {
			e.printStackTrace();
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Must be called before any other method. The previous client, with any session it held, is
	 * replaced and no longer used by this class.
	 */
	public static void initiate(String app_id, String fan_site_id,
			String fan_site_href, String facebook_post_image,
			String[] permission, String posting_name, int max_post_from_wall,
			String errorText, String successText, String dimmerFileHref) {
		FacebookConnector.app_id = app_id;
		FacebookConnector.fan_site_id = fan_site_id;
		FacebookConnector.fan_site_href = fan_site_href;
		FacebookConnector.facebook_post_image = facebook_post_image;
		FacebookConnector.permission = permission;
		FacebookConnector.posting_name = posting_name;
		FacebookConnector.max_post_from_wall = max_post_from_wall;
		FacebookConnector.errorText = errorText;
		FacebookConnector.successText = successText;

		FacebookConnector.dimmerFileHref = dimmerFileHref;

		// Needed because the static field initializer built the client with the app id present at
		// class load.
		facebook = new Facebook(app_id);
	}

	/**
	 * Opens the interactive stream.publish dialog without checking the session.
	 */
	public static void postDataToUserWall(Context context, Bundle parameters) {
		postDataToUserWallFromBundle(context, parameters);
	}

	/**
	 * The name goes out as the message and cardImage as the attachment of the stream.publish
	 * dialog.
	 */
	public static void postDataToUserWall(Context context, String name,
			String cardImage) {
		Bundle parameters = new Bundle();

		parameters.putString("message", name);
		parameters.putString("attachment", cardImage);

		postDataToUserWallFromBundle(context, parameters);
	}

	public static void postImageToUserPhotosWithAuthorization(final Activity activity, final Bundle parameters, 
			final int type, final Bundle parametersFanSite) {
		// Without a valid session the upload runs from the authorization listener's onComplete
		// instead, and on cancel or error nothing is posted. Type 2 also reposts the uploaded
		// photo to the fan site, once the upload has succeeded. The requests run on a worker
		// thread.
		if (!facebook.isSessionValid()) {
			facebook.authorize(activity, permission, createDialogAutorizationPostImageToUserPhotos(activity, parameters, type, parametersFanSite));
		} else {
			new Thread(new Runnable() {
				public void run() {
					String response = postImageInBackgroundToUserPhotos(parameters, activity);
					// Null comes back only when the upload request threw; any other body is passed
					// on as it is.
					if (type == 2 && response != null) {
						postDataInBackgroundToFanSite(preprocessData(response, parametersFanSite), activity);				
					}
				}
			}).start();
		}
	}

	/**
	 * Reads "id" from the upload response, then makes a blocking request for that photo object to
	 * get its "source" URL. For example, id 123 leads to request("123"), and its source S gives
	 * picture = dimmerFileHref + "?source=" + S and link = S. The caller's bundle is modified and
	 * returned, so this must run off the main thread.
	 */
	private static Bundle preprocessData(String response, Bundle parametersFanSite) {
		String photoId = JSONObjectRetriever
				.getValueFromJsonObject(response, "id");
		String source = getUserObjectSource(photoId);
		parametersFanSite.remove("picture");
		parametersFanSite.putString("picture", dimmerFileHref + "?source=" + source);
		parametersFanSite.putString("link", source);
		return parametersFanSite;
	}
	

	/**
	 * Blocking POST to me/photos. A MalformedURLException shows errorText; an IOException is only
	 * printed. Both return null, which callers use to skip the fan site repost.
	 */
	public static String postImageInBackgroundToUserPhotos(Bundle parameters, Context c) {
		String response = null;
		try {
			response = facebook.request("me/photos", parameters, "POST");
		} catch (MalformedURLException e) {
			sendResultMessage(c, errorText);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Blocking GET of the object by id; the "source" field is read from the body. If the request
	 * throws, null is passed to JSONObjectRetriever.
	 */
	public static String getUserObjectSource(String objectId){
		String response = null;
		try {
			response = facebook.request(objectId);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return JSONObjectRetriever.getValueFromJsonObject(response, "source");
	}

	/**
	 * After authorization the post still goes through the interactive dialog (postDataToUserWall),
	 * not a background request.
	 */
	public static void postToUserWallWithAutorization(Activity activity, Bundle parameters) {
		if (!facebook.isSessionValid()) {
			facebook.authorize(activity, permission,
					createDialogAutorizationPostOnUserWall(activity, parameters));
		} else {
			postDataToUserWall(activity, parameters);
		}
	}

	public static void postDataToFanPage(Context context, Bundle parameters) {
		// Writes into the caller's bundle so that the stream.publish dialog targets the fan page.
		parameters.putString("target_id", fan_site_id);

		facebook.dialog(context, "stream.publish", parameters, dialogEmpty);
	}
	
	public static void postDataInBackgroundToFanSiteWithAuthorization(final Activity activity, final Bundle parameters) {
		if (!facebook.isSessionValid()) {
			facebook.authorize(activity, permission, createDialogAutorizationPostDataToFanSite(activity, parameters));
		} else {
			new Thread(new Runnable() {
				public void run() {
					postDataInBackgroundToFanSite(parameters, activity);
				}
			}).start();
		}
	}

	/**
	 * Blocking POST to fan_site_id/feed. The response starts as an empty string, so when the
	 * request throws, sendResultMessage finds no id and shows errorText.
	 */
	public static void postDataInBackgroundToFanSite(Bundle parameters, Context context) {
		String response = "";
		
		try {
			response = facebook.request(fan_site_id+"/feed", parameters, "POST");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		sendResultMessage(context, response);

	}
	
	/**
	 * The request has no graph path, so the bundle itself must name the call, as getDataFromFeed
	 * does with its "method" key.
	 */
	public static void postOnlyBundleInBackground(Bundle parameters, Context context) {
		String response = "";
		
		try {
			response = facebook.request(parameters);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sendResultMessage(context, response);
	}
	
	/**
	 * Unlike the other background posts, a failed request shows errorText and returns early rather
	 * than passing an unset response on.
	 */
	public static void postDataInBackgroundToUserWall(final Bundle parameters, Context c) {
		String response = null;
		try {
			response = facebook.request("me/feed", parameters, "POST");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			sendResultMessage(c, errorText);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			sendResultMessage(c, errorText);
			return;
		}
		sendResultMessage(c, response);
	}
	
	public static void postToUserWallInBackgroundWithAutorization(final Activity activity, final Bundle parameters) {
		if (!facebook.isSessionValid()) {
			facebook.authorize(activity, permission, 
					createDialogAutorizationPostOnUserWallInBackground(activity, parameters));
		} else {
			new Thread(new Runnable() {
				public void run() {
					postDataInBackgroundToUserWall(parameters, activity);
				}
			}).start();
		}
	}


	/**
	 * Builds an fql.multiquery. query1 takes posts that the page wrote on its own stream, and
	 * query2 takes the page's pic_square. For example, fan_site_id 42 and max_post_from_wall 10
	 * give "... WHERE source_id = 42 and actor_id=42 LIMIT 0,10". The request blocks, and an IO
	 * failure returns null.
	 */
	public static JSONArray getDataFromFeed() throws FacebookError {
		String query1 = "\"query1\":" + "\"SELECT post_id, created_time, "
				+ "actor_id, message, attachment, permalink FROM stream "
				+ "WHERE source_id = "
				+ fan_site_id + " and actor_id=" + fan_site_id + " LIMIT 0,"
				+ max_post_from_wall + "\"";
		String query2 = "\"query2\":" + "\"SELECT pic_square FROM page "
				+ " WHERE page_id=" + fan_site_id + "\"";

		Bundle parameters = new Bundle();
		parameters.putString("method", "fql.multiquery");
		// prepareDataFromFacebookResponse reads results by position (0 for query1, 1 for query2),
		// so this order has to stay.
		parameters.putString("queries", "{" + query1 + "," + query2 + "}");

		try {
			return prepareDataFromFacebookResponse(facebook.request(parameters));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The response is a top-level JSON array, so it is wrapped under "objects" to be parsed with
	 * JSONObject. If parsing fails before index 0 is read, null is returned. If it fails later, at
	 * index 1, the posts are still returned and fanSiteImageUrl keeps its old value.
	 */
	private static JSONArray prepareDataFromFacebookResponse(String response) {
		JSONArray result = null;
		String json = "{\"objects\":" + response + "}";
		try {
			JSONArray array = new JSONObject(json).getJSONArray("objects");
			result = array.getJSONObject(0).getJSONArray("fql_result_set");

			storeSiteImageUrl(array.getJSONObject(1).getJSONArray(
					"fql_result_set"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Takes pic_square from the first row only.
	 */
	private static void storeSiteImageUrl(JSONArray pageRows) {
		try {
			fanSiteImageUrl = pageRows.getJSONObject(0).getString("pic_square");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	//
	// General methods
	//

	private static void postDataToUserWallFromBundle(Context context,
			Bundle parameters) {
		facebook.dialog(context, "stream.publish", parameters, dialogEmpty);
	}

	/**
	 * Authorizes even when the current session is valid.
	 */
	public static void authorizeFacebook(Activity activity) {
		facebook.authorize(activity, permission, dialogEmpty);
	}

	public static void authorizeFacebookIfNeed(Activity activity) {
		if (!facebook.isSessionValid()) {
		facebook.authorize(activity, permission, dialogEmpty);
		}
	}

	/**
	 * Only starts authorization; any feed fetch has to come from dialogFeed's callbacks.
	 */
	public static void getDataFromFeedWithAuthorization(Activity activity,
			DialogListener dialogFeed) {
		facebook.authorize(activity, permission, dialogFeed);
	}

	public static void logOut(Activity activity) {
		// Logs out asynchronously; the listener only prints failures.
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
		asyncRunner.logout(activity.getBaseContext(),
				createRequestListener());
	}

	public static void sendResultMessage(final Context c, String response) {
		// A response counts as success only if it contains id": after its first character;
		// {"id":"1_2"} gives index 1. Null, empty and error bodies without that key show
		// errorText. The toast is shown on the main thread, as posts run on a worker thread.
		final String text = response != null && response.indexOf("id\":") > 0 ? successText : errorText;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//
	// Listeners
	//

	
	private static RequestListener createRequestListener() {
		// Completion is ignored and every failure callback just prints the stack trace.
		return new RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
			}

			@Override
			public void onIOException(IOException e, Object state) {
				e.printStackTrace();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				e.printStackTrace();
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				e.printStackTrace();
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				e.printStackTrace();
			}
		};
	}

	/**
	 * Cancel and both error callbacks drop the pending post; only onComplete opens the dialog.
	 */
	private static DialogListener createDialogAutorizationPostOnUserWall(final Context context,
			final Bundle parameters) {
		return new DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				postDataToUserWall(context, parameters);
			}

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
			}

			@Override
			public void onCancel() {
			}
		};
	}
	
	/**
	 * The request blocks, so onComplete starts its own thread rather than running the post inside
	 * the callback.
	 */
	private static DialogListener createDialogAutorizationPostOnUserWallInBackground(final Context context,
			final Bundle parameters) {
		return new DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				new Thread(new Runnable() {
					public void run() {
						postDataInBackgroundToUserWall(parameters, context);
					}
				}).start();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
			}

			@Override
			public void onCancel() {
			}
		};
	}


	/**
	 * Runs the same upload and type 2 repost as the valid-session branch of
	 * postImageToUserPhotosWithAuthorization.
	 */
	private static DialogListener createDialogAutorizationPostImageToUserPhotos(final Context context,
			final Bundle parameters, final int type, final Bundle parametersFanSite) {
		return new DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				new Thread(new Runnable() {
					public void run() {
						String response = postImageInBackgroundToUserPhotos(parameters, context);
						
						if (type == 2 && response != null) {
							postDataInBackgroundToFanSite(preprocessData(response, parametersFanSite), context);
						}
					}
				}).start();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
			}

			@Override
			public void onCancel() {
			}
		};
	}
	
	/**
	 * On success the fan site post runs on a new thread; cancel and errors drop it.
	 */
	private static DialogListener createDialogAutorizationPostDataToFanSite(final Context context, final Bundle parameters) {
		return new DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				new Thread(new Runnable() {
					public void run() {
						postDataInBackgroundToFanSite(parameters, context);
					}
				}).start();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
			}

			@Override
			public void onCancel() {
			}
		};
	}

	public static boolean isSessionValid() {
		return facebook.isSessionValid();
	}

	/**
	 * Forwards an activity result to the client so that a pending authorize can complete.
	 */
	public static void authorizeCallback(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

}
