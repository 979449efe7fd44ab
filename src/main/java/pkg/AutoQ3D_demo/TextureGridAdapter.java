/*
 * Builds every grid tile up front. The constructor decodes each texture file under the given
 * folder once, scales it to 128x128 and pairs it with a numbered label, and getView only binds
 * these cached arrays to recycled item views. In select mode an extra white tile is placed at
 * position 0, so positions run one ahead of the name list; otherwise position i maps to name i.
 */
package pkg.AutoQ3D_demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class TextureGridAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * Number of tiles, which is one more than the list size in select mode because of the leading
	 * white tile.
	 */
	int count;
	Bitmap[]img_data;
	String[]txt_data;
	String pathName;
	
	public TextureGridAdapter(Context context,ArrayList<String> Textures,String epathName,boolean selectmode) {
		      mInflater = LayoutInflater.from(context);
		      if(selectmode){
		    	  count=Textures.size()+1;
		      }else{
		    	  count=Textures.size();
		      }
		      img_data=new Bitmap[count];
		      txt_data=new String[count];
		      pathName=epathName;
		      if(selectmode){
			      // entry #0 is a plain white "no texture" tile
			      txt_data[0]="#0";
			      img_data[0]=Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			      img_data[0].eraseColor(Color.WHITE);
			      for (int i = 1; i < count; i++) {
			    	  img_data[i] = BitmapFactory.decodeFile(pathName+File.separator+Textures.get(i-1));		   
				      // A file that cannot be decoded gets a green 32x32 placeholder, so the tile
				      // still shows and the scaling below never receives null.
				      if(img_data[i]==null){
				    	  img_data[i]=Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
				    	  img_data[i].eraseColor(Color.GREEN);
				      }
				      img_data[i] = Bitmap.createScaledBitmap(img_data[i], 128,128, true);
				      // Real textures are numbered from 1, so in select mode the label number
				      // equals the position: names [a.png, b.png] give "#0", "#1-a.png",
				      // "#2-b.png".
				      txt_data[i]="#"+i+"-"+Textures.get(i-1);
			      }
		      }else{
		    	  for (int i = 0; i < count; i++) {
			    	  img_data[i] = BitmapFactory.decodeFile(pathName+File.separator+Textures.get(i));		   
				      if(img_data[i]==null){
				    	  img_data[i]=Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
				    	  img_data[i].eraseColor(Color.GREEN);
				      }
				      img_data[i] = Bitmap.createScaledBitmap(img_data[i], 128,128, true);
				      // Without the white tile the label is the position plus one, so [a.png]
				      // gives "#1-a.png" at position 0.
				      txt_data[i]="#"+(i+1)+"-"+Textures.get(i);
			     }

		      }
    }

		public int getCount() {
		      return count;
		}

		public Object getItem(int position) {
		      // The item is only the boxed position; callers map it back to the name list
		      // themselves.
		      return position;
		}

		public long getItemId(int position) {
		      return position;
		}
		
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // A row is inflated only when there is no recycled view, and its widget lookups are
	        // cached in a ViewHolder tag so reused rows skip findViewById.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.texture_item, null);
	            holder = new ViewHolder();
	            holder.text = (TextView) convertView.findViewById(R.id.txt1);
	            holder.icon = (ImageView) convertView.findViewById(R.id.img1);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        holder.text.setText(txt_data[position]);
	        holder.icon.setImageBitmap(img_data[position]);
	        convertView.setSelected(true);
	        return convertView;
	    }

	    static class ViewHolder {
	        TextView text;
	        ImageView icon;
	    }
	    
	}
