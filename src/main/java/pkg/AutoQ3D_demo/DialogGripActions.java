/*
 * A pop-up list of grip actions. The item labels come from R.array.grip_actions, and choosing one
 * sends the string at the same index in R.array.grip_cmds to MainAct.processGripAction, so the two
 * arrays must stay the same length and order. px and py come from the factory arguments and set
 * the window's margins in onStart on larger screens.
 */
package pkg.AutoQ3D_demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

public class DialogGripActions extends DialogFragment {
	/**
	 * Position values read from the arguments; onStart divides them by 100 to get window margins.
	 */
	int px,py;

	public static DialogGripActions newInstance(int[] coord) {
		DialogGripActions frag = new DialogGripActions();
		Bundle args = new Bundle();
        args.putInt("PX", coord[0]);
        args.putInt("PY", coord[1]);
        frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle extras = getArguments();
		if (extras != null) {
			px = extras.getInt("PX");
			py = extras.getInt("PY");
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity()); 

		// set dialog title and actions
		alertDialogBuilder.setTitle("Grip edit");
		String[] grip_act =getResources().getStringArray(R.array.grip_actions);
		
		// The index of the item clicked selects the command, so the labels and the commands are
		// paired only by their position in the two arrays.
		alertDialogBuilder.setItems(grip_act, new DialogInterface.OnClickListener() {    
			@Override
			public void onClick(DialogInterface dialog, int which) {
                String[] grip_cmds =getResources().getStringArray(R.array.grip_cmds);
                ((MainAct) getActivity()).processGripAction(grip_cmds[which]);				
			}
		});

		return alertDialogBuilder.create();
	}
	
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog()!= null){
      
           getDialog().setCanceledOnTouchOutside(true);  
         
        int screenum =getResources().getInteger(R.integer.screensize);
        	// On screens with a screensize resource of 2 or more, the list is anchored top-left
        	// and shifted by margins; smaller screens only get the fixed 200 dp width.
        	if (screenum>=2)
        	{
        		
        		 getDialog().getWindow().setGravity(Gravity.TOP |Gravity.LEFT);
        		 WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
        		 float density = getResources().getDisplayMetrics().density;
        		 params.width=(int) (200*density);
        		 // Window margins are fractions of the screen size, so px = 30 gives a horizontal
        		 // margin of 0.3.
        		 params.horizontalMargin=(float)px/100;
        		 params.verticalMargin=(float)py/100;
        		 getDialog().getWindow().setAttributes(params);
        	
        	}
        	else       	
     		{
     			WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
     			float density = getResources().getDisplayMetrics().density;
     			 params.width=(int) (200*density);
     			 getDialog().getWindow().setAttributes(params);
     		}
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same keys the arguments use.
		outState.putInt("PX", px);
		outState.putInt("PY", py);
		super.onSaveInstanceState(outState);
	}	 
}
