/*
 * Shows the snap-mode list dialog. The int array given to newInstance is kept in the arguments;
 * onCreateDialog hands it, with seven snap icons and the SnapList strings, to an Img_textchk
 * adapter that supplies the rows. The dialog closes on an outside touch.
 */
package pkg.AutoQ3D_demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

public class DialogSnap extends DialogFragment implements DialogInterface.OnClickListener{
	
	public static DialogSnap newInstance(int[] esnap) {
		DialogSnap f = new DialogSnap();
		// Applies the app theme before the dialog is created.
		f.setStyle(STYLE_NORMAL, R.style.AppTheme);
		Bundle args = new Bundle();
		args.putIntArray("SNAP",esnap);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int [] snap= getArguments().getIntArray("SNAP");

		AlertDialog.Builder alertDialogBuilder;
		alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		// Seven icons in a fixed order, passed to the adapter next to the SnapList strings and the
		// snap array.
		int [] list_icons =new int [] {R.drawable.ic_snapon,R.drawable.ic_snapend,R.drawable.ic_snapmid,
				R.drawable.ic_snapnea,R.drawable.ic_snapint,R.drawable.ic_snapcenter,R.drawable.ic_snapgrid};
		String [] list_text=getResources().getStringArray(R.array.SnapList);
		//Define the adapter
		Img_textchk im_adapter = new Img_textchk (getActivity(), list_text,list_icons,snap);
		// set dialog message
		alertDialogBuilder.setAdapter(im_adapter,this);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
	
		return alertDialog;
		
	}

	@Override	
	public void onClick(DialogInterface dialog, int which) {
	}
	
	
	// Actions when the activty has been started
	@Override
	public void onStart() {
	    super.onStart();
	    if (getDialog() != null) {
	    	getDialog().setCanceledOnTouchOutside(true);
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		return super.onOptionsItemSelected(item);
	}
}
