/*
 * Static wrappers over AlertDialog.Builder that set a title and message, add one to three labelled
 * buttons and show the dialog at once. Each returns the dialog so the caller can dismiss it later.
 * In every signature the message comes before the title.
 */
package pl.allelin.p24lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import pl.allelin.p24lib.d.LocalizedStrings;

/**
 * Builds, shows and returns the library's alert dialogs.
 */
public class DialogHelper {

    public static AlertDialog showInfoDialog(Context context, String message, String title, DialogInterface.OnClickListener listener) {
        // The single button carries the localized OK text. A null listener keeps the default
        // behaviour of closing the dialog on click.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(LocalizedStrings.okLabel, listener).show();
    }

    public static AlertDialog showTwoButtonDialog(Context context, String message, String title, String positiveLabel, DialogInterface.OnClickListener positiveListener, String negativeLabel, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveLabel, positiveListener)
                .setNegativeButton(negativeLabel, negativeListener).show();
    }

    public static AlertDialog showThreeButtonDialog(Context context, String message, String title, String positiveLabel, DialogInterface.OnClickListener positiveListener, String negativeLabel, DialogInterface.OnClickListener negativeListener, String neutralLabel, DialogInterface.OnClickListener neutralListener) {
        // The positive, negative and neutral buttons each take their own label and listener. A
        // null listener just closes the dialog when its button is clicked.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveLabel, positiveListener)
                .setNegativeButton(negativeLabel, negativeListener)
                .setNeutralButton(neutralLabel, neutralListener).show();
    }
}
