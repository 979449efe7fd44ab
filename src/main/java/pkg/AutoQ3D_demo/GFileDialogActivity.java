/*
 * Shows a dialog that browses folders from a starting path and returns a chosen model file (.3dq,
 * .dxf, .stl or .obj) to the hosting MainAct. The request code, kept as the target request code,
 * selects the mode. Open and insert hide the save row and return a tapped model file. Save-as
 * keeps the row, so the user edits a name whose extension follows the type spinner. search_path
 * and ext_type are the shared state; every folder change reruns filldata, which throws
 * SecurityException on an unreadable folder so callers can restore a previous path. Results go
 * straight to MainAct.onActivityResult, followed by dismiss.
 */
package pkg.AutoQ3D_demo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class GFileDialogActivity extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// Consts for 3dq, dxf, stl and obj extension type.
	private static final int EXT_3DQ = 0;
	/**
	 * These values equal the spinner positions, since onItemSelected assigns position to ext_type
	 * directly.
	 */
	private static final int EXT_DXF = 1;
	private static final int EXT_STL = 2;
	private static final int EXT_OBJ = 3;

	ListView list_files; // Form list
	/**
	 * Current folder; saved in onSaveInstanceState and restored in onCreateView.
	 */
	String search_path = "/mnt/sdcard"; // Path.
	Button bback = null; // Button back (return to previous folder)
	Spinner cext = null; // Combox box for extension
	TextView txt_path = null; // TextView path
	EditText efilename = null; // filename
	/**
	 * Current type code, kept in step with the spinner and saved across recreation.
	 */
	int ext_type = EXT_3DQ; // extension default

	// Form for opening with came request file (when is called from another
	// activity).
	public static GFileDialogActivity newInstance(int erequestCode) {
		GFileDialogActivity f = new GFileDialogActivity();
		f.setStyle(STYLE_NORMAL, R.style.DialogRoundTheme);
		// The request code is stored with no target fragment, so getTargetRequestCode later reads
		// it back as the dialog's mode.
		f.setTargetFragment(null, erequestCode);

		return f;
	}

	// Form for saving, called with came request file, and inside path and file
	// previously in case of existence.
	// epath : path to look for file
	// efile: filename to verify its extension
	public static GFileDialogActivity newInstance(int erequestCode,
			String epath, String efile) {
		GFileDialogActivity f = new GFileDialogActivity();
		f.setStyle(STYLE_NORMAL, R.style.DialogRoundTheme);

		// When these arguments are present, onCreateView starts in that folder with that name and
		// its type selected.
		Bundle args = new Bundle();
		args.putString("FILENAME_PATH", epath);
		args.putString("FILENAME", efile);
		f.setArguments(args);
		f.setTargetFragment(null, erequestCode);

		return f;

	}

	// Build the dialog view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_filedialog, container, false);

		bback = (Button) v.findViewById(R.id.bback);
		txt_path = (TextView) v.findViewById(R.id.textView1);
		efilename = (EditText) v.findViewById(R.id.efilename);
		cext = (Spinner) v.findViewById(R.id.cext);
		list_files = (ListView) v.findViewById(R.id.list_files);
		list_files.setOnItemClickListener(this);
		v.findViewById(R.id.bback).setOnClickListener(this);
		v.findViewById(R.id.bSave).setOnClickListener(this);

		// Actions on item of ComboBox
		// When file type (extension) changes.
		cext.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						// Position is used as the type code, so spinner entries must be ordered
						// 3dq, dxf, stl, obj.
						ext_type = position;
						String str = efilename.getText().toString();

						if (ext_type == EXT_3DQ) {
							// The current extension is swapped, a matching one is kept, and any
							// other name gets the new one appended. With stl chosen, "part.obj"
							// becomes "part.stl" and "part" becomes "part.stl".
							if (str.endsWith(".obj") || str.endsWith(".stl")
									|| str.endsWith(".dxf")
									|| str.endsWith(".OBJ")
									|| str.endsWith(".STL")
									|| str.endsWith(".DXF"))
								efilename.setText(str.substring(0,
										str.lastIndexOf("."))
										+ ".3dq");
							else if (str.endsWith(".3dq") || str.endsWith(".3DQ"))
								;
							else
								efilename.setText(str + ".3dq");
						}

						// Same rule for dxf: "part.3DQ" becomes "part.dxf", while "part.DXF" stays
						// as it is.
						if (ext_type == EXT_DXF) {
							if (str.endsWith(".obj") || str.endsWith(".stl")
									|| str.endsWith(".3dq")
									|| str.endsWith(".OBJ")
									|| str.endsWith(".STL")
									|| str.endsWith(".3DQ"))
								efilename.setText(str.substring(0,
										str.lastIndexOf("."))
										+ ".dxf");
							else if (str.endsWith(".dxf")
									|| str.endsWith(".DXF"))
								;
							else
								efilename.setText(str + ".dxf");
						}

						if (ext_type == EXT_STL) {
							if (str.endsWith(".obj") || str.endsWith(".dxf")
									|| str.endsWith(".3dq")
									|| str.endsWith(".OBJ")
									|| str.endsWith(".DXF")
									|| str.endsWith(".3DQ"))
								efilename.setText(str.substring(0,
										str.lastIndexOf("."))
										+ ".stl");
							else if (str.endsWith(".stl") || str.endsWith(".STL"))
								;
							else
								efilename.setText(str + ".stl");
						}

						if (ext_type == EXT_OBJ) {
							if (str.endsWith(".3dq") || str.endsWith(".stl")
									|| str.endsWith(".dxf")
									|| str.endsWith(".3DQ")
									|| str.endsWith(".STL")
									|| str.endsWith(".DXF"))
								efilename.setText(str.substring(0,
										str.lastIndexOf("."))
										+ ".obj");
							else if (str.endsWith(".obj") || str.endsWith(".OBJ"))
								;
							else
								efilename.setText(str + ".obj");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		// With no target fragment the request code is not kept by the fragment manager.
		if (savedInstanceState != null)
			setTargetFragment(null, savedInstanceState.getInt("REQUEST_CODE"));
		LinearLayout lay2 = (LinearLayout) v.findViewById(R.id.lay2);
		// Hide the save row when opening or inserting a file
		if (getTargetRequestCode() == MainAct.R_FILEOPEN) {
			lay2.setVisibility(LinearLayout.GONE);
			getDialog().setTitle("File open");
		}
		if (getTargetRequestCode() == MainAct.R_FILEINSERT) {
			lay2.setVisibility(LinearLayout.GONE);
			getDialog().setTitle("File insert");
		}
		// Save as starts in the document's folder with its name
		Bundle extras = getArguments();
		// Arguments are read before saved state, so a restored folder and type replace the ones
		// passed in.
		if (extras != null) {
			search_path = extras.getString("FILENAME_PATH");
			efilename.setText(extras.getString("FILENAME"));
			// selectType sets ext_type and the spinner from the name's extension.
			selectType(new File(extras.getString("FILENAME")));
		}
		// Keep filetype and dir
		if (savedInstanceState != null) {
			ext_type = savedInstanceState.getInt("FILEEXT");
			search_path = savedInstanceState.getString("PATH");
			cext.setSelection(ext_type);
		}
		txt_path.setText(search_path);
		// A folder that cannot be listed leaves the list empty here, while the path label still
		// shows it.
		try {
			filldata();
		} catch (SecurityException e) {
		}
		return v;
	}

	// Actions when the activty has been started
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			// Define position based on the screen size.
			int screenum = getResources().getInteger(R.integer.screensize);
			// Size classes 4 and up also pass the next test, so they get a 20 dp offset plus the
			// 400 dp width; at density 2 that is 40 px and 800 px.
			if (screenum >= 4) {
				WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
				float scale = getResources().getDisplayMetrics().density;
				params.y = (int) (20 * scale);
				params.x = (int) (20 * scale);
				getDialog().getWindow().setAttributes(params);
			}
			if (screenum >= 2) {
				getDialog().getWindow().setGravity(
						Gravity.RIGHT | Gravity.TOP);
				WindowManager.LayoutParams params = getDialog().getWindow()
						.getAttributes();
				float scale = getResources().getDisplayMetrics().density;
				params.width = (int) (400 * scale);
				getDialog().getWindow().setAttributes(params);
			} else {
				getDialog().getWindow().setGravity(
						Gravity.TOP);
			}
		}

	}

	// Back to previous directory
	public void onBackClick(View v) {
		// Going up stops once the path is exactly /mnt.
		if (search_path.equals("/mnt"))
			return;

		File dir = new File(search_path);
		// If the parent cannot be listed, the browser jumps to /mnt/sdcard instead. If that fails
		// too, the list keeps its old contents while search_path and the label show /mnt/sdcard.
		search_path = dir.getParent();
		try {
			filldata();
		} catch (SecurityException e) // Cancel back
		{
			search_path = "/mnt/sdcard";
			try {
				filldata();
			} catch (SecurityException e1) {
			} // Cancel back
		}
		txt_path.setText(search_path);

	}

	// Save file type to restore on screen change.
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("FILEEXT", ext_type);
		outState.putString("PATH", search_path);
		// Read back in onCreateView to restore the dialog's mode after recreation.
		outState.putInt("REQUEST_CODE", getTargetRequestCode());
		super.onSaveInstanceState(outState);
	}

	// Item of list clicked
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		String save_search_path;
		View convertView = v;

		TextView txtv = (TextView) convertView.findViewById(R.id.txt_view);
		// The row's text is the bare name, so the full path is rebuilt from the current folder.
		String compl = search_path + File.separator + txtv.getText();
		File dir = new File(compl);
		if (dir.isDirectory()) {
			save_search_path = search_path;
			search_path = compl;
			try {
				filldata();
			} catch (SecurityException e) {
				// An unreadable subfolder restores the previous folder and lists it again.
				search_path = save_search_path;
				try {
					filldata();
				} catch (SecurityException e1) {
				}
			}
			txt_path.setText(search_path);
		} // is directory
		else {
			if (dir.getName().endsWith(".dxf")
					|| dir.getName().endsWith(".3dq")
					|| dir.getName().endsWith(".stl")
					|| dir.getName().endsWith(".obj")
					|| dir.getName().endsWith(".DXF")
					|| dir.getName().endsWith(".3DQ")
					|| dir.getName().endsWith(".STL")
					|| dir.getName().endsWith(".OBJ")) {
				// In save-as mode a tapped model file only fills the name and type, so the user
				// can overwrite it by pressing save.
				if (getTargetRequestCode() == MainAct.R_FILESAVEAS) {
					selectType(dir);
					efilename.setText(txtv.getText());
				} else {
					// Open and insert return the folder and name under the FILEOPEN keys with this
					// dialog's request code, then close.
					Bundle bundle = new Bundle();
					bundle.putString("FILEOPEN_PATH", search_path);
					bundle.putString("FILEOPEN_VALUE", txtv.getText()
							.toString());

					// Send back the information.
					Intent cintent = new Intent();
					cintent.putExtras(bundle);
					((MainAct) getActivity()).onActivityResult(
							getTargetRequestCode(), Activity.RESULT_OK,
							cintent);
					dismiss();
				}
			} // dxf, 3dq, obj, stl
			else {
				// Any other file type shows a message dialog and leaves this dialog open.
				DialogNoValid ad = DialogNoValid.newInstance("Can't open this file");
				ad.show(getFragmentManager(), "dialog");
			}
		}
	} // onitemclick

	// Set the spinner to the type of a model file's name.
	private void selectType(File dir) {
		// Checks are independent ifs; a name with none of the four extensions leaves ext_type
		// unchanged but still re-applies it to the spinner.
		if (dir.getName().endsWith(".dxf")
				|| dir.getName().endsWith(".DXF"))
			ext_type = EXT_DXF;
		if (dir.getName().endsWith(".3dq")
				|| dir.getName().endsWith(".3DQ"))
			ext_type = EXT_3DQ;
		if (dir.getName().endsWith(".stl")
				|| dir.getName().endsWith(".STL"))
			ext_type = EXT_STL;
		if (dir.getName().endsWith(".obj")
				|| dir.getName().endsWith(".OBJ"))
			ext_type = EXT_OBJ;
		cext.setSelection(ext_type);
	}

	// Save file.
	public void OnClickSave(View v) {

		// Only a name lacking all eight known endings gets the selected type appended: "house"
		// with dxf selected becomes "house.dxf", while "house.stl" is kept even when dxf is
		// selected.
		Bundle bundle = new Bundle();
		// Filename must ends with the previous info
		if (!(efilename.getText().toString().endsWith(".3dq")
				|| efilename.getText().toString().endsWith(".3DQ")
				|| efilename.getText().toString().endsWith(".dxf")
				|| efilename.getText().toString().endsWith(".DXF")
				|| efilename.getText().toString().endsWith(".stl")
				|| efilename.getText().toString().endsWith(".STL")
				|| efilename.getText().toString().endsWith(".obj") || efilename
				.getText().toString().endsWith(".OBJ"))) {
			switch (ext_type) {
			case EXT_3DQ:
				efilename.setText(efilename.getText().toString() + ".3dq");
				break;
			case EXT_DXF:
				efilename.setText(efilename.getText().toString() + ".dxf");
				break;
			case EXT_STL:
				efilename.setText(efilename.getText().toString() + ".stl");
				break;
			case EXT_OBJ:
				efilename.setText(efilename.getText().toString() + ".obj");
			}
		}
		// The result always carries R_FILESAVEAS, whatever mode the dialog was opened in.
		bundle.putString("FILESAVEAS_PATH", search_path);
		bundle.putString("FILESAVEAS_VALUE", efilename.getText().toString());

		Intent cintent = new Intent();
		cintent.putExtras(bundle);

		((MainAct) getActivity()).onActivityResult(MainAct.R_FILESAVEAS, Activity.RESULT_OK,
				cintent);
		dismiss();
	}

	// Fill the information on the dialog
	private int filldata() throws SecurityException {
		File dir = new File(search_path);
		FileFilter filt = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return !pathname.isHidden(); // Hidden files and directories
												// are not shown.
			}
		};
		File[] filearr = dir.listFiles(filt);
		// listFiles returns null when the folder cannot be read or is not a folder; this is
		// reported as SecurityException so callers can fall back.
		if (filearr == null)
			throw (new SecurityException());
		// Sort: first folders, then model files, images and other files
		Arrays.sort(filearr, new Comparator<File>() {
			// Orders folders first, then model files, then jpg/png/bmp images, then the rest.
			// Within a group, names compare with String.compareTo, so uppercase names sort before
			// lowercase ones.
			public int compare(File f1, File f2) {
				int type1, type2;
				if (f1.isDirectory())
					type1 = 0; // Directory
				else {
					if (f1.getName().endsWith("dxf")
							|| f1.getName().endsWith("3dq")
							|| f1.getName().endsWith("stl")
							|| f1.getName().endsWith("obj")
							|| f1.getName().endsWith("DXF")
							|| f1.getName().endsWith("3DQ")
							|| f1.getName().endsWith("STL")
							|| f1.getName().endsWith("OBJ"))
						type1 = 1; // 3dqfile
					else if (f1.getName().endsWith("jpg")
							|| f1.getName().endsWith("png")
							|| f1.getName().endsWith("bmp")
							|| f1.getName().endsWith("JPG")
							|| f1.getName().endsWith("PNG")
							|| f1.getName().endsWith("BMP"))
						type1 = 2; // imgfile
					else
						type1 = 3; // nofile
				}
				if (f2.isDirectory())
					type2 = 0; // Directory
				else {
					if (f2.getName().endsWith("dxf")
							|| f2.getName().endsWith("3dq")
							|| f2.getName().endsWith("stl")
							|| f2.getName().endsWith("obj")
							|| f2.getName().endsWith("DXF")
							|| f2.getName().endsWith("3DQ")
							|| f2.getName().endsWith("STL")
							|| f2.getName().endsWith("OBJ"))
						type2 = 1; // 3dqfile
					else if (f2.getName().endsWith("jpg")
							|| f2.getName().endsWith("png")
							|| f2.getName().endsWith("bmp")
							|| f2.getName().endsWith("JPG")
							|| f2.getName().endsWith("PNG")
							|| f2.getName().endsWith("BMP"))
						type2 = 2; // imgfile
					else
						type2 = 3; // nofile
				}
				// For example, a folder "z" sorts before a file "a.3dq", and "A.obj" before
				// "b.obj".
				if (type1 == type2) {
					return f1.getName().compareTo(f2.getName());
				} else if (type1 < type2)
					return -1;
				else
					return 1;
			}
		});

		// Kind codes 0 to 3 use the same suffix tests as the sort and match the icons FileDirs
		// shows when its mode flag is false.
		String[] etxt_data = new String[filearr.length];
		int[] eimg_data = new int[filearr.length];
		for (int i = 0; i < filearr.length; i++) {
			if (filearr[i].isDirectory())
				eimg_data[i] = 0; // Directory
			else {
				if (filearr[i].getName().endsWith("dxf")
						|| filearr[i].getName().endsWith("3dq")
						|| filearr[i].getName().endsWith("stl")
						|| filearr[i].getName().endsWith("obj")
						|| filearr[i].getName().endsWith("DXF")
						|| filearr[i].getName().endsWith("3DQ")
						|| filearr[i].getName().endsWith("STL")
						|| filearr[i].getName().endsWith("OBJ"))
					eimg_data[i] = 1; // 3dqfile
				else if (filearr[i].getName().endsWith("jpg")
						|| filearr[i].getName().endsWith("png")
						|| filearr[i].getName().endsWith("bmp")
						|| filearr[i].getName().endsWith("JPG")
						|| filearr[i].getName().endsWith("PNG")
						|| filearr[i].getName().endsWith("BMP"))
					eimg_data[i] = 2; // imgfile
				else
					eimg_data[i] = 3; // nofile

			}
			etxt_data[i] = filearr[i].getName();
		}
		// A new adapter replaces the old one on each successful refill, so the list reflects
		// search_path after the call.
		list_files.setAdapter(new FileDirs(getActivity(), etxt_data, eimg_data,
				false));
		// The return value is always 0; only the exception signals failure.
		return 0;
	}

	// Click over button
	@Override
	public void onClick(View v) {
		// Both buttons route through here because onCreateView registers this fragment as their
		// click listener.
		switch (v.getId()) {
		case R.id.bback:
			onBackClick(v);
			break;
		case R.id.bSave:
			OnClickSave(v);
			break;
		}
	}

}
