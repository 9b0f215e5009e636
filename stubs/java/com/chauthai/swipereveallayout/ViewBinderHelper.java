// Stand-in for the library com.chauthai.swipereveallayout:swipe-reveal-layout, which is not served
// here; written from the app's callers, with only the members they use.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open or closed state of each SwipeRevealLayout by an id, so a rebound row shows the
 * state of its item. With setOpenOnlyOne(true), opening one closes every other.
 */
public class ViewBinderHelper {
    private static final String KEY_STATES = "ViewBinderHelper_states";
    private final Map<String, Boolean> mStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        if (mLayouts.get(layout.mId) == layout) mLayouts.remove(layout.mId);
        layout.mHelper = this;
        layout.mId = id;
        mLayouts.put(id, layout);
        layout.setOpen(Boolean.TRUE.equals(mStates.get(id)), false, false);
    }

    void onStateChanged(SwipeRevealLayout layout, boolean open) {
        if (open && mOpenOnlyOne) {
            mStates.clear();
            for (SwipeRevealLayout other : mLayouts.values()) {
                if (other != layout && other.isOpened()) other.setOpen(false, true, false);
            }
        }
        mStates.put(layout.mId, open);
    }

    public void saveStates(Bundle outState) {
        if (outState == null) return;
        Bundle states = new Bundle();
        for (Map.Entry<String, Boolean> entry : mStates.entrySet()) states.putBoolean(entry.getKey(), entry.getValue());
        outState.putBundle(KEY_STATES, states);
    }

    public void restoreStates(Bundle inState) {
        Bundle states = inState != null ? inState.getBundle(KEY_STATES) : null;
        if (states == null) return;
        mStates.clear();
        for (String id : states.keySet()) mStates.put(id, states.getBoolean(id));
    }
}
