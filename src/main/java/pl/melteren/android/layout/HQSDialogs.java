/*
 * Builds, without showing it, a message-only dialog whose OK button closes it. The overload that
 * takes an int first resolves a string resource through the context.
 */
package pl.melteren.android.layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base of the app's dialog helpers: a message with one OK button that dismisses it.
 */
public class HQSDialogs {

	public static Dialog createMessageDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
		       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		           }
		       });
		// create returns the dialog unshown, so the caller must call show itself.
		return builder.create();
	}

	public static Dialog createMessageDialog(Context context, int message_id) {
		return createMessageDialog(context, context.getString(message_id));
	}
}
