package com.dalladex.newspaperframe;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two pointers move up or down together while they lie nearly level, from one
 * touch event to the next. A pointer going down or up starts the measure afresh, so no jump is
 * reported.
 */
public class ShoveGestureDetector {

    /** The most that the line through the two pointers may slope, in degrees. */
    private static final double MAX_SLOPE_DEGREES = 20;

    private final SimpleOnShoveGestureListener mListener;
    private float mShovePixelsDelta;
    private Float mPrevY;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                Float y = meanY(event);
                if (mPrevY != null && y != null) {
                    mShovePixelsDelta = y - mPrevY;
                    double slope = Math.toDegrees(Math.atan2(Math.abs(event.getY(1) - event.getY(0)),
                            Math.abs(event.getX(1) - event.getX(0))));
                    if (slope <= MAX_SLOPE_DEGREES) {
                        mListener.onShove(this);
                    }
                }
                mPrevY = y;
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mPrevY = meanY(event);
                break;
            default:
                mPrevY = null;
        }
        return true;
    }

    /** The mean y of the first two pointers, or null with one. */
    private static Float meanY(MotionEvent event) {
        return event.getPointerCount() < 2 ? null : (event.getY(0) + event.getY(1)) / 2;
    }

    /** How far the two pointers' mean y moved since the previous event. */
    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
