/*
 * A colour picker dialog. The colour is held as one ARGB int with full alpha, set from the factory
 * arguments or saved state. It can change in two ways: three sliders each rewrite one 8-bit
 * channel, and a grid of preset buttons assigns a whole colour. Both paths repaint the swatch and
 * its "r,g,b" label. OK strips alpha and delivers the RGB value either to MainAct.selectColor or,
 * when a target fragment is set, through that fragment's onActivityResult. onStart places the
 * window according to screen size, orientation and the uplace flag.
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
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorAct extends DialogFragment  implements View.OnClickListener{

	TextView txt_sel = null;
	/**
	 * The colour is kept as ARGB. The slider listeners rewrite single channels in place, so the
	 * alpha byte set in onCreateView survives every slider move.
	 */
	int color = 0xFF7F7FFF; // занчение цвета по умолчанию
    SeekBar seekR;
    SeekBar seekG;
    SeekBar seekB;
    /**
     * When true, onStart puts the dialog at the top (top-left on larger screens or in landscape).
     * When false, it goes to the bottom or right.
     */
    boolean uplace;           // показ в нижней части экрана
    
	 /**
	  * ecolor is expected as plain RGB without alpha, because onCreateView adds the alpha byte
	  * itself.
	  */
	 public static ColorAct newInstance(int ecolor,boolean euplace) {
		 ColorAct frag = new ColorAct();
		frag.setStyle(STYLE_NORMAL,  R.style.DialogRoundThemeColor);
        // Supply color and placement as arguments.
        Bundle args = new Bundle();
        args.putInt("COLOR", ecolor);
        args.putBoolean("UPLACE", euplace);
        frag.setArguments(args);

        return frag;
    }
	        
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lay_color, container, false);
		
		getDialog().setTitle("Select color");
		txt_sel = (TextView) v.findViewById(R.id.selcolor);
		seekR = (SeekBar) v.findViewById(R.id.seekR);
		seekG = (SeekBar) v.findViewById(R.id.seekG);
		seekB = (SeekBar) v.findViewById(R.id.seekB);
  	   	// The slider listeners are attached before the initial setProgress calls below, so those
  	   	// calls also go through onProgressChanged.
  	   	seekR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
              // Clears the red byte and inserts the slider value. Example: 0xFF7F7FFF with
              // progress 200 becomes 0xFF007FFF, then 0xFFC87FFF, labelled "200,127,255".
              color = color&~0xff0000;
              color = color|(progress<<16);
           	  txt_sel.setBackgroundColor(color);
           	  // The label shows each channel in decimal, unpacked with the same masks and shifts
           	  // used when the colour is written.
           	  txt_sel.setText(((color&0xff0000)>>16)+","+((color&0x00ff00)>>8)+","+(color&0x0000ff));
				
			}
		});
  	   seekG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
              // Same pattern for green: mask off bits 8 to 15, then OR in progress shifted left by
              // 8.
              color = color&~0xff00;
              color = color|(progress<<8);
           	  txt_sel.setBackgroundColor(color);
           	  txt_sel.setText(((color&0xff0000)>>16)+","+((color&0x00ff00)>>8)+","+(color&0x0000ff));
				
			}
		});
  	 seekB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
              // Blue occupies the low byte, so the progress value is ORed in without a shift.
              color = color&~0xff;
              color = color|progress;
           	  txt_sel.setBackgroundColor(color);
           	  txt_sel.setText(((color&0xff0000)>>16)+","+((color&0x00ff00)>>8)+","+(color&0x0000ff));				
			}
		});
		
	 	((Button) v.findViewById(R.id.c11)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c12)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c13)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c14)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c15)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c16)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c17)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c18)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c21)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c22)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c23)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c24)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c25)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c26)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c27)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c28)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c31)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c32)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c33)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c34)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c35)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c36)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c37)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c38)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c41)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c42)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c43)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c44)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c45)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c46)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c47)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c48)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c51)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c52)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c53)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c54)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c55)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c56)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c57)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c58)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c61)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c62)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c63)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c64)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c65)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c66)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c67)).setOnClickListener(this);	
	 	((Button) v.findViewById(R.id.c68)).setOnClickListener(this);	
	 	
	 	((Button) v.findViewById(R.id.bOK)).setOnClickListener(this);
		
       	 // Arguments are applied first and saved state second, so after re-creation the saved
       	 // colour and placement win over the factory values.
       	 Bundle extras = getArguments();
	         if (extras != null) 
	         {color = extras.getInt("COLOR")+0xff000000;uplace = extras.getBoolean("UPLACE");};
	         if (savedInstanceState != null) 
	         {   color = savedInstanceState.getInt("COLOR");
	              uplace = savedInstanceState.getBoolean("UPLACE");
	         };
	         
	     	  txt_sel.setBackgroundColor(color);
	         int r =(color&0xff0000)>>16;
	         int g =(color&0x00ff00)>>8;
	         int b =(color&0x0000ff);
    	 
          	  // The listeners rewrite each channel with the value it already has, so color is left
          	  // as computed above.
          	  seekR.setProgress(r);
          	  seekG.setProgress(g);
         	  seekB.setProgress(b); 
  
         	  txt_sel.setText(r+","+g+","+b);
		return v;
	}

	
    @Override
    public void onStart() {
        super.onStart();
        
        // On larger screens (screensize resource 2 or more) the width is fixed and gravity depends
        // on uplace and on whether a target fragment is set. Otherwise gravity depends on uplace
        // and on the orientation that MainAct reports.
        if (getDialog()!= null)
        {
        
        WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
           float density = getResources().getDisplayMetrics().density;
            int screenum =getResources().getInteger(R.integer.screensize);
                   
        if (screenum>=2)
        { 
         	 // 350 dp converted to pixels; at density 1.5 this is 525 px.
         	 params.width =(int) (350*density);
        	 if (uplace) getDialog().getWindow().setGravity(Gravity.TOP |Gravity.LEFT);
        		 else
        		 {
        			 // When launched directly from the activity, the picker sits bottom-right.
        			 // When it serves a target fragment, only right gravity is set.
        			 if (getTargetFragment()==null) getDialog().getWindow().setGravity(Gravity.BOTTOM |Gravity.RIGHT);
        			 else getDialog().getWindow().setGravity(Gravity.RIGHT);
        		 }
        	 getDialog().getWindow().setAttributes(params);
        }
        else
        {
        	int orientation =((MainAct) getActivity()).screenOrientation();
        	if (orientation==Configuration.ORIENTATION_LANDSCAPE)
        	{
        		if (uplace) 
        			getDialog().getWindow().setGravity(Gravity.TOP |Gravity.LEFT);			
        		else getDialog().getWindow().setGravity(Gravity.BOTTOM |Gravity.RIGHT);				
        	}
        	else
        	{
        		if (uplace) 
        			getDialog().getWindow().setGravity(Gravity.TOP);
        		else
        			getDialog().getWindow().setGravity(Gravity.BOTTOM);			
        	}
        }					
        }
    }    
  

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the current colour, including any slider changes, so a re-created dialog restores
        // it ahead of its arguments.
        outState.putInt("COLOR", color);
        outState.putBoolean("UPLACE", uplace);
        
        super.onSaveInstanceState(outState);
    } 
    
	   /**
	    * Masking with 0xffffff drops the alpha byte, so receivers get the same RGB form the
	    * factory accepts. Either path ends with dismiss.
	    */
	   public void OnClickSelect(View v)
	   {
		   if (getTargetFragment()==null)
          ((MainAct) getActivity()).selectColor(color & 0xffffff);
		   else
		   {							
				Bundle bundle = new Bundle();
				// A target fragment reads the colour from the Intent extras under "COLOR", with
				// the request code it was registered with.
				bundle.putInt("COLOR", color & 0xffffff);
				Intent cintent = new Intent();
				cintent.putExtras(bundle);
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, cintent);				
		   }
           dismiss();   
	   }

	   /**
	    * Reports cancellation to the target fragment with an empty Intent. It does not call
	    * dismiss itself.
	    */
	   public void OnClickCancel(View v)
	   {				
			Intent cintent = new Intent();			
		  getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, cintent);	   
		}
	   

	   /**
	    * Maps each grid button id to a fixed opaque colour. An id not listed leaves color
	    * unchanged, but the swatch, sliders and label are still refreshed.
	    */
	   public void OnClickCass(View v)
	   {
			Button bt = (Button) v;
			
			switch (bt.getId()) {
		       case R.id.c11:  color = 0xffff8080;break;
		       case R.id.c12:  color = 0xffffff80;break;
		       case R.id.c13:  color = 0xff80ff80;break;
		       case R.id.c14:  color = 0xff00ff80;break;
		       case R.id.c15:  color = 0xff80ffff;break;
		       case R.id.c16:  color = 0xff0080ff;break;
		       case R.id.c17:  color = 0xffff80c0;break;
		       case R.id.c18:  color = 0xffff80ff;break;
		       case R.id.c21:  color = 0xffff0000;break;
		       case R.id.c22:  color = 0xffffff00;break;
		       case R.id.c23:  color = 0xff80ff00;break;
		       case R.id.c24:  color = 0xff00ff40;break;
		       case R.id.c25:  color = 0xff00ffff;break;
		       case R.id.c26:  color = 0xff0080c0;break;
		       case R.id.c27:  color = 0xff8080c0;break;
		       case R.id.c28:  color = 0xffff00ff;break;
		       case R.id.c31:  color = 0xff804040;break;
		       case R.id.c32:  color = 0xffff8040;break;
		       case R.id.c33:  color = 0xff00ff00;break;
		       case R.id.c34:  color = 0xff008080;break;
		       case R.id.c35:  color = 0xff004080;break;
		       case R.id.c36:  color = 0xff8080ff;break;
		       case R.id.c37:  color = 0xff800040;break;
		       case R.id.c38:  color = 0xffff0080;break;
		       case R.id.c41:  color = 0xff800000;break;
		       case R.id.c42:  color = 0xffff8000;break;
		       case R.id.c43:  color = 0xff008000;break;
		       case R.id.c44:  color = 0xff008040;break;
		       case R.id.c45:  color = 0xff0000ff;break;
		       case R.id.c46:  color = 0xff0000a0;break;
		       case R.id.c47:  color = 0xff800080;break;
		       case R.id.c48:  color = 0xff8000ff;break;
		       case R.id.c51:  color = 0xff400000;break;
		       case R.id.c52:  color = 0xff804000;break;
		       case R.id.c53:  color = 0xff004000;break;
		       case R.id.c54:  color = 0xff004040;break;
		       case R.id.c55:  color = 0xff000080;break;
		       case R.id.c56:  color = 0xff000040;break;
		       case R.id.c57:  color = 0xff400040;break;
		       case R.id.c58:  color = 0xff400080;break;
		       case R.id.c61:  color = 0xff000000;break;
		       case R.id.c62:  color = 0xff7F7FFF;break;
		       case R.id.c63:  color = 0xff808040;break;
		       case R.id.c64:  color = 0xff808080;break;
		       case R.id.c65:  color = 0xff408080;break;
		       case R.id.c66:  color = 0xffC0C0C0;break;
		       case R.id.c67:  color = 0xff400040;break;
		       case R.id.c68:  color = 0xffffffff;break;
		      		       
			}
			
	         // Refreshes the swatch, sliders and label the same way onCreateView does, so all
	         // three agree with the chosen preset.
	         txt_sel.setBackgroundColor(color);
	         int r =(color&0xff0000)>>16;
	         int g =(color&0x00ff00)>>8;
	         int b =(color&0x0000ff);
   	 
         	  seekR.setProgress(r);
         	  seekG.setProgress(g);
        	  seekB.setProgress(b); 
      	 
         	  txt_sel.setText(r+","+g+","+b);	            
		}	   

	  
		@Override
		public void onClick(View v) 
		{
         // Only the grid buttons and bOK are registered with this listener, so every other id
         // reaching default is a preset button.
         switch (v.getId()) {
         case R.id.bOK:
        	   OnClickSelect(v);
		     break;
	     default:
		      OnClickCass(v);
			  break;
		}         	
		}	
	
}
