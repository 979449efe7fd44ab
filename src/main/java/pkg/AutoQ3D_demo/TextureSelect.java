/*
 * Shows the texture folder as a grid in select mode, sends a single tap back to the target
 * fragment as TEXTURE_ID through onActivityResult, and then closes. Because select mode puts a
 * white no-texture tile first, TEXTURE_ID 0 means that tile and k of 1 or more means the (k-1)th
 * name in the list. The name list and folder path come from the arguments or, after recreation,
 * from saved state.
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
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class TextureSelect extends DialogFragment {
	
	ArrayList<String> Textures;
	String strFilenamePATH;
	GridView gridview;
	int Position=-1;
	
	public static TextureSelect newInstance(String estrFilenamePATH,ArrayList<String> eTextures) {
		TextureSelect frag = new TextureSelect();
	    frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);
	    Bundle args = new Bundle();
	    args.putString("FILENAME_PATH",estrFilenamePATH);
	    args.putStringArrayList("Textures",eTextures);
	    frag.setArguments(args);
	    return frag;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.texture_select, container, false);
		getDialog().setTitle("Texture select");
		gridview = (GridView) v.findViewById(R.id.gridView1);
		
		Bundle extras = getArguments();
		if (savedInstanceState != null) {
			Textures=savedInstanceState.getStringArrayList("Textures");
			strFilenamePATH=savedInstanceState.getString("FILENAME_PATH");
		}
		else if(extras!=null){
			// Unlike TextureLoad, this dialog uses the list from the arguments as is; it never
			// changes it.
			Textures=extras.getStringArrayList("Textures");
			strFilenamePATH=extras.getString("FILENAME_PATH");
		}
		gridview.setAdapter(new TextureGridAdapter(getActivity(),Textures,strFilenamePATH,true));

	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int ePosition, long id) {
	        	Bundle bundle = new Bundle();
	        	// The raw grid position is sent, including the offset from the leading white tile:
	        	// tapping the third tile sends 2, which means Textures.get(1).
	        	bundle.putInt("TEXTURE_ID",ePosition);
	            Intent  cintent = new Intent();
				cintent.putExtras(bundle);
	        	// The result goes to whichever fragment and request code the caller set as this
	        	// dialog's target.
	        	getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_OK, cintent);
	        	dismiss();
	        }
	    });

		return v;
    }
    
    @Override
	public void onStart()
	{
		super.onStart();
		
	    if (getDialog() != null)
	    {
	    	int screenum=getResources().getInteger(R.integer.screensize);  	
	    	// Extra-large screens also pass the NORMAL test below, so they get both the 20dp
	    	// offset and the right gravity.
	    	if (screenum >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
				float density = getResources().getDisplayMetrics().density;
				params.y =(int)(20.0f * density);
				params.x =(int)(20.0f * density);
				getDialog().getWindow().setAttributes(params);
			}
	    	if (screenum >= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	    		// Only the horizontal gravity changes here; no width is set in this branch.
	    		getDialog().getWindow().setGravity(Gravity.RIGHT);
				WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
				getDialog().getWindow().setAttributes(params);
	    	}
	    }
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("Textures",Textures);
        outState.putString("FILENAME_PATH",strFilenamePATH);
        super.onSaveInstanceState(outState);
    }

}
