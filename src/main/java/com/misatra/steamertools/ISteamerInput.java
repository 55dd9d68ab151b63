/*
 * Input sink for finger down, drag and up positions in screen coordinates, a scale ratio, and
 * typed characters with modifier flags.
 */
package com.misatra.steamertools;

public interface ISteamerInput {
    void FingerDown(int screenX, int screenY);
    void FingerDrag(int screenX, int screenY);
    void FingerUp(int screenX, int screenY);

    void SetScale(float ratio);

    void KeyTyped(char character, boolean ctrl, boolean alt, boolean shift);
}
