package com.dorvalix.oc.guide;

/**
 * view change listener
 */
public interface OnViewChangeListener {
    /**
     * The int identifies the view changed to; callers define its range.
     */
    public void OnViewChange(int view);
}
