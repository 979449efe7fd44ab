/*
 * A single-field text prompt built as an AlertDialog around the text_input layout. Both buttons
 * read the EditText from the shown dialog and pass its text to MainAct.processInText. The flag is
 * true for OK and false for Cancel, so MainAct receives the typed text in both cases and decides
 * what to do with it.
 */
package pkg.AutoQ3D_demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class DialogInText extends DialogFragment {

	public static DialogInText newInstance() {
		DialogInText frag = new DialogInText();
		return frag;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		// inflate the text input view
		View textEntryView = getActivity().getLayoutInflater().inflate(
				R.layout.text_input, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity()); 

		// set the text input view to the alertdialog builder
		alertDialogBuilder.setTitle(R.string.str_Text);
		alertDialogBuilder.setView(textEntryView);

		// set dialog buttons
		alertDialogBuilder.setPositiveButton(R.string.str_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					// getDialog() returns the dialog built here, so the lookup finds the EditText
					// inflated from text_input.
					EditText et = (EditText)getDialog().findViewById(R.id.text_input);
                     ((MainAct) getActivity()).processInText(et.getText().toString(),true);
					}
				});
		
		alertDialogBuilder.setNegativeButton(R.string.str_Cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						EditText et = (EditText)getDialog().findViewById(R.id.text_input);
	                     ((MainAct) getActivity()).processInText(et.getText().toString(),false);
					}
				});

		return alertDialogBuilder.create();
	}
	
}
