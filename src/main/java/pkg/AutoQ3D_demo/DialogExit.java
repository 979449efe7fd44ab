/*
 * Builds a two-button confirmation dialog: Yes calls Exits on the hosting activity cast to
 * MainAct, and No only dismisses the fragment.
 */
package pkg.AutoQ3D_demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks whether to leave the application. Yes hands over to MainAct.Exits, no only closes.
 */
public class DialogExit extends DialogFragment {

	/**
	 * Sets no arguments, because onCreateDialog reads none and the title and message are fixed
	 * text.
	 */
	public static DialogExit newInstance() {
		DialogExit frag = new DialogExit();
		return frag;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity()); 

		alertDialogBuilder.setTitle("Exit");
		alertDialogBuilder.setMessage("Do you want to exit?");

		// The cast requires the fragment to be shown from a MainAct; any other host activity
		// throws ClassCastException when Yes is tapped.
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						((MainAct) getActivity()).Exits();
					}
				});

		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dismiss();
					}
				});

		return alertDialogBuilder.create();
	}

}
