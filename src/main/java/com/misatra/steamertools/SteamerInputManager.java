/*
 * Passes libGDX touch and typed-key events on to an ISteamerInput, shifting every touch x by the
 * shared widthGap while leaving y as received. Every handler returns false, so libGDX treats no
 * event as handled here, and key presses, mouse moves and scrolls are ignored.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public class SteamerInputManager implements InputProcessor
{
    /**
     * Static, so one offset applies to every instance; for example x = 500 with widthGap = 80
     * reaches the receiver as 420.
     */
    static public int widthGap = 0;

    private ISteamerInput _iSteamerInput;

    public SteamerInputManager(ISteamerInput iSteamerInput)
    {
        _iSteamerInput = iSteamerInput;
    }

    @Override
    public boolean keyDown(int keycode) { return false; }

    @Override
    public boolean keyUp(int keycode){ return false; }

    @Override
    public boolean touchDragged(int x, int y, int pointer)
    {
        // The pointer is ignored, so drags from every finger are forwarded alike.
        if (_iSteamerInput!=null) _iSteamerInput.FingerDrag(x - widthGap,y);

        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y){  return false; }

    @Override
    public boolean scrolled(float amountX, float amountY){  return false; }

    @Override
    public boolean keyTyped(char character)
    {
        // Modifiers are polled at the moment the character arrives; either the left or the right
        // key counts.
        boolean ctrl = (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) ;
        boolean shift = (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT));
        boolean alt = (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT));

        if (_iSteamerInput!=null) _iSteamerInput.KeyTyped(character,ctrl,shift,alt);

        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
        if (_iSteamerInput!=null) _iSteamerInput.FingerDown(x  - widthGap,y);

        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button)
    {
        if (_iSteamerInput!=null) _iSteamerInput.FingerUp(x  - widthGap,y);

        return false;
    }
}
