/*
 * Animates a picture between a thumbnail's screen rectangle and a centred fit-inside position over
 * a fading black background; otherwise it draws as a PhotoView on opaque black. transformIn or
 * transformOut records the thumbnail rectangle, sets the state and starting background alpha,
 * flags a start and invalidates. The next onDraw builds TransformInfo, seeds the current scale and
 * rectangle, draws that first frame through mSmoothMatrix, then startTransform runs a 300 ms
 * animator whose listeners receive this view. Shared state lives in package-visible fields such as
 * mState, mTransform, mBgAlpha and mTransformListener.
 */
package com.bralazo.papapa.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bralazo.papapa.util.AppUtil;

import java.lang.reflect.Field;

import uk.co.senab.photoview.PhotoView;

public class SmoothPhotoView extends PhotoView {
	private final int mBgColor = 0xFF000000;

	int mState = TransformState.IDLE;
	private boolean transformEnabled;
	
	private Matrix mSmoothMatrix;
	private Paint mPaint;
	/**
	 * Taken from the drawable, which must be a BitmapDrawable for the casts below; it is fetched
	 * again only when null or recycled.
	 */
	private Bitmap mBitmap;
	
	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;

	private boolean mTransformStart;
	TransformInfo mTransform;
	TransformListener mTransformListener;
	/**
	 * Alpha of the black background in transformed frames: 0 is transparent, 255 opaque.
	 */
	int mBgAlpha = 0; /* 透明 */

	public SmoothPhotoView(Context context) {
		super(context);
		transformEnabled = true;
		initSmooth();
	}

