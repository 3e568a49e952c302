/*
 * GL view whose renderer runs native init on first sizing and draws only when asked, which
 * LoopHandler does on each tick. Touches are ignored until that init has run. After that, each
 * pointer is mapped from view pixels to canvas units and passed to native code as 0 for down, 1
 * for up and 2 for move.
 */
package com.belnevio.drlib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DrGLView extends GLSurfaceView {
	DemoRenderer mRenderer;
	boolean bLandscape = true;

	public void init()
	{
		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new DemoRenderer();
		setRenderer(mRenderer);
		
		// Frames are drawn only on requestRender, so the pace comes from LoopHandler rather than
		// from the display.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		setFocusableInTouchMode(true);
	}

	public DrGLView(Context context)
	{
		super(context);
	}

	public DrGLView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public boolean onTouchEvent(final MotionEvent event)
	{		
		// Until native init has run, the event is swallowed.
		if ( mRenderer.isInit == false ) return true;
		
		for (int i = 0; i < event.getPointerCount(); i++) {
			float orgX =  event.getX(i);
			float orgY =  event.getY(i);
			float x, y;
			
	        if ( bLandscape ) {
	        	int gapX = (getWidth() - getHeight() * getWidth()/getHeight()) / 2;	        	
				// A point in the side margin drops the rest of the event, including the remaining
				// pointers.
				if ( orgX < gapX || orgX > (getWidth() -gapX)) return true;
		        
				// Scales to canvas units. With no margin, a 1280-wide view and a 640-wide canvas
				// map x 640 to 320.
				x = (orgX-gapX) * DrActivity.canvas_width / (getWidth()-(gapX*2));
		        y = orgY * DrActivity.canvas_height / getHeight();
			} else {
	        	int gapY = (getHeight() - getWidth() * getHeight()/getWidth()) / 2;	        	
				if ( orgY < gapY || orgY > (getHeight() -gapY)) return true;
		        
				x = orgX * DrActivity.canvas_width / getWidth();
		        y = (orgY-gapY) * DrActivity.canvas_height / (getHeight()-(gapY*2));
			}
	        
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				// Moves are forwarded only from the left half of the canvas.
				if ( x < DrActivity.canvas_width/2 )	DrNative.touch(2, (int)x, (int)y);
				break;
	
			case MotionEvent.ACTION_UP:
				DrNative.touch(1, (int)x, (int)y);
				break;
	
			case MotionEvent.ACTION_DOWN:
				DrNative.touch(0, (int)x, (int)y);
				break;
	
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only a down of the first or second pointer is forwarded, at that pointer.
				if ( i == event.getActionIndex() && i < 2 )	DrNative.touch(0, (int)x, (int)y);
				break;
	
			case MotionEvent.ACTION_POINTER_UP:
				// Only a pointer-up from index 0 or index 1 is reported.
				if ( ( event.getAction() == MotionEvent.ACTION_POINTER_UP ) && ( i==0 ) ) 		DrNative.touch(1, (int)x, (int)y);
				else if ( ( event.getAction() == MotionEvent.ACTION_POINTER_2_UP) && (i==1) )	DrNative.touch(1, (int)x, (int)y);
				break;
			};
		}
 		return true;
	}
}
