/*
 * Tracks one touch press inside a rectangle and turns the finger-down, drag and finger-up stream
 * into Enter, Hover, Leave and Click calls on an ISteamerAction. SetLocationAndSize flips the
 * top-based Y into the device's bottom-based coordinates once, and IsSelected tests each incoming
 * point against that stored box, shrunk by the scale factor. A press counts only if it starts
 * inside the area in FingerDown; _bFingerIsDownInTheArea carries that state to FingerDrag and
 * FingerUp. SetEnabled(false) makes all three finger handlers ignore input.
 */
package com.misatra.steamertools;

public class SteamerClickableArea implements ISteamerInput
{	
	private float FromYTransposed;
	private float FromX;
	private float Width, Height;
	private int _enterLocationX, _enterLocationY;	
	private boolean _bFingerIsDownInTheArea;
	private boolean _bEnabled;
	private boolean _bTriggerLeaveEventFromHover;
	private float _scale;
	
	private ISteamerAction Action;
	
	public SteamerClickableArea(float fromX, float fromY, float width, float height, ISteamerAction action) {
		SetLocationAndSize(fromX, fromY, width, height);
		
		Action = action;
		_bFingerIsDownInTheArea = false;
		_bEnabled = true;
		_bTriggerLeaveEventFromHover = true;
		_scale = 1;
	}
	
	/**
	 * Example: with a screen height of 480, fromY 100 and height 50, FromYTransposed is 480 - 100
	 * - 50 = 330, so the box spans Y 330 to 380 in device coordinates.
	 */
	public void SetLocationAndSize(float fromX, float fromY, float width, float height) {
		FromX = fromX;
		
		/* Transpose Y since Y are inverted on the device */
		FromYTransposed = SteamerGraphicUtils.PixFromScreenHeightRatio(1.0f) - fromY - height;
		
		Width = width;
		Height = height;
	}
	
	public void TriggerLeaveEventFromHover(boolean bTriggerLeaveEventFromHover) {
		_bTriggerLeaveEventFromHover = bTriggerLeaveEventFromHover;
	}
	
	public void SetEnabled(boolean bEnabled) {
		_bEnabled = bEnabled;
	}
	
	/**
	 * Bounds are inclusive, and the box shrinks toward its upper Y edge as the scale drops.
	 * Example: scale 0.5, Width 100, Height 50, FromX 0 and FromYTransposed 330 accept x in 0..50
	 * and y in 355..380.
	 */
	private boolean IsSelected(int x, int y) {
		if ((x >= FromX) && (x <= (FromX + Width * _scale))) {
			// On the hit box
			if ((y >= ((Height * (1 - _scale)) + FromYTransposed)) && (y <= (FromYTransposed + Height))) {
				return true;
			}
		}
        
		return false;
	}
	
	public boolean IsCurrentlyPressed() {
		return _bFingerIsDownInTheArea;
	}

	//region ISteamerInput Overrides	
	@Override
	public void FingerDown(int x, int y) {
		if (!_bEnabled) {
			return;
		}
		
		if (IsSelected(x, y))
		{
			_bFingerIsDownInTheArea = true;
			_enterLocationX = x;
			_enterLocationY = y;
			// Enter receives coordinates relative to the box origin, while Hover gets offsets from
			// the point where the press began.
			Action.Enter((int)(x - FromX), (int)(y - FromYTransposed));
		}
	}

	@Override
	public void FingerDrag(int x, int y)
	{
		if (!_bEnabled) {
			return;
		}
		
		if (_bFingerIsDownInTheArea) {
			// With leave-on-hover turned off, a drag outside the box keeps sending Hover and the
			// press stays active until FingerUp.
			if ((IsSelected(x, y)) || (!_bTriggerLeaveEventFromHover)) {
				Action.Hover(x - _enterLocationX, y - _enterLocationY);
			}
			else {
				// The finger left the area: cancel the press
				_bFingerIsDownInTheArea = false;
				Action.Leave();
			}
		}		
	}

	@Override
	public void FingerUp(int x, int y)
	{
		if (!_bEnabled) {
			return;
		}
		
		if (_bFingerIsDownInTheArea) {
			// Trigger the click event only if the up occurs over the area
			if (IsSelected(x, y)) {
				Action.Click();
			}
			else {
				Action.Leave();
			}
		}
		
		// Cleared after every enabled release, whether it ended in Click, Leave or no event.
		_bFingerIsDownInTheArea = false;
	}
	
	@Override
	public void SetScale(float scale) {
		_scale = scale;
	}

	@Override
	public void KeyTyped(char c, boolean ctrl, boolean alt, boolean shift) {
	}
	//endregion
}
