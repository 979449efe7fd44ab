/*
 * Hosts the CAD renderer in a GLSurfaceView and feeds it pointer input. Touch events and generic
 * motion events are scaled from pixels to density-independent units, stored in the shared
 * CursorPos array and passed to the renderer. Each path then requests one frame, because the view
 * draws only when marked dirty. Both input paths hold the SurfaceHolder lock while they fill
 * CursorPos and call the renderer.
 */
package pkg.AutoQ3D_demo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

public class CADSurf extends GLSurfaceView implements View.OnGenericMotionListener  {

	public CADRenderer ARender = null;
	float density = 1.0f;
	boolean ViewMode = false;
	/**
	 * Slots 0-1 hold pointer id 0 and slots 2-3 pointer id 1, both in dp; the slots of a pointer
	 * absent from an event keep their last values.
	 */
	float []CursorPos=new float[4];

	@Override protected Parcelable onSaveInstanceState() 
    { 
        return super.onSaveInstanceState(); 
    } 
  
	
    public CADSurf(Context context) {
         super(context);
         // In a layout-editor preview no renderer is created, so the native library is never
         // loaded there.
         if (!isInEditMode()) {
         	ARender = new CADRenderer(context); 
         	setRenderer(ARender);
         	setRenderMode(RENDERMODE_WHEN_DIRTY);
         	density=context.getResources().getDisplayMetrics().density;
         	setOnGenericMotionListener(this);
         }
     }
    
    public CADSurf(Context context, AttributeSet attrs) {
    	super(context, attrs);
        if (!isInEditMode()) {
        	ARender = new CADRenderer(context); 
        	setRenderer(ARender);
        	setRenderMode(RENDERMODE_WHEN_DIRTY);
        	density=context.getResources().getDisplayMetrics().density;
        	setOnGenericMotionListener(this);
        }
    }
    
    // implement the touch handler 
    public boolean onTouchEvent(MotionEvent e) {
    	int num;
    	SurfaceHolder h = getHolder(); 
    	synchronized (h){ 
    	int count = e.getPointerCount();
    	int act=e.getAction();int flag=0;
    	for (int i=0;i<count;i++) {
    		float x=0;
    		float y=0;
    		num = e.getPointerId(i);
    		// Bit 1 marks pointer id 0 and bit 2 marks pointer id 1, so two fingers down give flag
    		// 3; pointers with higher ids are ignored. At density 2.0, an x of 600 px is stored as
    		// 300.
    		if (num==0) {
    			flag |= 1;
    			x = e.getX(i)/density;
    			y = e.getY(i)/density;
    			CursorPos[0]=x;
    	    	CursorPos[1]=y;
    		}
    		else if (num==1) {
    			flag |= 2;
    			x = e.getX(i)/density;
    			y = e.getY(i)/density;
    			CursorPos[2]=x;
    	    	CursorPos[3]=y;
    	    	
    		}
    	}
        // The stylus argument comes from the first pointer only: 0 for a finger, 1 for any other
        // tool.
        if (e.getToolType(0)==MotionEvent.TOOL_TYPE_FINGER) num=0;
        else num=1;
    	num = ARender.ext_onTouchEvent(act, flag, CursorPos, num);
    	
    	requestRender();
    	return true; 
    	} 
    }
    
	public boolean onGenericMotion(View v, MotionEvent e) {
		int num;
    	SurfaceHolder h = getHolder(); 
    	int act=e.getAction();
    	synchronized (h){ 
    	CursorPos[0]=e.getX()/density;
    	CursorPos[1]=e.getY()/density;
    	// Generic motion passes the fixed flag 90 and stylus mode 1 and updates only slots 0-1.
    	num = ARender.ext_onTouchEvent(act, 90, CursorPos, 1);
    	
    	requestRender();
    	return true;
    	} 
	}
 
}
