/*
 * Turns the right compound drawable of an EditText into a clear button. setCompoundDrawables keeps
 * a reference to the right drawable. When a finger lifts inside a band at the view's right edge,
 * onTouchEvent empties the text and changes the event to a cancel before passing it to EditText.
 */
package com.qualatra.funrailway.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 自定义
 */
public class CustomEditText extends EditText {
	// 删除按钮的引用
	private Drawable clearDrawable;

	// android Rect对象
	private Rect drawableBounds;

	public CustomEditText(Context context) {
		super(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Drops both references before the normal finalization.
	 */
	protected void finalize() throws Throwable {
		this.clearDrawable = null;
		this.drawableBounds = null;
		super.finalize();
	}

	/**
	 * 当控件被触碰到时，将会调用的方法
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this.clearDrawable != null) {
				// Bounds are read again on every lift, so a resized drawable is measured at its
				// current width.
				this.drawableBounds = this.clearDrawable.getBounds();
				int x = (int) event.getX();
				int y = (int) event.getY();
				// 点击落在右侧删除按钮区域内时清空文本
				if (x >= (getRight() - getLeft() - this.drawableBounds.width())
						&& x <= (getRight() - getLeft() - getPaddingRight())
						&& y >= getPaddingTop()
						&& y <= (getHeight() - getPaddingBottom())) {
					this.setText("");
					// Turning the lift into a cancel keeps EditText from treating the tap as a
					// normal click on the text.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// Only a non-null right drawable replaces the stored one; passing null keeps the earlier
		// reference.
		if (right != null) {
			this.clearDrawable = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