	public SmoothPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		transformEnabled = true;
		initSmooth();
	}

	/**
	 * Scales the bitmap by mTransform.scale, then shifts it so its centre sits at the centre of
	 * mTransform.rect. Example: a 1000x1000 bitmap at scale 0.2 is 200x200; for a 200x100 rect, dx
	 * is 0 and dy is -(100 - 50) = -50, so the clip cuts 50px from top and bottom.
	 */
	private void getBmpMatrix() {
		if (getDrawable() == null || mTransform == null){
			return;	
		}
		
		if (mBitmap == null || mBitmap.isRecycled()) {
			mBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		}
		
		mSmoothMatrix.setScale(mTransform.scale, mTransform.scale);
		float dx = -(mTransform.scale * mBitmap.getWidth() / 2f - mTransform.rect.width / 2);
		float dy = -(mTransform.scale * mBitmap.getHeight() / 2f - mTransform.rect.height / 2);
		mSmoothMatrix.postTranslate(dx, dy);
	}
	/**
	 * 获得状态栏的高度
	 */
	public static int getStatusBarHeight(Context context){                    
	    // Falls back to 25dp when the internal status_bar_height dimension cannot be read by
	    // reflection; any exception there keeps this value.
	    int statusBarHeight = AppUtil.dpToPx(context, 25);                
	    try{                            
	      Class<?> c = Class.forName("com.android.internal.R$dimen");            
	      Object obj = c.newInstance();            
	      Field field = c.getField("status_bar_height");            
	      int x = Integer.parseInt(field.get(obj).toString());            
	      statusBarHeight = context.getResources().getDimensionPixelSize(x);            
	    }catch(Exception e){                            
	       e.printStackTrace();                   
	    }                    
	    return statusBarHeight;            
	}
	private void initSmooth() {
		mSmoothMatrix = new Matrix();
		mPaint = new Paint();
		mPaint.setColor(mBgColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Returns early while the view has no size and whenever mTransform already exists, so later
	 * transforms reuse the first rectangles. startScale is the larger ratio, so the bitmap covers
	 * the thumbnail; endScale is the smaller, so it fits inside the view. Example: bitmap
	 * 1000x1000, thumbnail 200x100 and view 1080x1920 give startScale 0.2 and endScale 1.08, and
	 * endRect is 1080x1080 at left 0, top (1920 - 1080) / 2 = 420.
	 */
	private void initTransform() {
		if (getDrawable() == null) {
			return;
		}

		if (mBitmap == null || mBitmap.isRecycled()) {
			mBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		}

		if (mTransform != null || getWidth() == 0 || getHeight() == 0) {
			return;
		}

		mTransform = new TransformInfo();

		float sx = (float) mOriginalWidth / mBitmap.getWidth();
		float sy = (float) mOriginalHeight / mBitmap.getHeight();
		float startScale = sx > sy ? sx : sy;

		mTransform.startScale = startScale;
		
		sx = (float) getWidth() / mBitmap.getWidth();
		sy = (float) getHeight() / mBitmap.getHeight();
		float endScale = sx < sy ? sx : sy;

		mTransform.endScale = endScale;

		log("bitmap:width=" + mBitmap.getWidth() + ",height=" + mBitmap.getHeight());
		log("imageview:width=" + getWidth() + ",height=" + getHeight());

		mTransform.startRect = new TransformRect();
		mTransform.startRect.left = mOriginalLocationX;
		mTransform.startRect.top = mOriginalLocationY;
		mTransform.startRect.width = mOriginalWidth;
		mTransform.startRect.height = mOriginalHeight;

		mTransform.endRect = new TransformRect();
		float width = mBitmap.getWidth() * mTransform.endScale;
		float height = mBitmap.getHeight() * mTransform.endScale;
		mTransform.endRect.left = (getWidth() - width) / 2;
		mTransform.endRect.top = (getHeight() - height) / 2;
		mTransform.endRect.width = width;
		mTransform.endRect.height = height;

		mTransform.rect = new TransformRect();
	}

	private void log(String message) {
		Log.i("info", message);
	}

	private void setOriginalInfo(Rect rect) {
		mOriginalWidth = rect.width();
		mOriginalHeight = rect.height();
		mOriginalLocationX = rect.left;
		// Converts the rectangle's top from screen coordinates to coordinates below the status
		// bar.
		mOriginalLocationY = rect.top - getStatusBarHeight(getContext());
	}

	/**
	 * Does nothing until initTransform has built mTransform. IN animates scale, left, top, width
	 * and height from start to end values and alpha from 0 to 255; OUT runs the same six values
	 * backwards. Each holder name is the key its value is read back by.
	 */
	private void startTransform(int state) {
		if (mTransform == null) {
			return;
		}

		ValueAnimator anim = new ValueAnimator();
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());

		if (state == TransformState.IN) {
			TransformRect tr = mTransform.startRect;
			PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", mTransform.startScale, mTransform.endScale);
			PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat("left", tr.left, mTransform.endRect.left);
			PropertyValuesHolder pvhTop = PropertyValuesHolder.ofFloat("top", tr.top, mTransform.endRect.top);
			PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", tr.width, mTransform.endRect.width);
			PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", tr.height, mTransform.endRect.height);
			PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("alpha", 0, 255);
			
			anim.setValues(pvhScale, pvhLeft, pvhTop, pvhWidth, pvhHeight, pvhAlpha);
		} else {
			TransformRect tr = mTransform.startRect;
			PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", mTransform.endScale, mTransform.startScale);
			PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat("left", mTransform.endRect.left, tr.left);
			PropertyValuesHolder pvhTop = PropertyValuesHolder.ofFloat("top", mTransform.endRect.top, tr.top);
			PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", mTransform.endRect.width, tr.width);
			PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", mTransform.endRect.height, tr.height);
			PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("alpha", 255, 0);

			anim.setValues(pvhScale, pvhLeft, pvhTop, pvhWidth, pvhHeight,pvhAlpha);
		}

		anim.addUpdateListener(new SmoothPhotoViewUpdateListener(this));

		anim.addListener(new SmoothPhotoViewAnimListener(this,state));
		
		anim.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With transforms off the state is forced to IDLE, so the branch below draws normally;
		// with them on, nothing is drawn until there is a drawable.
		if (!transformEnabled) {
			mState = TransformState.IDLE;
		} else if (getDrawable() == null) {
			return;
		}

		if (mState != TransformState.IN && mState != TransformState.OUT) {
			mPaint.setAlpha(255);
			canvas.drawPaint(mPaint);
			super.onDraw(canvas);
			return;
		}

		if (mTransformStart) {
			initTransform();
		}

		// mTransform is still null when the view had no size yet; this return skips the reset
		// below, so mTransformStart stays set and setup is retried on the next draw.
		if (mTransform == null) {
			super.onDraw(canvas);
			return;
		}

		/*
		 * 由于动画最后的状态由动画的作用时间决定的，故我们只需要在动画开始的时候初始化一<br>
		 * 次即可。
		 */
		if (mTransformStart) {
			if (mState == TransformState.IN) {
				mTransform.scale = mTransform.startScale;
				try {
					// A clone, so changes to rect during the animation leave startRect and endRect
					// untouched.
					mTransform.rect = (TransformRect) mTransform.startRect.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			} else {
				mTransform.scale = mTransform.endScale;
				try {
					mTransform.rect = (TransformRect) mTransform.endRect.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}

		if (mTransformStart) {
			log("mTransform.startScale:" + mTransform.startScale);
			log("mTransform.endScale:" + mTransform.endScale);
			log("mTransform.scale:" + mTransform.scale);

			log("mTransform.startRect:" + mTransform.startRect.toString());
			log("mTransform.endRect:" + mTransform.endRect.toString());
			log("mTransform.rect:" + mTransform.rect.toString());
		}

		mPaint.setAlpha(mBgAlpha);
		canvas.drawPaint(mPaint);

		int saveCount = canvas.getSaveCount();
		canvas.save();

		getBmpMatrix();
		canvas.translate(mTransform.rect.left, mTransform.rect.top);
		canvas.clipRect(0, 0, mTransform.rect.width, mTransform.rect.height);
		canvas.concat(mSmoothMatrix);
		getDrawable().draw(canvas);

		canvas.restoreToCount(saveCount);

		if (mTransformStart) {
			// Cleared only after the first frame is drawn at the start position, so the animator
			// starts from what is already on screen.
			mTransformStart = false;
			startTransform(mState);
		}
	}

	
	public void setOnTransformListener(TransformListener listener) {
		this.mTransformListener = listener;
	}

	public void setTransformEnabled(final boolean enabled) {
		transformEnabled = enabled;
	}

	public void transformIn(Rect img, TransformListener listener) {
		setOriginalInfo(img);
		setOnTransformListener(listener);

		mState = TransformState.IN;
		mTransformStart = true;
		// Entering starts from a transparent background; transformOut starts from 0xFF, fully
		// opaque.
		mBgAlpha = 0;

		invalidate();
	}

	public void transformOut(Rect img, TransformListener listener) {
		setOriginalInfo(img);
		setOnTransformListener(listener);

		mState = TransformState.OUT;
		mTransformStart = true;
		mBgAlpha = 0xFF;

		invalidate();
	}
	public static interface TransformListener
	{
		void onTransformEnd();
	}
	public static final class TransformState
	{
		/** 没有发生缩放 */
		public static final int IDLE = 1;

		/** 缩放动画进入 */
		public static final int IN = 2;

		/** 缩放动画退出 */
		public static final int OUT = 3;

		private static final int[] valueList = new int[] { IDLE, IN, OUT };

		protected TransformState() {
		}
	}

	/**
	 * Per-view animation data: start and end scale and rectangles from initTransform, plus the
	 * current scale and rect used by getBmpMatrix and onDraw.
	 */
	final class TransformInfo {
		/** 开始的缩放的大小 */
		float startScale;
		/** 结束时候的缩放倍数 */
		float endScale;
		/** 当前缩放的倍数 */
		float scale;

		TransformRect startRect;
		TransformRect endRect;

		TransformRect rect;

		@Override
		public String toString() {
			return "Transform{" + "startScale=" + startScale + ", endScale=" + endScale + ", scale=" + scale + ", startRect="
					+ startRect + ", endRect=" + endRect + ", rect=" + rect + '}';
		}
	}

	/**
	 * Implements Cloneable, so Object.clone copies the four floats instead of throwing
	 * CloneNotSupportedException.
	 */
	final class TransformRect implements Cloneable {
		/** 位置坐标 */
		float left;
		float top;

		/** 宽度和高度 */
		float width;
		float height;

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public String toString() {
			return "[" + "left:" + left + " top:" + top + " width:" + width + " height:" + height + ']';
		}
	}
}
