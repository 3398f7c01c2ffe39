/*
 * Forces one of two Roboto fonts from the app's assets onto the text, whatever typeface is asked
 * for. The fonts load once into static fields shared by every instance; init runs in each
 * constructor and again in setTypeface, which TextView's own constructor can call before the
 * subclass body runs.
 */
package com.cisco.lighting.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This widget enables Roboto typeface in {@link TextView}
 */
public class RobotoTextView extends TextView {
	public static Typeface robotoRegular;
	public static Typeface robotoBold;

	public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RobotoTextView(Context context) {
		super(context);
		init();
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		init();
		// Only exactly BOLD gets the bold font; BOLD_ITALIC and ITALIC get regular, and tf itself
		// is ignored.
		if (style == Typeface.BOLD) {
			super.setTypeface(robotoBold);
		} else {
			super.setTypeface(robotoRegular);
		}
	}

	private void init() {
		if (robotoRegular == null) {
            robotoRegular = Typeface.createFromAsset(getContext().getAssets(),
                    "font/Roboto-Regular.ttf");
		}
		if (robotoBold == null) {
			robotoBold = Typeface.createFromAsset(getContext().getAssets(),
                    "font/Roboto-Bold.ttf");
		}
	}
}
