package pkg.AutoQ3D_demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for rows with an icon and a label: the rows of Img_textchk without their checkbox.
 */
public class Img_text extends Img_textchk 
{

	public Img_text(Context context, String[] etxt_data, int[] eimg_data) {
		super(context, etxt_data, eimg_data, new int[1]);
	}

	public View getView(final int position, View convertView,ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		convertView.findViewById(R.id.chk1).setVisibility(View.GONE);
		return convertView;
	}
}
