/*
 * Callback told whether an option became selected or deselected.
 */
package com.misatra.steamertools;

public interface ISteamerOptionSelection {
    void selectionChanged(boolean selected);
}
