/*
 * Adapts parallel arrays of names and kind codes to text-plus-icon rows for a ListView. getView
 * recycles rows through a holder kept in the view's tag. The mode flag chooses which icon codes 1
 * and 2 map to, while code 0 and codes above 2 show the same icons in both modes.
 */
package pkg.AutoQ3D_demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

public class FileDirs extends BaseAdapter implements ListAdapter  {
	String [] txt_data;
	int [] img_data;
	/**
	 * Fixed at construction from the names array, so img_data needs at least this many entries.
	 */
	int count;
	Boolean texmode;    // 3dq/dxf or image/texture
	private LayoutInflater mInflater;
	
	public FileDirs(Context context, String[] etxt_data,int [] eimg_data,Boolean emode)
	{
		mInflater = LayoutInflater.from(context);
		txt_data=etxt_data;
		img_data=eimg_data;
		count=etxt_data.length;
		texmode=emode;
	}
	public int getCount() {
		return count;
	}

	/**
	 * Returns the position itself, boxed, rather than a data object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		FileHolder holder;
		
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// saved in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_filedialogrow, null);
			holder = new FileHolder();
			holder.text = (TextView) convertView.findViewById(R.id.txt_view);
			holder.icon= (ImageView) convertView.findViewById(R.id.img_view);
			convertView.setTag(holder);
		} else {
			holder = (FileHolder) convertView.getTag();
		}
		holder.text.setText(txt_data[position]);
		if (!texmode) {
			if (img_data[position]==0)
				holder.icon.setImageResource(R.drawable.ic_fileopen);
			else if (img_data[position]==1)
				holder.icon.setImageResource(R.drawable.ic_3dqfile);
			else if (img_data[position]==2)
				holder.icon.setImageResource(R.drawable.ic_imgfile);
			else holder.icon.setImageResource(R.drawable.ic_nofile);
		}
		else {
			// In this mode code 1 shows the image icon and code 2 the model icon, the reverse of
			// the other branch.
			if (img_data[position]==0)
				holder.icon.setImageResource(R.drawable.ic_fileopen);
			else if (img_data[position]==1)
				holder.icon.setImageResource(R.drawable.ic_imgfile);
			else if (img_data[position]==2)
				holder.icon.setImageResource(R.drawable.ic_3dqfile);
			else holder.icon.setImageResource(R.drawable.ic_nofile);
		}

		return convertView;
	}
	static class FileHolder {
        TextView text;
        ImageView icon;
    }
}
