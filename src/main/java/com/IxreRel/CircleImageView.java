/*
 * Draws the image's drawable clipped to a circle, optionally ringed by a border circle and backed
 * by a coloured circle. Every invalidate call renders the current drawable into sourceBitmap and,
 * once a size is known, createShader scales it to a viewSize square wrapped in a BitmapShader.
 * onDraw takes viewSize as the smaller of width and height, rebuilds the shader when that changes,
 * then paints border, background and image circles in that order with the colours, tint filter and
 * shadow set through the public setters. Touch dispatch tracks a pressed state that isSelected
 * reports.
 */
package com.ixrerel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class CircleImageView extends ImageView {
	/**
	 * Pixels taken from each side of the viewSize square when hasBorder is true; set through
	 * enableBorder.
	 */
	public int borderWidth;
	public boolean hasBorder;
	public Paint borderPaint;
	private Paint fillPaint;
	private Paint backgroundPaint;
	private Paint imagePaint = new Paint();
	private int radius;
	/**
	 * Side of the square the circle fits, the smaller of width and height as of the last onDraw; 0
	 * until then.
	 */
	private int viewSize;
	/**
	 * Set on touch down, cleared on up, cancel or outside, and returned by isSelected.
	 */
	private boolean pressed;
	/**
	 * Snapshot of getDrawable() taken on each invalidate; onDraw draws nothing while it is null or
	 * has a zero side.
	 */
	private Bitmap sourceBitmap;
	private boolean hasBackground;
	/**
	 * Built from sourceBitmap scaled to viewSize by viewSize with no matrix, so it maps from the
	 * canvas origin, matching circles centred inside that square.
	 */
	private BitmapShader shader;
	private ColorFilter colorFilter;
	private boolean shadowEnabled;

	public CircleImageView(Context context) {
		this(context, null);

	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
       this.imagePaint.setAntiAlias(true);
       this.borderPaint = new Paint();
       this.borderPaint.setAntiAlias(true);
       this.fillPaint = new Paint();
       this.fillPaint.setAntiAlias(true);
       this.backgroundPaint = new Paint();
       this.backgroundPaint.setAntiAlias(true);
       // Each feature starts off; enableBorder, enableShadow and setBackgroundColor turn them on.
       this.hasBorder = false;
       this.shadowEnabled = false;
       this.hasBackground = false;
       if(this.hasBackground){
       	this.setBackgroundColor(Color.BLACK);
       }
       
	}
	

	/**
	 * Same as measureSize but adds 2 pixels, e.g. an AT_MOST spec of 100 gives 102.
	 */
	private int measureWithBorder(int measureSpec){
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int result = viewSize;
		if(mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST){
			result = size;
		}
		result += 2;
		return result;
	}
	
	/**
	 * Returns the spec's size for EXACTLY and AT_MOST, otherwise the last viewSize.
	 */
	private int measureSize(int measureSpec){
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int result = viewSize;
		if(mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST){
			result = size;
		}
		return result;
	}
	
	 /**
	  * Replaces all four paints with fresh anti-aliased ones, discarding their colours and shadow,
	  * and clears the three feature flags; the shader and colorFilter fields keep their values and
	  * are reapplied in onDraw.
	  */
	 private void initPaints() {
	       this.imagePaint = new Paint();
	       this.imagePaint.setAntiAlias(true);
	       this.borderPaint = new Paint();
	       this.borderPaint.setAntiAlias(true);
	       this.fillPaint = new Paint();
	       this.fillPaint.setAntiAlias(true);
	       this.backgroundPaint = new Paint();
	       this.backgroundPaint.setAntiAlias(true);
	       this.hasBorder = false;
	       this.shadowEnabled = false;
	       this.hasBackground = false;
	       if(this.hasBackground){
	       	this.setBackgroundColor(Color.BLACK);
	       }
	     }

	 /**
	  * Returns a BitmapDrawable's own bitmap directly, otherwise renders the drawable at its
	  * intrinsic size into a new ARGB_8888 bitmap; a null drawable yields null.
	  */
	 public static Bitmap drawableToBitmap(Drawable drawable){
		 Bitmap bitmap = null;
		 if(drawable == null){
			 return bitmap;
		 }else if(drawable instanceof BitmapDrawable){
			bitmap = ((BitmapDrawable) drawable).getBitmap(); 
		 }else{
			 // A drawable with no intrinsic size, such as a colour, reports -1 and is drawn one pixel wide.
			 bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1),Bitmap.Config.ARGB_8888);
			 Canvas canvas = new Canvas(bitmap);
			 drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			 drawable.draw(canvas);
		 }
		 return bitmap;
	 }

	public final void setRadius(int radius){
		this.radius = radius;
		this.requestLayout();
		this.invalidate();
	}
	
	public final void setTintColor (int tintColor){
		// SRC_ATOP tints only where the image already has pixels.
		this.colorFilter = new PorterDuffColorFilter(tintColor,PorterDuff.Mode.SRC_ATOP);
		this.invalidate();
	}
	
	public final void setFillColor (int fillColor){
		if(this.fillPaint != null){
			this.fillPaint.setColor(fillColor);
		}
		this.invalidate();
	}
	
	 @Override
	 public final boolean dispatchTouchEvent(MotionEvent event) {
	       // A non-clickable view dispatches the event without tracking it, and pressed stays false.
	       if(!this.isClickable()) {
	            this.pressed = false;
	            return super.dispatchTouchEvent(event);
	      } else {
	            // Action codes are MotionEvent constants: 0 down, 1 up, 3 cancel, 4 outside; a
	            // move leaves pressed unchanged.
	            switch(event.getAction()) {
	            case 0:
	                  this.pressed = true;
	                  break;
	            case 1:
	            case 3:
	            case 4:
	                  this.pressed = false;
	            }

	            // Through the overridden invalidate this also re-renders the drawable into
	            // sourceBitmap and rebuilds the shader.
	            this.invalidate();
	            return super.dispatchTouchEvent(event);
	      }
	 }

	 @Override
	  public final void invalidate() {
	       super.invalidate();
	       // Each redraw request re-reads getDrawable(), so a changed image is picked up before
	       // the next onDraw.
	       this.sourceBitmap = drawableToBitmap(this.getDrawable());
	       // createScaledBitmap rejects a zero size; before the first onDraw viewSize is 0 and no
	       // shader exists, so the shader is first built in onDraw.
	       if(this.shader != null || this.viewSize > 0) {
	             this.createShader();
	       }

	 }
	 
		@Override
		public final void invalidate(int l, int t, int r, int b) {
		      // Same refresh as invalidate(), for a dirty rectangle.
		      super.invalidate(l, t, r, b);
		      this.sourceBitmap = drawableToBitmap(this.getDrawable());
		      if(this.shader != null || this.viewSize > 0) {
		            this.createShader();
		      }

		   }

		   @Override
		   public final void invalidate(Rect rect) {
		      // Same refresh as invalidate(), for a dirty Rect.
		      super.invalidate(rect);
		      this.sourceBitmap = drawableToBitmap(this.getDrawable());
		      if(this.shader != null || this.viewSize > 0) {
		            this.createShader();
		      }

		   }
		
		@Override
		public final boolean isSelected(){
			return this.pressed;
		
		}
		
		public final void enableShadow(){
			 // Layer type 1 is View.LAYER_TYPE_SOFTWARE; setLayerType exists only above API 10,
			 // hence the check.
			 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
				 this.setLayerType(1, this.borderPaint);
			 }
			 // The shadow belongs to borderPaint, so it appears only under the border circle,
			 // which onDraw draws only after enableBorder.
			 this.borderPaint.setShadowLayer(4.0F, 0.0F, 2.0F, Color.BLACK);
			 
		}
		
		public final void enableBorder(int borderWidth){
			this.borderWidth = borderWidth;
			this.hasBorder = true;
            // Layout and redraw let onDraw re-derive the circle geometry with the new width.
            this.requestLayout();
            this.invalidate();
		}
		
		 @Override
		  public final void onDraw(Canvas canvas) {
		      if(this.sourceBitmap != null) {
		           // A zero-sized bitmap is skipped, as it cannot be scaled into a shader.
		           if(this.sourceBitmap.getHeight() != 0 && this.sourceBitmap.getWidth() != 0) {
		        	   int oldViewSize = this.viewSize;
		        	   this.viewSize = this.getWidth();
		        	   if(this.getHeight() < this.viewSize) {
		        		   this.viewSize = this.getHeight();
		        	   }

		        	   // Rebuilding only when the size changes avoids a rescale per frame; e.g. a
		        	   // 200 by 150 view gives viewSize 150 and a 150 by 150 shader.
		        	   if(oldViewSize != this.viewSize) {
		        		   this.createShader();
		        	   }

		        	   this.imagePaint.setShader(this.shader);
		        	   this.imagePaint.setColorFilter(this.colorFilter);
		        	   // Without a border the centre is viewSize / 2 and the image radius that
		        	   // minus 4, e.g. 75 and 71 for viewSize 150.
		        	   int halfBorderWidth = 0;
		        	   int circleCenter = this.viewSize / 2;
		        	   int circleRadius;
		        	   // With borderWidth 10 and viewSize 150: circleCenter 65, circles centred at
		        	   // 75, border radius 65 + 10 - 4 = 71 and image radius 130 / 2 - 4 = 61,
		        	   // leaving a 10 pixel ring.
		        	   if(this.hasBorder) {
		        		   halfBorderWidth = this.borderWidth;
		        		   circleCenter = (this.viewSize - 2 * halfBorderWidth) / 2;
		        		   circleRadius = (this.viewSize - 2 * halfBorderWidth) / 2;
		        		   canvas.drawCircle(halfBorderWidth + circleCenter, halfBorderWidth + circleCenter, circleRadius + halfBorderWidth - 4.0F, this.borderPaint);
		        	   }

		        	   if(this.hasBackground) {
		        		   canvas.drawCircle(halfBorderWidth + circleCenter, halfBorderWidth + circleCenter, (this.viewSize - halfBorderWidth * 2) / 2 - 4.0F, this.backgroundPaint);
		        	   }

		        	   // Drawn last so it covers the background circle of the same radius; the
		        	   // tint filter applies only to this paint.
		        	   canvas.drawCircle(halfBorderWidth + circleCenter, halfBorderWidth + circleCenter, (this.viewSize - halfBorderWidth * 2) / 2 - 4.0F, this.imagePaint);
		           }
		      }
		   }

		   @Override
		   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		      // viewSize is 0 before the first onDraw, so an UNSPECIFIED dimension measures 0
		      // until then; afterwards it reuses the last drawn size.
		      int width = this.viewSize;
		      if(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
		    	  width = widthSize;
		      }

		      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		      int height = this.viewSize;
		      if(heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
		    	  height = heightSize;
		      }

		      this.setMeasuredDimension(width, height);
		   }

		   public final void createShader() {
		      // Without a bitmap the previous shader, if any, stays in use.
		      if(this.sourceBitmap == null) {
		    	  return;
		      }
		      // Filtering is off, so scaling samples the nearest pixel; CLAMP repeats edge pixels
		      // outside the bitmap.
		      this.shader = new BitmapShader(Bitmap.createScaledBitmap(this.sourceBitmap, this.viewSize, this.viewSize, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		   }
		   
		   public final void setBorderColor(int borderColor){
			   	// borderPaint is assigned only in the constructor body, after super() returns, so
			   	// a call arriving earlier finds it null and only invalidates.
			   	if(this.borderPaint != null){
			   		this.borderPaint.setColor(borderColor);
			   	}
			      this.invalidate();
			   }
		   
		   @Override
		   public final void setBackgroundColor(int backgroundColor){
			   	if(this.backgroundPaint != null){
			   		this.backgroundPaint.setColor(backgroundColor);
			   	}
			      this.hasBackground = true;
			      this.invalidate();
			   }

}
