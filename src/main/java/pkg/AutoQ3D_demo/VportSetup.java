/*
 * Edits the viewport settings: clipping distances, a size value named NS, the render mode, four
 * display toggles, and the background and grid colors. Values arrive in the arguments Bundle, with
 * colors as 0..1 float components, and are loaded into the widgets; saved instance state is
 * applied afterwards and overrides them. The color buttons open ColorAct with this fragment as
 * target, and the chosen color comes back in onActivityResult. Apply parses the fields with
 * fallback values, packs everything into an Intent and passes it to MainAct.setProperties with
 * R_VPORT_SETUP, flagging whether the background color changed.
 */
package pkg.AutoQ3D_demo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

public class VportSetup extends DialogFragment implements View.OnClickListener {
	
	private static final int R_GRIDCOLOR   	   = 0;
	private static final int R_BGCOLOR         = 1;
	/**
	 * Colors held as ints. Values built in onCreateView carry a 0xFF alpha byte, values from the
	 * color picker are stored as returned, and every outgoing copy is masked to 24-bit RGB.
	 * orbgcolor keeps the background color from the arguments so Apply can tell whether it
	 * changed.
	 */
	int    bgcolor,gridcolor,orbgcolor;
	EditText edNear,edFar,edNSize;
	RadioButton rwire,rSmooth,rHide;
	CheckBox chLight,chLink,chBW,chUCS;
	Button BgColor,GridColor;

