/*
 * Declares the measure, layout and draw calls of a custom progress bar, plus setProgress, which
 * takes the current value and the maximum.
 */
package com.cisco.lighting.controller.model;

import android.graphics.Canvas;

/**
 * 
 * Interface of CustomProgressBar
 * 
 */
public interface IProgressBar {
    int getMeasuredLayoutHeight();
    int getMeasuredLayoutWidth();
    int getLayoutHeight();
    void measureLayout(int widthMeasureSpec, int heightMeasureSpec);
    void iLayout(int left, int top, int right, int bottom);
    void drawLayout(Canvas canvas);
    void setProgress(int current, int max);
}
