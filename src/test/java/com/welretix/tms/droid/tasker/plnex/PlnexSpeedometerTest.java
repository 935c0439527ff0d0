package com.welretix.tms.droid.tasker.plnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welretix.tms.droid.tasker.plnex.views.SpeedometerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Drive tracking's speedometer: a tap on the paused dial resumes, touches pass through while driving. */
@RunWith(RobolectricTestRunner.class)
public class PlnexSpeedometerTest
{
    /**
     * Down and event time are the same instant, with a single pointer and no meta state. The
     * return value says whether the view consumed the event. The event goes back to its pool even
     * if dispatch throws.
     */
    private static boolean touch(View view, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        try {
            return view.dispatchTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    @Test
    public void tapOnThePausedDialResumesAndDrivingLetsTouchesThrough()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeedometerView speedometer = new SpeedometerView(activity, Robolectric.buildAttributeSet().build());
        // Measured, laid out and drawn at 800 by 800, so 400,400 is the dial's centre and 5,5 lies
        // near a corner.
        speedometer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        speedometer.layout(0, 0, 800, 800);
        speedometer.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
        AtomicInteger resumed = new AtomicInteger();
        speedometer.setButtonClickListener(v -> resumed.incrementAndGet());

        speedometer.setPaused(true);
        touch(speedometer, MotionEvent.ACTION_DOWN, 400, 400);
        touch(speedometer, MotionEvent.ACTION_UP, 400, 400);
        // outside the dial's square: consumed, but no resume
        touch(speedometer, MotionEvent.ACTION_UP, 5, 5);
        // Only the centre's down and up resume once. The corner's lone up adds nothing.
        assertEquals(1, resumed.get());

        speedometer.setPaused(false);
        // While driving, the view consumes nothing and the listener stays untouched.
        assertFalse(touch(speedometer, MotionEvent.ACTION_UP, 400, 400));
        assertEquals(1, resumed.get());
    }
}
