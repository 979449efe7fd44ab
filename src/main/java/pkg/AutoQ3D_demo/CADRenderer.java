/*
 * Serves as the OpenGL ES 1.0 renderer for the drawing surface and as the Java bridge to a native
 * CAD engine loaded from a shared library. Most public methods are synchronized wrappers around
 * static native calls, so calls from the UI thread and the GL thread's frame and surface callbacks
 * share one lock and never run native code at the same time. After a native call, the code reads
 * public static strings such as SOpt and SGText and posts numbered empty messages to the handler
 * installed by SetHandler. SetHandler must therefore run before the surface is created or before
 * any posting wrapper is used. Texture file names collect in Textures, and LoadAllTextures
 * rebuilds the GL textures on the GL thread whenever bLoadTextures is raised.
 */
package pkg.AutoQ3D_demo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

  class CADRenderer implements GLSurfaceView.Renderer {  
  	  static {
      		System.loadLibrary("AutoQ3Dlib_demo");
          }
      
      /**
       * Receives the numbered messages posted after native calls; it is null until SetHandler runs
       * and must be set before any method that posts.
       */
      MainAct.StHandler handler = null;  
      /**
       * These strings are static, so they are shared by all renderer instances and reachable from
       * other classes without a reference; the default shows the X,Y,Z coordinate format.
       */
      public static String SCoord = "X0.0,Y0.0,Z0.0";
      public static String SHist = "";
      public static String SCmd = "Command:";
      public static String SOpt = "";
      /**
       * Slash-separated texture list that AddTextures and InsertTextures consume; they drop its
       * first character before splitting.
       */
      public static String SGText = "";
  	/**
  	 * Directory prefixed to each name in Textures when LoadAllTextures decodes the image files.
  	 */
  	String strFilenamePATH="/mnt/sdcard"; 
  	  	  	
      
      /**
       * Each ext_ wrapper is synchronized on the renderer, the same lock held by onDrawFrame and
       * the surface callbacks, so UI-thread calls wait until the GL thread leaves native code.
       */
      public synchronized void ext_native_setColortoSelection(int ecolor){
    	  native_setColortoSelection(ecolor);
      }
      
      public synchronized int ext_native_DeleteTextures(){
    	  return native_DeleteTextures();
      }
      
      public synchronized int ext_native_getCpointInWindow(int []eval){
    	  return native_getCpointInWindow(eval);
      }
      
	  public synchronized int ext_native_setProperties(int []intprop, float []flprop, double []dbprop, String etxt){
	    	return native_setProperties(this, intprop, flprop, dbprop, etxt);
	  }
	  
	  public synchronized int ext_native_getProperties(int []intprop, float []flprop, double []dbprop){
	    	return native_getProperties(this, intprop, flprop, dbprop);
	    }


	  
	  public static native int native_setColortoSelection(int color);
	  
	  public static native int native_DeleteTextures();
	    
      public static native int native_getCpointInWindow(int []coord);
    		  
	  public static native int native_setProperties(CADRenderer act, int []intprop, float []flprop, double []dbprop, String ptxt);
    	  
      public static native int native_getProperties(CADRenderer act, int []intprop, float []flprop, double []dbprop);
      
      public static native void native_ZoomAll();
      
      public synchronized void ext_native_SetCurrentColor(int ecolor){
    	  native_SetCurrentColor(ecolor);
      }
      
      public static native void native_SetCurrentColor(int color);
      
      public synchronized void ext_native_NewFile(){
    	  native_NewFile();
      }
      
      public static native void native_NewFile();
      
      public synchronized void ext_native_ZoomAll(){
    	  native_ZoomAll();
      }

      public synchronized int ext_native_Save3dq(String efilename, String Textures, int tsize){
    	  return native_Save3dq(this, efilename, Textures, tsize);
      }
      
      public synchronized int ext_native_Savestl(String efilename){
    	  return native_Savestl(this, efilename);
      }
      
      public synchronized int ext_native_Saveobj(String efilename){
    	  return native_Saveobj(this, efilename);
      }
      
      /**
       * Opens two packaged assets as file descriptors and passes the native writer each descriptor
       * with its start offset and length, because such a descriptor covers the whole package file
       * and only the offset and length locate the asset. Returns -1 when either asset cannot be
       * opened, for example when it is stored compressed.
       */
      public synchronized int ext_native_Savedxf(String efilename){
    	  AssetManager man = l_context.getAssets();
      	  int ret=-1;
    	  
          try 
          {
             AssetFileDescriptor asfdmin = man.openFd("testmin.mp3");
             AssetFileDescriptor asfdfin = man.openFd("testfin.mp3");
             ret=native_Savedxf(asfdmin.getFileDescriptor(), asfdmin.getStartOffset(), asfdmin.getLength(),
            		 asfdfin.getFileDescriptor(), asfdfin.getStartOffset(), asfdfin.getLength(), efilename);
             asfdmin.close();
             asfdfin.close();
          } 
          catch (IOException e) {}
          
          return ret;
      }
      
      public synchronized int ext_native_Insert3dq(String efilename, String Textures, int tsize){
    	  return native_Insert3dq(efilename, Textures, tsize);
      }
      
      public synchronized int ext_native_Insertobj(String efilename, String edir, String Textures, int tsize){
    	  return native_Insertobj(efilename, edir, Textures, tsize);
      }
      
      public synchronized int ext_native_Load3dq(String efilename){
    	  return native_Load3dq(efilename);
      }
      
      public synchronized int ext_native_Loadstl(String efilename, int einsert){
    	  return native_Loadstl(efilename, einsert);
      }
      
      public synchronized int ext_native_Loadobj(String efilename, String edir){
    	  return native_Loadobj(efilename, edir);
      }
      
      public synchronized int ext_native_Loaddxf(String efilename, int einsert){
    	  return native_Loaddxf(efilename, einsert);
      }
      
      public synchronized void ext_native_SetLoading(int eval){
    	  native_SetLoading(eval);
      }
      
      public synchronized float ext_native_GetValuef(int opt) {
    	  return native_GetValuef(opt);
      }

      public synchronized void ext_native_SetValuef(float eValue, int opt) {
          native_SetValuef(eValue, opt);
      }
      
      public synchronized int ext_native_GetValue(int opt) {
    	  return native_GetValue(opt);
      }
      
      public synchronized void ext_native_GetSGText() {    	  
    	  native_GetSGText(this);
      }

      public synchronized void ext_native_SetValue(int eValue, int opt) {
          native_SetValue(eValue, opt);
          // After changing a native integer setting, posts message 5 so the handler learns of the
          // change.
          handler.sendEmptyMessage(5);
      }

      
      public synchronized void SetHandler(MainAct.StHandler ehandler) {
          handler = ehandler;
      }
      
      /**
       * Routes a command string to one of three native entry points: mode 1 goes to the value
       * handler, mode 2 to the text handler and any other mode to the general command handler.
       * SOpt is inspected only afterwards, so its check must follow the native call.
       */
      public synchronized void ext_native_processcmd(String estr, int mode){
    	  switch (mode)
    	  {
    		  case 1:
    			  native_processcmdvalue(this, estr);
    			  break;
    		  case 2:
    			  native_processcmdtext(this, estr);
    			  break;
    		  default:       
    			  native_processcmd(this, estr);
    	  }
    	  // An SOpt such as "TEXT_INPUT:Height" is cut after its first colon to "Height", and
    	  // message 6 is posted; any other SOpt posts message 2.
    	  if (SOpt.startsWith("TEXT_INPUT:")) {
    		  SOpt = SOpt.substring(SOpt.indexOf(":")+1);
    		  handler.sendEmptyMessage(6);
    	  }
    	  else {
    		  handler.sendEmptyMessage(2);
    	  }
      }
      
      public synchronized void ext_native_Destroy(){
    	  native_Destroy();
      }
      
      /**
       * Forwards a pointer event to the native engine with the dp coordinates and flag bits that
       * CADSurf built, then applies the same TEXT_INPUT handling as ext_native_processcmd.
       */
      public synchronized int ext_onTouchEvent(int eact, int eflag, float[] eCur, int stylus){
    	  //stylus 1=stylus 0=touch
    	  int num=native_onTouchEvent(this, eact, eflag, eCur, stylus);
    	  
    	  if (SOpt.startsWith("TEXT_INPUT:")) {
    		  SOpt = SOpt.substring(SOpt.indexOf(":")+1);
    		  handler.sendEmptyMessage(6);
    	  }
    	  else {
    		  // A positive native result is used directly as the message id, so the engine chooses
    		  // which message the handler receives; zero or a negative result posts nothing.
    		  if (num>0) handler.sendEmptyMessage(num);
		  }  
		  
    	  // The caller always gets 0; the native outcome reaches the app only through the posted
    	  // message.
    	  return 0;
      }
      
      /**
       * Runs on the GL thread under the renderer lock; a pending texture reload is done here
       * because GL objects can only be created on the thread that owns the context.
       */
      public synchronized void onDrawFrame(GL10 gl) {
    	  if (bLoadTextures) {
    		  LoadAllTextures(gl);
    		  native_onDrawFrame();
    	  }  
    	  native_onDrawFrame();
      }

      public synchronized void ProcessViewMenu(int nid, int grav){
    	  native_ProcessViewMenu(nid, grav);
      }
      
      public synchronized void setViewMode(boolean eval) {
    	  native_setViewMode(eval);
      }
      
      public synchronized boolean getViewMode() {
    	  return native_getViewMode();
      }
      
      public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
          float density = l_context.getResources().getDisplayMetrics().density;
          native_onSurfaceChanged(width, height, density);
    }
      
      /**
       * Runs on the GL thread whenever the context is created or recreated, which discards earlier
       * texture names, so numtextures is reset and every texture is loaded again at the end.
       */
      public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	  
    	  numtextures=0;
          gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
          gl.glClearColor(0f,0f,0f,0f);
          gl.glShadeModel(GL10.GL_SMOOTH);
          
          gl.glFrontFace(GL10.GL_CCW);
          native_Init(this);
          
          // Posts messages 2, 1 and 7 in that order, only after native_Init has returned, and
          // before the rest of the fixed GL state below is set.
          handler.sendEmptyMessage(2);
          handler.sendEmptyMessage(1);
          handler.sendEmptyMessage(7);
          MainAct.OpenFileFinal();
         
    	  gl.glPolygonOffset(-1.0f, 0.0f);
    	  gl.glCullFace(GL10.GL_BACK);
    	  gl.glDisable(GL10.GL_CULL_FACE);
    	  gl.glEnable(GL10.GL_DEPTH_TEST);
    	  // With LEQUAL, a second draw at exactly the same depth still passes the depth test.
    	  gl.glDepthFunc(GL10.GL_LEQUAL);
    	  gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	  gl.glPointSize(6.0f);
    	  // The vertex array client state is enabled once here and stays on for the life of the
    	  // context.
    	  gl.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
    	  
    	  float[] jLightAmbient = {0f, 0f, 0f, 0f};
    	  float[] jMatTLightAmbient = {0.2f, 0.2f, 0.2f, 0.0f};
    	  float[] jMatBLightAmbient = {0.1f, 0.1f, 0.1f, 0.0f};
    	  float[] jMatFLightAmbient = {0.5f, 0.5f, 0.5f, 0.0f};
    	        
    	  // GL reads light parameters from native memory, so each float array is copied into a
    	  // direct buffer in platform byte order and rewound to position 0 before use.
    	  ByteBuffer vbb1 = ByteBuffer.allocateDirect(jLightAmbient.length *4);
    	  vbb1.order(ByteOrder.nativeOrder());
    	  FloatBuffer LightAmbient = vbb1.asFloatBuffer();
    	  LightAmbient.put(jLightAmbient);
    	  LightAmbient.position(0);
    	        
    	  ByteBuffer vbb2 = ByteBuffer.allocateDirect(jMatTLightAmbient.length *4);
    	  vbb2.order(ByteOrder.nativeOrder());
    	  FloatBuffer MatTLightAmbient = vbb2.asFloatBuffer();
    	  MatTLightAmbient.put(jMatTLightAmbient);
    	  MatTLightAmbient.position(0);

    	  ByteBuffer vbb3 = ByteBuffer.allocateDirect(jMatBLightAmbient.length *4);
    	  vbb3.order(ByteOrder.nativeOrder());
    	  FloatBuffer MatBLightAmbient = vbb3.asFloatBuffer();
    	  MatBLightAmbient.put(jMatBLightAmbient);
    	  MatBLightAmbient.position(0);

    	  ByteBuffer vbb4 = ByteBuffer.allocateDirect(jMatFLightAmbient.length *4);
    	  vbb4.order(ByteOrder.nativeOrder());
    	  FloatBuffer MatFLightAmbient = vbb4.asFloatBuffer();
    	  MatFLightAmbient.put(jMatFLightAmbient);
    	  MatFLightAmbient.position(0);
    	  
    	  
    	  // LIGHT0 adds no ambient, the scene-wide ambient is 0.2 grey and lighting is one-sided;
    	  // with colour material enabled, the current colour drives ambient and diffuse, starting
    	  // from 0.1 grey.
    	  gl.glLightfv(GLES10.GL_LIGHT0, GLES10.GL_AMBIENT, LightAmbient);
    	  gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, MatTLightAmbient);
    	  gl.glLightModelx(GL10.GL_LIGHT_MODEL_TWO_SIDE, GL10.GL_FALSE);
    	  gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, MatBLightAmbient);
    	        
    	  gl.glEnable(GLES10.GL_LIGHT0);
    	  gl.glEnable(GLES10.GL_LIGHTING);
    	  gl.glEnable(GLES10.GL_COLOR_MATERIAL);
    	  gl.glDisable(GLES10.GL_POLYGON_OFFSET_FILL);
    	        
    	  gl.glEnable(GLES10.GL_TEXTURE_2D);
    	  // Spins the GL thread until another thread assigns the Textures list, because
    	  // LoadAllTextures below indexes it.
    	  while (Textures==null) {
    		  //wait
    	  }    	  
    	  LoadAllTextures(gl);
      }
      
	  /**
	   * Source of assets, raw resources and display density.
	   */
	  private Context l_context;
	  /**
	   * Next free index in the textures array; each AddTexture call writes there and then advances
	   * it.
	   */
	  private int numtextures=0;
	  /**
	   * File names relative to strFilenamePATH, uploaded in list order from texture slot 2 onward.
	   */
	  ArrayList<String> Textures = null;
	  /**
	   * Raised by AddTextures and InsertTextures, then checked and cleared on the GL thread in
	   * onDrawFrame and LoadAllTextures.
	   */
	  boolean bLoadTextures =false;

  	/**
  	 * Keeps the context and passes two packaged assets to the native loaders by file descriptor
  	 * and start offset. If either asset cannot be opened, the stack trace is printed and the
  	 * renderer is still built without that data.
  	 */
  	public CADRenderer(Context econtext){
  		l_context = econtext;
  		AssetManager man = l_context.getAssets();
  		
        try 
        {
           AssetFileDescriptor asfd = man.openFd("stdtext.mp3");
           native_LoadFont(asfd.getFileDescriptor(), asfd.getStartOffset());
           asfd.close();
           asfd = man.openFd("camera.mp3");
           native_LoadCamera(asfd.getFileDescriptor(), asfd.getStartOffset());
           asfd.close();
        } 
        catch (IOException e) {e.printStackTrace();}
	  }
	  
	  /**
	   * Generates one GL texture name into textures[numtextures], binds it, uploads the decoded
	   * raw resource with nearest-neighbour filtering and advances numtextures. The bind must come
	   * first because the parameter and upload calls act on the current binding. GL_MODULATE
	   * multiplies each texel colour by the lit fragment colour.
	   */
	  public void AddTexture (GL10 gl, int idfilename, int[] textures){
             gl.glGenTextures(1, textures,numtextures);
             gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[numtextures]);
             gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
             gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
             gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		InputStream is = l_context.getResources().openRawResource(idfilename);
		Bitmap bitmap;
		try {
		     bitmap = BitmapFactory.decodeStream(is);
		} finally {
		    // The stream is closed in finally so the raw resource is released even when decoding
		    // throws; a failure to close is ignored.
		    try { is.close(); } catch(IOException e) {}
		}                          
             
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            numtextures++;
	  }
	  
	  /**
	   * Uses the same slot handling as the resource overload, but decodes an image file from
	   * storage and samples it with linear filtering.
	   */
	  public void AddTexture (GL10 gl, String filename, int[] textures){
        gl.glGenTextures(1, textures, numtextures);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[numtextures]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	        
        // flip vertically
        Matrix matrix = new Matrix();
        // Bitmap rows start at the top while GL texture coordinates start at the bottom, so the
        // image is mirrored vertically before upload.
        matrix.preScale(1.0f, -1.0f);
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
	    if (bitmap!=null) bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
      
      // A missing or undecodable file becomes a 32x32 opaque green texture instead of an error, so
      // later names still land in their expected slots.
      if (bitmap==null) {
    	  bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
    	  bitmap.eraseColor(0xff00ff00);
      }
      
      // scale down to power-of-two dimensions
	  int newwid = (int)Math.pow(2,Math.floor(Math.log(bitmap.getWidth()) / Math.log(2)));
      int newhei = (int)Math.pow(2,Math.floor(Math.log(bitmap.getHeight()) / Math.log(2)));
      // Each side is rounded down to the largest power of two not above it, since OpenGL ES 1.0
      // textures need power-of-two sizes. For a 300x200 image, floor(log2 300)=8 and floor(log2
      // 200)=7, so it is scaled to 256x128; a 32x32 bitmap is left as is.
      if (newwid!=bitmap.getWidth() || newhei!=bitmap.getHeight()) {
    	  bitmap = Bitmap.createScaledBitmap(bitmap, newwid, newhei, true);
      }
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);     
      bitmap.recycle();
      numtextures++;	  
	  }
	  
	/**
	 * Drops the first character of SGText, splits the rest on slashes, appends every entry to
	 * Textures in order and flags the GL thread to reload. For example, "/a.png/b.png" appends
	 * a.png and b.png. SGText itself stays shortened by one character.
	 */
	public void AddTextures() {
		if (!SGText.equals("")) {
    		SGText = SGText.substring(1);
    		String []lstr = SGText.split("/");
    		for (String istr : lstr)
    		{
    			if (Textures.contains(istr)==true) {
    				Textures.add(istr);
    			}
    			else Textures.add(istr);
    		}
    		bLoadTextures=true;
		}
	}
      
	/**
	 * Merges a texture list into Textures, taking only the entries at even positions after the
	 * split and skipping names already present. For example, "/a.png/x/b.png/y" splits into a.png,
	 * x, b.png, y and adds a.png and b.png. An empty SGText or a lone "/" changes nothing, and an
	 * empty Textures list hands the whole string to AddTextures instead.
	 */
	public void InsertTextures() {
		if (!SGText.equals("") && !SGText.equals("/")) {
			if (Textures.isEmpty() == false) {
				SGText = SGText.substring(1);
	    		String []lstr = SGText.split("/");
	    		boolean skip = false;
	    		for (String istr : lstr)
	    		{
	    			if (skip==false) {
		    			if (Textures.contains(istr)==false) Textures.add(istr);
		    			skip=true;
	    			}
	    			else {
	    				//skip every second entry
	    				skip=false;
	    			}
	    		}
	    		bLoadTextures=true;    		
			}
			else {
				AddTextures();
			}
		}
	}
	      
      
      /**
       * Rebuilds every GL texture and must run on the GL thread under the renderer lock, as
       * onDrawFrame and onSurfaceCreated arrange. It clears the reload flag, has the native side
       * delete its textures, loads the drawable into slot 0 and leaves slot 1 as 0. It then
       * uploads each name in Textures into slots 2, 3 and so on before passing the array to native
       * code.
       */
      public void LoadAllTextures(GL10 gl) {
    	  numtextures=0;
    	  bLoadTextures = false;
    	  ext_native_DeleteTextures();
    	  
    	  // The array holds 200 names; slots 0 and 1 are reserved, so at most 198 file textures
    	  // fit before an index runs out of bounds.
    	  int []textures = new int[200]; 
    	  AddTexture(gl, R.drawable.pat, textures);
    	  // Slot 1 holds 0, GL's default texture name, and the counter moves past it so that file
    	  // textures start at slot 2.
    	  textures[1]=0;numtextures++;
    	  for (int i=0;i<Textures.size();i++) {
    		  bLoadTextures = false;
    		  AddTexture(gl, strFilenamePATH+File.separator+Textures.get(i), textures);
    	  }
    	  numtextures--;
    	  native_InitTextures(textures);
          // Unbinding leaves no loaded texture current for the drawing that follows.
          gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
      }
      
      public static native int native_Init(CADRenderer act); 
      public static native void native_Destroy(); 
      public static native void native_InitTextures(int[] textures); 
      public static native int native_LoadFont(FileDescriptor fd, long offset);
      public static native int native_LoadCamera(FileDescriptor fd, long offset);	
      public static native int native_onDrawFrame(); 
      public static native int native_onSurfaceChanged(int width, int height, float density); 
      public static native int native_onTouchEvent(CADRenderer act, int action, int flag, float[] ptr, int stylus); 
      public static native void native_processcmd(CADRenderer act, String newcmd);
      public static native void native_processcmdtext(CADRenderer act, String newcmd);
      public static native void native_processcmdvalue(CADRenderer act, String newcmd);
      public static native void native_ProcessViewMenu(int nid, int grav);      
      public static native void native_setViewMode(boolean mode);
      public static native boolean native_getViewMode();
      
      public static native int native_GetValue(int opt);
      public static native float native_GetValuef(int opt);
      public static native void native_SetValuef(float num, int opt);
      public static native void native_SetValue(int num, int opt);
      public static native void native_SetLoading(int val);
      
      public static native int native_Loadobj(String filename, String dir); 
      public static native int native_Insertobj(String filename, String dir, String inTextures, int tsize); 
      public static native int native_Saveobj(CADRenderer act, String filename); 
      public static native int native_Load3dq(String filename); 
      public static native int native_Insert3dq(String filename, String inTextures, int tsize); 
      public static native int native_Save3dq(CADRenderer act, String filename, String sTex, int tsize);
      public static native int native_Loadstl(String filename, int insert); 	    
      public static native int native_Loaddxf(String filename, int insert); 	    
      public static native int native_Savedxf(FileDescriptor minfd, long minoffs, long minlen, FileDescriptor finfd, long finoffs, long finlen, String filename); 	    
      public static native int native_Savestl(CADRenderer act, String filename); 	  
      public static native int native_GetSGText(CADRenderer act); 	    	    
  }
