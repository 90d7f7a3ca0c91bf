// Stand-in for the auto-image-slider library's SliderView (not served by any registry): shows the adapter's current item and, while auto-cycling, moves to the next one every few seconds.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int position;
    // 0 cycles to the right (next item), 1 to the left (previous item).
    private int autoCycleDirection;
    private int scrollTimeInMillis = 2000;
    private boolean autoCycle;

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        holder = adapter.onCreateViewHolder(this);
        addView(holder.itemView);
        position = 0;
        showCurrent();
    }

    public void setAutoCycleDirection(int direction) {
        this.autoCycleDirection = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInMillis = seconds * 1000;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    /** Starts auto-cycling (startAutoCycle, under the name the code uses). */
    public void i() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, scrollTimeInMillis);
    }

    /** Stops auto-cycling (stopAutoCycle, under the name the code uses). */
    public void j() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        try {
            if (adapter != null && adapter.getCount() > 0) {
                int count = adapter.getCount();
                position = (position + (autoCycleDirection == 1 ? count - 1 : 1)) % count;
                showCurrent();
            }
        } finally {
            if (autoCycle) {
                handler.postDelayed(this, scrollTimeInMillis);
            }
        }
    }

    private void showCurrent() {
        if (adapter.getCount() > 0) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
