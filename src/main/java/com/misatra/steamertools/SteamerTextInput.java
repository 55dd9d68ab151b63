/*
 * Single-line text field drawn as a layer. It has a background rectangle that brightens while
 * focused, a left-aligned text zone centred vertically, and a click area that requests focus.
 * Typed characters reach KeyTyped and pass first through the optional IInputEvent listener. They
 * then append to or trim the text zone. Every change to the text, including SetText, notifies
 * TextChanged.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.misatra.steamertools.SteamerAssetManager.HorizontalAlignment;
import com.misatra.steamertools.SteamerAssetManager.VerticalAlignment;

public class SteamerTextInput extends SteamerLayer{
	
	private final static Color DEFAULTCOLOR = new Color(0.8f, 0.8f, 0.8f, 0.8f);
	private final static Color FOCUSCOLOR = new Color(0.9f, 0.9f, 0.9f, 0.9f);
	
	public interface IFocusChanged{
		public void FocusChanged(boolean bFocused);
	}
	
	private SteamerRectangle _rectBg;
	protected SteamerTextZone _textZone;
	protected IInputEvent _inputEvent;
	public interface IInputEvent{
		public boolean KeyPressed(char c, boolean bShiftDown, boolean bCtrlDown, boolean bAltDown);
		public void TextChanged();
	}
	protected IFocusChanged _focusChanged;
	public SteamerTextInput(float x, float y, float width, float height, int fontId, float xPadding){
		super(x, y);
		EnableClipping(width, height);
		_rectBg = new SteamerRectangle(0, 0, width, height, DEFAULTCOLOR);
		AddDrawable(_rectBg);
		_textZone = new SteamerTextZone(fontId);
		// Placing the text at half the height with CENTER vertical alignment centres it in the
		// field, while xPadding sets its inset from the left edge.
		_textZone.SetLocation(xPadding, height/2f);
		_textZone.SetAlign(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
		AddDrawable(_textZone);
		AddInput(new SteamerClickableArea(0, 0, width, height, new SteamerAction(){
			@Override
			public void Click(){
				RequireFocus();
			}
		}));
		_inputEvent = null;
		_focusChanged = null;
	}
	
	public void SetTextScale(float scale){
		_textZone.SetScale(scale);
	}
	
	public void SetInputEvent(IInputEvent e){
		_inputEvent = e;
	}
	
	public void SetFocusChanged(IFocusChanged focusChanged){
		_focusChanged = focusChanged;
	}
	
	@Override
	protected void FocusChanged(boolean bFocused){
		// Gaining focus shows the on-screen keyboard and losing it hides it, before the background
		// colour changes and the listener is told.
		Gdx.input.setOnscreenKeyboardVisible(bFocused);
		_rectBg.SetColor(bFocused ? FOCUSCOLOR : DEFAULTCOLOR);
		if (_focusChanged != null){
			_focusChanged.FocusChanged(bFocused);
		}
	}
	
	public void SetText(String s){
		_textZone.SetText(s);
		if (_inputEvent != null){
			_inputEvent.TextChanged();
		}
	}
	
	public String GetText(){
		return _textZone.GetText();
	}
	
	@Override
	public void KeyTyped(char c, boolean bCtrlDown, boolean bAltDown, boolean bShiftDown){
		if (_inputEvent != null){
			// A listener that returns false from KeyPressed consumes the key, so neither backspace
			// nor appending runs and no TextChanged fires.
			if (!_inputEvent.KeyPressed(c, bCtrlDown, bAltDown, bShiftDown)){
				return;
			}
		}
		if (c == '\b'){ //BACK SPACE
			String s = _textZone.GetText();
			// Backspace on a null or empty text does nothing and fires no TextChanged; otherwise
			// the last character is dropped, e.g. "abc" becomes "ab".
			if ((s != null) && !s.equals("")){
				s = s.substring(0, s.length()-1);
				_textZone.SetText(s);
				if (_inputEvent != null){
					_inputEvent.TextChanged();
				}
			}
		} else if (c != 0){
			_textZone.SetText(_textZone.GetText() + c);
			if (_inputEvent != null){
				_inputEvent.TextChanged();
			}
		}
	}
	
}
