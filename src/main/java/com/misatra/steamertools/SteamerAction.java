package com.misatra.steamertools;

/**
 * Can be used to create an Action object on a oneline. Example 'new Action(){public void Click(){}}'
 */
public abstract class SteamerAction implements ISteamerAction {
    /**
     * Every handler is empty, so a subclass overrides only the events it needs.
     */
    @Override
    public void Click() {
    }

    @Override
    public void Hover(int screenX, int screenY) {
    }

    @Override
    public void Enter(int screenX, int screenY) {
    }

    @Override
    public void Leave() {
    }
}
