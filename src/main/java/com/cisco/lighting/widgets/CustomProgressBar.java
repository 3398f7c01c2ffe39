package com.cisco.lighting.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cisco.lighting.R;
import com.cisco.lighting.controller.model.IProgressBar;

/**
 * This class inherits from {@link RelativeLayout}
 *
 * This class inflates the custom layout for showing progress bar
 * where the progress bar shows the total devices count
 * and the failed devices count along with progress bar
 *
 */

public class CustomProgressBar extends RelativeLayout implements IProgressBar {
    /**
     * setProgress always shows PROGRESS out of PROGRESS_MAX, a half-full bar, whatever the counts
     * are.
     */
    protected static final int PROGRESS_MAX = 100;
    protected static final int PROGRESS = 50;
    TextView totalDevices, failedDevices;
    ProgressBar progressBar;

    public CustomProgressBar(Context context) {
        super(context);
        inflateCustomView(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateCustomView(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateCustomView(context);
    }

    /**
     * To create the custom progress bar i.e. inflate layout_custom_view for showing total devices count
     * and the failed devices count along with the progress bar
     *
     * @param ctx context used to inflate the layout
     */
    public void inflateCustomView(Context ctx) {
        // The layout is inflated with this view as root. Its views become children of this
        // RelativeLayout, and the lookups below find them.
        View linView = LayoutInflater.from(ctx).inflate(R.layout.layout_custom_view, this);
        totalDevices = (TextView) linView.findViewById(R.id.total_devices_count);
        failedDevices = (TextView) linView.findViewById(R.id.failed_devices_count);
        progressBar = (ProgressBar) linView.findViewById(R.id.progress_bar);
    }

    /**
     * Set total devices count and failure count to the respective views
     *
     * @param totalDevicesCount total number of devices
     * @param failureCount number of failed devices
     */
    @Override
    public void setProgress(int totalDevicesCount, int failureCount) {
        // The "" prefix turns the int into text. setText with a bare int would treat it as a
        // string resource id.
        this.totalDevices.setText("" + totalDevicesCount);
        this.failedDevices.setText("" + failureCount);
        this.progressBar.setMax(PROGRESS_MAX);
        this.progressBar.setProgress(PROGRESS);
    }

    public void updateProgress(int pendingCount, int completedCount) {
        // The bar shows completedCount out of pendingCount, e.g. 3 of 12 fills 25%. ProgressBar
        // clamps progress to the max.
        this.progressBar.setMax(pendingCount);
        this.progressBar.setProgress(completedCount);
    }

    /**
     * This method is used measure the custom layout
     *
     * @param widthMeasureSpec specification for the width of this view
     * @param heightMeasureSpec specification for the height of view
     */
    @Override
    public void measureLayout(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs View.measure, so getMeasuredLayoutWidth and getMeasuredLayoutHeight hold real sizes
        // only after this call.
        super.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getMeasuredLayoutWidth() {
        return super.getMeasuredWidth();
    }

    @Override
    public int getMeasuredLayoutHeight() {
        return super.getMeasuredHeight();
    }

    /**
     * This method is used to draw the layout by calling the draw method
     *
     * @param canvas the canvas to draw on
     */
    @Override
    public void drawLayout(Canvas canvas) {
        // Draws at the current bounds, so iLayout must have set them first.
        super.draw(canvas);
    }

    /**
     * This method is used to layout the custom view
     *
     * @param left The left position of this view relative to its parent
     * @param top  The top position of this view relative to its parent
     * @param right The right position of this view relative to its parent
     * @param bottom The bottom position of this view relative to its parent
     */
    @Override
    public void iLayout(int left, int top, int right,int bottom) {
        super.layout(left, top, right, bottom);
    }

    @Override
    public int getLayoutHeight() {
        // This is the height from the last layout pass. It is 0 before any layout, unlike
        // getMeasuredLayoutHeight.
        return super.getHeight();
    }
}
