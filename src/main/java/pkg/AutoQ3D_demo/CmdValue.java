/*
 * A modal keypad for typing one command value. onCreateView inflates the layout, keeps the text
 * field in eText and routes every key to onClick. onClick edits the text by button id: keys append
 * their label, others delete, toggle markers or close the dialog. The OK key hands the text to
 * MainAct.Result_CMD_VALUE before dismissing. onStart pins the window near the top of the screen,
 * using the screensize integer resource and the orientation.
 */
package pkg.AutoQ3D_demo;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class CmdValue extends DialogFragment implements View.OnClickListener {
	
	 static final String CMD_VALUE = "CMD_VALUE";
	
	/**
	 * Assigned in onCreateView, so onClick can only run after the view has been inflated.
	 */
	EditText eText = null;

	 public static CmdValue newInstance() {
		CmdValue frag = new CmdValue();
		return frag;
	}
	        
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every key below shares this fragment as its listener, and onClick tells them apart by
		// view id.
		View v = inflater.inflate(R.layout.cmd_value, container, false);
       	eText = (EditText) v.findViewById(R.id.eText);
    	((Button) v.findViewById(R.id.b0)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b1)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b2)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b3)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b4)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b5)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b6)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b7)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b8)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.b9)).setOnClickListener(this);
    	((Button) v.findViewById(R.id.bat)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bmen)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bang)).setOnClickListener(this);
       	((Button) v.findViewById(R.id.bback)).setOnClickListener(this);
       	((Button) v.findViewById(R.id.bdr)).setOnClickListener(this);
       	((Button) v.findViewById(R.id.bcancel)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bmsec)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bdot)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bcom)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bok)).setOnClickListener(this);
		getDialog().setTitle("Set value");
		return v;
	}
	
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog()!= null)
        {
        	// A screensize resource value of 4 or more takes the offset top-right placement,
        	// whichever way the device is turned.
        	int screenum =getResources().getInteger(R.integer.screensize);
            int orientation = getResources().getConfiguration().orientation;
        	if (screenum>=4)
        	{
        		WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
        		float density = getResources().getDisplayMetrics().density;
        		// The offsets are in dp converted to pixels: at density 2.0, 20 dp gives 40 px
        		// from the top and right edges.
        		params.y= (int)(20*density);
        		params.x= (int)(20*density);
        		getDialog().getWindow().setAttributes(params);
        		getDialog().getWindow().setGravity(Gravity.TOP |Gravity.RIGHT);
        	}
        	else
        	{
              // On smaller screens, landscape puts the dialog at the top-right and portrait
              // centres it along the top edge.
              if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
              {
            	  getDialog().getWindow().setGravity(Gravity.TOP |Gravity.RIGHT);
              }
              else
              {
            	  getDialog().getWindow().setGravity(Gravity.TOP);            	  
              }        		
        	}
        }
    }    
    
	@Override
	public void onClick(View v) {
		// Every view wired to this listener is a Button, so the cast holds for all ids handled
		// below.
		Button bt = (Button)v;
		switch (v.getId()) {
		
	       case R.id.bmen:
	       case R.id.bang:
	       case R.id.b0:
	       case R.id.b1:
	       case R.id.b2:
	       case R.id.b3:
	       case R.id.b4:
	       case R.id.b5:
	       case R.id.b6:
	       case R.id.b7:
	       case R.id.b8:
	       case R.id.b9:
	       case R.id.bdot:
	       case R.id.bcom:
	  	    // Appends the key's own label, so the characters typed come from the layout and not
	  	    // from this code.
	  	    eText.setText(eText.getText()+(String) bt.getText());
		    break;
	       case R.id.bback:
			// Backspace drops the last character and does nothing on empty text.
			if (eText.getText().length()>0)
	  	    eText.setText(eText.getText().toString().substring(0,eText.getText().length()-1));
		    break;	
	       case R.id.bcancel:
	    	   dismiss();
	    	   break;
		   case R.id.bdr:
			   // Toggles the marker: "45d" becomes "45r", and pressing again gives "45d". Text
			   // with neither letter gets "d" appended. replaceAll swaps every occurrence, not
			   // just the last one.
			   if (eText.getText().toString().indexOf("d")>=0)
			   {
				   eText.setText(eText.getText().toString().replaceAll("d", "r"));
			   }
			   else if (eText.getText().toString().indexOf("r")>=0)
			   {
				   eText.setText(eText.getText().toString().replaceAll("r", "d"));
			   }
			   else  
		  	    eText.setText(eText.getText()+"d");        		
			   break;
		   case R.id.bat:
				// Toggles a leading "@": "10,5" becomes "@10,5", and the next press restores
				// "10,5".
				if (eText.getText().toString().startsWith("@"))
					eText.setText(eText.getText().toString().substring(1));
				else
					eText.setText("@"+eText.getText());			
			    break;
			   
		   case R.id.bmsec:
			    // A trailing quote mark swaps with the other kind, so "12" becomes "12'", then
			    // "12\"", then "12'". With no trailing mark, the code appends whichever mark does
			    // not end the existing marks: "12'30" gets a double quote, giving "12'30\"". Text
			    // with no single quote gets one.
			    if (eText.getText().toString().endsWith("\""))
			    {
			    	eText.setText(eText.getText().toString().substring(0, eText.getText().toString().length()-1)+"'");
			    }
		        else if (eText.getText().toString().endsWith("'"))
		        {
		        	eText.setText(eText.getText().toString().substring(0, eText.getText().toString().length()-1)+"\"");
		        }   
		        else if (eText.getText().toString().indexOf("'")>=0)
		        {
					if (eText.getText().toString().indexOf("\"")<0)
						eText.setText(eText.getText()+"\"");
					else
					{					
						// Both marks are present: if the single quote is the later one, a double
						// quote follows, otherwise a single quote.
						if (eText.getText().toString().lastIndexOf("\'")>eText.getText().toString().lastIndexOf("\""))
						{
							eText.setText(eText.getText()+"\"");
						}
						else  eText.setText(eText.getText()+"'");
					}
		        }
		        else eText.setText(eText.getText()+"'");
	      	    break;
	       case R.id.bok:
	    	    // Only non-empty text other than exactly "<" reaches MainAct. Otherwise OK just
	    	    // closes the dialog, like Cancel.
	    	    if (eText.getText().toString().length()>0 &&!eText.getText().toString().equals("<"))
	    	    {
	    			((MainAct) getActivity()).Result_CMD_VALUE(eText.getText().toString());	    			
			    	dismiss();
	    	    }	
	            else dismiss();
	    	   break;
		default:
			break;
		}		
	}
	
}
