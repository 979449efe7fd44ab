/*
 * Runs the main screen of a 3D drawing editor. It picks a portrait or landscape layout and wires
 * the action bar, the options menu and several popup lists to command strings and numbered value
 * slots on the renderer held by the CADSurf view, requesting a redraw after each change. The
 * renderer reports back through StHandler messages, which copy its static text fields into the
 * coordinate, history and command views. Loading a file goes through OpenFile and OpenFileFinal,
 * or through the file dialog result, into AsyncLoadTask, which runs LoadFunction off the UI thread
 * and then dismissProgressDialog; the static flags mInsertTask and mLoadError and the mAsync_temp
 * fields carry state between those steps. Property dialogs are filled from getProperties arrays,
 * and their answers return through setProperties in the same slot style.
 */
package pkg.AutoQ3D_demo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainAct extends Activity
{
	
	//Property dialogs request codes
	public static final int R_PROPLINE=4;
	public static final int R_PROPARC=5;
	public static final int R_PROPTEXT=6;
	public static final int R_PROPGROUP=7;
	public static final int R_VPORT_SETUP=9;
	public static final int R_PROPTRIANGLE=10;
	
	/**
	 * These two codes come back through onActivityResult: R_FILEOPEN starts a background load, and
	 * R_FILESAVEAS writes the drawing in the format named by the chosen file's suffix.
	 */
	public static final int R_FILEOPEN=1;
	public static final int R_FILESAVEAS=2;
	
	public static final int R_FILEINSERT=12;
	
	/**
	 * R_TEXTURELOAD and R_CMD_VALUE are handled in onActivityResult. R_COLOR is only handed to
	 * ColorAct as its target code, because the chosen colour reaches this class through
	 * selectColor. All request codes here must differ from one another, since each switch that
	 * reads them needs distinct labels.
	 */
	private static final int R_TEXTURELOAD=11;
	private static final int R_CMD_VALUE=0;
	private static final int R_COLOR=3;
	
	/**
	 * One field is shared by the snap, top-options, texture and normals lists. Each opening
	 * replaces it, and onStop dismisses whichever list is current.
	 */
	ListPopupWindow listpopup;
	
	String[] cmd_opts;
	/**
	 * Labels and values for the three-entry show/hide popup in OnClickTopOpt. They are refilled
	 * from renderer state each time just before the popup is built, and index i matches the popup
	 * item id i.
	 */
	String[] shw_opts=new String[3];
	int[] show_vals=new int[3];
	
	/**
	 * Holds the most recent PopupMenu (viewport, plane or show/hide) so that onStop can dismiss
	 * it.
	 */
	PopupMenu popup;
	
	//SNAP
	int[] snap_mode=new int[1];
	/**
	 * Both are one-element arrays so that the Img_textchk adapter and the click listener share one
	 * bitmask by reference. Bit 1<<n belongs to snap list position n. snap_mode is the committed
	 * value, saved and restored with the instance state.
	 */
	int[] tmpsnap_mode=new int[1];
	
	/**
	 * The drawing surface. Its ARender receives almost every command this class issues, and
	 * requestRender follows each change so the new state is drawn.
	 */
	CADSurf AGLView=null;
	RelativeLayout uplay=null;
	LinearLayout downlay=null;
	Button bColor=null;
	TextView txt_cx=null;
	/**
	 * Some layouts have no txt_cy. In that case StHandler writes the whole coordinate string into
	 * txt_cx, and setFlagStatus switches to the short letter form of the status.
	 */
	TextView txt_cy=null;
	TextView txt_cz=null;
	TextView txt_info=null;
	TextView txt_hist=null;
	TextView txt_cmd=null;
	/**
	 * May be null when the layout lacks it. The snap and top-options lists then anchor to the
	 * clicked view instead.
	 */
	View AnchorView=null;
	ImageView imTopOpt=null;
	/**
	 * Holds the file name without its folder, which is kept in ARender.strFilenamePATH. Its suffix
	 * chooses the load and save format. An empty name means nothing is named yet, which makes Save
	 * act as Save as.
	 */
	String strFilename="";
	/**
	 * The same list object is assigned to ARender.Textures in onCreate and again after a texture
	 * load, so both sides see the same entries. It is joined into one comma-separated string when
	 * saving .3dq files.
	 */
	ArrayList<String> Textures; 
	private AdView mAdView;private AdView mAdView2;
	/**
	 * -1 means the input devices have not been checked yet, 0 means no stylus and 1 means a stylus
	 * was found. Because the field is static, the scan runs once per process, not once per
	 * activity creation.
	 */
	static int support_stylus=-1;
	
	/**
	 * Set when the activity starts with a data Uri and cleared by OpenFileFinal, so the pending
	 * load starts only once.
	 */
	static Boolean OpenFileFlag=false;
	
	 /**
	  * The static location from one network fix is reused on later creations. A new request is
	  * made only while this is still null.
	  */
	 static Location adLocation=null;
	 LocationListener adLocationListener=null;
	
	StHandler handler = new StHandler();
	/**
	 * A static nested handler with a weak reference, so queued messages do not keep a finished
	 * activity reachable. attach must run before the first message arrives, because handleMessage
	 * reads mActivity without a check; onCreate attaches it before passing the handler to the
	 * renderer.
	 */
	static class StHandler extends Handler 
	{
		WeakReference<MainAct> mActivity;
		public void attach(MainAct eact)
		{
			mActivity = new WeakReference<MainAct>(eact);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			String[] coor;
			MainAct acti=mActivity.get();
			
			super.handleMessage(msg);
			// Message codes: 1 shows the cursor coordinates, 2 and 4 refresh the history and
			// command text, 3 opens the grip actions dialog, 6 refreshes text and then asks for
			// text input, and 7 refreshes the status letters. Any other code is ignored.
			switch (msg.what)
			{
				case 1:
						if(acti.txt_cy==null)
		        		{
		        			acti.txt_cx.setText(CADRenderer.SCoord);
		        		}
		        		else
		        		{
		        			// The coordinate string must hold at least three comma-separated
		        			// parts. For example, "1.0,2.5,0" puts "1.0" in x, "2.5" in y and "0"
		        			// in z.
		        			coor=CADRenderer.SCoord.split(",");
		        			acti.txt_cx.setText(coor[0]);
		            		acti.txt_cy.setText(coor[1]);
		            		acti.txt_cz.setText(coor[2]);
						}	
				break;
				case 2:
					acti.txt_hist.setText(CADRenderer.SHist);
					acti.txt_cmd.setText(CADRenderer.SCmd);	
				break;
				case 3://SHOW GRIP ACTIONS MENU
					acti.showGripActions();
				break;
				case 4:
					acti.txt_hist.setText(CADRenderer.SHist);
					acti.txt_cmd.setText(CADRenderer.SCmd);
				break;
				case 6:
					acti.txt_hist.setText(CADRenderer.SHist);
				    acti.txt_cmd.setText(CADRenderer.SCmd);
				    // The answer from this text dialog comes back through processInText.
				    DialogInText ad=DialogInText.newInstance();
				    ad.show(acti.getFragmentManager(),"dialog");
				break;
				case 7:
					acti.setFlagStatus();
				break;
			}
		}
    }
	
	//FUNCTION RETURNS THE ROTATION STATE OF THE SCREEN
	public int screenOrientation() 
    {
		// The configured orientation is used as it is. Only when it is undefined does the code
		// compare the display's pixel sizes: 1080x1920 gives portrait, 1920x1080 gives landscape,
		// and a square screen counts as portrait.
		int result = getResources().getConfiguration().orientation;
		
		if(result==Configuration.ORIENTATION_UNDEFINED)
		{ 
	        	DisplayMetrics dm=new DisplayMetrics();getWindowManager().getDefaultDisplay().getMetrics(dm);
	        	int width=dm.widthPixels;
	        	int height=dm.heightPixels;
	        	if (width==height)
	        	{
	        		result=Configuration.ORIENTATION_PORTRAIT;
	        	}
	        	else
	        	{
		            if (width < height)
		            {
		                result=Configuration.ORIENTATION_PORTRAIT;
		            } 
		            else
		            {
		                result=Configuration.ORIENTATION_LANDSCAPE;
		            }
	        	} 
		}
		      
        return result;
    }
    
	protected void OpenFile(Uri data) 
   	{
      	// Resets the load flags, textures and group text, and splits the Uri path into folder and
      	// name, but starts no load. onCreate creates the task in the same step that sets
      	// OpenFileFlag, and OpenFileFinal executes it later.
      	String path = data.getPath();
      	mLoadError=false;
		mInsertTask=false;
		AGLView.ARender.Textures.clear();
        CADRenderer.SGText="";
      	// For "/sdcard/d/a.3dq" the folder becomes "/sdcard/d" and the name "a.3dq". The path
      	// must contain a '/', because with none lastIndexOf gives -1 and substring(0,-1) throws.
      	AGLView.ARender.strFilenamePATH=path.substring(0,path.lastIndexOf('/'));
      	strFilename=path.substring(path.lastIndexOf('/')+1,path.length());
	}
	
  	/**
  	 * Static, so it can start the pending launch load without an activity reference. It clears the
  	 * drawing, marks the renderer as loading and executes mLoadTask, which must already exist;
  	 * onCreate creates it alongside setting the flag.
  	 */
  	public static void OpenFileFinal()
   	{
    	if (OpenFileFlag==true)
    	{
        	OpenFileFlag=false;
         	CADRenderer.native_NewFile();
         	CADRenderer.native_SetLoading(1);
         	mLoadTask.execute();
    	}
    }
	
	
	@Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout is chosen from the current orientation. Views that only one layout holds
		// (txt_cy, itplane, the ad views, AnchorView) are null-checked where they are used.
		if (screenOrientation()==Configuration.ORIENTATION_LANDSCAPE)
		{
			setContentView(R.layout.main_land);
		}
		else
		{
			setContentView(R.layout.main);
		}
		
		
		// check if any input device is a stylus
		if(support_stylus<0)
		{
			// Setting 0 before the scan means a device list without a stylus still ends the
			// probing, so later creations skip it.
			support_stylus=0;
			int[] deviceIds=InputDevice.getDeviceIds();
			for(int i=0;i< deviceIds.length;i++)
			{
				// A device counts only when every bit of the SOURCE_STYLUS mask is set in its sources.
				if((InputDevice.getDevice(deviceIds[i]).getSources()& InputDevice.SOURCE_STYLUS)==InputDevice.SOURCE_STYLUS)
				{ support_stylus=1;break;}
			}
		}
		
		//PREPARE ACTION BAR CUSTOM OPTIONS
		final ActionBar actionBar = getActionBar();
		// Inflated without a parent and set as the custom action bar view. Title, home and logo
		// are hidden below so that only this view shows.
		final View custombar = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		
        actionBar.setCustomView(custombar);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        
        ImageView imVport=(ImageView)custombar.findViewById(R.id.itvport);
        imVport.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// A screensize resource of 1 gets a popup with a plane submenu and a viewport
				// setup entry. Larger values open viewport setup at once and get their own itplane
				// button further down.
				if(getResources().getInteger(R.integer.screensize)==1)
				{
					View menuItemView=findViewById(R.id.itvport);
		    		popup=new PopupMenu(MainAct.this, menuItemView);
		       		popup.getMenuInflater().inflate(R.menu.vport_menu, popup.getMenu()); 
		        	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		       		{
		       			@Override
		           		public boolean onMenuItemClick(MenuItem item)
		           		{
		           			// The plane entry opens plane_menu and passes the chosen item's order
		           			// to ProcessViewMenu in mode 1. Every other entry of vport_menu opens
		           			// the viewport dialog.
		           			if(item.getItemId()==R.id.sitplane)
		            		{
		           				View menuItemView=findViewById(R.id.itvport);
		           				popup=new PopupMenu(MainAct.this, menuItemView);
		     		       	 		popup.getMenuInflater().inflate(R.menu.plane_menu, popup.getMenu()); 
		     		       	 		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		     		        	{
		     		           			public boolean onMenuItemClick(MenuItem eit)
		     		            		{
		     		           				AGLView.ARender.ProcessViewMenu(1,eit.getOrder());
		     		           				AGLView.requestRender();
		     		           				return true;
		     		           			
		     		           		}
		     		        	});
		           				popup.show();
		            		}
		           			else
		             	 {
		           				// inum[0] is set to 2048 before the query. Afterwards inum[1..5]
		           				// and fnum[0..8] are read back, and each int flag becomes a
		           				// boolean that is true when nonzero. The bundle keys must match
		           				// what VportSetup reads.
		           				int[] inum=new int[9]; double[] dnum=new double[9]; float[] fnum=new float[16]; Bundle args=new Bundle();
		           				inum[0]=2048;
		        				AGLView.ARender.ext_native_getProperties(inum,fnum,dnum);
		           				args.putInt("RENDERMODE",inum[1]);
		           				args.putBoolean("LIGHTING",inum[2]==0?false:true);
		           				args.putBoolean("SHOWLINKS",inum[3]==0?false:true);
		           				args.putBoolean("SHOWNORMALS",inum[4]==0?false:true);
		           				args.putBoolean("SHOWUCS",inum[5]==0?false:true);
		           				args.putFloat("CR",fnum[0]);
		           				args.putFloat("CG",fnum[1]);
		           				args.putFloat("CB",fnum[2]);
		           				args.putFloat("NS",fnum[3]);
		           				args.putFloat("ZNEAR",fnum[4]);
		           				args.putFloat("ZFAR",fnum[5]);
		           				args.putFloat("BGCR",fnum[6]);
		           				args.putFloat("BGCG",fnum[7]);
		           				args.putFloat("BGCB",fnum[8]);
		           				VportSetup ad=VportSetup.newInstance(args); 
		           				ad.show(getFragmentManager(),"dialog");
		           				AGLView.requestRender();
		            		}
		        			return true;
		           		}
		      		});				
					popup.show();
				}
				else
				{
					// Same query and bundle as the small-screen branch, so a change to the keys or
					// slots must be made in both places.
					int[] inum=new int[9]; double[] dnum=new double[9]; float[] fnum=new float[16]; Bundle args=new Bundle();
   				inum[0]=2048;
					AGLView.ARender.ext_native_getProperties(inum,fnum,dnum);
					args.putInt("RENDERMODE",inum[1]);
					args.putBoolean("LIGHTING",inum[2]==0?false:true);
					args.putBoolean("SHOWLINKS",inum[3]==0?false:true);
					args.putBoolean("SHOWNORMALS",inum[4]==0?false:true);
					args.putBoolean("SHOWUCS",inum[5]==0?false:true);
					args.putFloat("CR",fnum[0]);
					args.putFloat("CG",fnum[1]);
					args.putFloat("CB",fnum[2]);
					args.putFloat("NS",fnum[3]);
					args.putFloat("ZNEAR",fnum[4]);
					args.putFloat("ZFAR",fnum[5]);
					args.putFloat("BGCR",fnum[6]);
					args.putFloat("BGCG",fnum[7]);
					args.putFloat("BGCB",fnum[8]);
					VportSetup ad=VportSetup.newInstance(args); 
					ad.show(getFragmentManager(),"dialog");
					AGLView.requestRender();
				}
			}
        });
        // Only larger screens have a separate plane button. It uses the same plane_menu and
        // ProcessViewMenu mode 1 as the small-screen submenu.
        if(getResources().getInteger(R.integer.screensize)>=2)
        {
        	ImageView imPlane=(ImageView)custombar.findViewById(R.id.itplane);
        	imPlane.setOnClickListener(new View.OnClickListener() 
        	{
        		@Override public void onClick(View v)
        		{
        			View menuItemView=findViewById(R.id.itplane);
        			popup=new PopupMenu(MainAct.this, menuItemView);
        			popup.getMenuInflater().inflate(R.menu.plane_menu, popup.getMenu()); 
        			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        			{
        				public boolean onMenuItemClick(MenuItem eit)
        				{
        					AGLView.ARender.ProcessViewMenu(1,eit.getOrder());
        					AGLView.requestRender();
        					return true;
        				}
        			});
        			popup.show();
        		}
        	});
        }
		if(mLoadTask!=null)
		{
		// mLoadTask is static and may outlive the old activity after a rotation. Re-attaching
		// points its pre- and post-execute callbacks at this new instance.
		mLoadTask.attach(this);
		}
		// Must come before SetHandler below, so renderer messages find a live activity.
		handler.attach(this);
		// Snap mode starts at zero and is overwritten from saved state below when there is any.
		snap_mode[0]=0;
		AGLView=(CADSurf)findViewById(R.id.surf1);
		downlay=(LinearLayout)findViewById(R.id.downlay);
		uplay=(RelativeLayout)findViewById(R.id.uplay);
		txt_cx=(TextView)findViewById(R.id.txt_cx);
		txt_cy=(TextView)findViewById(R.id.txt_cy);
		txt_cz=(TextView)findViewById(R.id.txt_cz);
		txt_info=(TextView)findViewById(R.id.txt_info);
		txt_hist=(TextView)findViewById(R.id.txt_hist);
		txt_cmd=(TextView)findViewById(R.id.txt_cmd);
		bColor=(Button)findViewById(R.id.bColor);
		imTopOpt=(ImageView)findViewById(R.id.top_opts);
		AnchorView=findViewById(R.id.AnchorView);
		AdRequest adRequest;
		mAdView = (AdView) this.findViewById(R.id.adView);
		if (mAdView!=null) 
		{
			// A fix is requested only while none is cached. The listener stores the fix into the
			// static field, so an earlier ad request may be sent with a null location.
			if (adLocation==null)
			{
				LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    	
				adLocationListener=new LocationListener()
				{
					@Override public void onLocationChanged(Location location)
					{
						adLocation=location;
					}
					@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
					@Override public void onProviderEnabled(String provider) {}
					@Override public void onProviderDisabled(String provider) {}
				};
				// A null looper makes the single update arrive on the calling thread's looper,
				// here the main thread.
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, adLocationListener, null);
			}
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).setLocation(adLocation).build();
			mAdView.loadAd(adRequest);
		}
		mAdView2=(AdView)findViewById(R.id.adView2);
		if(mAdView2!=null)
		{
			// The second ad carries keywords but no location. SetViewMode shows it only in view
			// mode.
			adRequest=new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addKeyword("cad").addKeyword("architect").build();
			mAdView2.loadAd(adRequest);
		}
		AGLView.ARender.SetHandler(handler);
		if(savedInstanceState!=null)
		{
			// These keys must match the ones written in onSaveInstanceState.
			snap_mode[0]=savedInstanceState.getInt("SNAP_MODE");
			tmpsnap_mode[0]=savedInstanceState.getInt("TMPSNAP_MODE");
			Boolean bval=savedInstanceState.getBoolean("ViewMode");
			// The value saved from slot 6 is written back to slot 6 unchanged.
			AGLView.ARender.ext_native_SetValue(savedInstanceState.getInt("RotateView"),6);
			currentcolor=savedInstanceState.getInt("Color");
			Textures=savedInstanceState.getStringArrayList("Textures");
			AGLView.ARender.strFilenamePATH=savedInstanceState.getString("FILESAVEAS_PATH");
			strFilename=savedInstanceState.getString("FILENAME");
			// SetViewMode runs after all views are found, so it can hide the bars right away.
			if(bval==true)SetViewMode(true);		
		}
		else
		{
			// A fresh list on first start. The renderer shares it from the next step on.
			Textures = new ArrayList<String>();
			txt_info.setText(" ");
		}
		AGLView.ARender.Textures=Textures;

		// currentcolor holds 24-bit RGB. Adding 0xFF000000 makes it fully opaque, for example
		// 0x007F7FFF becomes 0xFF7F7FFF, which equals OR-ing the alpha in as long as the top byte
		// is zero.
		bColor.getBackground().setColorFilter((0xFF000000+currentcolor),PorterDuff.Mode.SRC_ATOP);

			// A launch Uri opens a file. Clearing the intent's data keeps a recreated activity
			// from opening it again. The task is only created here; OpenFileFinal executes it.
			Uri data=getIntent().getData();
			if(data!=null)
			{
				OpenFileFlag=true;
				OpenFile(data);
				getIntent().setData(null);
				mLoadTask=new AsyncLoadTask(this);
			}
		
		
	}
	
	@Override protected void onPause()
	{
		if(mAdView!=null)
		{
			// Ads are paused before the GL surface, and resumed after it in onResume.
			mAdView.pause();
		}
		if(mAdView2!=null)
		{
			mAdView2.pause();
		}
		super.onPause();
		AGLView.onPause();
	}
	
	@Override protected void onStop()
	{
		if(listpopup!=null)
		{
			// Dismissing and dropping both popups keeps them from outliving the visible activity.
			listpopup.dismiss();
			listpopup=null;
		}
		if(popup!=null)
		{
			popup.dismiss();
			popup=null;
		}
		super.onStop();
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		AGLView.onResume();
		if(mAdView!=null)
		{
			mAdView.resume();
		}
		if(mAdView2!=null)
		{
			mAdView2.resume();
		}
		
	}
	
	@Override public void onDestroy()
	{
		if(mAdView!=null)
		{
			mAdView.destroy();
		}
		if(mAdView2!=null)
		{
			mAdView2.destroy();
		}
		// A fix that never came leaves the listener registered, holding this activity.
		if(adLocationListener!=null)
		{
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(adLocationListener);
		}
		super.onDestroy();
	}
	
	void Exits()
	{
		// Clears the renderer's drawing and resets the static history and command strings, so a
		// later instance starts with blank text. It then calls the base back handler directly,
		// skipping this class's override, which would only open the exit dialog again.
		AGLView.ARender.ext_native_Destroy();
    	CADRenderer.SHist=getString(R.string.str_Empty);
    	CADRenderer.SCmd=getString(R.string.str_Commandd);
    	txt_hist.setText(R.string.str_Empty);
    	txt_cmd.setText(R.string.str_Commandd);
    	super.onBackPressed();
	}
	
	/*Saves some information when an activity is temporarily stopped because another activity comes to the foreground*/
	@Override protected void onSaveInstanceState(Bundle outState) 
	{
		// Every key written here is read back in onCreate under the same name.
		outState.putInt("SNAP_MODE", snap_mode[0]);
		outState.putInt("TMPSNAP_MODE", tmpsnap_mode[0]);
		outState.putBoolean("ViewMode", AGLView.ARender.getViewMode());
		outState.putInt("Color",currentcolor);
		outState.putInt("RotateView", AGLView.ARender.ext_native_GetValue(6));
		outState.putStringArrayList("Textures",Textures);
		outState.putString("FILESAVEAS_PATH",AGLView.ARender.strFilenamePATH);
		outState.putString("FILENAME",strFilename);
		super.onSaveInstanceState(outState);
	}
    
	/*Leave view mode or ask to exit application*/					
	@Override public void onBackPressed()
	{
		// Back first leaves view mode. Only outside view mode does it ask whether to exit.
		if(AGLView.ARender.getViewMode()==true)
		{
			SetViewMode(false);
		}
		else
		{
			DialogExit ad=DialogExit.newInstance();
	   		ad.show(getFragmentManager(),"dialog");
		}
	} 
	
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Slot 10 is read as a bit field: the value 2 bit drives itRotateView and the value 1 bit
		// drives itRotateLock. For example, 3 checks both items and 2 checks only rotate view.
		if((AGLView.ARender.ext_native_GetValue(10)&2)>0)
		{
			menu.findItem(R.id.itRotateView).setChecked(true);
		}
		else
		{
			menu.findItem(R.id.itRotateView).setChecked(false);
		}
		if((AGLView.ARender.ext_native_GetValue(10)&1)>0)
		{
			menu.findItem(R.id.itRotateLock).setChecked(true);
		}
		else
		{
			menu.findItem(R.id.itRotateLock).setChecked(false);
		}
		// View mode swaps the menup group for the menus group. With a stylus present, slot 12
		// chooses which toggle shows: above 0 shows pan, otherwise zoom.
		if(AGLView.ARender.getViewMode()==true)
		{
			menu.setGroupVisible(R.id.menup,false);
			menu.setGroupVisible(R.id.menus,true);
			if(support_stylus>0)
			{
				if(AGLView.ARender.ext_native_GetValue(12)>0)
				{
					menu.findItem(R.id.isTpan).setVisible(true);
					menu.findItem(R.id.isTzoom).setVisible(false);
				}
				else
				{
					menu.findItem(R.id.isTpan).setVisible(false);
					menu.findItem(R.id.isTzoom).setVisible(true);
				}
			}
			else
			{
				menu.findItem(R.id.isTpan).setVisible(false);
				menu.findItem(R.id.isTzoom).setVisible(false);
			}
		}
		else
		{
			menu.setGroupVisible(R.id.menup,true);
			menu.setGroupVisible(R.id.menus,false);
			menu.findItem(R.id.isTpan).setVisible(false);
			menu.findItem(R.id.isTzoom).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int myorder;
		// Every list popup opened here anchors to the itModify item view.
		View menuItemView=findViewById(R.id.itModify);
		// Converts the 250 dp popup width to pixels. For example, a density of 2.0 gives 500 px.
		float density=getResources().getDisplayMetrics().density;
		// Several groups choose their command by the item's order, not its id, so the order values
		// in the menu XML must match the numbers tested below.
		myorder=item.getOrder();
		switch (item.getItemId())
		{
			// Orders 0, 2, 3, 4, 5 and 9 start drawing commands. Orders 1, 6, 7, 8, 10 and 11 only
			// show the not-available toast.
			case R.id.itLine:case R.id.itCircle:case R.id.itRectangle:
			case R.id.itArc:case R.id.itPolygon:case R.id.itText:
			case R.id.itTriangles:case R.id.itBox:case R.id.itSphere:
			case R.id.itRegion:case R.id.itExtrude:case R.id.itRevolve:
				if(myorder==0) AGLView.ARender.ext_native_processcmd("line",0);
				if(myorder==1) {Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
				if(myorder==2) AGLView.ARender.ext_native_processcmd("rectangle",0);
				if(myorder==3) AGLView.ARender.ext_native_processcmd("arc",0);
				if(myorder==4) AGLView.ARender.ext_native_processcmd("polygon",0);
				if(myorder==5) AGLView.ARender.ext_native_processcmd("text",0);
				if(myorder==6) {Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
				if(myorder==7) {Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
				if(myorder==8) {Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
				if(myorder==9) AGLView.ARender.ext_native_processcmd("region",0);
				if(myorder==10) {Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
				if(myorder==11){Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
				AGLView.requestRender();
			break;
			// Order 6 shows the toast. Every other order from 0 to 8 sends its edit command.
			case R.id.iterase:case R.id.itsnapline:case R.id.itround:
			case R.id.ittrim:case R.id.itfillet:case R.id.itoffset:
			case R.id.itextend:case R.id.itexplode: case R.id.itslice: 
				if(myorder==0) AGLView.ARender.ext_native_processcmd("erase",0);
				if(myorder==1) AGLView.ARender.ext_native_processcmd("snapline",0);
				if(myorder==2) AGLView.ARender.ext_native_processcmd("round",0);
				if(myorder==3) AGLView.ARender.ext_native_processcmd("trim",0);
				if(myorder==4) AGLView.ARender.ext_native_processcmd("fillet",0);
				if(myorder==5) AGLView.ARender.ext_native_processcmd("offset",0);
				if(myorder==6) {Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
				if(myorder==7) AGLView.ARender.ext_native_processcmd("explode",0);
				if(myorder==8) AGLView.ARender.ext_native_processcmd("slice",0);
				AGLView.requestRender();
			break;
			case R.id.itTextureUV:
			{
				// The icons must stay in the same order as the TextureUVList_text strings, because
				// list position 0, 1 or 2 selects tex, texsp or texyz.
				int[] list_icons = {R.drawable.ic_texuv,R.drawable.ic_texsp,R.drawable.ic_texyz};
				String[] list_text=getResources().getStringArray(R.array.TextureUVList_text);
				Img_text im_adapter=new Img_text(MainAct.this,list_text,list_icons);
				listpopup=new ListPopupWindow( MainAct.this);
				listpopup.setAnchorView(menuItemView);
				listpopup.setAdapter(im_adapter);
				listpopup.setModal(true);
				listpopup.setWidth((int)(250*density));
				listpopup.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						if(position==0)AGLView.ARender.ext_native_processcmd("tex",0);
						if(position==1)AGLView.ARender.ext_native_processcmd("texsp",0);
						if(position==2)AGLView.ARender.ext_native_processcmd("texyz",0);
						AGLView.requestRender();
					}
				});
				listpopup.show();
			}break;
			case R.id.itNormals:
			{
				// Icon order must match NormalsList_text, because positions 0 to 3 map to the four
				// normals commands below.
				int[] list_icons = {R.drawable.ic_flip,R.drawable.ic_switch,R.drawable.ic_norm,R.drawable.ic_meannorm};
				String[] list_text=getResources().getStringArray(R.array.NormalsList_text);
				Img_text im_adapter=new Img_text(MainAct.this,list_text,list_icons);
				listpopup=new ListPopupWindow( MainAct.this);
				listpopup.setAnchorView(menuItemView);
				listpopup.setAdapter(im_adapter);
				listpopup.setModal(true);
				listpopup.setWidth((int)(250*density));
				listpopup.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						if(position==0)AGLView.ARender.ext_native_processcmd("flip",0);
						if(position==1)AGLView.ARender.ext_native_processcmd("switch",0);
						if(position==2)AGLView.ARender.ext_native_processcmd("trinormals",0);
						if(position==3)AGLView.ARender.ext_native_processcmd("mnormals",0);
						AGLView.requestRender();
					}
				});
				listpopup.show();
			}break;
			case R.id.itgroup: case R.id.iteditmode:case R.id.itlink:case R.id.itunlink:
				if(myorder==0) AGLView.ARender.ext_native_processcmd("group",0);
				if(myorder==1) AGLView.ARender.ext_native_processcmd("gedit",0);
				if(myorder==2) AGLView.ARender.ext_native_processcmd("link",0);
				if(myorder==3) AGLView.ARender.ext_native_processcmd("unlink",0);
				AGLView.requestRender();
			break;
			case R.id.itDistance:case R.id.itArea:case R.id.itOrOffset:
			case R.id.itDistText:case R.id.itAngletext:case R.id.itPerpendicular:case R.id.itTangent:
				if(myorder==0) AGLView.ARender.ext_native_processcmd("dist",0);
				if(myorder==1) AGLView.ARender.ext_native_processcmd("area",0);
				if(myorder==2) AGLView.ARender.ext_native_processcmd("oriset",0);
				if(myorder==3) AGLView.ARender.ext_native_processcmd("dlen",0);
				if(myorder==4) AGLView.ARender.ext_native_processcmd("dang",0);
				if(myorder==5) AGLView.ARender.ext_native_processcmd("perpendicular",0);if(myorder==6) AGLView.ARender.ext_native_processcmd("tangl",0);
				AGLView.requestRender();
			break;
			case R.id.itNew:
			{
				// Clears the history, texture list and drawing, resets the name and folder, and
				// then message 2 copies the new history text into the views.
				AGLView.ARender.ext_native_processcmd("**ClearHist**",0);
				AGLView.ARender.Textures.clear();
				AGLView.ARender.ext_native_NewFile();
				CADRenderer.SHist="New File";
				strFilename="";
				AGLView.ARender.strFilenamePATH="/mnt/sdcard";
				handler.sendEmptyMessage(2);
				AGLView.requestRender();
			}break;
			case R.id.itOpen:
			{
				AGLView.ARender.ext_native_processcmd("**ClearHist**",0);
				// The chosen file returns through onActivityResult under R_FILEOPEN.
				GFileDialogActivity ad=GFileDialogActivity.newInstance(R_FILEOPEN);
				ad.show(getFragmentManager(),"dialog");
				AGLView.requestRender();
			}break;
			case R.id.itInsert:
			{
				Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();
			}break;
			case R.id.itTextFiles:
			{
				// TextureLoad receives the current folder and texture list. The edited list comes
				// back under R_TEXTURELOAD.
				TextureLoad arw=TextureLoad.newInstance(R_TEXTURELOAD, AGLView.ARender.strFilenamePATH,Textures);
				arw.show(getFragmentManager(),"dialogtexload");
			}break;
			case R.id.itSave:
				// With a name already set, Save writes directly in the format given by the suffix.
				// With an empty name, control falls into the Save as case.
				if(strFilename.length()!=0)
				{
					AGLView.ARender.ext_native_processcmd("**ClearHist**",0);
					CADRenderer.SHist="Save";
					
					// The list's toString gives a bracketed form such as "[a.png, b.png]".
					// Trimming the first and last characters leaves "a.png, b.png", and an empty
					// list gives "".
					String Tex=Textures.toString();
					Tex=Tex.substring(1, Tex.length()-1);
				
					// Only the all-lowercase and all-uppercase suffixes are tested, so a name like
					// "a.Dxf" matches no branch and nothing is written.
					if(strFilename.endsWith(".3dq") || strFilename.endsWith(".3DQ"))
					{
							AGLView.ARender.ext_native_Save3dq(AGLView.ARender.strFilenamePATH+File.separator+strFilename,Tex,Textures.size());
					}
					if(strFilename.endsWith(".dxf") || strFilename.endsWith(".DXF"))
					{
							AGLView.ARender.ext_native_Savedxf(AGLView.ARender.strFilenamePATH+File.separator+strFilename);
					}
					if(strFilename.endsWith(".stl") || strFilename.endsWith(".STL"))
					{
						Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();
					}
					if(strFilename.endsWith(".obj") || strFilename.endsWith(".OBJ"))
					{
						Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();
					}
					handler.sendEmptyMessage(2);
					// Leaving the switch here keeps a named file from also opening the Save as
					// dialog below.
					break;
				}
				//no file name yet: fall through to save as
			case R.id.itSaveas:
			{
				AGLView.ARender.ext_native_processcmd("**ClearHist**",0);
				CADRenderer.SHist="Save as..";
				handler.sendEmptyMessage(2);
				GFileDialogActivity adw=GFileDialogActivity.newInstance(R_FILESAVEAS,AGLView.ARender.strFilenamePATH,strFilename);
				adw.show(getFragmentManager(),"dialog");
			}break;
			
			case R.id.itHelp:
			{
				HelpAct newFragment2 = HelpAct.newInstance();
		   		newFragment2.show(getFragmentManager(), "dialog");
			}break;
			case R.id.itAbout:
			{
				AboutAct newFragment = AboutAct.newInstance();
		   		newFragment.show(getFragmentManager(), "dialog");
			}break;
			case R.id.itDone:
				 SetViewMode(false);
			break;
			case R.id.isTpan:
				// Pan writes 0 and zoom writes 1 to slot 12. invalidateOptionsMenu then makes
				// onPrepareOptionsMenu swap which toggle is visible.
				AGLView.ARender.ext_native_SetValue(0,12);
				AGLView.requestRender();
				invalidateOptionsMenu();
			break;
			case R.id.isTzoom:
				AGLView.ARender.ext_native_SetValue(1,12);
				AGLView.requestRender();
				invalidateOptionsMenu();
			break;
			case R.id.itTop:case R.id.itFront:case R.id.itRight:
			case R.id.itBottom:case R.id.itBack:case R.id.itLeft:
			case R.id.itIsometric:
				// The item order picks the standard view, with ProcessViewMenu mode 0 as opposed
				// to the plane menu's mode 1.
				AGLView.ARender.ProcessViewMenu(0,myorder);
				AGLView.requestRender();
			break;
			case R.id.itZoomAll:
				AGLView.ARender.ext_native_ZoomAll();
				AGLView.requestRender();
			break;
			case R.id.itRotateView:
				// Clears or sets the value 2 bit of slot 10, based on the check state before the
				// toggle. For example, 3 while checked becomes 1, and 1 while unchecked becomes 3.
				myorder=AGLView.ARender.ext_native_GetValue(10);
				if(item.isChecked())
				{
					myorder=myorder&(~2);
					AGLView.ARender.ext_native_SetValue(myorder, 10);
				}
				else
				{
					myorder=myorder|2;
					AGLView.ARender.ext_native_SetValue(myorder, 10);
				}
				item.setChecked(!item.isChecked());
				AGLView.requestRender();
			break;
			case R.id.itRotateLock:
				// Same pattern on the value 1 bit of slot 10. For example, 2 while unchecked
				// becomes 3.
				myorder=AGLView.ARender.ext_native_GetValue(10);
				if(item.isChecked())
				{
					myorder=myorder&(~1);
					AGLView.ARender.ext_native_SetValue(myorder, 10);
				}
				else
				{
					myorder=myorder|1;
					AGLView.ARender.ext_native_SetValue(myorder, 10);
				}
				item.setChecked(!item.isChecked());
				AGLView.requestRender();
			break;
			default:break;
		}
		
		// Returns false for every item, including the ones handled above.
		return false;
	}
	
	
	//****************************************************************************************************************************
	//Apply properties returned by the property dialogs (PropLine,PropArc,PropText,PropGroup,VportSetup,PropTriangle)
	//****************************************************************************************************************************
	public void setProperties(int requestCode, int resultCode, Intent data) 
	{
		// The arrays are sized to the largest case. inum[0] tags the property kind passed to the
		// renderer: 1 line, 2 arc, 3 text, 4 group, 5 triangle and 6 viewport. With RESULT_OK,
		// data must carry extras, because each case reads them without a check.
		Bundle extras=null;int[] inum=new int[9]; double[] dnum=new double[9]; float[] fnum=new float[16];
		if(data!=null)
		{
				extras=data.getExtras();
		}
		switch(requestCode)
		{
			case R_PROPLINE: //PropLine
				if (resultCode == Activity.RESULT_OK)
				{
					 inum[0]=1;
					 inum[1]=extras.getInt("FLAGMOD");
					 inum[2]=extras.getInt("SNAP");
					 inum[3]=extras.getInt("COLOR1");
					 inum[4]=extras.getInt("COLOR2");
					 dnum[0]=extras.getDouble("V1X");
					 dnum[1]=extras.getDouble("V1Y");
					 dnum[2]=extras.getDouble("V1Z");
					 dnum[3]=extras.getDouble("V2X");
					 dnum[4]=extras.getDouble("V2Y");
					 dnum[5]=extras.getDouble("V2Z");
					 AGLView.ARender.ext_native_setProperties(inum, fnum, dnum, null);
				}
			break;
			case R_PROPARC:{//PropArc
				if (resultCode == Activity.RESULT_OK)
				{
					 // The arc case leaves inum[2] at zero and puts the plane in inum[4].
					 inum[0]=2;
					 inum[1]=extras.getInt("FLAGMOD");
					 inum[3]=extras.getInt("COLOR1");
					 inum[4]=extras.getInt("PLANE");
					 dnum[0]=extras.getDouble("V1X");
					 dnum[1]=extras.getDouble("V1Y");
					 dnum[2]=extras.getDouble("V1Z");
					 dnum[3]=extras.getDouble("RADIUS");
					 dnum[4]=extras.getDouble("AP1");
					 dnum[5]=extras.getDouble("AP2");
					 AGLView.ARender.ext_native_setProperties(inum, fnum, dnum, null);
				}
			}break;
			case R_PROPTEXT:{//PropText
				if (resultCode == Activity.RESULT_OK)
				{
					 inum[0]=3;
					 inum[1]=extras.getInt("FLAGMOD");
					 inum[2]=extras.getInt("ALIGN");
					 inum[3]=extras.getInt("COLOR1");
					 inum[4]=extras.getInt("PLANE");
					 inum[5]=extras.getInt("FLIP");
					 dnum[0]=extras.getDouble("V1X");
					 dnum[1]=extras.getDouble("V1Y");
					 dnum[2]=extras.getDouble("V1Z");
					 dnum[3]=extras.getDouble("ANGLE");
					 dnum[4]=extras.getDouble("HEIGHT");
					 
					//TEXT
					String txt=extras.getString("TEXT");	
					// Each newline becomes the two characters backslash and n, so "A", newline,
					// "B" is passed as A\nB. processInText applies the same conversion.
					txt=txt.replace("\n", "\\n");
					AGLView.ARender.ext_native_setProperties(inum, fnum, dnum, txt);
				}
			}break;
			case R_PROPGROUP:{//PropGroup
				if (resultCode == Activity.RESULT_OK)
				{
					 inum[0]=4;
					 inum[1]=extras.getInt("FLAGMOD");
					 inum[2]=extras.getInt("ID");
					 inum[3]=extras.getInt("OPACITY");
					 dnum[0]=extras.getDouble("V1X");
					 dnum[1]=extras.getDouble("V1Y");
					 dnum[2]=extras.getDouble("V1Z");
					 dnum[3]=extras.getDouble("V2X");
					 dnum[4]=extras.getDouble("V2Y");
					 dnum[5]=extras.getDouble("V2Z");
					//TEXT
					String txt=extras.getString("NAME");
					AGLView.ARender.ext_native_setProperties(inum, fnum, dnum, txt);
				}
			}break;
			case R_VPORT_SETUP:{//Viewport setup
				if (resultCode == Activity.RESULT_OK)
				{
					// The viewport result uses a different order than the getProperties read in
					// onCreate. ZNEAR, ZFAR and NS go to fnum[0..2] here, but were read from
					// fnum[4], fnum[5] and fnum[3] there.
					inum[0]=6;
					inum[1]=extras.getInt("GRIDCOLOR");
					inum[2]=extras.getInt("BGCOLOR");
					inum[3]=extras.getInt("RENDERMODE");
					inum[4]=extras.getInt("LIGHTING");
					inum[5]=extras.getInt("SHOWLINKS");
					inum[6]=extras.getInt("SHOWNORMALS");
					inum[7]=extras.getInt("SHOWUCS");
					inum[8]=extras.getInt("FLAGMOD");

					fnum[0]=extras.getFloat("ZNEAR");
					fnum[1]=extras.getFloat("ZFAR");
					fnum[2]=extras.getFloat("NS");
					AGLView.ARender.ext_native_setProperties(inum, fnum, dnum, null);
				}
			}break;
			// Triangle data packs nine normal components into fnum[0..8] and six texture
			// coordinates into fnum[9..14]. Vertices go into dnum[0..8] and the three flags, three
			// colours and texture id into inum[1..7].
			case R_PROPTRIANGLE:{//Triangle
				if (resultCode == Activity.RESULT_OK)
				{
				 //INT
				 inum[0]=5;
				 inum[1]=extras.getInt("FLAGMOD");
				 inum[2]=extras.getInt("FLAGMOD1");
				 inum[3]=extras.getInt("FLAGMOD2");
				 inum[4]=extras.getInt("COLOR1");
				 inum[5]=extras.getInt("COLOR2");
				 inum[6]=extras.getInt("COLOR3");
				 inum[7]=extras.getInt("TEXTURE_ID");
				 //DOUBLES
				 dnum[0]=extras.getDouble("V1X");
				 dnum[1]=extras.getDouble("V1Y");
				 dnum[2]=extras.getDouble("V1Z");
				 dnum[3]=extras.getDouble("V2X");
				 dnum[4]=extras.getDouble("V2Y");
				 dnum[5]=extras.getDouble("V2Z");
				 dnum[6]=extras.getDouble("V3X");
				 dnum[7]=extras.getDouble("V3Y");
				 dnum[8]=extras.getDouble("V3Z");
				 //FLOATS
				 fnum[0]=extras.getFloat("N1X");
				 fnum[1]=extras.getFloat("N1Y");
				 fnum[2]=extras.getFloat("N1Z");
				 fnum[3]=extras.getFloat("N2X");
				 fnum[4]=extras.getFloat("N2Y");
				 fnum[5]=extras.getFloat("N2Z");
				 fnum[6]=extras.getFloat("N3X");
				 fnum[7]=extras.getFloat("N3Y");
				 fnum[8]=extras.getFloat("N3Z");
				 fnum[9]=extras.getFloat("T1X");
				 fnum[10]=extras.getFloat("T1Y");
				 fnum[11]=extras.getFloat("T2X");
				 fnum[12]=extras.getFloat("T2Y");
				 fnum[13]=extras.getFloat("T3X");
				 fnum[14]=extras.getFloat("T3Y");
				 AGLView.ARender.ext_native_setProperties(inum, fnum, dnum, null);
				}
			}break;
		}
		
		// Redraws for every request code and result, including a cancelled dialog.
		AGLView.requestRender();
	}
	
	
	//****************************************************************************************************************************
	//Handle results returned as intents (command value, file dialogs, texture load)
	//****************************************************************************************************************************
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Bundle extras=null; 
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		{
			extras=data.getExtras();
		}
		switch(requestCode)
		{
			// Performs the same resets as OpenFile, but creates and executes the load task at once
			// instead of waiting for OpenFileFinal.
			case R_FILEOPEN:{
				if (resultCode == Activity.RESULT_OK)
				{
					mLoadError=false;
					mInsertTask=false;
			        AGLView.ARender.Textures.clear();
			        CADRenderer.SGText="";
					AGLView.ARender.strFilenamePATH=extras.getString("FILEOPEN_PATH"); 
					strFilename=extras.getString("FILEOPEN_VALUE");
					AGLView.ARender.ext_native_NewFile();
					CADRenderer.native_SetLoading(1);
					mLoadTask=new AsyncLoadTask(this);
					mLoadTask.execute();
				}
			}break;
			case R_FILESAVEAS:{
				if (resultCode == Activity.RESULT_OK)
				{
					AGLView.ARender.strFilenamePATH=extras.getString("FILESAVEAS_PATH"); 
					strFilename=extras.getString("FILESAVEAS_VALUE");
					// Uses the same suffix dispatch as itSave. A name ending in anything other
					// than the four tested suffixes saves nothing.
					if(strFilename.endsWith(".3dq") || strFilename.endsWith(".3DQ"))
					{
						String Tex=Textures.toString();
						Tex=Tex.substring(1, Tex.length()-1);
						
						AGLView.ARender.ext_native_Save3dq(AGLView.ARender.strFilenamePATH+File.separator+strFilename,Tex,Textures.size());
					}
					if(strFilename.endsWith(".dxf") || strFilename.endsWith(".DXF"))
					{
						AGLView.ARender.ext_native_Savedxf(AGLView.ARender.strFilenamePATH+File.separator+strFilename);
					}
					if(strFilename.endsWith(".stl") || strFilename.endsWith(".STL"))
					{
						Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();
					}
					if(strFilename.endsWith(".obj") || strFilename.endsWith(".OBJ"))
					{
						Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();
					}
					AGLView.requestRender();
				}
			}break;
			case R_TEXTURELOAD:{
				if (resultCode == Activity.RESULT_OK)
				{
					// Replaces the list with the dialog's list and shares it with the renderer
					// again. bLoadTextures tells the renderer to reload them on a later frame.
					Textures=extras.getStringArrayList("Textures");
					AGLView.ARender.Textures=Textures;
					AGLView.ARender.bLoadTextures=true;
					AGLView.requestRender();
				}
			}break;
			case R_CMD_VALUE:{
				if (resultCode == Activity.RESULT_OK)
				{
					String str= extras.getString("CMD_VALUE");
					// A typed value is sent with mode 1, the same as Result_CMD_VALUE.
					AGLView.ARender.ext_native_processcmd(str,1);
					AGLView.requestRender();
				}
			}break;
		}
	}
	
	
	//**************************************************************************************
	//HIDE WHOLE UI TOP AND DOWN MENU FOR VIEW MODE
	//**************************************************************************************
	public void SetViewMode(boolean eval)
	{
		// it1 (itplane) exists only on larger screens and is null-checked; it2 (itvport) is
		// expected in every layout. invalidateOptionsMenu lets onPrepareOptionsMenu swap the menu
		// groups to match.
		View it1=findViewById(R.id.itplane);
		View it2=findViewById(R.id.itvport);
		if(eval==true)
		{
			AGLView.ARender.setViewMode(true);
			downlay.setVisibility(View.GONE);//HIDE
			uplay.setVisibility(View.GONE);
			it2.setVisibility(View.GONE);
			if(it1!=null)
			{
				it1.setVisibility(View.GONE);
			}
			if(mAdView2!=null)
			{
				mAdView2.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			AGLView.ARender.setViewMode(false);
			downlay.setVisibility(View.VISIBLE);//SHOW
			uplay.setVisibility(View.VISIBLE);
			it2.setVisibility(View.VISIBLE);
			if(it1!=null)
			{
				it1.setVisibility(View.VISIBLE);
			}
			if(mAdView2!=null)
			{
				mAdView2.setVisibility(View.GONE);
			}
		}
		invalidateOptionsMenu();
	}
	
	//***************************************************************************************
	//HIDE ACTION BAR AND SHOW VIEW TOUCHING SCREEN MODE
	//***************************************************************************************
	public void OnClickView(View v)
	{
		SetViewMode(true);
	}
	
	//***************************************************************************************
	//CANCEL CURRENT COMMAND
	//***************************************************************************************
	public void OnClickEsc(View v)
	{
		// The cancel string is handled by the renderer like any other command, with mode 0.
		AGLView.ARender.ext_native_processcmd("**Cancel**",0);
		AGLView.requestRender();
	}
    
	/**
	 * Plain RGB with no alpha byte. It is saved with the instance state, and selectColor replaces
	 * it.
	 */
	int currentcolor=0x007F7FFF;
    
    //***************************************************************************************
  	//SHOW LIST AND LET TO SELECT A SNAP MODE
  	//***************************************************************************************
	public void OnClickSnap(View v)
	{
		float density=getResources().getDisplayMetrics().density;
		int[] list_icons = new int[7];
		// The adapter draws its check marks from tmpsnap_mode, so it starts as a copy of the
		// committed mode.
		tmpsnap_mode[0]=snap_mode[0];
    	list_icons[0]=R.drawable.ic_snapon;
    	list_icons[1]=R.drawable.ic_snapend;
    	list_icons[2]=R.drawable.ic_snapmid;
    	list_icons[3]=R.drawable.ic_snapnea;
    	list_icons[4]=R.drawable.ic_snapint;
    	list_icons[5]=R.drawable.ic_snapcenter;
    	list_icons[6]=R.drawable.ic_snapgrid;
    	
		String[] list_text=getResources().getStringArray(R.array.SnapList);
		Img_textchk im_adapter=new Img_textchk(MainAct.this,list_text,list_icons,tmpsnap_mode);
		listpopup=new ListPopupWindow( MainAct.this);
		if(AnchorView!=null)
		{
			listpopup.setAnchorView(AnchorView);
		}
		else
		{
			listpopup.setAnchorView(v);
		}
		listpopup.setModal(true);
		listpopup.setAdapter(im_adapter);
		listpopup.setWidth((int)(250*density));
		listpopup.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Only positions 0 and 6 toggle. The bit is 1<<position: position 6 toggles 64, so
				// a mode of 1 becomes 65 when that row is clicked. Other rows show the
				// not-available toast.
				if(position==0 || position==6)
				{
					CheckBox holder=(CheckBox)view.findViewById(R.id.chk1);
			        if(holder.isChecked())
			        {
			        	// The CheckBox state is read before it is flipped, so a checked row clears
			        	// its bit and an unchecked row sets it.
			        	tmpsnap_mode[0]=tmpsnap_mode[0] &~(1<<position);
			        }
			        else
			        {
			        	tmpsnap_mode[0]=tmpsnap_mode[0] |(1<<position);
			        }
			    	holder.setChecked(holder.isChecked()?false:true);
			    	// Commits the new mask, sends it to slot 0 and refreshes the S letter in the
			    	// status text.
			    	snap_mode[0]=tmpsnap_mode[0];
			    	AGLView.ARender.ext_native_SetValue(tmpsnap_mode[0],0);
			    	AGLView.requestRender();
			    	setFlagStatus();
		        }
				else
				{
					Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();
				}
			}
		});
		listpopup.show();
	}
	
  //***************************************************************************************
  //SHOW TOP OPTIONS LIST
  //***************************************************************************************
	public void OnClickTopOpt(View v)
	{
		float density=getResources().getDisplayMetrics().density;
		
		final int[] list_icons = {R.drawable.ic_undo,R.drawable.ic_erase,R.drawable.ic_ortho,R.drawable.ic_show,R.drawable.ic_copts};
		String[] list_text=getResources().getStringArray(R.array.Top_OptionsList);
		Img_text im_adapter=new Img_text(MainAct.this,list_text,list_icons);
		listpopup=new ListPopupWindow( MainAct.this);
		if(AnchorView!=null)
		{
			listpopup.setAnchorView(AnchorView);
		}
		else
		{
			listpopup.setAnchorView(v);
		}
		listpopup.setModal(true);
		listpopup.setAdapter(im_adapter);
		listpopup.setWidth((int)(250*density));
		listpopup.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// The list closes first so the follow-up popup or dialog is not covered by it.
				listpopup.dismiss();
				// Sized for the largest read below: the triangle case uses fnum up to index 23 and
				// dnum up to index 8.
				int[] inum=new int[10]; float[] fnum=new float[24]; double[] dnum=new double[10];
				if(position==0)AGLView.ARender.ext_native_processcmd("undo",0);
				if(position==1)AGLView.ARender.ext_native_processcmd("erase",0);
				if(position==2)
				{
					// Writes 1+2 to slot 1, then refreshes the status text from the renderer's
					// values.
					AGLView.ARender.ext_native_SetValue(1+2,1);
					setFlagStatus();//Find and Set the LetterStatus Ortho|SnapMode|HideLines|HideTriangles
				}
				if(position==3)
				{
					// Each label offers the opposite of the current state: slot 2 below 1 offers
					// Hide grips, slot 4 above 0 offers Hide Lines, and slot 3 above 0 offers Hide
					// Triangles. The grips item writes show_vals[0] to slot 2, while the lines and
					// triangles items send the sln and str commands.
					if(AGLView.ARender.ext_native_GetValue(2)<1) {shw_opts[0]="Hide grips";show_vals[0]=1;}
					else {shw_opts[0]="Show grips"; show_vals[0]=0;}
					
					if(AGLView.ARender.ext_native_GetValue(4)>0){shw_opts[1]="Hide Lines";show_vals[1]=0;}
					else {shw_opts[1]="Show Lines";show_vals[1]=13;}
					
					if(AGLView.ARender.ext_native_GetValue(3)>0){shw_opts[2]="Hide Triangles";show_vals[2]=0;}
					else {shw_opts[2]="Show Triangles";show_vals[2]=2;}
					
					popup=new  PopupMenu(MainAct.this, imTopOpt);
			        popup.getMenu().add(0,0,0,shw_opts[0]);
					popup.getMenu().add(0,1,1,shw_opts[1]); 
					popup.getMenu().add(0,2,2,shw_opts[2]); 
					
			        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
					{
						@Override public boolean onMenuItemClick(MenuItem it)
						{
							if(it.getItemId()==0){AGLView.ARender.ext_native_SetValue(show_vals[0],2);}
							if(it.getItemId()==1){AGLView.ARender.ext_native_processcmd("sln",0);}
							if(it.getItemId()==2){AGLView.ARender.ext_native_processcmd("str",0);}
							setFlagStatus();
					 		AGLView.requestRender();
							return true;
						}
					});
					popup.show();
				}
				else if(position==4)
				{
					// SGText is cleared before the query and read after it, so the text or group
					// name passed to the dialogs is whatever the query leaves there.
					CADRenderer.SGText="";
	        		// A result of 0 opens no dialog and only refreshes the history and command
	        		// views. Otherwise inum[0] picks the dialog, and any tag other than 1, 2, 3 or
	        		// 5 opens the group dialog.
	        		if(AGLView.ARender.ext_native_getProperties(inum,fnum,dnum)==0)
					{
	        			txt_hist.setText(CADRenderer.SHist);
	        			txt_cmd.setText(CADRenderer.SCmd);
					}
	        		else
				    {
	        			if(inum[0]==1)//LINEPROP
	        			{	Bundle args=new Bundle();
							// The line query returns two RGB colours in fnum[0..5] and two
							// endpoints in dnum[0..5]. The keys must match what PropLine reads.
							args.putFloat("C1R",fnum[0]); args.putFloat("C1G",fnum[1]);	args.putFloat("C1B",fnum[2]);
							args.putFloat("C2R",fnum[3]); args.putFloat("C2G",fnum[4]);	args.putFloat("C2B",fnum[5]);
							args.putDouble("V1X",dnum[0]);args.putDouble("V1Y",dnum[1]);args.putDouble("V1Z",dnum[2]);args.putDouble("V2X",dnum[3]);args.putDouble("V2Y",dnum[4]);args.putDouble("V2Z",dnum[5]);
							args.putInt("SNAP",inum[1]); args.putInt("TOTAL",inum[2]);
							PropLine ad=PropLine.newInstance(args); 
							ad.show(getFragmentManager(),"dialog");
							AGLView.requestRender();
	        			}
						else if(inum[0]==2)//ARCPROP
						{	Bundle args=new Bundle();
							args.putFloat("C1R",fnum[0]); args.putFloat("C1G",fnum[1]);	args.putFloat("C1B",fnum[2]);
							args.putDouble("V1X",dnum[0]);args.putDouble("V1Y",dnum[1]);args.putDouble("V1Z",dnum[2]);args.putDouble("V2X",dnum[3]);args.putDouble("V2Y",dnum[4]);args.putDouble("V2Z",dnum[5]);args.putDouble("V3X",dnum[6]);args.putDouble("V3Y",dnum[7]);args.putDouble("V3Z",dnum[8]);
							args.putInt("PLANE",inum[1]); args.putInt("TOTAL",inum[2]);
							PropArc ad=PropArc.newInstance(args);
							ad.show(getFragmentManager(),"dialog");
							AGLView.requestRender();
						}
						else if(inum[0]==3)//TEXTPROP
						{	Bundle args=new Bundle();
							args.putFloat("C1R",fnum[0]); args.putFloat("C1G",fnum[1]);	args.putFloat("C1B",fnum[2]);
							args.putDouble("V1X",dnum[0]);args.putDouble("V1Y",dnum[1]);args.putDouble("V1Z",dnum[2]);args.putDouble("ANGLE",dnum[3]);args.putDouble("HEIGHT",dnum[4]);
							args.putInt("PLANE",inum[1]); args.putInt("TOTAL",inum[2]);
							args.putInt("ALIGN",inum[3]);args.putInt("FLIP",inum[4]);args.putString("TEXT",CADRenderer.SGText );
							PropText ad=PropText.newInstance(args); 
							ad.show(getFragmentManager(),"dialog");
							AGLView.requestRender();
						}
						else if(inum[0]==5)//TRIANGLEPROP
						{	Bundle args=new Bundle();
		    				// The read layout differs from the one setProperties writes: colours
		    				// are in fnum[0..8], normals in fnum[9..17] and texture coordinates in
		    				// fnum[18..23].
		    				args.putFloat("C1R",fnum[0]);  args.putFloat("C1G",fnum[1]);  args.putFloat("C1B",fnum[2]);
		    				args.putFloat("C2R",fnum[3]);  args.putFloat("C2G",fnum[4]);  args.putFloat("C2B",fnum[5]);
		    				args.putFloat("C3R",fnum[6]);  args.putFloat("C3G",fnum[7]);  args.putFloat("C3B",fnum[8]);
		    				args.putFloat("N1X",fnum[9]);   args.putFloat("N1Y",fnum[10]);  args.putFloat("N1Z",fnum[11]);
		    				args.putFloat("N2X",fnum[12]);  args.putFloat("N2Y",fnum[13]);  args.putFloat("N2Z",fnum[14]);
		    				args.putFloat("N3X",fnum[15]);  args.putFloat("N3Y",fnum[16]);  args.putFloat("N3Z",fnum[17]);
		    				args.putFloat("T1X",fnum[18]);  args.putFloat("T1Y",fnum[19]);
		    				args.putFloat("T2X",fnum[20]);  args.putFloat("T2Y",fnum[21]);
		    				args.putFloat("T3X",fnum[22]);  args.putFloat("T3Y",fnum[23]);
		    				args.putDouble("V1X",dnum[0]);  args.putDouble("V1Y",dnum[1]);  args.putDouble("V1Z",dnum[2]);
		    				args.putDouble("V2X",dnum[3]);  args.putDouble("V2Y",dnum[4]);  args.putDouble("V2Z",dnum[5]);
		    				args.putDouble("V3X",dnum[6]);  args.putDouble("V3Y",dnum[7]);  args.putDouble("V3Z",dnum[8]);
		    				args.putInt("TOTAL",inum[2]);   args.putInt("TEXTURE_ID",inum[3]);
							args.putStringArrayList("Textures",Textures);
							args.putString("FILE_PATH", AGLView.ARender.strFilenamePATH);
							PropTriangle ad=PropTriangle.newInstance(args); 
							ad.show(getFragmentManager(),"dialog");
							AGLView.requestRender();
						}
						else //GROUPPROP
						{	Bundle args=new Bundle();
							args.putDouble("V1X",dnum[0]);args.putDouble("V1Y",dnum[1]);args.putDouble("V1Z",dnum[2]);args.putDouble("V2X",dnum[3]);args.putDouble("V2Y",dnum[4]);args.putDouble("V2Z",dnum[5]);
							args.putFloat("OPACITY",fnum[0]);
							args.putInt("ID",inum[1]); args.putInt("LNCOUNT",inum[3]); args.putInt("TRCOUNT",inum[4]); args.putInt("ARCOUNT",inum[5]);args.putInt("TTCOUNT",inum[6]);args.putInt("TOTAL",inum[2]);
							args.putString("NAME",CADRenderer.SGText);
							PropGroup ad=PropGroup.newInstance(args);
							ad.show(getFragmentManager(),"dialog");
							AGLView.requestRender();
						}
				  }
				}
				else
				{
			 		AGLView.requestRender();
				}
		    }
		});
		listpopup.show();
	}
	
	/*Select a button of color from Color palette*/
	public void OnClickColor(View v)
	{		
		// Opens the palette on the current colour. The choice comes back through selectColor.
		ColorAct ad=ColorAct.newInstance(currentcolor,false);
	   	ad.setTargetFragment(null,R_COLOR);
	  	ad.show(getFragmentManager(),"dialog");
	}	
	
	/*Show the status letters for ortho, snap, hidden lines and hidden triangles*/
	protected void setFlagStatus()
	{
		int tempval;
		String tempstr;
		int snapval;
		// The status is packed into a small number: 1 when slot 1 is above 0, plus 2 when slot 4
		// is 0, plus 4 when slot 3 is 0. For example, slot 1 = 5, slot 4 = 0 and slot 3 = 1 give
		// 3, shown as "Ortho, Hide Lines".
		tempval=AGLView.ARender.ext_native_GetValue(1);
		if(tempval>0){tempval=1;}
		else{tempval=0;}
		if(AGLView.ARender.ext_native_GetValue(4)==0)tempval=tempval+2;
		if(AGLView.ARender.ext_native_GetValue(3)==0)tempval=tempval+4;
		if(txt_cy!=null)
		{
			if(tempval==1){tempstr="Ortho";}
			else if(tempval==2){tempstr="Hide Lines";}
			else if(tempval==3){tempstr="Ortho, Hide Lines";}
			else if(tempval==4){tempstr="Hide Triangles";}
			else if(tempval==5){tempstr="Ortho, Hide Triangles";}
			else if(tempval==6){tempstr="Hide Lines, Hide Triangles";}
			else if(tempval==7){tempstr="Ortho, Hide Lines, Hide Triangles";}
			else {tempstr=" ";}
			txt_info.setText(tempstr);
		}
		else
		{	
			snapval=0;
			// The short form shows O for any odd status, and the value 1 bit of snap slot 0 adds
			// S. For example, status 3 with snap gives "O,S", and status 2 with snap gives "S".
			if((AGLView.ARender.ext_native_GetValue(0)&0x01)>0){snapval=1;}
			if(tempval==1){tempstr="O";}
			else if(tempval==2){tempstr=" ";}
			else if(tempval==3){tempstr="O";}
			else if(tempval==4){tempstr=" ";}
			else if(tempval==5){tempstr="O";}
			else if(tempval==6){tempstr=" ";}
			else if(tempval==7){tempstr="O";}
			else {tempstr=" ";}
			if(snapval>0)
			{
				if(tempstr.equals(" ")){tempstr="S";}
				else{tempstr="O,S";}
			}
			txt_info.setText(tempstr);
		}
	}
	
	
	public void OnClickOptions(View v)
	{
		// The options dialog opens only while the renderer has published a non-empty option
		// string.
		if(!CADRenderer.SOpt.equals("") )
		{
			DialogOptions ad=DialogOptions.newInstance(CADRenderer.SOpt);
			ad.show(getFragmentManager(),"dialog");
		}
	}
	
	
	//OPTIONS COMMAND PROCESS
	public void processOption(String eopt)
	{
		// ">>Value" opens a value entry dialog, "<Skip>" sends an empty command, and any other
		// option text is sent as a command unchanged.
		if(eopt.equals(">>Value")) 
		{
			CmdValue newFragment = CmdValue.newInstance();
			newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CmdValueTheme);
			newFragment.show(getFragmentManager(), "dialog");
		}
		else if(eopt.equals("<Skip>")){AGLView.ARender.ext_native_processcmd("",0);}
		else {AGLView.ARender.ext_native_processcmd(eopt,0);}
		AGLView.requestRender();
	}
	
	//INITTEXT COMMAND PROCESS
	public void processInText(String eopt,boolean eOK)
	{
		if(eOK==true)
		{
			// In a replaceAll replacement, the literal "\\\\n" means backslash then n, so each
			// newline becomes those two characters, the same as in the text property path.
			// Confirmed text uses mode 2, and a cancel sends an empty command.
			AGLView.ARender.ext_native_processcmd(eopt.replaceAll("\n", "\\\\n"),2);
			//SHOULD FIRE A SIGNAL TO RENDERTHREAD TO DRAW AND RESTORE LOOP
			AGLView.requestRender();
		}
		else
		{
			AGLView.ARender.ext_native_processcmd("",0);
			AGLView.requestRender();
		}
	}
	
	
	
	
	
	public void showGripActions()
	{
		int[] num=new int[2];
		// Fills two ints with a window position that is handed to the grip actions dialog.
		AGLView.ARender.ext_native_getCpointInWindow(num);
		DialogGripActions ad=DialogGripActions.newInstance(num);
		ad.show(getFragmentManager(),"dialog");
	}
	
	public void processGripAction(String eaction)
	{
		// extrude only shows the not-available toast. Any other action first writes 1 to slot 50
		// and then sends the action name as a command.
		if(eaction.equals("extrude"))
		{Toast.makeText(getApplicationContext(),"This is not available on DEMO version",Toast.LENGTH_LONG).show();}
		else
		{
			AGLView.ARender.ext_native_SetValue(1,50);
			AGLView.ARender.ext_native_processcmd(eaction,0);
		}
	}
	
	//FROM COLORACT
	public void selectColor(int ecolor)
	{	
		currentcolor=ecolor;
		// Tints the colour button using the same alpha addition as onCreate, then sets the
		// renderer's current colour and recolours the current selection.
		bColor.getBackground().setColorFilter((0xFF000000+currentcolor),PorterDuff.Mode.SRC_ATOP);
		
		AGLView.ARender.ext_native_SetCurrentColor(currentcolor);
		AGLView.ARender.ext_native_setColortoSelection(currentcolor);
		AGLView.requestRender();
	}
	
	
	public void Result_CMD_VALUE(String estr)
	{
		// Sends the typed value with mode 1, as the R_CMD_VALUE result path does.
		AGLView.ARender.ext_native_processcmd(estr,1);
		//SHOULD FIRE A SIGNAL TO RENDERTHREAD TO DRAW AND RESTORE LOOP
		AGLView.requestRender();
	}
	
	/**
	 * Static so a rotation does not lose the running load; onCreate re-attaches it.
	 * dismissProgressDialog resets it to null when a load finishes.
	 */
	static AsyncLoadTask mLoadTask=null;
	/**
	 * onPreExecute shows the loading dialog on the UI thread, doInBackground runs LoadFunction on
	 * a worker thread, and onPostExecute dismisses it on the UI thread. A task can execute only
	 * once, so each load creates a new one.
	 */
	private class AsyncLoadTask extends AsyncTask<Void, Void, Void>
	{	
		MainAct activity=null;
		private AsyncLoadTask(MainAct eactivity)
		{
			activity = eactivity;
		}
		
		void attach(MainAct activity)
		{
			this.activity = activity;
		}//attach
		
		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			activity.showDialogLoading();
		}//onPreExecute
		
		@Override
		protected void onPostExecute(Void unused)
		{
			activity.dismissProgressDialog();
		}//onPostExecute
		
		@Override
		protected Void doInBackground(Void... unused)
		{
			activity.LoadFunction();
			return null;
		}//doInBackground
	}
		
	public void showDialogLoading()
	{
		DialogLoading dgload=DialogLoading.newInstance();
		dgload.show(getFragmentManager(),"DialogLoading");
	}
	
	//Dismiss the progress dialog and show a toast
	void dismissProgressDialog()
  	{
		// Found by the same tag showDialogLoading used. The dismiss allows state loss because the
		// load may finish after the activity has saved its state.
		DialogLoading lddg=(DialogLoading)getFragmentManager().findFragmentByTag("DialogLoading");
		lddg.dismissAllowingStateLoss();
		// After an open, .3dq and .obj files fetch the group text and add their textures, a .dxf
		// file zooms to fit, and any failure shows an error toast. After an insert, only .3dq
		// files fetch text and insert textures, and .obj files get a message that they cannot be
		// inserted.
		if(mInsertTask==false)
		{
			if (strFilename.endsWith(".3dq") || strFilename.endsWith(".3DQ"))
			{
				AGLView.ARender.ext_native_GetSGText();
				AGLView.ARender.AddTextures();
			}
			if (strFilename.endsWith(".obj") || strFilename.endsWith(".OBJ"))
		    {
				AGLView.ARender.ext_native_GetSGText();
				AGLView.ARender.AddTextures();
			}
			if (strFilename.endsWith(".dxf") || strFilename.endsWith(".DXF"))
		    {
				CADRenderer.native_ZoomAll();
			}
			if(mLoadError==true)
			{
				Toast.makeText(getApplicationContext(),"Error loading file",Toast.LENGTH_LONG).show();
			}
		}
		else
		{
	  		if (mAsync_tempfilename.endsWith(".3dq") || mAsync_tempfilename.endsWith(".3DQ"))
	  		{
	  			if(mLoadError==true)
	  			{
					Toast.makeText(getApplicationContext(),"Error inserting file",Toast.LENGTH_LONG).show();
				}
				else
				{
					AGLView.ARender.ext_native_GetSGText();
					AGLView.ARender.InsertTextures();
				}
	      	}
	  		if (mAsync_tempfilename.endsWith(".obj") || mAsync_tempfilename.endsWith(".OBJ"))
	      	{
				Toast.makeText(getApplicationContext(),"This format not support insert, only open",Toast.LENGTH_LONG).show();
	      	}
		}
		// Clearing the task lets the next open build a fresh one. Clearing the loading mark and
		// redrawing then shows the result.
		mLoadTask=null;
		CADRenderer.native_SetLoading(0);
		AGLView.requestRender();
  	}
    
    /**
     * Static so they are shared with the static OpenFileFinal path and survive recreation. Both
     * open paths reset them before a load starts.
     */
    static boolean mInsertTask=false;
    static boolean mLoadError=false;
    
   /**
    * Runs on the AsyncTask's worker thread. A return value of 1 from a loader counts as success,
    * and anything else sets mLoadError. The .dxf load's return value is not read. Opens use
    * strFilename and the renderer path; inserts use the mAsync_temp fields, which must be set
    * first.
    */
   private void LoadFunction() 
   {	
	   if(mInsertTask==false)
	   {
		   if (strFilename.endsWith(".3dq") || strFilename.endsWith(".3DQ"))
		   {
		        if(CADRenderer.native_Load3dq(AGLView.ARender.strFilenamePATH+File.separator+strFilename)!=1)
		        {
		        	mLoadError=true;
		        }
		   }
		   if (strFilename.endsWith(".obj") || strFilename.endsWith(".OBJ"))
		   {
		        if(CADRenderer.native_Loadobj(AGLView.ARender.strFilenamePATH+File.separator+strFilename,AGLView.ARender.strFilenamePATH+File.separator)==1)
		        {
		        	CADRenderer.native_ZoomAll();
		        }
		        else
		        {
		        	mLoadError=true;
		        }
		   }
		   if (strFilename.endsWith(".stl") || strFilename.endsWith(".STL"))
		   {
		     	if(CADRenderer.native_Loadstl(AGLView.ARender.strFilenamePATH+File.separator+strFilename,0)==1)
		       	{
		       		CADRenderer.native_ZoomAll();
		       	}
		     	else
		        {
		        	mLoadError=true;
		        }
		   }
		   if (strFilename.endsWith(".dxf") || strFilename.endsWith(".DXF"))
		   {
				CADRenderer.native_Loaddxf(AGLView.ARender.strFilenamePATH+File.separator+strFilename,0);
		  
		   }
	  }
	  else
	  {
		  if (mAsync_tempfilename.endsWith(".3dq") || mAsync_tempfilename.endsWith(".3DQ"))
		  {
			  CADRenderer.native_Insert3dq(mAsync_tempfilePATH+File.separator+mAsync_tempfilename,mAsync_tempstr,AGLView.ARender.Textures.size());
		  }
		  CADRenderer.SGText="";
		  if (mAsync_tempfilename.endsWith(".dxf") || mAsync_tempfilename.endsWith(".DXF"))
		  {
				CADRenderer.native_Loaddxf(mAsync_tempfilePATH+File.separator+mAsync_tempfilename,1);	
		  }
		  if (mAsync_tempfilename.endsWith(".stl") || mAsync_tempfilename.endsWith(".STL"))
		  {
		     	if(CADRenderer.native_Loadstl(mAsync_tempfilePATH+File.separator+mAsync_tempfilename,1)!=1)
		        {
		        	mLoadError=true;
		        }
		  }
	      	
		  if (mAsync_tempfilename.endsWith(".obj") || mAsync_tempfilename.endsWith(".OBJ"))
		  {
			  // An .obj insert always sets the error flag, which pairs with the cannot-insert
			  // message in dismissProgressDialog.
			  mLoadError=true;
		  }
      }
   }

   /**
    * Only mAsync_tempstr starts as an empty string; the path and name start null and must be
    * assigned before any insert run reads them.
    */
   static String mAsync_tempfilePATH,mAsync_tempfilename,mAsync_tempstr="";
}
