/*
 * Callbacks that a clickable area fires on click, hover, enter and leave.
 */
package com.misatra.steamertools;

public interface ISteamerAction {

    abstract public void Click();
    abstract public void Hover(int screenX, int screenY);
    abstract public void Enter(int screenX, int screenY);
    abstract public void Leave();
}