	public static VportSetup newInstance(Bundle eargs) {
		VportSetup frag = new VportSetup();
		frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);
		frag.setArguments(eargs);
	    return frag;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lay_vport, container, false);
		getDialog().setTitle("VPort setup");
		float[] fnum= new float[3];
		// Staging for the switches: index 0 holds the render mode (0 wire, 1 smooth, 2 hide), and
		// indexes 1 to 4 hold lighting, links, normals and UCS as 0 or 1.
		int[] inum= new int[6];
		
	    edNear  = (EditText) v.findViewById(R.id.eNear);
	    edFar   = (EditText) v.findViewById(R.id.eFar);
	    edNSize = (EditText) v.findViewById(R.id.edNSize);
	    chLink  = (CheckBox) v.findViewById(R.id.chLink);
	    chLight = (CheckBox) v.findViewById(R.id.chLight);
	    chUCS   = (CheckBox) v.findViewById(R.id.chUCS);
	    chBW    = (CheckBox) v.findViewById(R.id.chBW);
	    rwire   = (RadioButton) v.findViewById(R.id.rwire);
	    rSmooth = (RadioButton) v.findViewById(R.id.rSmooth);
	    rHide   = (RadioButton) v.findViewById(R.id.rHide);
	    BgColor = (Button) v.findViewById(R.id.BgColor);
	    GridColor = (Button) v.findViewById(R.id.GridColor);
	    
	    Bundle extras = getArguments();
	    if (extras != null) {
	    	// pack the 0..1 float components into an opaque ARGB int
	    	bgcolor=((int)(extras.getFloat("BGCR")*255.0)<<16)+((int)(extras.getFloat("BGCG")*255.0)<<8) 
	    	        +(int)(extras.getFloat("BGCB")*255.0);
	    	// Worked example: BGCR 1.0, BGCG 0.5 and BGCB 0.0 give 255<<16 + 127<<8 + 0 =
	    	// 0xFF7F00, and adding the alpha byte gives 0xFFFF7F00. The cast truncates, so 127.5
	    	// becomes 127, not 128.
	    	bgcolor=0xff000000+bgcolor;
	    	orbgcolor=bgcolor;
	    	gridcolor=((int)(extras.getFloat("CR")*255.0)<<16)+((int)(extras.getFloat("CG")*255.0)<<8) 
	    	        +(int)(extras.getFloat("CB")*255.0);
	    	gridcolor=0xff000000+gridcolor;
	        inum[0]=extras.getInt("RENDERMODE");
	        inum[1]=extras.getBoolean("LIGHTING")?1:0;
	        inum[2]=extras.getBoolean("SHOWLINKS")?1:0;
	        inum[3]=extras.getBoolean("SHOWNORMALS")?1:0;
	        inum[4]=extras.getBoolean("SHOWUCS")?1:0;
	        fnum[0]=extras.getFloat("ZNEAR");
	        fnum[1]=extras.getFloat("ZFAR");
	        fnum[2]=extras.getFloat("NS"); 
	        edNear.setText(""+fnum[0]);
	        edFar.setText(""+fnum[1]);
	        edNSize.setText(""+fnum[2]);
	    }
	    // This runs after the argument block, so restored edits win. Colors were saved without
	    // alpha, so 0xFF000000 is added back. orbgcolor is not touched here.
	    if(savedInstanceState !=null){
	        edNear.setText(savedInstanceState.getString("ZNEAR"));
	        edFar.setText(savedInstanceState.getString("ZFAR"));
	        edNSize.setText(savedInstanceState.getString("NS"));
	        bgcolor=0xFF000000+(savedInstanceState.getInt("BGCOLOR"));
	        gridcolor=0xFF000000+(savedInstanceState.getInt("GRIDCOLOR"));
	        inum[0]=savedInstanceState.getInt("RENDERMODE");
	        inum[1]=savedInstanceState.getBoolean("LIGHTING")?1:0;
	        inum[2]=savedInstanceState.getBoolean("SHOWLINKS")?1:0;
	        inum[3]=savedInstanceState.getBoolean("SHOWNORMALS")?1:0;
	        inum[4]=savedInstanceState.getBoolean("SHOWUCS")?1:0;
	    }
	    // The button backgrounds preview the current colors.
	    GridColor.setBackgroundColor(gridcolor); 
	    BgColor.setBackgroundColor(bgcolor);
	    if(inum[1]==1)chLight.setChecked(true);  
	    if(inum[2]==1)chLink.setChecked(true);  
	    if(inum[3]==1)chBW.setChecked(true);  
	    if(inum[4]==1)chUCS.setChecked(true);
	    // A render mode outside 0..2 leaves every radio unchecked, which Apply and saved state
	    // then both read as mode 2.
	    if(inum[0]==0)rwire.setChecked(true);
	    if(inum[0]==1)rSmooth.setChecked(true);
	    if(inum[0]==2)rHide.setChecked(true);
	    ((Button)v.findViewById(R.id.bcancel)).setOnClickListener(this);
	    ((Button)v.findViewById(R.id.bapply)).setOnClickListener(this);
	    ((Button)v.findViewById(R.id.GridColor)).setOnClickListener(this);
	    ((Button)v.findViewById(R.id.BgColor)).setOnClickListener(this);
		return v;
    }
    
    @Override
	public void onStart()
	{
		super.onStart();
		
	    if (getDialog() != null)
	    {
	    	int screenum=getResources().getInteger(R.integer.screensize);
	    	// Normal and larger screens get a top-left window 366dp wide. Smaller screens go
	    	// top-left only in landscape.
	    	if (screenum >= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	    		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
				WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
				float density = getResources().getDisplayMetrics().density;
				params.width =(int)(366*density);
				getDialog().getWindow().setAttributes(params);
	    	}else{
	         	if(((MainAct)getActivity()).screenOrientation()==Configuration.ORIENTATION_LANDSCAPE){ 
	    		   getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
	    	    }else{
	    		    getDialog().getWindow().setGravity(Gravity.TOP);
	    	    }
	    	}
	    }
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ZNEAR",edNear.getText().toString());
        outState.putString("ZFAR",edFar.getText().toString());
        // Alpha is masked off on save and added back on restore.
        outState.putInt("BGCOLOR",bgcolor&0x00ffffff);
        outState.putInt("GRIDCOLOR",gridcolor&0x00ffffff);
        // The render mode is read from the radios in the same order as in Apply, and anything that
        // is neither wire nor smooth is saved as 2.
        if(rwire.isChecked()){
           outState.putInt("RENDERMODE",0);
        }else if(rSmooth.isChecked()){
           outState.putInt("RENDERMODE",1);
        }else{
       	   outState.putInt("RENDERMODE",2);
        }
        outState.putBoolean("LIGHTING",chLight.isChecked());
        outState.putBoolean("SHOWLINKS",chLink.isChecked());
        outState.putBoolean("SHOWNORMALS",chBW.isChecked());
        outState.putBoolean("SHOWUCS",chUCS.isChecked());
        outState.putString("NS",edNSize.getText().toString());
        super.onSaveInstanceState(outState);
    }
    
	public void OnClickGridColor(View v){
		// ColorAct gets the 24-bit RGB value, and its COLOR result returns to onActivityResult
		// under R_GRIDCOLOR because this fragment is the target.
		ColorAct ad=ColorAct.newInstance(gridcolor&0x00ffffff,true);
		ad.setTargetFragment(this,R_GRIDCOLOR);
		ad.show(getFragmentManager(),"dialog");
	}

	public void OnClickBGColor(View v){
		ColorAct ad=ColorAct.newInstance(bgcolor&0x00ffffff,true);
		ad.setTargetFragment(this,R_BGCOLOR);
		ad.show(getFragmentManager(),"dialog");
	}

	public void OnClickApply(View v){
		Bundle  bundle = new Bundle();
		Intent  cintent = new Intent();
		int flag=0;
		// FLAGMOD bit 1 tells the receiver that the background color differs from the one this
		// dialog opened with.
		if(orbgcolor!=bgcolor)flag=flag|1;
		// Any parse failure, such as an empty or non-numeric field, falls back to a fixed default
		// instead of stopping Apply: 0.2 for NS, -1000 for ZNEAR and 1000 for ZFAR.
		try {
		    bundle.putFloat("NS",Float.parseFloat(edNSize.getText().toString()));
		} catch (Exception e) {
	        bundle.putFloat("NS",0.2f);
		}
		try {
		    bundle.putFloat("ZNEAR",Float.parseFloat(edNear.getText().toString()));
		} catch (Exception e) {
	        bundle.putFloat("ZNEAR",-1000.0f);
		}
		try {
		    bundle.putFloat("ZFAR",Float.parseFloat(edFar.getText().toString()));
		} catch (Exception e) {
	        bundle.putFloat("ZFAR",1000.0f);
		}
		bundle.putInt("GRIDCOLOR",(gridcolor&0x00ffffff));
		bundle.putInt("BGCOLOR",(bgcolor&0x00ffffff));
	    if(rwire.isChecked()){
	    	bundle.putInt("RENDERMODE",0);
		}else if(rSmooth.isChecked()){
			bundle.putInt("RENDERMODE",1);
		}else{
		   	bundle.putInt("RENDERMODE",2);
		}
	    // The toggles go out as 0 or 1 ints, while the arguments supplied them as booleans.
	    if(chLight.isChecked()){
	    	bundle.putInt("LIGHTING",1);
		}else{
		   	bundle.putInt("LIGHTING",0);
		}
	    if(chLink.isChecked()){
	    	bundle.putInt("SHOWLINKS",1);
		}else{
		   	bundle.putInt("SHOWLINKS",0);
		}
	    if(chBW.isChecked()){
	    	bundle.putInt("SHOWNORMALS",1);
		}else{
		   	bundle.putInt("SHOWNORMALS",0);
		}
	    if(chUCS.isChecked()){
	    	bundle.putInt("SHOWUCS",1);
		}else{
		   	bundle.putInt("SHOWUCS",0);
		}
	    bundle.putInt("FLAGMOD",flag);
		// Apply reports straight to MainAct.setProperties, not through a target fragment, and then
		// closes the dialog.
		cintent.putExtras(bundle);
		((MainAct)getActivity()).setProperties(MainAct.R_VPORT_SETUP,Activity.RESULT_OK,cintent);
		dismiss();
	}

	public void OnClickCancel(View v){}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = null;
		// extras is read only in the RESULT_OK branches.
		if(data!=null)extras = data.getExtras();
		switch (requestCode) 
		{
			case R_GRIDCOLOR:
				if (resultCode == Activity.RESULT_OK)
				{
					gridcolor=extras.getInt("COLOR");
					// The picker's color is stored as returned. The alpha byte is added only for
					// the button preview, and outgoing values are masked to 24 bits in any case.
					GridColor.setBackgroundColor(gridcolor+0xFF000000); 
				}
				break;	
			case R_BGCOLOR:

				if (resultCode == Activity.RESULT_OK)
				{
					bgcolor=extras.getInt("COLOR");
					BgColor.setBackgroundColor(bgcolor+0xFF000000); 
				}
				break;	
		}
	}
	
	@Override
	public void onClick(View v) {
	  if (v.getId() == R.id.bcancel)
	  {
	      // Cancel closes without calling setProperties, so nothing changed here reaches the
	      // activity.
	      dismiss();  
	  }
	  else if (v.getId() == R.id.bapply)
	  {
		  OnClickApply(v);
	  }
	  else if (v.getId() == R.id.GridColor)
	  {
		  OnClickGridColor(v);
	  }
	  else if (v.getId() == R.id.BgColor)
	  {
		  OnClickBGColor(v);
	  }
	}
}
