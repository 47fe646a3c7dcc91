/*
 * Builds the app's dialogs: a full-screen translucent text panel with a close control, placed and
 * sized in pixels by the caller, and two OK/cancel confirmations made with AlertDialog.Builder.
 * Each method only creates the dialog. Showing it and reacting to OK are left to the caller,
 * through the returned Dialog and the listener passed in.
 */
package pl.quanenex.szczecin.addons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import pl.melteren.android.layout.HQSDialogs;
import pl.quanenex.szczecin.R;

public class Dialogs extends HQSDialogs
{
	public static Dialog createDescriptionDialog(Context context, String temp_marker_content, int width_px, int height_px, int delta_x, int delta_y)
	{
		// The fullscreen translucent theme removes the title and frame, so the window attributes
		// set just below decide where the panel sits and how big it is.
		final Dialog dialog = new Dialog( context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );
		dialog.setContentView(R.layout.ar_dialog_view);
		// SettingDialogSize
		setDialogParams(dialog, width_px, height_px, delta_x, delta_y);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
		dialog_text.setTypeface(AddOns.getTextFont());
		View marker_close = dialog.findViewById(R.id.marker_close);
		// Content
		if(temp_marker_content!=null) dialog_text.setText(temp_marker_content);
		// Listeners
		marker_close.setOnClickListener( new View.OnClickListener() {
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
		return dialog;
		
	}
	/**
	 * Writes position and size in pixels into the window attributes and applies them again. x and
	 * y are offsets from the window's gravity, and dimAmount 0.8 sets how dark the screen behind
	 * becomes once FLAG_DIM_BEHIND is on.
	 */
	private static void setDialogParams(Dialog dialog, int width_px, int height_px, int delta_x, int delta_y)
	{
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.x = delta_x;
		wmlp.y = delta_y;
		wmlp.width = width_px;
		wmlp.height = height_px;
		wmlp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(wmlp);
	}
	
	// ************************* SPECIALS ***************************
	public static Dialog createComfirmDialog(Context context, String text, DialogInterface.OnClickListener ok_listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Cancelable, so the back key also closes it without running ok_listener.
		builder.setMessage(text)
		       .setCancelable(true)
		       .setNegativeButton( context.getString(R.string.cancel),  new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		           }
		       })
		       .setPositiveButton( context.getString(R.string.ok_text), ok_listener );
		return builder.create();
	}
	public static Dialog dataUpdateConfirmationDialog( final Activity activity, DialogInterface.OnClickListener ok_ocl)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the user has to pick a button. Cancel closes the dialog and then
		// sends the activity back; OK runs ok_ocl.
		builder.setMessage(R.string.data_download_confirm)
		       .setCancelable(false)
		       .setNegativeButton( activity.getString(R.string.cancel),  new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		                activity.onBackPressed();
		           }
		       })
		       .setPositiveButton( activity.getString(R.string.ok_text), ok_ocl );
		return builder.create();
	}
}
