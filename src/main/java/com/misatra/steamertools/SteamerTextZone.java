/*
 * Drawable holding one text string with its font asset id, anchor point, alignment, scale,
 * opacity, visibility and depth. On each Draw it passes all of these to
 * SteamerAssetManager.DrawText. Setters only store values, apart from clamping opacity to 0..1 and
 * replacing non-positive scales with 1, so text or layout can change between frames. Size
 * measurement uses the same asset id, text and scale.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.math.Matrix4;
import com.misatra.steamertools.SteamerAssetManager.HorizontalAlignment;
import com.misatra.steamertools.SteamerAssetManager.Size;
import com.misatra.steamertools.SteamerAssetManager.VerticalAlignment;

public class SteamerTextZone implements ISteamerDrawable{

	private int _assetId;
	private String _text;
	private HorizontalAlignment _hAlign;
	private VerticalAlignment _vAlign;
	private float _left, _top;
	private float _scale;
	private float _opacity;
	private boolean _bVisible;
	private float _depth;
	private SteamerLayer _parent;
	
	public SteamerTextZone(int assetId){
		_assetId = assetId;
		_text = "";
		_hAlign = HorizontalAlignment.LEFT;
		_vAlign = VerticalAlignment.TOP;
		_left = 0;
		_top = 0;
		_scale = 1;
		_opacity = 1;
		_bVisible = true;
		_depth = 0;
		_parent = null;
	}
	
	public SteamerTextZone(int assetId, final float left, final float top, String text, float scale, HorizontalAlignment hAlign, VerticalAlignment vAlign){
		// Starts from the single-argument defaults, then applies each value through its setter so
		// the same clamping rules hold.
		this(assetId);
		SetLocation(left, top);
		SetText(text);
		SetScale(scale);
		SetAlign(hAlign, vAlign);
	}
	
	public Size GetTextZoneSize(){
		// Measures with the current text and scale, so a later SetScale or SetText changes the
		// result.
		return SteamerAssetManager.GetTextDisplaySize(_assetId, _text, _scale);
	}
	
	public void SetAssetId(int assetId){
		_assetId = assetId;
	}
	
	public void SetLocation(float left, float top){
		_left = left;
		_top = top;
	}
	
	public void SetVisible(boolean bVisible){
		_bVisible = bVisible;
	}
	
	public boolean GetVisible(){
		return _bVisible;
	}
	
	public void SetOpacity(float opacity){
		_opacity = opacity;
		// Clamped into 0..1, e.g. 1.5 becomes 1 and -0.2 becomes 0.
		if (_opacity > 1){
			_opacity = 1;
		} else if (_opacity < 0){
			_opacity = 0;
		}
	}
	
	public void SetText(String text){
		// Keeps the current alignment and replaces only the text.
		SetText(text, _hAlign, _vAlign);
	}
	
	public String GetText(){
		return _text;
	}
	
	public void SetAlign(HorizontalAlignment hAlign, VerticalAlignment vAlign){
		_hAlign = hAlign;
		_vAlign = vAlign;
	}
	
	public void SetText(String text, HorizontalAlignment hAlign, VerticalAlignment vAlign){
		_text = text;
		SetAlign(hAlign, vAlign);
	}
	
	public void SetScale(float scale){
		// Zero or negative scales fall back to 1, e.g. SetScale(0) stores 1, while SetScale(2)
		// keeps 2.
		_scale = scale <= 0 ? 1 : scale;
	}
	
	public float GetScale(){
		return _scale;
	}
	
	@Override
	public void BeforeDraw(long currentTime) {
		
	}	

	@Override
	public void Draw(long currentTime, Matrix4 matrix, float parentOpacity){
		if (!_bVisible) return;
		// Effective opacity is this zone's opacity times the parent's, e.g. 0.5 under a 0.8 parent
		// draws at 0.4.
		SteamerAssetManager.DrawText(matrix, _assetId, _opacity * parentOpacity, _text, _left, _top, _hAlign, _vAlign, _scale);
	}

	@Override
	public float GetDepth(){
		return _depth;
	}

	@Override
	public void SetDepth(float depth){
		_depth = depth;
	}

	@Override
	public SteamerLayer getParent(){
		return _parent;
	}

	@Override
	public void setParent(SteamerLayer layerParent){
		_parent = layerParent;
	}

	public float GetTop(){
		return _top;
	}
	
	public float GetLeft(){
		return _left;
	}
	
}
