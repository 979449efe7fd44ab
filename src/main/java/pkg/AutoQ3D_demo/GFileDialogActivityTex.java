/*
 * Browses the non-hidden entries of one directory in a dialog and hands a chosen bitmap file's
 * name back to the fragment that opened it. newInstance stores the start path as an argument and
 * the caller as target fragment. onCreateView picks the path, preferring saved state over that
 * argument, and fills the list through filldata. onItemClick answers directories and non-bitmap
 * files with a DialogNoValid message; for a bitmap it delivers the name through the target's
 * onActivityResult and dismisses. search_path is the shared state, written to the saved state in
 * onSaveInstanceState so the same folder is listed after recreation.
 */
package pkg.AutoQ3D_demo;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class GFileDialogActivityTex extends DialogFragment implements AdapterView.OnItemClickListener {
	
	ListView list_files;
	/**
	 * Starting directory used only when neither the arguments nor the saved state supply one.
	 */
	String search_path="/mnt/sdcard";
	TextView txt_path=null;
	
	/**
	 * The caller should handle onActivityResult with erequestCode, since the selection is
	 * delivered there; epath is stored under FILENAME_PATH and read back in onCreateView.
	 */
	public static GFileDialogActivityTex newInstance(Fragment exfrag,int erequestCode,String epath) {
		GFileDialogActivityTex frag = new GFileDialogActivityTex();
		frag.setStyle(STYLE_NORMAL, R.style.DialogRoundTheme);
 
		Bundle args = new Bundle();
		args.putString("FILENAME_PATH", epath);
		frag.setArguments(args);
		frag.setTargetFragment(exfrag, erequestCode);
		
		return frag;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.list_filedialogtex, container, false);
		
		getDialog().setTitle("Texture select");
	
		txt_path = ((TextView) v.findViewById(R.id.textView1));
		list_files = ((ListView) v.findViewById(R.id.list_files));
		list_files.setOnItemClickListener(this);
		
        Bundle extras = getArguments();
        if(extras !=null) {
        	search_path = extras.getString("FILENAME_PATH");
        }

        // Checked after the arguments so a path saved before recreation wins over the path passed
        // at creation.
        if(savedInstanceState != null) {
        	search_path = savedInstanceState.getString("PATH");
        }
        
        txt_path.setText(search_path);
        
        // filldata raises SecurityException when the folder cannot be listed; catching it leaves
        // the list without an adapter instead of crashing the dialog.
        try {
        	filldata();
        } catch (SecurityException ex) {
        	// directory not readable: leave the list empty
        }
		return v;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    if (getDialog() != null) {
			// screensize comes from resources: 4 or more gets a 20dp offset plus the top-right
			// 400dp-wide layout, 2 or 3 gets only the top-right layout, and below 2 the dialog is
			// centred at the top; with density 2.0 the offset is 40px and the width 800px.
			int screenum = getResources().getInteger(R.integer.screensize);

			if(screenum >= 4) {
				    // offset the dialog from the screen edge
				    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
				    float density = getResources().getDisplayMetrics().density;
				    params.y = (int)(20 * density);
				    params.x = (int)(20 * density);
				    getDialog().getWindow().setAttributes(params);
				} 
			
			if(screenum >= 2) {
				    // anchor the dialog to the top right corner with a fixed width
				    getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
				    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
				    float density = getResources().getDisplayMetrics().density;
					params.width = (int)(400 * density);
				    getDialog().getWindow().setAttributes(params);
				} 
			else {
				getDialog().getWindow().setGravity(Gravity.TOP);	
			}

			}	    
	}
	
	/**
	 * Keeps the current folder so onCreateView can restore it.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
	   outState.putString("PATH", search_path);        
	   super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		TextView txtv;
		txtv = (TextView) v.findViewById(R.id.txt_view);
		
		// The row's own label is joined to the folder, e.g. /mnt/sdcard plus wood.png gives
		// /mnt/sdcard/wood.png.
		String compl = search_path + File.separator + txtv.getText();
		File dir = new File(compl);
		// Directories are not opened; the list never changes folder after onCreateView, so picking
		// one just shows a message.
		if(dir.isDirectory()) {
			DialogNoValid ad=DialogNoValid.newInstance("The texture and model file should be on the same directory");
			ad.show(getFragmentManager(), "dialog");
		} else {
			
			// The suffix test is case-sensitive, so a name such as photo.Jpg falls to the error
			// branch.
			if (dir.getName().endsWith(".jpg")||dir.getName().endsWith(".png")||dir.getName().endsWith(".bmp")||dir.getName().endsWith("JPG")||dir.getName().endsWith("PNG")||dir.getName().endsWith("BMP")) {
				 
				Bundle bundle = new Bundle();
				// Only the bare file name is returned, under FILESELECT_VALUE, not the full path.
				bundle.putString("FILESELECT_VALUE", txtv.getText().toString());
				 Intent cintent= new Intent();
			     cintent.putExtras(bundle);
				
			// The result goes straight to the target fragment set in newInstance rather than
			// through the activity.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,cintent);
			dismiss();
			} else {
				DialogNoValid ad=DialogNoValid.newInstance("The file should be a bitmap jpg, png or bmp");
				ad.show(getFragmentManager(), "dialog");
			}
			
		}
	}
	
	/**
	 * Returns 0 in every path that does not throw.
	 */
	private int filldata() throws SecurityException {
		File dir = new File(search_path);

		FileFilter filt = new FileFilter() {
		       public boolean accept(File pathname) {
		           return !pathname.isHidden();
		       }
		};
		
		// listFiles yields null when the path is unreadable or not a directory; that case is
		// turned into a SecurityException for onCreateView.
		File filearr[] = dir.listFiles(filt);
		if (filearr == null)
			throw new SecurityException();
		// directories first, then bitmaps, then models, then other files; by name within each group
		Arrays.sort(filearr,
		    new Comparator<File>() {
		        public int compare(File f1, File f2) {
		            
		        	int type1,type2;
		        	// Category codes are 0 directory, 1 bitmap, 2 model, 3 other, so a folder b,
		        	// a.png, m.obj and z.txt sort in exactly that order.
		        	if(f1.isDirectory()){
		        		type1=0;
		        	} else if(f1.getName().endsWith("dxf")||f1.getName().endsWith("3dq")||f1.getName().endsWith("stl")||f1.getName().endsWith("obj")||f1.getName().endsWith("DXF")||f1.getName().endsWith("3DQ")||f1.getName().endsWith("STL")||f1.getName().endsWith("OBJ"))
		        	{  		        		
		        		type1=2;
		        		} else if (f1.getName().endsWith("jpg")||f1.getName().endsWith("png")||f1.getName().endsWith("bmp")||f1.getName().endsWith("JPG")||f1.getName().endsWith("PNG")||f1.getName().endsWith("BMP")) {
			        		type1=1;
			        	} else {		    		
		        		type1=3;
		        		}
		        	
		        	if(f2.isDirectory()){
		        		type2=0;
		        	} else if(f2.getName().endsWith("dxf")||f2.getName().endsWith("3dq")||f2.getName().endsWith("stl")||f2.getName().endsWith("obj")||f2.getName().endsWith("DXF")||f2.getName().endsWith("3DQ")||f2.getName().endsWith("STL")||f2.getName().endsWith("OBJ"))
		        	{
		        		type2=2;
		        		} else if (f2.getName().endsWith("jpg")||f2.getName().endsWith("png")||f2.getName().endsWith("bmp")||f2.getName().endsWith("JPG")||f2.getName().endsWith("PNG")||f2.getName().endsWith("BMP")) {
			        		type2=1;
			        	} else {		    		
		        		type2=3;
		        		}
		        		        	
		        	if (type1 == type2) {
		            // String.compareTo is case-sensitive, so within a group Zeta.png sorts before
		            // alpha.png.
		            return f1.getName().compareTo(f2.getName());
		        	} else {
		        		if (type1 < type2) {
		        			return -1;
		        		} else {
		        			return 1;	
		        		}
		        	}
		        }
		});
		
		String etxt_data[] = new String[filearr.length];
		int eimg_data[] = new int[filearr.length];
		for (int i = 0; i < filearr.length; i++) {
			// The same 0 to 3 codes as the sort are passed to FileDirs as the per-row type array,
			// aligned index by index with the names.
			if (filearr[i].isDirectory()) {
				eimg_data[i] = 0;
			} else if(filearr[i].getName().endsWith("dxf")||filearr[i].getName().endsWith("3dq")||filearr[i].getName().endsWith("stl")||filearr[i].getName().endsWith("obj")||filearr[i].getName().endsWith("DXF")||filearr[i].getName().endsWith("3DQ")||filearr[i].getName().endsWith("STL")||filearr[i].getName().endsWith("OBJ"))
	        	{  		        		
	        		eimg_data[i] = 2;
	        		} else if (filearr[i].getName().endsWith("jpg")||filearr[i].getName().endsWith("png")||filearr[i].getName().endsWith("bmp")||filearr[i].getName().endsWith("JPG")||filearr[i].getName().endsWith("PNG")||filearr[i].getName().endsWith("BMP")) {
	        			eimg_data[i] = 1;
	        	} else {		    		
	        		eimg_data[i] = 3;
	        		}
			etxt_data[i] = filearr[i].getName();
		}

		list_files.setAdapter(new FileDirs(getActivity(), etxt_data, eimg_data, true));
		
		return 0;
	}
}
