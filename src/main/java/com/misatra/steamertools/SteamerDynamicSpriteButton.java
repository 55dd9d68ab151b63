/*
 * Combines a SteamerDynamicSprite and a SteamerClickableArea of the same size in one layer, so the
 * sprite is drawn and touches on it reach the caller's action. The area sits at 0, 0 of the layer.
 * It wraps the user action in an adapter that drops every event while the button is disabled and
 * allows a null action.
 */
package com.misatra.steamertools;

public class SteamerDynamicSpriteButton extends SteamerLayer {
	private SteamerDynamicSprite _dynamicSprite;
	private ISteamerAction _userAction;
	private boolean _enabled;
	
	private SteamerClickableArea _clickableArea;
	
	public SteamerDynamicSpriteButton(float left, float top, float width, float height, SteamerDynamicSprite dynamicSprite, ISteamerAction action) {
		super(left, top);
		
		// Resizes the sprite object that was passed in, so the new size applies wherever else that
		// sprite is used.
		dynamicSprite.SetSize(width, height);
		
		_dynamicSprite = dynamicSprite;
		AddDrawable(_dynamicSprite);
		
		_userAction = action;
		_enabled = true;
		
		/* Define the intermediate clickable area system */
		_clickableArea = new SteamerClickableArea(0, 0, width, height, new ISteamerAction() {
			
			@Override
			public void Click() {
				if (!_enabled) {
					return;
				}
				
				if (_userAction != null) {
					_userAction.Click();
				}
			}

			@Override
			public void Hover(int x, int y) {
				if (!_enabled) {
					return;
				}
				
				if (_userAction != null) {
					_userAction.Hover(x, y);
				}
			}
			
			@Override
			public void Enter(int x, int y) {
				if (!_enabled) {
					return;
				}
				
				if (_userAction != null) {
					_userAction.Enter(x, y);
				}
			}
			
			@Override
			public void Leave() {
				if (!_enabled) {
					return;
				}
				
				if (_userAction != null) {
					_userAction.Leave();
				}				
			}
		});
		AddInput(_clickableArea);
	}
	
	/**
	 * Only the adapter checks this flag. The inner clickable area stays enabled and keeps tracking
	 * presses while events are dropped.
	 */
	public void SetEnabled(boolean enabled) {
		_enabled = enabled;
	}
}
