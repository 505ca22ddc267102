package com.sdsmdg.harjot.crollerTest;

/**
 * Stand-in for the Croller knob library's listener (not served): told when a drag on the knob
 * starts, moves the progress and ends.
 */
public interface OnCrollerChangeListener {
    void onProgressChanged(Croller croller, int progress);

    void onStartTrackingTouch(Croller croller);

    void onStopTrackingTouch(Croller croller);
}
