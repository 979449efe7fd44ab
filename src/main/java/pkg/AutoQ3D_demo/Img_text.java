package pkg.AutoQ3D_demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Adapter for rows with an icon and a label.
 */
public class Img_text extends BaseAdapter implements ListAdapter 
{

	private LayoutInflater mInflater;

	int count;
	String txt_data[];
	Bitmap[] img_data;

	/**
	 * eimg_data holds drawable resource ids, decoded once here. The row count comes from
	 * eimg_data, so etxt_data must be at least as long.
	 */
	public Img_text(Context context, String[] etxt_data, int[] eimg_data) {
		
		mInflater = LayoutInflater.from(context);
		txt_data = etxt_data;
		count = eimg_data.length;
		img_data = new Bitmap[count];

		for (int i = 0; i < count; i++) {
			img_data[i] = BitmapFactory.decodeResource(context.getResources(), eimg_data[i]);
		}
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_view, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_view);
			holder.text = (TextView) convertView.findViewById(R.id.txt_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(txt_data[position]);

		holder.icon.setImageBitmap(img_data[position]);
        
        return convertView;
	}

static class ViewHolder {
    TextView text;
    ImageView icon;
}
}
