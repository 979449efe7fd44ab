/*
 * Edits one or more circles or arcs in a dialog. onCreateView reads a center, a start point, an
 * end point, a plane, a color and a count from the arguments, derives the radius and two angles
 * from them, and fills the fields. OnClickUnits converts the angle fields between degrees and
 * radians. OnClickApply compares every field with the derived originals, packs a bit mask of the
 * changes together with the parsed values, and hands them to the hosting MainAct. The originals
 * are set once from the arguments and must not change afterwards, because both unit switching and
 * change detection compare field text against their string forms.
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
import android.widget.RadioButton;
import android.widget.TextView;

public class PropArc extends DialogFragment implements View.OnClickListener
{

	Button bcolor1;
	EditText edx1, edy1, edz1, edradius, edP1, edP2;
	TextView titlecircle;

	RadioButton radD, radR, radX, radY, radZ;

	/**
	 * Original radius and angles, kept in both units so that field text can be compared with them
	 * as strings.
	 */
	double orRtangle1, orRtangle2, orDtangle1, orDtangle2, orradius;
	int orcolor1, orplane;
	int color1;

	/**
	 * Records which unit the angle fields hold now; OnClickUnits converts only when the checked
	 * radio differs from it.
	 */
	boolean deg = true;

	/**
	 * inum holds the count and the plane; dnum holds the center (0..2), start point (3..5) and end
	 * point (6..8) as x, y, z triples.
	 */
	int[] inum = new int[2];
	double[] dnum = new double[9];

	/**
	 * Request code that the color picker's result carries back into onActivityResult.
	 */
	private static final int R_COLOR1 = 0;

	/**
	 * The arguments should carry the keys read in onCreateView; a missing number reads as zero.
	 */
	public static PropArc newInstance(Bundle eargs)
	{
		PropArc frag = new PropArc();
		frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);
		frag.setArguments(eargs);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
	
		View v = inflater.inflate(R.layout.proparc, container, false);
		getDialog().setTitle("Properties");
		edx1 = (EditText) v.findViewById(R.id.edx1);
		edy1 = (EditText) v.findViewById(R.id.edy1);
		edz1 = (EditText) v.findViewById(R.id.edz1);
		titlecircle = (TextView) v.findViewById(R.id.CircleTitle);
		edradius = (EditText) v.findViewById(R.id.edRadius);
		edP1 = (EditText) v.findViewById(R.id.edP1);
		edP2 = (EditText) v.findViewById(R.id.edP2);
		radD = (RadioButton) v.findViewById(R.id.radD);
		radR = (RadioButton) v.findViewById(R.id.radR);
		radX = (RadioButton) v.findViewById(R.id.radX);
		radY = (RadioButton) v.findViewById(R.id.radY);
		radZ = (RadioButton) v.findViewById(R.id.radZ);
		bcolor1 = (Button) v.findViewById(R.id.bcolor1);

		((Button) v.findViewById(R.id.bapply)).setOnClickListener(this);
		((Button) v.findViewById(R.id.bcancel)).setOnClickListener(this);
		bcolor1.setOnClickListener(this);
		// Both unit radios route through onClick to OnClickUnits.
		radD.setOnClickListener(this);
		radR.setOnClickListener(this);

		Bundle extras = getArguments();

		if (extras != null)
		{
			inum[0] = extras.getInt("TOTAL");
			inum[1] = extras.getInt("PLANE");
			orplane = inum[1];
			dnum[0] = extras.getDouble("V1X");
			dnum[1] = extras.getDouble("V1Y");
			dnum[2] = extras.getDouble("V1Z");
			dnum[3] = extras.getDouble("V2X");
			dnum[4] = extras.getDouble("V2Y");
			dnum[5] = extras.getDouble("V2Z");
			dnum[6] = extras.getDouble("V3X");
			dnum[7] = extras.getDouble("V3Y");
			dnum[8] = extras.getDouble("V3Z");
			// Packs the 0..1 float channels into a 24-bit RGB int. For example, 1.0, 0.5 and 0.0
			// give 255<<16 + 127<<8 + 0 = 0xFF7F00, because the cast truncates 127.5.
			orcolor1 = color1 = ((int) (extras.getFloat("C1R") * 255.0) << 16)
					+ ((int) (extras.getFloat("C1G") * 255.0) << 8)
					+ (int) (extras.getFloat("C1B") * 255.0);
			// original values

			edx1.setText("" + dnum[0]);
			edy1.setText("" + dnum[1]);
			edz1.setText("" + dnum[2]);

			// m and j pick the two in-plane axes: plane 0 uses y and z, plane 1 uses z and x, and
			// any other plane uses x and y.
			int m = 0, j = 1;
			if (orplane == 0)
			{
				m = 1;
				j = 2;
			}
			if (orplane == 1)
			{
				m = 2;
				j = 0;
			}
			// The radius is the in-plane distance from the center to the start point; with the
			// center at the origin, a start of (3,4,0) and plane 2, it is 5.
			orradius = Math.sqrt((dnum[m + 3] - dnum[m]) * (dnum[m + 3] - dnum[m])
					+ (dnum[j + 3] - dnum[j]) * (dnum[j + 3] - dnum[j]));
			edradius.setText("" + orradius);

			// atan2 takes the j offset first, so in the example above the start angle is
			// atan2(4,3), about 53.13 degrees.
			orDtangle1 = Math.atan2((dnum[j + 3] - dnum[j]),
					(dnum[m + 3] - dnum[m])) * 180 / Math.PI;
			orRtangle1 = Math.atan2((dnum[j + 3] - dnum[j]),
					(dnum[m + 3] - dnum[m]));
			orDtangle2 = Math.atan2((dnum[j + 6] - dnum[j]),
					(dnum[m + 6] - dnum[m])) * 180 / Math.PI;
			orRtangle2 = Math.atan2((dnum[j + 6] - dnum[j]),
					(dnum[m + 6] - dnum[m]));

			// Keeps the end angle above the start angle; a start of 350 and an end of 10 become
			// 350 and 370 degrees.
			if (orDtangle2 < orDtangle1)
			{
				orRtangle2 += 2 * Math.PI;
				orDtangle2 += 360;
			}

			// Fills the angles in whichever unit radio is checked at this point.
			if (radD.isChecked())
			{
				edP1.setText("" + orDtangle1);
				edP2.setText("" + orDtangle2);
			} else
			{
				edP1.setText("" + orRtangle1);
				edP2.setText("" + orRtangle2);
			}

			if (orplane == 0)
				radX.setChecked(true);
			else if (orplane == 1)
				radY.setChecked(true);
			else
				radZ.setChecked(true);

			titlecircle.setText(" " + inum[0] + " Circle(s)/Arc(s)");
		}
		// if restarting after screen rotation
		if (savedInstanceState != null)
		{
			// After a restart, the saved field text replaces the argument values, while the
			// originals computed above remain the comparison baseline.
			edx1.setText(savedInstanceState.getString("CENX"));
			edy1.setText(savedInstanceState.getString("CENY"));
			edz1.setText(savedInstanceState.getString("CENZ"));
			edP1.setText(savedInstanceState.getString("ANG1"));
			edP2.setText(savedInstanceState.getString("ANG2"));
			edradius.setText(savedInstanceState.getString("RADIUS"));
			color1 = savedInstanceState.getInt("Color");

			int finplane = savedInstanceState.getInt("PLANE");
			if (finplane == 0)
				radX.setChecked(true);
			else if (finplane == 1)
				radY.setChecked(true);
			else
				radZ.setChecked(true);

			// deg is restored together with the radio so that OnClickUnits knows which unit the
			// saved text is in.
			deg = savedInstanceState.getBoolean("DEG");
			if (deg)
				radD.setChecked(true);
			else
				radR.setChecked(true);
		}
		// Adds a full alpha byte so the 24-bit color shows opaque.
		bcolor1.setBackgroundColor(0xFF000000 + color1);

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// set the position and size on larger screens.
		if (getDialog() != null)
		{
			// The size class comes from a resource; at 4 or more the window is offset by 20 dp,
			// and at 2 or more it is pinned top right and 366 dp wide.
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
					getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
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
		// Field text is saved raw, so partly typed or unparsable input survives a rotation
		// unchanged.
		outState.putString("CENX", edx1.getText().toString());
		outState.putString("CENY", edy1.getText().toString());
		outState.putString("CENZ", edz1.getText().toString());
		outState.putInt("Color", color1);

		if (radX.isChecked())
			outState.putInt("PLANE", 0);
		else if (radY.isChecked())
			outState.putInt("PLANE", 1);
		else
			outState.putInt("PLANE", 2);

		outState.putBoolean("DEG", radD.isChecked());
		outState.putString("RADIUS", edradius.getText().toString());
		outState.putString("ANG1", edP1.getText().toString());
		outState.putString("ANG2", edP2.getText().toString());

		super.onSaveInstanceState(outState);
	}

	/**
	 * Targets the picker at this fragment so that its result returns through onActivityResult with
	 * R_COLOR1.
	 */
	public void OnClickColor1(View v)
	{
		ColorAct ad = ColorAct.newInstance(color1, false);
		ad.setTargetFragment(this, R_COLOR1);
		ad.show(getFragmentManager(), "dialog");
	}

	public void OnClickUnits(View v)
	{
		double angle;
		if (radD.isChecked())
		{
			if (!deg)
			{
				deg = true;
				// When a field still holds the exact original text, the stored original in the
				// other unit is used, so switching back and forth never drifts through rounding;
				// edited text is parsed and converted instead, and text that does not parse
				// becomes 0.
				if (edP1.getText().toString().equals("" + orRtangle1))
					edP1.setText("" + orDtangle1);
				else
				{
					angle = 0;
					try
					{
						angle = Double.parseDouble(edP1.getText().toString())
								* 180 / Math.PI;
					} catch (Exception e)
					{
					}
					edP1.setText("" + angle);
				}

				if (edP2.getText().toString().equals("" + orRtangle2))
					edP2.setText("" + orDtangle2);
				else
				{
					angle = 0;
					try
					{
						angle = Double.parseDouble(edP2.getText().toString())
								* 180 / Math.PI;
					} catch (Exception e)
					{
					}
					edP2.setText("" + angle);
				}
			}
		} else
		{
			if (deg)
			{
				deg = false;
				if (edP1.getText().toString().equals("" + orDtangle1))
					edP1.setText("" + orRtangle1);
				else
				{
					angle = 0;
					try
					{
						// For example, 90 degrees becomes about 1.5708 radians.
						angle = Double.parseDouble(edP1.getText().toString())
								* Math.PI / 180;
					} catch (Exception e)
					{
					}
					edP1.setText("" + angle);
				}

				if (edP2.getText().toString().equals("" + orDtangle2))
					edP2.setText("" + orRtangle2);
				else
				{
					angle = 0;
					try
					{
						angle = Double.parseDouble(edP2.getText().toString())
								* Math.PI / 180;
					} catch (Exception e)
					{
					}
					edP2.setText("" + angle);
				}
			}
		}
	}

	public void OnClickApply(View v)
	{
		// Bits: 1 color, 2 angles given in radians, 4 plane changed, 8, 16 and 32 center x, y and
		// z, 64 radius, 128 and 256 start and end angle.
		int flag = 0;
		int salplane = 0;
		
		if (color1 != orcolor1)
			flag |= 1;
		
		if (!edx1.getText().toString().equals("" + dnum[0])) flag |= 8;
		if (!edy1.getText().toString().equals("" + dnum[1])) flag |= 16;
		if (!edz1.getText().toString().equals("" + dnum[2])) flag |= 32;
		if (!edradius.getText().toString().equals("" + orradius)) flag |= 64;
		// Angle text is compared with the originals in the unit now shown; bit 2 is set whenever
		// radians are selected, so in that mode the flag is never zero.
		if (radD.isChecked())
		{
			if (!edP1.getText().toString().equals("" + orDtangle1)) flag |= 128;
			if (!edP2.getText().toString().equals("" + orDtangle2)) flag |= 256;
		} else
		{
			flag |= 2;
			if (!edP1.getText().toString().equals("" + orRtangle1)) flag |= 128;
			if (!edP2.getText().toString().equals("" + orRtangle2)) flag |= 256;
		} 
		
		// salplane carries the new plane only when bit 4 is set; if the plane is unchanged it
		// stays 0.
		if (radX.isChecked() && orplane != 0)
		{
			flag = flag|4;
		} 
		if (radY.isChecked() && orplane != 1)
		{
			flag = flag|4;
			salplane = 1;
		} 
		if (radZ.isChecked() && orplane != 2)
		{
			flag = flag|4;
			salplane = 2;
		} 

		Bundle bundle = new Bundle();
		Intent cintent = new Intent();
		// Every value is sent when anything changed, and a field that does not parse is sent as 0.
		if (flag != 0)
		{
			bundle.putInt("COLOR1", (color1 & 0xFFFFFF));
			bundle.putInt("FLAGMOD", flag);
			bundle.putInt("PLANE", salplane);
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
				bundle.putDouble("RADIUS", Double.parseDouble(edradius.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("RADIUS", 0);
			}

			try
			{
				bundle.putDouble("AP1", Double.parseDouble(edP1.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("AP1", 0);
			}

			try
			{
				bundle.putDouble("AP2", Double.parseDouble(edP2.getText()
						.toString()));
			} catch (Exception e)
			{
				bundle.putDouble("AP2", 0);
			}
			// The result reaches the host through setProperties, so the activity must be a MainAct
			// for the cast to succeed.
			cintent.putExtras(bundle);
			((MainAct) getActivity()).setProperties(MainAct.R_PROPARC, Activity.RESULT_OK, cintent);
		} else
		{
			((MainAct) getActivity()).setProperties(MainAct.R_PROPARC, Activity.RESULT_CANCELED, cintent);
		}
		
		dismiss();
	}

	public void OnClickCancel(View v)
	{
		dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = null;
		if (data != null)
			extras = data.getExtras();

		switch (requestCode)
		{
		case R_COLOR1:
			if (resultCode == Activity.RESULT_OK)
			{
				// COLOR is a 24-bit RGB int like color1; the button is repainted with the alpha
				// byte added.
				color1 = extras.getInt("COLOR");
				bcolor1.setBackgroundColor(0xFF000000 + color1);
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		// Any view other than the three buttons is treated as one of the unit radios.
		if (v.getId() == R.id.bcancel)
			dismiss();
		else if (v.getId() == R.id.bapply)
			OnClickApply(v);
		else if (v.getId() == R.id.bcolor1)
			OnClickColor1(v);
		else
			OnClickUnits(v);
	}

}
