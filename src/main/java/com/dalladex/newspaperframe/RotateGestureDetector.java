package com.dalladex.newspaperframe;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports, while two pointers are down, how far the line through them turns from one touch event
 * to the next. A pointer going down or up starts the measure afresh, so no jump is reported.
 */
public class RotateGestureDetector {

    private final SimpleOnRotateGestureListener mListener;
    private float mRotationDegreesDelta;
    private Float mPrevAngle;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                Float angle = angle(event);
                if (mPrevAngle != null && angle != null) {
                    // The shorter way round, so crossing +-180 degrees is no jump.
                    mRotationDegreesDelta = (mPrevAngle - angle + 540) % 360 - 180;
                    mListener.onRotate(this);
                }
                mPrevAngle = angle;
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mPrevAngle = angle(event);
                break;
            default:
                mPrevAngle = null;
        }
        return true;
    }

    /** The angle in degrees of the line through the first two pointers, or null with one. */
    private static Float angle(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return null;
        }
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** The angle before the last event less the angle after it, in degrees. */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
