/*
 * Shows an editing dialog for the properties of one or more selected texts: position, angle,
 * height, the string itself, plane, alignment, flip and colour. Initial values come from the
 * fragment arguments, and saved instance state replaces them after recreation. The colour button
 * opens ColorAct with this fragment as target, and its answer returns through onActivityResult.
 * Apply compares each control with the stored originals and builds a change bitmask. It sends the
 * values to MainAct.setProperties with RESULT_OK if anything changed, or RESULT_CANCELED
 * otherwise, and then closes the dialog.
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

public class PropText extends DialogFragment implements OnClickListener
{
	private static final int R_COLOR1=0; 
	EditText edx1,edy1,edz1,edangle,edheight,edText;
	TextView titletext;
	/**
	 * inum holds the total count, plane (0, 1 or 2), 1-based alignment and flip (0 or 1); dnum
	 * holds position, angle and height as the baseline for change detection.
	 */
	int[] inum=new int[4];
	double[] dnum=new double[6];
	Button bcolor1;
	/**
	 * The orig fields hold argument values only and are never changed by edits, so Apply can
	 * compare against them.
	 */
	int color1,orcolor1,orplane,oralign,orflip;
	RadioButton radTrue,radFalse,radX,radY,radZ;
	Spinner spAlign;
	String orText;
	
    public static PropText newInstance(Bundle eargs)
    {
    	PropText frag=new PropText();
        frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);//rounded corners
    	frag.setArguments(eargs);
        return frag;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.proptext, container, false);
        getDialog().setTitle("Properties");
        edx1=(EditText)v.findViewById(R.id.edx1);
        edy1=(EditText)v.findViewById(R.id.edy1);
        edz1=(EditText)v.findViewById(R.id.edz1);
        edangle=(EditText)v.findViewById(R.id.edangle);
        edheight=(EditText)v.findViewById(R.id.edheight);
        edText=(EditText)v.findViewById(R.id.edText);
        titletext=(TextView)v.findViewById(R.id.TextTitle);
        radTrue=(RadioButton)v.findViewById(R.id.radTrue);
        radFalse=(RadioButton)v.findViewById(R.id.radFalse);
        radX=(RadioButton)v.findViewById(R.id.radX);
        radY=(RadioButton)v.findViewById(R.id.radY);
        radZ=(RadioButton)v.findViewById(R.id.radZ);
        spAlign=(Spinner)v.findViewById(R.id.spAlign);
        bcolor1=(Button)v.findViewById(R.id.bcolor1);
        bcolor1.setOnClickListener(this);
        ((Button) v.findViewById(R.id.bapply)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.bcancel)).setOnClickListener(this);
        Bundle extras=getArguments();
		if(extras!=null)
		{
			inum[0]=extras.getInt("TOTAL");
			inum[1]=extras.getInt("PLANE");
			// Plane 0 selects X and 1 selects Y; any other value selects Z.
			orplane=inum[1];
			inum[2]=extras.getInt("ALIGN");
			oralign=inum[2];
			inum[3]=extras.getInt("FLIP");
			orflip=inum[3];
			dnum[0]=extras.getDouble("V1X");
			dnum[1]=extras.getDouble("V1Y");
			dnum[2]=extras.getDouble("V1Z");
			dnum[3]=extras.getDouble("ANGLE");
			dnum[4]=extras.getDouble("HEIGHT");
			// Packs the 0..1 float channels into 0xRRGGBB and keeps orcolor1 equal to color1; e.g.
			// R=0, G=0, B=1.0 gives 0x0000FF.
			orcolor1=color1=((int) (255.0*extras.getFloat("C1R")))<<16;
			orcolor1=color1+=((int) (255.0*extras.getFloat("C1G")))<<8;
			orcolor1=color1+=((int) (255.0*extras.getFloat("C1B")));
			edx1.setText(""+dnum[0]);
			edy1.setText(""+dnum[1]);
			edz1.setText(""+dnum[2]);
			edangle.setText(""+dnum[3]);
			edheight.setText(""+dnum[4]);
			titletext.setText(" "+inum[0]+" Text(s)");
			if(orflip==0)radFalse.setChecked(true);else radTrue.setChecked(true);
			if(orplane==0) radX.setChecked(true);
			else if(orplane==1) radY.setChecked(true);
			else radZ.setChecked(true);
			// Two-character backslash-n sequences in the argument are turned into real line breaks
			// for editing; orText keeps that converted form, so the comparison in Apply matches
			// unedited text.
			orText=extras.getString("TEXT").replace("\\n", "\n");
			edText.setText(orText);
			// ALIGN is 1-based while spinner positions are 0-based, so alignment 2 selects
			// position 1.
			spAlign.setSelection(oralign-1);
		}
		// Saved state stores the spinner position itself (0-based), so it is applied without the
		// -1 used for arguments.
		if(savedInstanceState!=null)
		{
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edangle.setText(savedInstanceState.getString("ANGLE"));
			edheight.setText(savedInstanceState.getString("HEIGHT"));
			edText.setText(savedInstanceState.getString("TEXT"));
			color1=savedInstanceState.getInt("Color1");
			int saveplane=savedInstanceState.getInt("PLANE");
			if(saveplane==0) radX.setChecked(true);
			else if(saveplane==1) radY.setChecked(true);
			else radZ.setChecked(true);
			if(savedInstanceState.getBoolean("FLIP"))radTrue.setChecked(true);
			else radFalse.setChecked(true);
			spAlign.setSelection(savedInstanceState.getInt("ALIGN"));
		}
		// Setting the alpha byte makes the packed RGB an opaque button background.
		bcolor1.setBackgroundColor(color1+0xff000000);
        return v;
    }
	
    @Override
    public void onStart()
    {
        super.onStart();
		if(getDialog() != null)
		{
			// At a screensize of 4 or above the window is offset by 20dp, and at 2 or above it is
			// pinned top-right with a 366dp width.
			int screenum=getResources().getInteger(R.integer.screensize);
			if( screenum>= 4 )
			{
				WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	        	float scale = getResources().getDisplayMetrics().density;
	        	params.y=(int)(20.0f*scale);
	        	params.x=(int)(20.0f*scale);
	        	getDialog().getWindow().setAttributes(params);
			}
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
	 * Plane and flip are saved from the radio buttons, and the raw field text is kept so invalid
	 * input survives recreation.
	 */
	public void onSaveInstanceState(Bundle outState) 
	{
		outState.putString("V1X",edx1.getText().toString());
		outState.putString("V1Y",edy1.getText().toString());
		outState.putString("V1Z",edz1.getText().toString());
		outState.putString("ANGLE",edangle.getText().toString());
		outState.putString("HEIGHT",edheight.getText().toString());
		outState.putInt("ALIGN",spAlign.getSelectedItemPosition());
		if(radX.isChecked()) outState.putInt("PLANE", 0);
		else if(radY.isChecked()) outState.putInt("PLANE", 1);
		else outState.putInt("PLANE", 2);
		outState.putBoolean("FLIP", radTrue.isChecked());
		outState.putInt("Color1",color1);
		outState.putString("TEXT",edText.getText().toString());
		super.onSaveInstanceState(outState); 
	}
    
    public void OnClickColor1(View v)
    {
		// Opens the colour picker on the current colour, with the answer routed back to
		// onActivityResult with R_COLOR1.
		ColorAct ad =ColorAct.newInstance(color1,false);
    	ad.setTargetFragment(this, R_COLOR1);
    	ad.show(getFragmentManager(), "dialog");
    }

	public void OnClickApply(View v) 
	{	
		// Bits of flag: 0 colour, 1 flip, 2 plane, 3 to 7 X, Y, Z, angle, height, 8 text, 9
		// alignment. salplane becomes 1 or 2 only when Y or Z is checked and differs from the
		// original plane; otherwise it stays 0.
		int flag=0,salplane=0;
		if(color1!=orcolor1)flag|=1;
		// Numeric fields are compared as text against the string used to fill them, so a field
		// changed from "2.0" to "2" still sets its bit.
		if(!edx1.getText().toString().equals(""+dnum[0]))flag|=1<<3;
		if(!edy1.getText().toString().equals(""+dnum[1]))flag|=1<<4;
		if(!edz1.getText().toString().equals(""+dnum[2]))flag|=1<<5;
		if(!edangle.getText().toString().equals(""+dnum[3]))flag|=1<<6;
		if(!edheight.getText().toString().equals(""+dnum[4]))flag|=1<<7;
		if(radTrue.isChecked())	 {if(orflip!=1)flag|=2;}
		else {if(orflip!=0)flag|=2;}
		if(radX.isChecked()){if(orplane!=0)flag|=4;}
		if(radY.isChecked()){if(orplane!=1){flag|=4;salplane=1;}}
		if(radZ.isChecked()){if(orplane!=2){flag|=4;salplane=2;}}
		if(!edText.getText().toString().equals(orText))flag|=1<<8;
		// Shifts the spinner position back to the 1-based alignment before comparing; e.g. oralign
		// 3 matches position 2.
		if(oralign!=spAlign.getSelectedItemPosition()+1)flag|=1<<9;
		Bundle bundle = new Bundle();
		Intent cintent = new Intent();	

		if(flag!=0)
		{
			bundle.putInt("COLOR1",color1&0xffffff);
			bundle.putInt("FLAGMOD", flag);
			bundle.putInt("PLANE", salplane);
			// Alignment is sent 1-based, matching the form the arguments use.
			bundle.putInt("ALIGN", spAlign.getSelectedItemPosition()+1);
			if(radTrue.isChecked()) bundle.putInt("FLIP", 1);
			else bundle.putInt("FLIP", 0);
			// A number that fails to parse, including an empty field, is sent as 0.
			try{bundle.putDouble("V1X", Double.parseDouble(edx1.getText().toString()));}catch(Exception ex){bundle.putDouble("V1X",0);}
			try{bundle.putDouble("V1Y", Double.parseDouble(edy1.getText().toString()));}catch(Exception ex){bundle.putDouble("V1Y",0);}
			try{bundle.putDouble("V1Z", Double.parseDouble(edz1.getText().toString()));}catch(Exception ex){bundle.putDouble("V1Z",0);}
			try{bundle.putDouble("ANGLE", Double.parseDouble(edangle.getText().toString()));}catch(Exception ex){bundle.putDouble("ANGLE",0);}
			try{bundle.putDouble("HEIGHT", Double.parseDouble(edheight.getText().toString()));}catch(Exception ex){bundle.putDouble("HEIGHT",0);}
			// The text is sent as typed, with real line breaks, not converted back to backslash-n
			// sequences.
			bundle.putString("TEXT",edText.getText().toString());
			cintent.putExtras(bundle);
			((MainAct)getActivity()).setProperties(MainAct.R_PROPTEXT, Activity.RESULT_OK, cintent);
		}
		else
		{
			((MainAct)getActivity()).setProperties(MainAct.R_PROPTEXT, Activity.RESULT_CANCELED, cintent);			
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
		switch (requestCode) 
	    {
	    	// The new colour comes from the "COLOR" extra and is shown on the button only when
	    	// ColorAct reported RESULT_OK.
	    	case R_COLOR1:
	    		if(resultCode==Activity.RESULT_OK)
            	{
					color1=extras.getInt("COLOR");
					bcolor1.setBackgroundColor(color1+0xff000000);
	    		}
	    	break;
	    }
	}

	@Override
	public void onClick(View v) 
	{
		// This single listener serves the cancel, apply and colour buttons, so the click is routed
		// by view id.
		if(v.getId()==R.id.bcancel)OnClickCancel(v);
		else if(v.getId()==R.id.bapply)OnClickApply(v);
		else if(v.getId()==R.id.bcolor1)OnClickColor1(v);
	}
}
