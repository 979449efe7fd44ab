/*
 * Edits one or more groups in a dialog. onCreateView fills the ID, name, opacity and two corner
 * points from the arguments, and labels the counts of lines, triangles, text items and circles or
 * arcs. OnClickApply compares each field's text with the string form of the originals and builds a
 * bit mask of what changed. It sends that mask with the parsed values to the hosting MainAct, or
 * reports a cancel when nothing changed. The originals are set once from the arguments and stay
 * the baseline even after a rotation restores edited text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PropGroup extends DialogFragment implements View.OnClickListener
{

	/**
	 * Fields for the ID, the name, the opacity percent and two x, y, z points; the points are
	 * indexed in dnum as 0..2 and 3..5.
	 */
	EditText edID, edName, edOpacity, edx1, edy1, edz1, edx2, edy2, edz2;

	/**
	 * Original values, kept so that edits can be detected by string comparison.
	 */
	int orID, orOpacity;
	String orName;
	TextView titlegroup;

	double[] dnum = new double[6];

	/**
	 * The arguments should carry the keys read in onCreateView; a missing number reads as zero.
	 */
	public static PropGroup newInstance(Bundle eargs)
	{
		PropGroup frag = new PropGroup();
		frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);
		frag.setArguments(eargs);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View v = inflater.inflate(R.layout.propgroup, container, false);
		getDialog().setTitle("Properties");

		edx1 = (EditText) v.findViewById(R.id.edx1);
		edy1 = (EditText) v.findViewById(R.id.edy1);
		edz1 = (EditText) v.findViewById(R.id.edz1);
		edx2 = (EditText) v.findViewById(R.id.edx2);
		edy2 = (EditText) v.findViewById(R.id.edy2);
		edz2 = (EditText) v.findViewById(R.id.edz2);
		edID = (EditText) v.findViewById(R.id.edID);
		edOpacity = (EditText) v.findViewById(R.id.edOpacity);
		edName = (EditText) v.findViewById(R.id.edName);
		titlegroup = (TextView) v.findViewById(R.id.GroupTitle);

		((Button) v.findViewById(R.id.bapply)).setOnClickListener(this);
		((Button) v.findViewById(R.id.bcancel)).setOnClickListener(this);

		Bundle extras = getArguments();
		if (extras != null)
		{

			// Opacity arrives as a float in 0..1 and is edited as an integer percent, rounded.
			// For example, 0.5 shows as 50.
			orOpacity = Math.round(extras.getFloat("OPACITY") * 100);
			orID = extras.getInt("ID");
			dnum[0] = extras.getDouble("V1X");
			dnum[1] = extras.getDouble("V1Y");
			dnum[2] = extras.getDouble("V1Z");
			dnum[3] = extras.getDouble("V2X");
			dnum[4] = extras.getDouble("V2Y");
			dnum[5] = extras.getDouble("V2Z");
			orName = extras.getString("NAME");

			// original values
			edName.setText(orName);
			edx1.setText("" + dnum[0]);
			edy1.setText("" + dnum[1]);
			edz1.setText("" + dnum[2]);
			edx2.setText("" + dnum[3]);
			edy2.setText("" + dnum[4]);
			edz2.setText("" + dnum[5]);
			((TextView) v.findViewById(R.id.swLines)).setText("Lines: "
					+ extras.getInt("LNCOUNT"));
			((TextView) v.findViewById(R.id.swTriangles)).setText("Triangles: "
					+ extras.getInt("TRCOUNT"));
			((TextView) v.findViewById(R.id.swText)).setText("Text: "
					+ extras.getInt("TTCOUNT"));
			((TextView) v.findViewById(R.id.swCircle)).setText("Cirle/Arc: "
					+ extras.getInt("ARCOUNT"));
			// Opacity and ID are shown as integer text, so typing 50.0 in place of 50 counts as a
			// change.
			edOpacity.setText("" + orOpacity);
			edID.setText("" + orID);
			titlegroup.setText(" " + extras.getInt("TOTAL") + " Group(s)");

		}

		// if restarting after screen rotation
		if (savedInstanceState != null)
		{
			// Saved text overrides the argument values, while the originals remain the change
			// baseline; the count labels are refilled from the arguments each time the view is
			// created.
			edOpacity.setText(savedInstanceState.getString("OPACITY"));
			edID.setText(savedInstanceState.getString("ID"));
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edx2.setText(savedInstanceState.getString("V2X"));
			edy2.setText(savedInstanceState.getString("V2Y"));
			edz2.setText(savedInstanceState.getString("V2Z"));
			edName.setText(savedInstanceState.getString("NAME"));
		}

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// set the position and size on larger screens.
		if (getDialog() != null)
		{

			// At size class 4 or more the window is offset by 20 dp; at 2 or more it sits top
			// right and is 366 dp wide.
			int screenum = getResources().getInteger(R.integer.screensize);
			if (screenum >= 4)
			{
				WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
				float density = getResources().getDisplayMetrics().density;
				params.y = (int) (20 * density);
				params.x = (int) (20 * density);
				getDialog().getWindow().setAttributes(params);
			}
			if (screenum >= 2)
			{
				getDialog().getWindow().setGravity(
						Gravity.TOP | Gravity.RIGHT);
				WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
				float density = getResources().getDisplayMetrics().density;
				params.width = (int) (366 * density);
				getDialog().getWindow().setAttributes(params);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Raw text is saved so that unparsable input survives a rotation.
		outState.putString("V1X", edx1.getText().toString());
		outState.putString("V1Y", edy1.getText().toString());
		outState.putString("V1Z", edz1.getText().toString());
		outState.putString("V2X", edx2.getText().toString());
		outState.putString("V2Y", edy2.getText().toString());
		outState.putString("V2Z", edz2.getText().toString());
		outState.putString("ID", edID.getText().toString());
		outState.putString("OPACITY", edOpacity.getText().toString());
		outState.putString("NAME", edName.getText().toString());
		super.onSaveInstanceState(outState);
	}

	public void OnClickApply(View v)
	{

		// bit flags of the changed fields, 1 - opacity
		int flag = 0;

		if (!edOpacity.getText().toString().equals("" + orOpacity))
			flag |= 1;
		// Remaining bits: 2 ID, 4 name, 8, 0x10 and 0x20 first point x, y and z, 0x40, 0x80 and
		// 0x100 second point x, y and z.
		if (!edID.getText().toString().equals("" + orID))
			flag |= 2;
		if (!edName.getText().toString().equals(orName))
			flag |= 4;
		// Coordinates are compared with Double's string form, so typing 1 in place of 1.0 is still
		// flagged as a change.
		if (!edx1.getText().toString().equals("" + dnum[0]))
			flag |= 8;
		if (!edy1.getText().toString().equals("" + dnum[1]))
			flag |= 0x10;
		if (!edz1.getText().toString().equals("" + dnum[2]))
			flag |= 0x20;
		if (!edx2.getText().toString().equals("" + dnum[3]))
			flag |= 0x40;
		if (!edy2.getText().toString().equals("" + dnum[4]))
			flag |= 0x80;
		if (!edz2.getText().toString().equals("" + dnum[5]))
			flag |= 0x100;

		Bundle bundle = new Bundle();
		Intent cintent = new Intent();

		if (flag != 0)
		{
			// put flagmod
			bundle.putInt("FLAGMOD", flag);
			// All values are sent when anything changed; an unparsable ID becomes 0 and an
			// unparsable opacity becomes 100.
			try
			{
				bundle.putInt("ID", Integer.parseInt(edID.getText().toString()));
			} catch (Exception e)
			{
				bundle.putInt("ID", 0);
			}

			try
			{
				// Opacity goes back as an integer percent, not as the 0..1 float that came in.
				bundle.putInt("OPACITY",
						Integer.parseInt(edOpacity.getText().toString()));
			} catch (Exception e)
			{
				bundle.putInt("OPACITY", 100);
			}
			bundle.putString("NAME", edName.getText().toString());

			try
			{
				bundle.putDouble("V1X", Double.parseDouble(edx1.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("V1X", 0);
			}

			try
			{
				bundle.putDouble("V1Y", Double.parseDouble(edy1.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("V1Y", 0);
			}

			try
			{
				bundle.putDouble("V1Z", Double.parseDouble(edz1.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("V1Z", 0);
			}

			try
			{
				bundle.putDouble("V2X", Double.parseDouble(edx2.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("V2X", 0);
			}

			try
			{
				bundle.putDouble("V2Y", Double.parseDouble(edy2.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("V2Y", 0);
			}

			try
			{
				bundle.putDouble("V2Z", Double.parseDouble(edz2.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("V2Z", 0);
			}

			// The activity must be a MainAct for the cast to succeed; when nothing changed it
			// receives RESULT_CANCELED with an empty intent.
			cintent.putExtras(bundle);
			((MainAct) getActivity()).setProperties(MainAct.R_PROPGROUP, Activity.RESULT_OK, cintent);
		} else
		{
			((MainAct) getActivity()).setProperties(MainAct.R_PROPGROUP, Activity.RESULT_CANCELED, cintent);
		}
		dismiss();
	}

	@Override
	public void onClick(View v)
	{
		// Only the two buttons have this listener, so no other view reaches here.
		if (v.getId() == R.id.bcancel)
			dismiss();
		else if (v.getId() == R.id.bapply)
			OnClickApply(v);
	}
}
