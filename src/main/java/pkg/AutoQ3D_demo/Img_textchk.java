/*
 * Adapts a list of rows that pair a label, an icon and a checkbox. The constructor decodes every
 * drawable resource id into a Bitmap up front, so getView only binds cached data. Each checkbox's
 * state comes from one bit of snap_mode[0], the bit index being the row position, and a ViewHolder
 * stored as the row's tag avoids repeated view lookups when rows are recycled.
 */
package pkg.AutoQ3D_demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

public class Img_textchk extends BaseAdapter implements ListAdapter 
{

	private LayoutInflater mInflater;
	int snap_on;
	int snap_mode[];

	int count;
	String txt_data[];
	Bitmap[] img_data;

	/**
	 * count comes from eimg_data, so etxt_data needs at least that many entries; esnap_mode is
	 * kept by reference, so a later change to its first element shows up the next time rows are
	 * bound.
	 */
	public Img_textchk(Context context, String[] etxt_data, int[] eimg_data, int[] esnap_mode) {
		
		snap_mode = esnap_mode;
		
		mInflater = LayoutInflater.from(context);
		txt_data = etxt_data;
		count = eimg_data.length;
		img_data = new Bitmap[count];

		for (int i = 0; i < count; i++) {
			img_data[i] = BitmapFactory.decodeResource(context.getResources(), eimg_data[i]);
		}
	}
	

    public void changechk(int position){

    }

	public int getCount() {
		return count;
	}

	/**
	 * The item is just the boxed position, matching getItemId.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means a fresh row to inflate and cache; otherwise the holder saved in
		// the recycled row is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_viewchk, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_view);
			holder.text_chk1 = (TextView) convertView.findViewById(R.id.text_chk1);
			holder.chk1 = (CheckBox) convertView.findViewById(R.id.chk1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_chk1.setText(txt_data[position]);

		holder.icon.setImageBitmap(img_data[position]);
		
		// The position tags identify which row a recycled view now shows.
		holder.text_chk1.setTag(position);
		holder.chk1.setTag(position);

        // each bit of snap_mode[0] marks whether the row at that position is checked
        if ((snap_mode[0]&(1<<position))>0) {
        	// For example, snap_mode[0] of 5 (binary 101) checks rows 0 and 2 and clears the rest.
        	holder.chk1.setChecked(true);
        } else {
        	holder.chk1.setChecked(false);
        }
        
        return convertView;
	}

/**
 * Caches the three child views of a row so findViewById runs once per inflated row.
 */
static class ViewHolder {
    TextView text_chk1;
    ImageView icon;
    CheckBox chk1;
}
}
