// Stand-in for the library com.chauthai.swipereveallayout:swipe-reveal-layout, which is not served
// here; written from the app's callers, with only the members they use.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Two children: the first is the back view (the actions, kept at the right edge and invisible
 * while closed), the last is the front view, which slides left to reveal the back's content. A tap that does
 * not drag reaches the front view's own listeners.
 */
public class SwipeRevealLayout extends FrameLayout {
    ViewBinderHelper mHelper;
    String mId;
    private boolean mOpen, mDragging;
    private float mDownX, mDownY, mStartX;
    private final int mSlop;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void open(boolean animate) {
        setOpen(true, animate, true);
    }

    public boolean isOpened() {
        return mOpen;
    }

    /** notify tells the bound ViewBinderHelper, which records the state (and may close others). */
    void setOpen(boolean open, boolean animate, boolean notify) {
        mOpen = open;
        View front = front();
        if (front != null) {
            float x = open ? -backWidth() : 0;
            front.animate().cancel();
            if (x != 0) back().setVisibility(VISIBLE);
            if (animate) {
                front.animate().translationX(x).setDuration(200).withEndAction(this::updateBack).start();
            } else {
                front.setTranslationX(x);
                updateBack();
            }
        }
        if (notify && mHelper != null) mHelper.onStateChanged(this, open);
    }

    /** The front view, or null when there is no back view to reveal. */
    private View front() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private View back() {
        return getChildAt(0);
    }

    /** How far the front slides: from the back view's leftmost child (or the back view itself) to its right edge. */
    private int backWidth() {
        View back = back();
        int left = 0;
        if (back instanceof ViewGroup && ((ViewGroup) back).getChildCount() > 0) {
            left = back.getWidth();
            for (int i = 0; i < ((ViewGroup) back).getChildCount(); i++) left = Math.min(left, ((ViewGroup) back).getChildAt(i).getLeft());
        }
        return back.getWidth() - left;
    }

    private void updateBack() {
        View front = front();
        if (front != null) back().setVisibility(front.getTranslationX() == 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View front = front();
        if (front == null) return;
        View back = back();
        int width = right - left;
        back.layout(width - back.getMeasuredWidth(), back.getTop(), width, back.getBottom());
        // open(false) before the first layout had no back width yet.
        if (mOpen && !mDragging) front.setTranslationX(-backWidth());
        updateBack();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Returns true while a horizontal drag is going on, so the front view's pressed tap is cancelled. */
    private boolean track(MotionEvent event) {
        View front = front();
        if (front == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                    front.animate().cancel();
                    mStartX = front.getTranslationX();
                    mDownX = event.getX();
                    dx = 0;
                    back().setVisibility(VISIBLE);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) front.setTranslationX(Math.max(-backWidth(), Math.min(0, mStartX + dx)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setOpen(front.getTranslationX() < -backWidth() / 2f, true, true);
                    return true;
                }
                break;
        }
        return mDragging;
    }
}
