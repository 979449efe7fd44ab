/*
 * Shows an editing dialog for the properties of triangles: three vertex positions, normals,
 * texture coordinates, per-vertex colours and a texture id. onCreateView reads the starting values
 * from the fragment arguments and keeps them as a baseline. It fills the edit fields, then lets
 * saved state replace them. The colour and texture buttons open child dialogs that report back
 * through onActivityResult under their request codes. OnClickApply compares the current text and
 * colours with the baseline, builds three change bitmasks, and hands MainAct.setProperties either
 * a cancel or an intent holding every parsed value.
 */
package pkg.AutoQ3D_demo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class PropTriangle extends DialogFragment implements View.OnClickListener {
	/**
	 * inum[0] is the triangle count shown in the title and inum[1] is the starting texture id;
	 * OnClickApply compares the texture id against inum[1].
	 */
	int[] inum = new int[2];
	/**
	 * Current colours packed as 0xRRGGBB with no alpha byte; the colour picker results in
	 * onActivityResult overwrite them.
	 */
	int color1, color2, color3 ;
	/**
	 * Colours as they were received from the arguments, kept unchanged so OnClickApply can see
	 * whether a colour was edited.
	 */
	int orcolor1,orcolor2,orcolor3;
	Button bcolor1 ;
	Button bcolor2 ;
	Button bcolor3 ;
	TextView txtTextureID;
	ImageButton imgTexture;
	EditText edx1, edx2, edx3, edy1, edy2, edy3, edz1, edz2, edz3;
	EditText nedx1, nedx2, nedx3, nedy1, nedy2, nedy3, nedz1, nedz2, nedz3;
	EditText tedx1, tedx2, tedx3, tedy1, tedy2, tedy3;
	TextView titleline;
	/**
	 * Starting vertex coordinates, three per vertex: index 3*(vertex-1)+axis, so V2Y is dnum[4].
	 */
	double[] dnum = new double[9];
	/**
	 * Indices 0 to 8 hold the starting normals, three per vertex. Indices 9 to 14 hold the
	 * starting texture coordinates, two per vertex, so T2Y is fnum[12].
	 */
	float[] fnum= new float[15];
	/**
	 * Request codes given to the child dialogs through setTargetFragment; onActivityResult
	 * switches on them to know which value came back.
	 */
	private static final int R_COLOR1 = 0 ; 
	private static final int R_COLOR2 = 1 ; 
	private static final int R_COLOR3 = 2 ;
	private static final int R_TEXTURESELECT = 3;
	/**
	 * Texture file names; texture id n shows Textures.get(n-1), and id 0 means no texture.
	 */
	ArrayList<String> Textures;
	/**
	 * Directory that holds the texture files named in Textures.
	 */
	String strFilenamePATH;

    /**
     * Builds the dialog with its theme and stores the arguments; onCreateView reads every key it
     * needs from eargs, so the caller must fill them all.
     */
    public static PropTriangle newInstance(Bundle eargs) 
    {
    	PropTriangle f = new PropTriangle();
        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);

        // Supply num input as an argument.
        f.setArguments(eargs);
        return f;
    }
    
    /**
     * Inflates the layout, binds the views, and loads the baseline from the arguments. It then
     * overlays any saved edits and draws the texture thumbnail and colour swatches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// gets the main layout
    	View v = inflater.inflate(R.layout.proptriangle, container, false);
    	getDialog().setTitle("Properties");
    	
    	edx1 	= (EditText) v.findViewById(R.id.edx1);
    	edy1 	= (EditText) v.findViewById(R.id.edy1);
    	edz1 	= (EditText) v.findViewById(R.id.edz1);
    	edx2 	= (EditText) v.findViewById(R.id.edx2);
    	edy2 	= (EditText) v.findViewById(R.id.edy2);
    	edz2 	= (EditText) v.findViewById(R.id.edz2);
    	edx3 	= (EditText) v.findViewById(R.id.edx3);
    	edy3 	= (EditText) v.findViewById(R.id.edy3);
    	edz3 	= (EditText) v.findViewById(R.id.edz3);
    	
    	nedx1 	= (EditText) v.findViewById(R.id.nedx1);
    	nedy1 	= (EditText) v.findViewById(R.id.nedy1);
    	nedz1 	= (EditText) v.findViewById(R.id.nedz1);
    	nedx2 	= (EditText) v.findViewById(R.id.nedx2);
    	nedy2 	= (EditText) v.findViewById(R.id.nedy2);
    	nedz2 	= (EditText) v.findViewById(R.id.nedz2);
    	nedx3 	= (EditText) v.findViewById(R.id.nedx3);
    	nedy3 	= (EditText) v.findViewById(R.id.nedy3);
    	nedz3 	= (EditText) v.findViewById(R.id.nedz3);
    	
    	tedx1 	= (EditText) v.findViewById(R.id.tedx1);
    	tedy1 	= (EditText) v.findViewById(R.id.tedy1);
    	tedx2 	= (EditText) v.findViewById(R.id.tedx2);
    	tedy2 	= (EditText) v.findViewById(R.id.tedy2);
    	tedx3 	= (EditText) v.findViewById(R.id.tedx3);
    	tedy3 	= (EditText) v.findViewById(R.id.tedy3);
    	
    	titleline = (TextView) v.findViewById(R.id.LineTitle);
    	txtTextureID = (TextView) v.findViewById(R.id.txtTextureID);
    	imgTexture = (ImageButton) v.findViewById(R.id.imgTexture);
    	
    	bcolor1 = (Button) v.findViewById(R.id.bcolor1);
    	bcolor2 = (Button) v.findViewById(R.id.bcolor2);
    	bcolor3 = (Button) v.findViewById(R.id.bcolor3);
    	
    	// Each button and the texture image send clicks to this fragment's onClick, which
    	// dispatches on the view id.
    	bcolor1.setOnClickListener(this);
    	bcolor2.setOnClickListener(this);
    	bcolor3.setOnClickListener(this);
    	imgTexture.setOnClickListener(this);
    	
    	// gets the button
    	Button buttonok 	= (Button) v.findViewById(R.id.bapply);
    	buttonok.setOnClickListener(this);
    	Button buttoncan 	= (Button) v.findViewById(R.id.bcancel);
    	buttoncan.setOnClickListener(this);
    	
    	// gets the input
    	Bundle extras = getArguments();
        // The arguments are the only source of the baseline values that OnClickApply compares
        // against.
        if (extras != null) {
        	Textures = extras.getStringArrayList("Textures");
        	strFilenamePATH = extras.getString("FILE_PATH");   
        	inum[0] = extras.getInt("TOTAL");
        	inum[1] = extras.getInt("TEXTURE_ID");
        	
        	dnum[0] = extras.getDouble("V1X");
        	dnum[1] = extras.getDouble("V1Y");
        	dnum[2] = extras.getDouble("V1Z");
        	dnum[3] = extras.getDouble("V2X");
        	dnum[4] = extras.getDouble("V2Y");
        	dnum[5] = extras.getDouble("V2Z");
        	dnum[6] = extras.getDouble("V3X");
        	dnum[7] = extras.getDouble("V3Y");
        	dnum[8] = extras.getDouble("V3Z");
        	
        	fnum[0] = extras.getFloat("N1X");
        	fnum[1] = extras.getFloat("N1Y");
        	fnum[2] = extras.getFloat("N1Z");
        	fnum[3] = extras.getFloat("N2X");
        	fnum[4] = extras.getFloat("N2Y");
        	fnum[5] = extras.getFloat("N2Z");
        	fnum[6] = extras.getFloat("N3X");
        	fnum[7] = extras.getFloat("N3Y");
        	fnum[8] = extras.getFloat("N3Z");
        	
        	fnum[9] = extras.getFloat("T1X");
        	fnum[10] = extras.getFloat("T1Y");
        	fnum[11] = extras.getFloat("T2X");
        	fnum[12] = extras.getFloat("T2Y");
        	fnum[13] = extras.getFloat("T3X");
        	fnum[14] = extras.getFloat("T3Y");
        	
        	// this is for setting the background of the button
        	color1 = (((int)(255.0*extras.getFloat("C1R")))<<16 ) + (((int)(255.0*extras.getFloat("C1G")))<<8 ) + ((int)(255.0*extras.getFloat("C1B")));
        	color2 = (((int)(255.0*extras.getFloat("C2R")))<<16 ) + (((int)(255.0*extras.getFloat("C2G")))<<8 ) + ((int)(255.0*extras.getFloat("C2B")));
        	color3 = (((int)(255.0*extras.getFloat("C3R")))<<16 ) + (((int)(255.0*extras.getFloat("C3G")))<<8 ) + ((int)(255.0*extras.getFloat("C3B")));
        	// The baseline is copied before any picker can change color1 to color3.
        	orcolor1 = color1;
        	orcolor2 = color2;
        	orcolor3 = color3;
        	
        	// The texture id is held only as the text of this view; onSaveInstanceState,
        	// OnClickApply and the thumbnail code all read it back from there.
        	txtTextureID.setText(inum[1] + "");
        	
        	// this is the default values set to the text
        	edx1.setText(dnum[0] + "");
        	edy1.setText(dnum[1] + "");
        	edz1.setText(dnum[2] + "");
        	edx2.setText(dnum[3] + "");
        	edy2.setText(dnum[4] + "");
        	edz2.setText(dnum[5] + "");
        	edx3.setText(dnum[6] + "");
        	edy3.setText(dnum[7] + "");
        	edz3.setText(dnum[8] + "");
        	
        	nedx1.setText(fnum[0] + "");
        	nedy1.setText(fnum[1] + "");
        	nedz1.setText(fnum[2] + "");
        	nedx2.setText(fnum[3] + "");
        	nedy2.setText(fnum[4] + "");
        	nedz2.setText(fnum[5] + "");
        	nedx3.setText(fnum[6] + "");
        	nedy3.setText(fnum[7] + "");
        	nedz3.setText(fnum[8] + "");
        	
        	tedx1.setText(fnum[9] + "");
        	tedy1.setText(fnum[10] + "");
        	tedx2.setText(fnum[11] + "");
        	tedy2.setText(fnum[12] + "");
        	tedx3.setText(fnum[13] + "");
        	tedy3.setText(fnum[14] + "");
	       
        	// Title text, for example " 3 Triangle(s)" when TOTAL is 3.
        	titleline.setText(" " + inum[0] + " Triangle(s)");
        }
        // Runs after the argument block, so the user's saved text and colours replace the
        // defaults. The orcolor baseline still comes from the arguments, so a colour picked before
        // recreation still counts as changed.
        if (savedInstanceState != null) {
    		
    		txtTextureID.setText(savedInstanceState.getString("TEXTURE_ID"));
    		edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edx2.setText(savedInstanceState.getString("V2X"));
			edy2.setText(savedInstanceState.getString("V2Y"));
			edz2.setText(savedInstanceState.getString("V2Z"));
			edx3.setText(savedInstanceState.getString("V3X"));
			edy3.setText(savedInstanceState.getString("V3Y"));
			edz3.setText(savedInstanceState.getString("V3Z"));
			
			nedx1.setText(savedInstanceState.getString("N1X"));
        	nedy1.setText(savedInstanceState.getString("N1Y"));
        	nedz1.setText(savedInstanceState.getString("N1Z"));
        	nedx2.setText(savedInstanceState.getString("N2X"));
        	nedy2.setText(savedInstanceState.getString("N2Y"));
        	nedz2.setText(savedInstanceState.getString("N2Z"));
        	nedx3.setText(savedInstanceState.getString("N3X"));
        	nedy3.setText(savedInstanceState.getString("N3Y"));
        	nedz3.setText(savedInstanceState.getString("N3Z"));
        	
        	tedx1.setText(savedInstanceState.getString("T1X"));
        	tedy1.setText(savedInstanceState.getString("T1Y"));
        	tedx2.setText(savedInstanceState.getString("T2X"));
        	tedy2.setText(savedInstanceState.getString("T2Y"));
        	tedx3.setText(savedInstanceState.getString("T3X"));
        	tedy3.setText(savedInstanceState.getString("T3Y"));
        	
        	color1 = savedInstanceState.getInt("Color1");
        	color2 = savedInstanceState.getInt("Color2");
        	color3 = savedInstanceState.getInt("Color3");
		}
        
        // Thumbnail rule: id 0 gives a white 60x60 square, and an id past the end of Textures
        // gives a green one. Otherwise the file is decoded, replaced by green if decoding fails,
        // and scaled to 60x60. With two textures, id 3 fails the check because 3-1 >= 2, so the
        // thumbnail is green.
        int tempTex = Integer.parseInt(txtTextureID.getText().toString());
		if (tempTex == 0){
			Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.WHITE);
			imgTexture.setImageBitmap(bm);
		}else{
			Bitmap bm = null;
			if (tempTex-1>=Textures.size()){
				bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
				bm.eraseColor(Color.GREEN);
			}else{
				bm = BitmapFactory.decodeFile(strFilenamePATH + File.separator + Textures.get(tempTex-1));
				if (bm == null) {
					bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
					bm.eraseColor(Color.GREEN);
				}
				bm = Bitmap.createScaledBitmap(bm,60,60,true);
			}
			imgTexture.setImageBitmap(bm);
		}
     
        // Adding 0xff000000 sets full alpha; 0xFF7F00 becomes 0xFFFF7F00. This works by addition
        // because the packed colour has no alpha bits.
        bcolor1.setBackgroundColor(0xff000000 + color1);
        bcolor2.setBackgroundColor(0xff000000 + color2);
        bcolor3.setBackgroundColor(0xff000000 + color3);
        
        return v;
    }
    
    // this changes the screen layout of the pop up dialog
    @Override
    public void onStart() 
    {
		// Window changes are made after super.onStart so that they apply to the dialog window that
		// is now shown.
		super.onStart();
		if ( getDialog() != null) 
		{
			// get the screen size class
			int screenum = getResources().getInteger(R.integer.screensize);
			if(screenum >= 4)
			{
				// move up a bit and to the right
		    	WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		    	final float density = getResources().getDisplayMetrics().density;
				// The offset is 20dp; at density 2.0 the window moves 40 pixels on each axis from
				// its gravity corner.
				params.y = (int) (density * 20);
				params.x = (int) (density * 20);
				getDialog().getWindow().setAttributes(params);
			}
			if(screenum >= 2)
			{	// anchor to the top right with a fixed width
				// The dialog is pinned to the top-right corner with a width of 366dp, for example
				// 732 pixels at density 2.0.
				getDialog().getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
		    	WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		    	final float density = getResources().getDisplayMetrics().density;
				params.width = (int) (density * 366);
				getDialog().getWindow().setAttributes(params);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  // Raw text is saved instead of parsed numbers, so half-typed input such as "-" survives
	  // recreation. The keys match those read back in onCreateView.
	  savedInstanceState.putString("V1X", edx1.getText().toString());
	  savedInstanceState.putString("V1Y", edy1.getText().toString());
	  savedInstanceState.putString("V1Z", edz1.getText().toString());
	  savedInstanceState.putString("V2X", edx2.getText().toString());
	  savedInstanceState.putString("V2Y", edy2.getText().toString());
	  savedInstanceState.putString("V2Z", edz2.getText().toString());
	  savedInstanceState.putString("V3X", edx3.getText().toString());
	  savedInstanceState.putString("V3Y", edy3.getText().toString());
	  savedInstanceState.putString("V3Z", edz3.getText().toString());
	  
	  savedInstanceState.putString("N1X", nedx1.getText().toString());
	  savedInstanceState.putString("N1Y", nedy1.getText().toString());
	  savedInstanceState.putString("N1Z", nedz1.getText().toString());
	  savedInstanceState.putString("N2X", nedx2.getText().toString());
	  savedInstanceState.putString("N2Y", nedy2.getText().toString());
	  savedInstanceState.putString("N2Z", nedz2.getText().toString());
	  savedInstanceState.putString("N3X", nedx3.getText().toString());
	  savedInstanceState.putString("N3Y", nedy3.getText().toString());
	  savedInstanceState.putString("N3Z", nedz3.getText().toString());
	  
	  
	  savedInstanceState.putString("T1X", tedx1.getText().toString());
	  savedInstanceState.putString("T1Y", tedy1.getText().toString());
	  savedInstanceState.putString("T2X", tedx2.getText().toString());
	  savedInstanceState.putString("T2Y", tedy2.getText().toString());
	  savedInstanceState.putString("T3X", tedx3.getText().toString());
	  savedInstanceState.putString("T3Y", tedy3.getText().toString());
	  
	  // The texture id and colours must be saved too, because they live outside the edit fields.
	  savedInstanceState.putString("TEXTURE_ID", txtTextureID.getText().toString());
	  savedInstanceState.putInt("Color1", color1);
	  savedInstanceState.putInt("Color2", color2);
	  savedInstanceState.putInt("Color3", color3);
	  
	  super.onSaveInstanceState(savedInstanceState);
	}
    
	public void OnClickColor1(View v) {
	    // Opens the colour picker on the current colour. The target fragment and R_COLOR1 route
	    // its result to onActivityResult, which updates color1 and the swatch.
	    ColorAct ad = ColorAct.newInstance( color1, false);
	    ad.setTargetFragment(PropTriangle.this, R_COLOR1);
	    ad.show(getFragmentManager(), "dialog");
	}
	
	public void OnClickColor2(View v) {
	    // Same flow as OnClickColor1, for the second vertex colour under R_COLOR2.
	    ColorAct ad = ColorAct.newInstance( color2, false);
	    ad.setTargetFragment(PropTriangle.this, R_COLOR2);
	    ad.show(getFragmentManager(), "dialog");
	}
	
	public void OnClickColor3(View v) {
	    // Same flow as OnClickColor1, for the third vertex colour under R_COLOR3.
	    ColorAct ad = ColorAct.newInstance( color3, false );	    
	    ad.setTargetFragment(PropTriangle.this, R_COLOR3);
	    ad.show(getFragmentManager(), "dialog");
	}
    
    // checks which fields changed and then calls setProperties() in MainAct
    // the changed values are put in the intent only if at least one field changed
    public void OnClickApply(View v)
    {
    	// flag uses bits 0 to 2 for the colours and bits 3 to 11 for the vertex coordinates, and
    	// flag2 uses bits 3 to 11 for the normals. flag3 uses bit 0 for the texture id and bits 3
    	// to 8 for the texture coordinates. Editing only V2Y sets flag bit 7, so flag is 128.
    	int flag=0;
    	int flag2=0;
    	int flag3=0;
    	
    	if ( color1 != orcolor1 ) 
    	{ flag |= (1<<0); }
    	if ( color2 != orcolor2 ) 
    	{ flag |= (1<<1); }
    	if ( color3 != orcolor3 ) 
    	{ flag |= (1<<2); }
    	
    	// The comparison is on text, so typing "1" over a baseline of 1.0 counts as a change,
    	// because "1" differs from "1.0".
    	if (!edx1.getText().toString().equals(dnum[0] + ""))
    	{ flag |= (1<<3); }
    	if (!edy1.getText().toString().equals(dnum[1] + ""))
    	{ flag |= (1<<4); }
    	if (!edz1.getText().toString().equals(dnum[2] + ""))
    	{ flag |= (1<<5); }
    	if (!edx2.getText().toString().equals(dnum[3] + ""))
    	{ flag |= (1<<6); }
    	if (!edy2.getText().toString().equals(dnum[4] + ""))
    	{ flag |= (1<<7); }
    	if (!edz2.getText().toString().equals(dnum[5] + ""))
    	{ flag |= (1<<8); }
    	if (!edx3.getText().toString().equals(dnum[6] + ""))
    	{ flag |= (1<<9); }
    	if (!edy3.getText().toString().equals(dnum[7] + ""))
    	{ flag |= (1<<10); }
    	if (!edz3.getText().toString().equals(dnum[8] + ""))
    	{ flag |= (1<<11); }
    	
    	// The normal bits start at 3, matching the per-axis bit layout of the vertex mask; bits 0
    	// to 2 of flag2 are never set.
    	if (!nedx1.getText().toString().equals(fnum[0] + ""))
    	{ flag2 |= (1<<3); }
    	if (!nedy1.getText().toString().equals(fnum[1] + ""))
    	{ flag2 |= (1<<4); }
    	if (!nedz1.getText().toString().equals(fnum[2] + ""))
    	{ flag2 |= (1<<5); }
    	if (!nedx2.getText().toString().equals(fnum[3] + ""))
    	{ flag2 |= (1<<6); }
    	if (!nedy2.getText().toString().equals(fnum[4] + ""))
    	{ flag2 |= (1<<7); }
    	if (!nedz2.getText().toString().equals(fnum[5] + ""))
    	{ flag2 |= (1<<8); }
    	if (!nedx3.getText().toString().equals(fnum[6] + ""))
    	{ flag2 |= (1<<9); }
    	if (!nedy3.getText().toString().equals(fnum[7] + ""))
    	{ flag2 |= (1<<10); }
    	if (!nedz3.getText().toString().equals(fnum[8] + ""))
    	{ flag2 |= (1<<11); }
    	
    	// Bit 0 of flag3 marks a texture change, which can only come from the texture selector
    	// writing txtTextureID.
    	if (!txtTextureID.getText().toString().equals(inum[1] + ""))
    	{ flag3 |= (1<<0); }
    	if (!tedx1.getText().toString().equals(fnum[9] + ""))
    	{ flag3 |= (1<<3); }
    	if (!tedy1.getText().toString().equals(fnum[10] + ""))
    	{ flag3 |= (1<<4); }
    	if (!tedx2.getText().toString().equals(fnum[11] + ""))
    	{ flag3 |= (1<<5); }
    	if (!tedy2.getText().toString().equals(fnum[12] + ""))
    	{ flag3 |= (1<<6); }
    	if (!tedx3.getText().toString().equals(fnum[13] + ""))
    	{ flag3 |= (1<<7); }
    	if (!tedy3.getText().toString().equals(fnum[14] + ""))
    	{ flag3 |= (1<<8); }
    	
    	Bundle bundle = new Bundle();
		Intent cintent = new Intent();
		
		// With no change, MainAct receives RESULT_CANCELED and an intent with no extras.
		if ( flag == 0 && flag2 == 0 && flag3 == 0) 
		{
			(( MainAct ) getActivity() ).setProperties( MainAct.R_PROPTRIANGLE, Activity.RESULT_CANCELED, cintent );
		} else 
		{
			// The mask keeps only the 24 RGB bits, so the colours are sent without alpha.
			bundle.putInt("COLOR1", color1 & 0x00FFFFFF);
			bundle.putInt("COLOR2", color2 & 0x00FFFFFF);
			bundle.putInt("COLOR3", color3 & 0x00FFFFFF);
    		// The masks tell MainAct which values were edited, while the bundle carries every
    		// value whether edited or not.
    		bundle.putInt("FLAGMOD", flag);
			bundle.putInt("FLAGMOD1", flag2);
			bundle.putInt("FLAGMOD2", flag3);
    		// Text that fails to parse is sent as 0. An empty field becomes 0.0, and its flag bit
    		// is already set because "" differs from the baseline string.
    		try{	
				bundle.putDouble("V1X", Double.parseDouble(edx1.getText().toString()));
			}catch (Exception e){
				bundle.putDouble("V1X", 0);
			}
    		try{	
    			bundle.putDouble("V1Y", Double.parseDouble(edy1.getText().toString()) );
    		}catch (Exception e){
    			bundle.putDouble("V1Y", 0);
    		}
    		try{	
    			bundle.putDouble("V1Z", Double.parseDouble(edz1.getText().toString()) ); 
    		}catch (Exception e){
    			bundle.putDouble("V1Z", 0);
    		}
    		try{	
    			bundle.putDouble("V2X", Double.parseDouble(edx2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putDouble("V2X", 0);
    		}
    		try{	
    			bundle.putDouble("V2Y", Double.parseDouble(edy2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putDouble("V2Y", 0);
    		}
    		try{	
    			bundle.putDouble("V2Z", Double.parseDouble(edz2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putDouble("V2Z", 0);
    		}
    		try{	
    			bundle.putDouble("V3X", Double.parseDouble(edx3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putDouble("V3X", 0);
    		}
    		try{	
    			bundle.putDouble("V3Y", Double.parseDouble(edy3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putDouble("V3Y", 0);
    		}
    		try{	
    			bundle.putDouble("V3Z", Double.parseDouble(edz3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putDouble("V3Z", 0);
    		}
    		
    		
    		// Normals are parsed as float, matching the float baseline in fnum, while vertex
    		// coordinates use double.
    		try{	
				bundle.putFloat("N1X", Float.parseFloat(nedx1.getText().toString()) );
			}catch (Exception e){
				bundle.putFloat("N1X", 0);
			}
    		try{	
    			bundle.putFloat("N1Y", Float.parseFloat(nedy1.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("N1Y", 0);
    		}
    		try{	
    			bundle.putFloat("N1Z", Float.parseFloat(nedz1.getText().toString()) ); 
    		}catch (Exception e){
    			bundle.putFloat("N1Z", 0);
    		}
    		try{	
    			bundle.putFloat("N2X", Float.parseFloat(nedx2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("N2X", 0);
    		}
    		try{	
    			bundle.putFloat("N2Y", Float.parseFloat(nedy2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("N2Y", 0);
    		}
    		try{	
    			bundle.putFloat("N2Z", Float.parseFloat(nedz2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("N2Z", 0);
    		}
    		try{	
    			bundle.putFloat("N3X", Float.parseFloat(nedx3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("N3X", 0);
    		}
    		try{	
    			bundle.putFloat("N3Y", Float.parseFloat(nedy3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("N3Y", 0);
    		}
    		try{	
    			bundle.putFloat("N3Z", Float.parseFloat(nedz3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("N3Z", 0);
    		}
    		
    		// The texture id falls back to 0, which in the thumbnail rule means no texture.
    		try{	
    			bundle.putInt("TEXTURE_ID", Integer.parseInt(txtTextureID.getText().toString()) ); 
    		}catch (Exception e){
    			bundle.putInt("TEXTURE_ID", 0);
    		}
    		try{	
    			bundle.putFloat("T1X", Float.parseFloat(tedx1.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("T1X", 0);
    		}
    		try{	
    			bundle.putFloat("T1Y", Float.parseFloat(tedy1.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("T1Y", 0);
    		}
    		try{	
    			bundle.putFloat("T2X", Float.parseFloat(tedx2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("T2X", 0);
    		}
    		try{	
    			bundle.putFloat("T2Y", Float.parseFloat(tedy2.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("T2Y", 0);
    		}
    		try{	
    			bundle.putFloat("T3X", Float.parseFloat(tedx3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("T3X", 0);
    		}
    		try{	
    			bundle.putFloat("T3Y", Float.parseFloat(tedy3.getText().toString()) );
    		}catch (Exception e){
    			bundle.putFloat("T3Y", 0);
    		}
    		// The bundle is attached only on the changed path; the same intent object is passed in
    		// both cases.
    		cintent.putExtras(bundle);
			
			(( MainAct ) getActivity() ).setProperties( MainAct.R_PROPTRIANGLE, Activity.RESULT_OK, cintent );
		}
    	// The dialog closes after either call to setProperties.
    	dismiss();	
    }
    
    /**
     * Closes the dialog without calling setProperties, so MainAct gets no result from this path.
     */
    public void OnClickCancel(View v)
    {
    	dismiss();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	//pull data from intent
    	Bundle extras = null;
    	if ( data != null )
    		extras = data.getExtras();
    	
        switch ( requestCode ) { 
	        case R_COLOR1 : 
	        	if ( resultCode == Activity.RESULT_OK ) {
		       		// The picker returns the colour under "COLOR"; the swatch gets the same alpha
		       		// treatment as in onCreateView.
		       		color1 = extras.getInt("COLOR");
		  			 bcolor1.setBackgroundColor( 0xff000000 + color1 );
	        	}
	  			break;
	        case R_COLOR2 : 
	        	if ( resultCode == Activity.RESULT_OK ) {
		       		color2 = extras.getInt("COLOR");
		  			 bcolor2.setBackgroundColor( 0xff000000 + color2 );
	        	}
	  			break;
	        case R_COLOR3 : 
	        	if ( resultCode == Activity.RESULT_OK ) {
		        	color3 = extras.getInt("COLOR");
		  			 bcolor3.setBackgroundColor( 0xff000000 + color3 );
        		}
	  			break;
	        case R_TEXTURESELECT :
	        	if ( resultCode == Activity.RESULT_OK ) {
	        		
	        		// The new id is written into the text view, which is where OnClickApply and
	        		// onSaveInstanceState read it.
	        		txtTextureID.setText(extras.getInt("TEXTURE_ID") + "");
	    			int tempTex = Integer.parseInt(txtTextureID.getText().toString());
	    			// For id 0 and for a failed decode, this redraw uses the same white and green
	    			// squares as onCreateView.
	    			if (tempTex == 0){
	    				Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
	    				bm.eraseColor(Color.WHITE);
	    				imgTexture.setImageBitmap(bm);
	    			}else{
	    				Bitmap bm = BitmapFactory.decodeFile(strFilenamePATH + File.separator + Textures.get(tempTex-1));
	    				if (bm == null) {
	    					bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
	    					bm.eraseColor(Color.GREEN);
	    				}
	    				bm = Bitmap.createScaledBitmap(bm,60,60,true);
	    				imgTexture.setImageBitmap(bm);
	    			}
        		}
	  			break;
        }
	}
    
	public void OnClickTextureID(View v) {
	    // Opens the texture selector on the texture directory and file list; its choice returns
	    // under R_TEXTURESELECT.
	    TextureSelect ad = TextureSelect.newInstance(strFilenamePATH,Textures);
	    ad.setTargetFragment(PropTriangle.this, R_TEXTURESELECT);
	    ad.show(getFragmentManager(), "dialog");
	}
    
    // the click event handler
	@Override
	public void onClick(View v) 
	{
		// Cancel dismisses directly, with the same effect as OnClickCancel. Clicks from other
		// views fall through every branch and do nothing.
		if ( v.getId() == R.id. bcancel)
		{
			dismiss();
		} else if ( v.getId() == R.id. bapply)
    	{
    		OnClickApply( v );
    	} else if ( v.getId() == R.id. bcolor1)
    	{
    		OnClickColor1 (v);
    	} else if ( v.getId() == R.id. bcolor2)
    	{
    		OnClickColor2 (v);
    	} else if ( v.getId() == R.id. bcolor3)
    	{
    		OnClickColor3 (v);
    	} else if ( v.getId() == R.id. imgTexture)
		{
			OnClickTextureID(v);
		}
	}
}
