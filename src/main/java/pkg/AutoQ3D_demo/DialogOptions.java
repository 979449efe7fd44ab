/*
 * Shows a list dialog of options passed in as one slash-separated string, and forwards the tapped
 * option's text to the hosting MainAct through processOption. newInstance stores the string in the
 * fragment arguments so it survives recreation; onCreateDialog splits it into items, and onStart
 * places the window by screen size class and orientation.
 */
package pkg.AutoQ3D_demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

public class DialogOptions extends DialogFragment {

	public static DialogOptions newInstance(String eoptions) {
		DialogOptions f = new DialogOptions();
        Bundle args = new Bundle();
        args.putString("OPTIONS", eoptions);
        f.setArguments(args);

        return f;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder;
		// Splitting "Copy/Move/Delete" gives three items; the listener reads this same final
		// array, so which maps back to the text.
		final String [] cmd_opts =  getArguments().getString("OPTIONS").split("/");


		alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setTitle(R.string.str_Options);

		// set dialog message
		alertDialogBuilder.setItems(cmd_opts,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((MainAct) getActivity()).processOption(cmd_opts[which]);
			}  }
		);
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		return alertDialog;

	}

	// Actions when the activty has been started
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
			// Define position based on the screen size.
			int screenum=getResources().getInteger(R.integer.screensize);
			// A screensize value of 2 or more gets a right-top panel 400 dp wide; at density 1.5
			// that is 600 pixels.
			if (screenum>=2) {
				getDialog().getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
                WindowManager.LayoutParams  params = getDialog().getWindow().getAttributes();
                float scale = getResources().getDisplayMetrics().density;
                params.width = (int) (400*scale);
                getDialog().getWindow().setAttributes(params);
			}
			else {
				// Smaller screens keep the default width and only move to the top, right-aligned
				// in landscape.
				if (((MainAct) getActivity()).screenOrientation()==Configuration.ORIENTATION_LANDSCAPE) 
					getDialog().getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
				else
					getDialog().getWindow().setGravity(Gravity.TOP);
			}
		}
	}


}
