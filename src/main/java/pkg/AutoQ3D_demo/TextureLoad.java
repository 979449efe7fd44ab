/*
 * Lets the user edit a list of texture file names shown as a grid. Tapping a tile records its
 * index in Position, and Add and Change open a GFileDialogActivityTex picker with this fragment as
 * target. The name the picker returns through onActivityResult is appended, or written over the
 * selected entry, and then the grid adapter is rebuilt. OK hands the edited list to
 * MainAct.onActivityResult under the request code given to newInstance; that code is held by
 * setTargetFragment(null, code) and carried through saved state along with the list, the folder
 * path and the selection. Cancel closes without reporting.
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
import android.widget.Toast;

import java.util.ArrayList;

public class TextureLoad extends DialogFragment implements View.OnClickListener{
	
	private static final int R_FILESELECT      = 0;
	private static final int R_FILESELECT_CHANGE= 1;
	ArrayList<String> Textures;
	String strFilenamePATH;
	GridView gridview;
	/**
	 * Index of the tapped tile, or -1 when nothing is selected; Remove and Change act on it.
	 */
	int Position=-1;
	
	
	public static TextureLoad newInstance(int erequestCode,String epath,ArrayList<String> etextures) {
		TextureLoad frag = new TextureLoad();
	    frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);
	    Bundle args = new Bundle();
	    args.putString("FILENAME_PATH",epath);
	    args.putStringArrayList("Textures",etextures);
	    frag.setArguments(args);
	    // The target is null; this call only stores the request code that OnClickOK later reports
	    // to the activity.
	    frag.setTargetFragment(null, erequestCode);
	    return frag;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View v = inflater.inflate(R.layout.texture_load, container, false);
		getDialog().setTitle("Texture files");
		gridview = (GridView) v.findViewById(R.id.gridView1);
		v.findViewById(R.id.btadd).setOnClickListener(this);
		v.findViewById(R.id.btRemove).setOnClickListener(this);
		v.findViewById(R.id.btChange).setOnClickListener(this);
		v.findViewById(R.id.btOK).setOnClickListener(this);
		v.findViewById(R.id.btCancel).setOnClickListener(this);
		
		Bundle extras = getArguments();
		// Saved state takes priority over the arguments, so edits made before the fragment was
		// recreated survive.
		if (savedInstanceState != null) {
			Textures=savedInstanceState.getStringArrayList("Textures");
			strFilenamePATH=savedInstanceState.getString("FILENAME_PATH");
			Position=savedInstanceState.getInt("Position");
			// With no target fragment the request code is not kept by the fragment manager.
			setTargetFragment(null, savedInstanceState.getInt("REQUEST_CODE"));
		}
		else if(extras!=null){
			// Edits go to a new list rather than to the one held in the arguments.
			Textures= new ArrayList<String>(extras.getStringArrayList("Textures"));
			strFilenamePATH=extras.getString("FILENAME_PATH");
		}
		// Non-select mode, so grid positions line up with indexes in Textures.
		gridview.setAdapter(new TextureGridAdapter(getActivity(),Textures,strFilenamePATH,false));

	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int ePosition, long id) {
	        	Position=ePosition;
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
	    	// XLARGE is above NORMAL, so an extra-large screen passes both tests: it gets the 20dp
	    	// offset here and then the top-right gravity and 400dp width below. With density 2
	    	// that is a 40px offset and an 800px width.
	    	if (screenum >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
				float density = getResources().getDisplayMetrics().density;
				params.y =(int)(20.0f * density);
				params.x =(int)(20.0f * density);
				getDialog().getWindow().setAttributes(params);
			}
	    	if (screenum >= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	    		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
				WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
				float density = getResources().getDisplayMetrics().density;
				params.width =(int)(400*density);
				getDialog().getWindow().setAttributes(params);
	    	}else{
	    		getDialog().getWindow().setGravity(Gravity.TOP);
	    	}
	    }
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("Textures",Textures);
        outState.putString("FILENAME_PATH",strFilenamePATH);
        outState.putInt("Position",Position);
        outState.putInt("REQUEST_CODE",getTargetRequestCode());
        super.onSaveInstanceState(outState);
    }

	public void OnClickRemove(View v){
		if (Position >= 0) {
			// The selection is cleared because removing an entry shifts later ones down: removing
			// index 1 of [a, b, c] leaves [a, c], where index 1 now names c.
			Textures.remove(Position);
			Position=-1;
			// The adapter copies the names into its own arrays when it is built, so each change to
			// the list needs a new adapter before the grid shows it.
			gridview.setAdapter(new TextureGridAdapter(getActivity(),Textures,strFilenamePATH,false));
		}		
	}

	public void OnClickAdd(View v){
		GFileDialogActivityTex arw=GFileDialogActivityTex.newInstance(this,R_FILESELECT,strFilenamePATH);
		arw.show(getFragmentManager(),"dialogtexload");		
	}
	
	public void OnClickChange(View v){
		// Change needs a selection to know which entry to replace; without one only a toast is
		// shown.
		if (Position >= 0) {
			GFileDialogActivityTex arw=GFileDialogActivityTex.newInstance(this,R_FILESELECT_CHANGE,strFilenamePATH);
			arw.show(getFragmentManager(),"dialogtexchange");
		}else{
		   Toast.makeText(getActivity(),"Select item first", Toast.LENGTH_LONG).show();
		}
	}
	
	public void OnClickOK(View v){
		// The list goes straight to the activity's onActivityResult with the stored request code,
		// not through a target fragment.
		Intent cintent = new Intent();
		cintent.putStringArrayListExtra("Textures",Textures);
		((MainAct)getActivity()).onActivityResult(getTargetRequestCode(),Activity.RESULT_OK, cintent);
		dismiss();
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	Bundle extras = null;
    	String str;
    	// extras stays null when no Intent comes back; only the RESULT_OK branches read it.
    	if(data!=null)extras = data.getExtras();
		switch (requestCode) 
		{
			case R_FILESELECT:
				if (resultCode == Activity.RESULT_OK)
				{
					str=extras.getString("FILESELECT_VALUE");
					Textures.add(str);
					gridview.setAdapter(new TextureGridAdapter(getActivity(),Textures,strFilenamePATH,false));
				}
				break;	
			case R_FILESELECT_CHANGE:
				if (resultCode == Activity.RESULT_OK)
				{
					str=extras.getString("FILESELECT_VALUE");
					// Position is the tile that was selected when Change opened the picker, and
					// only Remove clears it.
					Textures.set(Position, str);
					gridview.setAdapter(new TextureGridAdapter(getActivity(),Textures,strFilenamePATH,false));
				}
				break;					
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btadd:
			OnClickAdd(v);
			break;
		case R.id.btRemove:
			OnClickRemove(v);
			break;
		case R.id.btChange:
			OnClickChange(v);
			break;
		case R.id.btOK:
			OnClickOK(v);
			break;
		case R.id.btCancel:
			// Cancel closes without calling the activity, so the list edits are discarded.
			dismiss();
			break;
		default:
			break;
	}
	}
	    
}
