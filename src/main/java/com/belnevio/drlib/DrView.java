/*
 * Serves as the off-screen renderer and touch source for the native engine. init creates an ARGB
 * bitmap and a Canvas over it, the draw methods called through DrNative paint into that bitmap
 * with one shared Paint, and refresh posts the bitmap to this ImageView through a Handler. init
 * must run before any draw, refresh or touch, since the canvas, paint and bitmap are created
 * there. Touches are mapped from view coordinates back to canvas coordinates, allowing for the
 * bars FIT_CENTER leaves, and sent to DrNative.touch with mode 0 for down, 1 for up and 2 for
 * move.
 */
package com.belnevio.drlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DrView extends ImageView
{
	final String TAG = "DrView";
    /**
     * Values of drawImage's paintop argument; any other value draws the region unflipped.
     */
    public final static int FLIP_X = 7;
    public final static int FLIP_Y = 8;
    
	/**
	 * new Handler() binds to the Looper of the thread that first initialises this class, and both
	 * refresh methods post to it.
	 */
	public static final Handler mHandler = new Handler();
	
	Canvas canvas;

	Paint paint;
	int alpha;
	int r,g,b;
	Bitmap bmpBg;
	boolean bLandscape;
	/**
	 * Filters ACTION_MOVE in onTouchEvent: 0 forwards only moves on the left half of the canvas, 1
	 * forwards all of them and -1 forwards none.
	 */
	public static int acceptFullMoveEvent = 0;
	
	/** Constructor */
	public DrView(Context context) {
		super(context);
	}
	public DrView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public void init(int gw, int wh,boolean bLandscape)
	{
		this.bLandscape = bLandscape;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(10);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		
		// gw and wh are the logical canvas size; all drawing happens at this size, and FIT_CENTER
		// scales it to the view.
		bmpBg = Bitmap.createBitmap(gw,wh, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bmpBg);
		this.setScaleType(ScaleType.FIT_CENTER);
		alpha = 255;
	}
	
	public void refresh() 
	{ 

		// setImageBitmap is queued on mHandler rather than called on the drawing thread, and the
		// same bitmap object is posted each time, so drawing can continue into it while the post
		// is pending.
		mHandler.post(new Runnable(){
			public void run() {
				try
				{
					setImageBitmap(bmpBg);
				} catch(Throwable e)
                 {
                     e.printStackTrace();
                 }
			}
		});
	}
	
	public void refresh(int[] pixels,int sx,int sy,int sw,int sh)
	{
		// The pixels are copied in on the caller's thread, with a row stride of sw, before the
		// post; for example sx=0, sy=0, sw=800, sh=480 replaces a whole 800x480 frame.
		bmpBg.setPixels(pixels, 0, sw, sx, sy, sw, sh);
		mHandler.post(new Runnable(){
			public void run() {
				try
				{
					setImageBitmap(bmpBg);
				} catch(Throwable e)
                {
                    e.printStackTrace();
                }
				
			}
		});
	}
	
	 /**
	  * Reused by every drawImage call, so drawing allocates no Rects.
	  */
	 Rect src = new Rect();
	 Rect dst = new Rect();
	 
	 public void drawImage(DrImage img, int x, int y) {
		 if(canvas != null)
		 {
			 canvas.drawBitmap(img.image, x,y, paint);
		 }
	 }
	 public void drawImage(DrImage img, int x, int y,int sx,int sy,int sw,int sh,int paintop) 
	 {
		 if(canvas != null)
		 {
			 // Source and destination have equal size, so the plain path copies without scaling;
			 // sx=10, sw=20, x=100 maps source columns 10..30 to 100..120.
			 src.top = sy;
			 src.left = sx;
			 src.right = sx + sw;
			 src.bottom = sy + sh;
		 
			 dst.top = y;
			 dst.left = x;
			 dst.right = x + sw;
			 dst.bottom = y + sh;
			 
			 // The save/restore pair limits the clip to this draw, because the flip paths draw the
			 // whole bitmap and only the clip cuts out the one region.
			 canvas.save();
			 canvas.clipRect(x, y, x+sw, y+sh);
			 if (paintop == FLIP_X)
			 {
				 Matrix mMatrixflip = new Matrix(); 
		         // Mirrored horizontally: after preScale(-1,1), source x maps to x+sx+sw-x' and
		         // source y to y-sy+y', so column sx+sw-1 lands at x, row sy at y, and the clip keeps
		         // only the sw-wide strip.
		         mMatrixflip.setTranslate(x+sx+sw, y-sy); 
		         mMatrixflip.preScale(-1, 1); 
		         canvas.drawBitmap(img.image, mMatrixflip, paint);
			 }
			 else if (paintop == FLIP_Y)
			 {
				 Matrix mMatrixflip = new Matrix(); 
		         // Same mapping vertically: source y maps to y+sy+sh-y' and source x to x-sx+x'.
		         mMatrixflip.setTranslate(x-sx, y+sy+sh); 
		         mMatrixflip.preScale(1, -1); 
		         canvas.drawBitmap(img.image, mMatrixflip, paint);
			 }
			 else
				 canvas.drawBitmap(img.image, src, dst, paint);
			 canvas.restore();
		 }
	 }
	 
	 public void drawLine(int x1, int y1, int x2, int y2)
	 {
		 canvas.drawLine(x1, y1, x2, y2, paint);
	 }
	 
	 public void setColor(int r, int g, int b)
	 {
		 this.r = r;
		 this.g = g;
		 this.b = b;
		 // Alpha is taken from the last setAlpha, because setARGB replaces all four channels.
		 paint.setARGB(alpha,r,g,b);
	 }
	 
	 /**
	  * Overrides ImageView.setAlpha(int), so any caller sets the drawing alpha instead of the
	  * view's image alpha; only values above 255 are clamped.
	  */
	 @Override
	 public void setAlpha(int alpha)
	 {
		 if (alpha > 255) alpha = 255;
		 this.alpha = alpha;
		 paint.setAlpha(alpha);
	 }
	 
	 public void fillRect(int x, int y, int w, int h)
	 {
		 // The style is set on every call because the Paint is shared by all the drawing methods.
		 paint.setStyle(Paint.Style.FILL);
		 canvas.drawRect(x, y, x+w, y+h, paint);
	 }
	 
	 public void drawString(String str, int x,int y,int offset)
	 {
		 canvas.drawText(str, x, y, paint);
	 }
	 
	 public void setClip(int ax, int ay, int aw, int ah)
	 {
		 // clipRect intersects with the current clip and no restore follows, so successive calls
		 // only narrow the area, and drawImage's own save/restore leaves it in place.
		 canvas.clipRect(ax, ay, ax+aw, ay+ah);
	 }
	    

	int whatPoint(float x, float y) {
		
		return 0;
	}
	
	Point[] touchPos = new Point[2];
	
	/** Function that is called in the event of a touch */
	/** x,y is modified to the supported resolution at client's phone  */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for(int i=0;i<event.getPointerCount();i++) {
		
			float tx;
			float ty;
			float orgX = event.getX(i);
			float orgY = event.getY(i);
			
			if(bLandscape) {
				// In landscape the bars are taken to be left and right: a 1920x1080 view over an
				// 800x480 canvas gives gap = (1920 - 1080*800/480)/2 = 60, and x=960 maps to
				// (960-60)*800/1800 = 400. A touch inside a bar returns at once, which drops the
				// event for all its pointers.
				int gap = (getWidth() - (getHeight()*canvas.getWidth()/canvas.getHeight()))/2;
				if(orgX < gap || orgX > getWidth()-gap) return true; 
				tx = ((orgX-gap) * (DrActivity.canvas_width)/(getWidth()-gap*2));
				ty = (orgY*(DrActivity.canvas_height)/getHeight());
				
			} else {
				// Portrait puts the bars at top and bottom, with the same calculation on the other
				// axis.
				int gap = (getHeight() - (getWidth()*canvas.getHeight()/canvas.getWidth()))/2;
				if(orgY < gap || orgY > getHeight()-gap) return true; 
				tx = (orgX*(DrActivity.canvas_width)/getWidth());
				ty = ((orgY-gap) * (DrActivity.canvas_height))/(getHeight()-gap*2);
			}
			// The loop runs once per pointer, so ACTION_DOWN, ACTION_UP and ACTION_MOVE are
			// reported for each pointer in the event.
			switch(event.getAction()&MotionEvent.ACTION_MASK)
	        {
	        
	        case MotionEvent.ACTION_DOWN:
	        	DrNative.touch(0, (int)tx,  (int)ty);
	        	break;
	        case MotionEvent.ACTION_UP:
	        	DrNative.touch(1, (int)tx,  (int)ty);
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	switch(acceptFullMoveEvent) {
	    		case 0 :
	    			if(tx < (DrActivity.canvas_width/2))
	    				DrNative.touch(2, (int)tx,  (int)ty);
	    			break;
	    		case 1:
	    			DrNative.touch(2, (int)tx,  (int)ty);
	    			break;
	    		case -1:
	    			break;
	    		}
	        	break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	            // On a secondary down, only the pointer at index 1 is reported, whichever pointer
	            // went down.
	            if(i == 1)  DrNative.touch(0, (int)tx,  (int)ty);
	            break;
	        case MotionEvent.ACTION_POINTER_UP:
	        	// ACTION_POINTER_UP equals the action code for index 0 lifting and
	        	// ACTION_POINTER_2_UP the code for index 1, so each branch reports only the
	        	// pointer that lifted.
	        	if(event.getAction() == MotionEvent.ACTION_POINTER_UP && i == 0) {
	        		DrNative.touch(1, (int)tx,  (int)ty);
	        	}else if(event.getAction() == (MotionEvent.ACTION_POINTER_2_UP) && i == 1) { 
	        		DrNative.touch(1, (int)tx,  (int)ty);
	        	}
	            break;
	        	
	        }
		}
        return true;
	}

}
