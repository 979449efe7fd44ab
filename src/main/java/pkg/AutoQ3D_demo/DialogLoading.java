/*
 * Shows an indeterminate "Loading" progress dialog that the user cannot cancel, so it stays on
 * screen until the code that showed it dismisses the fragment.
 */
package pkg.AutoQ3D_demo;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class DialogLoading extends DialogFragment {

	public static DialogLoading newInstance() {
		DialogLoading frag = new DialogLoading();
		return frag;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		
		ProgressDialog loadingDialog = new ProgressDialog(getActivity());
	      loadingDialog.setTitle("Loading");
	      loadingDialog.setMessage("Please wait...");
	      loadingDialog.setIndeterminate(true);
	      loadingDialog.setCancelable(false);
			return loadingDialog;
	}
	
	
}
