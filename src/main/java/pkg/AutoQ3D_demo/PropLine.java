/*
 * Shows an editing dialog for the shared properties of one or more selected lines: snap value, the
 * X/Y/Z of two endpoints, and two colours. onCreateView fills the fields from the fragment
 * arguments, or from saved instance state after recreation. The colour buttons open ColorAct with
 * this fragment as target, and its answer arrives in onActivityResult. Apply compares every field
 * with the original values and builds a bitmask of the changes. It then passes a result intent, or
 * a cancel with an empty intent, to MainAct.setProperties before the dialog closes.
 */
package pkg.AutoQ3D_demo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PropLine extends DialogFragment implements OnClickListener
{
	/**
	 * Request codes given to setTargetFragment, so onActivityResult can tell which colour button
	 * the ColorAct answer belongs to.
	 */
	private static final int R_COLOR1=0, R_COLOR2=1; 
	EditText edx1,edy1,edz1,edx2,edy2,edz2,edsnap;
	TextView titleline;
	/**
	 * inum holds the selected line count (title only) and the snap value, and dnum the six
	 * endpoint coordinates; both keep the values from the arguments so OnClickApply can detect
	 * edits.
	 */
	int[] inum=new int[2];
	double[] dnum=new double[6];
	Button bcolor1,bcolor2;
	/**
	 * color1/color2 are the current packed 0xRRGGBB colours; orcolor1/orcolor2 are only set from
	 * the arguments and act as the baseline for the change flags.
	 */
	int color1,color2,orcolor1,orcolor2;
	
	
    public static PropLine newInstance(Bundle eargs)
    {
    	PropLine frag=new PropLine();
        frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);//rounded corners
    	frag.setArguments(eargs);
        return frag;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.propline, container, false);
        getDialog().setTitle("Properties");
        edsnap=(EditText)v.findViewById(R.id.edsnap);
        edx1=(EditText)v.findViewById(R.id.edx1);
        edy1=(EditText)v.findViewById(R.id.edy1);
        edz1=(EditText)v.findViewById(R.id.edz1);
        edx2=(EditText)v.findViewById(R.id.edx2);
        edy2=(EditText)v.findViewById(R.id.edy2);
        edz2=(EditText)v.findViewById(R.id.edz2);
        titleline=(TextView)v.findViewById(R.id.LineTitle);
        bcolor1=(Button)v.findViewById(R.id.bcolor1);
        bcolor2=(Button)v.findViewById(R.id.bcolor2);
        bcolor1.setOnClickListener(this);
        bcolor2.setOnClickListener(this);
        ((Button) v.findViewById(R.id.bapply)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bcancel)).setOnClickListener(this);
        Bundle extras=getArguments();
		if(extras!=null)
		{
			inum[0]=extras.getInt("TOTAL");
			inum[1]=extras.getInt("SNAP");
			dnum[0]=extras.getDouble("V1X");
			dnum[1]=extras.getDouble("V1Y");
			dnum[2]=extras.getDouble("V1Z");
			dnum[3]=extras.getDouble("V2X");
			dnum[4]=extras.getDouble("V2Y");
			dnum[5]=extras.getDouble("V2Z");
			// Each float channel in 0..1 is scaled to 0..255 and packed as 0xRRGGBB, with the
			// chained assignment keeping orcolor1 equal to color1 at each step; e.g. R=1.0, G=0.5,
			// B=0 gives 255<<16 + 127<<8 = 0xFF7F00.
			orcolor1=color1=((int) (255.0*extras.getFloat("C1R")))<<16;
			orcolor1=color1+=((int) (255.0*extras.getFloat("C1G")))<<8;
			orcolor1=color1+=((int) (255.0*extras.getFloat("C1B")));
			orcolor2=color2=((int) (255.0*extras.getFloat("C2R")))<<16;
			orcolor2=color2+=((int) (255.0*extras.getFloat("C2G")))<<8;
			orcolor2=color2+=((int) (255.0*extras.getFloat("C2B")));
			edsnap.setText(""+inum[1]);
			edx1.setText(""+dnum[0]);
			edy1.setText(""+dnum[1]);
			edz1.setText(""+dnum[2]);
			edx2.setText(""+dnum[3]);
			edy2.setText(""+dnum[4]);
			edz2.setText(""+dnum[5]);
			titleline.setText(" "+inum[0]+" Line(s)");
		}
		// Runs after the argument block, so restored text and colours replace the argument values
		// after recreation, while inum, dnum and the orig colours still hold the argument values
		// for comparison.
		if(savedInstanceState!=null)
		{
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edx2.setText(savedInstanceState.getString("V2X"));
			edy2.setText(savedInstanceState.getString("V2Y"));
			edz2.setText(savedInstanceState.getString("V2Z"));
			edsnap.setText(savedInstanceState.getString("SNAP"));
			color1=savedInstanceState.getInt("Color1");
			color2=savedInstanceState.getInt("Color2");
		}
		// Adding 0xff000000 sets the alpha byte, so the packed RGB shows as an opaque colour.
		bcolor1.setBackgroundColor(color1+0xff000000);
		bcolor2.setBackgroundColor(color2+0xff000000);
        return v;
    }
	
    @Override
    public void onStart()
    {
        super.onStart();
		if(getDialog() != null)
		{
			// screensize comes from an integer resource that can differ per device configuration;
			// at 4 or above the window is also offset by 20dp.
			int screenum=getResources().getInteger(R.integer.screensize);
			if( screenum>= 4 )
			{
				WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	        	float scale = getResources().getDisplayMetrics().density;
	        	params.y=(int)(20.0f*scale);
	        	params.x=(int)(20.0f*scale);
	        	getDialog().getWindow().setAttributes(params);
			}
        	// At 2 or above the dialog is pinned to the top-right corner at a fixed 366dp width,
        	// scaled by display density.
        	if(screenum>= 2)
        	{
        		getDialog().getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
        		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	        	float scale = getResources().getDisplayMetrics().density;
	        	params.width=(int)(366.0f*scale);
	        	getDialog().getWindow().setAttributes(params);
        	}
		}
    }
 
	/**
	 * Saves the raw field text rather than parsed numbers, so partly typed or invalid input
	 * survives recreation unchanged.
	 */
	public void onSaveInstanceState(Bundle outState) 
	{
		outState.putString("V1X",edx1.getText().toString());
		outState.putString("V1Y",edy1.getText().toString());
		outState.putString("V1Z",edz1.getText().toString());
		outState.putString("V2X",edx2.getText().toString());
		outState.putString("V2Y",edy2.getText().toString());
		outState.putString("V2Z",edz2.getText().toString());
		outState.putString("SNAP",edsnap.getText().toString());
		outState.putInt("Color1",color1);
		outState.putInt("Color2",color2);
		super.onSaveInstanceState(outState); 
	}
    
    /**
     * ColorAct starts from the current colour, and its answer comes back through onActivityResult
     * with R_COLOR1.
     */
    public void OnClickColor1(View v)
    {
		ColorAct ad =ColorAct.newInstance(color1,false);
    	ad.setTargetFragment(this, R_COLOR1);
    	ad.show(getFragmentManager(), "dialog");
    }

    public void OnClickColor2(View v)
    {
		ColorAct ad =ColorAct.newInstance(color2,false);
    	ad.setTargetFragment(this, R_COLOR2);
    	ad.show(getFragmentManager(), "dialog");
    }
    
	/**
	 * Bit layout of flag: bit 0 colour 1, bit 1 colour 2, bit 2 snap, bits 3 to 8 V1X, V1Y, V1Z,
	 * V2X, V2Y, V2Z.
	 */
	public void OnClickApply(View v) 
	{	
		int flag=0;
		if(color1!=orcolor1)flag|=1;
		if(color2!=orcolor2)flag|=2;
		// The comparison is textual against the same string form used to fill the field, so a
		// field holding "1.0" that is retyped as "1" still counts as changed.
		if(!edsnap.getText().toString().equals(""+inum[1]))flag|=4;
		if(!edx1.getText().toString().equals(""+dnum[0]))flag|=1<<3;
		if(!edy1.getText().toString().equals(""+dnum[1]))flag|=1<<4;
		if(!edz1.getText().toString().equals(""+dnum[2]))flag|=1<<5;
		if(!edx2.getText().toString().equals(""+dnum[3]))flag|=1<<6;
		if(!edy2.getText().toString().equals(""+dnum[4]))flag|=1<<7;
		if(!edz2.getText().toString().equals(""+dnum[5]))flag|=1<<8;
		Bundle bundle = new Bundle();
		Intent cintent = new Intent();	

		// All values go out whenever any bit is set; FLAGMOD lets the receiver tell the edited
		// fields apart.
		if(flag!=0)
		{
			bundle.putInt("COLOR1",color1&0xffffff);
			bundle.putInt("COLOR2",color2&0xffffff);
			bundle.putInt("FLAGMOD", flag);
			// Text that does not parse, including an empty field, is sent as 0.
			try{bundle.putInt("SNAP", Integer.parseInt(edsnap.getText().toString()));}catch(Exception ex){bundle.putInt("SNAP",0);}
			try{bundle.putDouble("V1X", Double.parseDouble(edx1.getText().toString()));}catch(Exception ex){bundle.putDouble("V1X",0);}
			try{bundle.putDouble("V1Y", Double.parseDouble(edy1.getText().toString()));}catch(Exception ex){bundle.putDouble("V1Y",0);}
			try{bundle.putDouble("V1Z", Double.parseDouble(edz1.getText().toString()));}catch(Exception ex){bundle.putDouble("V1Z",0);}
			try{bundle.putDouble("V2X", Double.parseDouble(edx2.getText().toString()));}catch(Exception ex){bundle.putDouble("V2X",0);}
			try{bundle.putDouble("V2Y", Double.parseDouble(edy2.getText().toString()));}catch(Exception ex){bundle.putDouble("V2Y",0);}
			try{bundle.putDouble("V2Z", Double.parseDouble(edz2.getText().toString()));}catch(Exception ex){bundle.putDouble("V2Z",0);}
			cintent.putExtras(bundle);
			((MainAct)getActivity()).setProperties(MainAct.R_PROPLINE, Activity.RESULT_OK, cintent);
		}
		else
		{
			((MainAct)getActivity()).setProperties(MainAct.R_PROPLINE, Activity.RESULT_CANCELED, cintent);
		}
		dismiss();
	}

	public void OnClickCancel(View v) 
	{
    	dismiss();
	}

	/************** PARALAVI APANTISEON ***************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras=null;
		if(data!=null)extras=data.getExtras();
		// Both branches read the chosen colour from the "COLOR" extra and repaint the matching
		// button, and only when ColorAct reported RESULT_OK.
		switch (requestCode) 
	    {
	    	case R_COLOR1:
	    		if(resultCode==Activity.RESULT_OK)
            	{
					color1=extras.getInt("COLOR");
					bcolor1.setBackgroundColor(color1+0xff000000);
	    		}
	    	break;
	    	case R_COLOR2:
	    		if(resultCode==Activity.RESULT_OK)
            	{
					color2=extras.getInt("COLOR");
					bcolor2.setBackgroundColor(color2+0xff000000);
	    		}
	    	break;
	    }
	}

	@Override
	public void onClick(View v) 
	{
		// Dispatches by view id, because this one listener is registered on all four buttons in
		// onCreateView.
		if(v.getId()==R.id.bcancel)OnClickCancel(v);
		else if(v.getId()==R.id.bapply)OnClickApply(v);
		else if(v.getId()==R.id.bcolor1)OnClickColor1(v);
		else if(v.getId()==R.id.bcolor2)OnClickColor2(v);
	}
}
