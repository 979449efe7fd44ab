/*
 * Shows a one-button alert whose message is passed to newInstance, stored in the fragment's
 * arguments under the key MESSAGE and read back when the dialog is built.
 */
package pkg.AutoQ3D_demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a message about a file that can't be used, closed by OK.
 */
public class DialogNoValid extends DialogFragment {

	/**
	 * The text goes into the arguments Bundle rather than a field, so a fragment recreated by the
	 * system, for example on rotation, still has it.
	 */
	public static DialogNoValid newInstance(String emessage) {
		DialogNoValid frag = new DialogNoValid();
		Bundle args = new Bundle();
		args.putString("MESSAGE", emessage);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity()); 

		alertDialogBuilder.setMessage(getArguments().getString("MESSAGE"));

		alertDialogBuilder.setPositiveButton(R.string.str_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dismiss();
					}
				});

		return alertDialogBuilder.create();
	}

}
