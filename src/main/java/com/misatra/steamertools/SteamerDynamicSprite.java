/*
 * Renders an St3DynamicSprite by mapping each element's ImageLabel to an asset id and drawing it
 * through SteamerAssetManager. The sprite's current state and time decide which elements it
 * returns. Data must be loaded with LoadDynamicSpriteData first: the state calls throw without it,
 * and Draw draws nothing. Element locations, sizes and pivots are fractions scaled by the size
 * given to SetSize, and the whole sprite is offset by Left and Top. Final opacity is the product
 * of this sprite's clamped opacity, the element's own value and the parent's.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.math.Matrix4;
import com.misatra.st3dynamicspritesystem.St3DynamicSprite;
import com.misatra.st3dynamicspritesystem.St3DynamicSpriteElement;
import com.misatra.st3dynamicspritesystem.St3DynamicSpriteException;

import java.util.ArrayList;
import java.util.HashMap;

public class SteamerDynamicSprite implements ISteamerDrawable {
	private float _depth;
	public float Top = 0;
	public float Left = 0;
	private float _opacity = 1.0f;
	public boolean Visible = true;
	private St3DynamicSprite _dynamicSprite = null;
	private float _width;
	private float _height;
	private SteamerLayer _parent = null;
	/** Sample : [ImageName => AssetId] */
	public HashMap<String, Integer> ImageMapping = new HashMap<String, Integer>();
	
	/**
	 * A negative width or height rejects the whole call and keeps both previous values. Until
	 * SetSize is called, the size is 0 and elements draw with zero size.
	 */
	public final void SetSize(float width, float height) {
		if (width < 0) {
			return;
		}
		
		if (height < 0) {
			return;
		}
		
		_width = width;
		_height = height;
	}
	
	public final void SetOpacity(float opacity) {
		if (opacity > 1.0f) {
			_opacity = 1.0f;
		}
		else if (opacity < 0.0f) {
			_opacity = 0.0f;
		}
		else {
			_opacity = opacity;
		}
	}
	
	public final void RemoveAllTransitions() {
		if (_dynamicSprite != null) {
			_dynamicSprite.RemoveAllTransitions();
		}
	}
	
	/**
	 * On any parse failure the stack trace is printed, false is returned and any previously loaded
	 * sprite stays in place.
	 */
	public final boolean LoadDynamicSpriteData(byte[] data) {
		try {
			_dynamicSprite = St3DynamicSprite.GetDynamicSpriteFromData(data);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public final void InitStateAndTime(String state, long timeFromInit, float speedFactor) throws St3DynamicSpriteException {
		if (_dynamicSprite == null) {
			throw new St3DynamicSpriteException("Dynamic Sprite not loaded");
		}
		
		_dynamicSprite.InitStateAndTime(state, timeFromInit, speedFactor);
	}
	
	public final void MoveToState(String stateName) throws St3DynamicSpriteException {
		if (_dynamicSprite == null) {
			throw new St3DynamicSpriteException("Dynamic Sprite not loaded");
		}
		
		_dynamicSprite.MoveToState(stateName);
	}
	
	public final void SetState(String stateName) throws St3DynamicSpriteException {
		if (_dynamicSprite == null) {
			throw new St3DynamicSpriteException("Dynamic Sprite not loaded");
		}
		
		_dynamicSprite.SetState(stateName);
	}
	
	//region ISteamerDrawable Overrides
	@Override
	public final void Draw(long gameTime, Matrix4 matrix, float parentOpacity) {	
		if (_dynamicSprite == null) {
			return;
		}
		
		// Transpose drawing
		matrix = matrix.cpy();
		matrix.translate(Left, Top, 0);
		
		ArrayList<St3DynamicSpriteElement> alElements;
		
		try {
			alElements = _dynamicSprite.GetElements(gameTime);
			if (!Visible) {
				return;
			}
			
			for (St3DynamicSpriteElement elmt : alElements) {
				// Each element starts from its own copy so that transforms don't build up from one
				// element to the next.
				Matrix4 m = matrix.cpy();
				
				int assetId;
				// A missing label makes get return null, and unboxing that to int throws, which
				// lands in this catch.
				try {
					assetId = ImageMapping.get(elmt.ImageLabel);
				}
				catch (Exception e) {
					// Image hasn't been mapped to an asset: skip this element
					continue;
				}
				
				/* Apply here the iteration of all transformations */
				
				// Revolution
				if (elmt.RevolutionAngle != 0) {
					// Revolution rotates the element about the Z axis around a pivot given as a
					// fraction of the sprite size. For example, pivot 0.5, 0.5 on a 200 x 100
					// sprite rotates around (100, 50).
					m.translate(elmt.RevolutionCenterX * _width, elmt.RevolutionCenterY * _height, 0);
					m.rotate(0, 0, 1, elmt.RevolutionAngle);
					m.translate(-elmt.RevolutionCenterX * _width, -elmt.RevolutionCenterY * _height, 0);
				}
				
				// Location Matrix
				m.translate(elmt.LocationLeft * _width, elmt.LocationTop * _height, 0);
				
				// Scale element (applied after location so that the resize doesn't move the element)
				m.scale(elmt.ScaleX, elmt.ScaleY, 1);
				
				/* Rotation */
				if (elmt.RotationAngle != 0) {
					// The rotation pivot is a fraction of the element's own scaled size. For
					// example, element Width 0.25 on a 200-wide sprite with center 0.5 pivots 25
					// units in.
					m.translate(elmt.RotationCenterX * elmt.Width * _width, elmt.RotationCenterY * elmt.Height * _height, 0);
					m.rotate(0, 0, 1, elmt.RotationAngle);
					m.translate(-elmt.RotationCenterX * elmt.Width * _width, -elmt.RotationCenterY * elmt.Height * _height, 0);
				}			
				
				float drawingSizeXInUnityUnit, drawingSizeYInUnityUnit;
				float textureStartX, textureStartY, textureEndX, textureEndY;
				drawingSizeXInUnityUnit = elmt.Width * _width;
				drawingSizeYInUnityUnit = elmt.Height * _height;
				// The texture bounds reuse the element's fractional Width and Height, without
				// scaling them by the sprite size.
				textureStartX = elmt.ImageFromX;
				textureStartY = elmt.ImageFromY;
				textureEndX = elmt.ImageFromX + elmt.Width;
				textureEndY = elmt.ImageFromY + elmt.Height;
				
				// Draw the image				
				SteamerAssetManager.DrawSprite(m, assetId, 
					0, 0, drawingSizeXInUnityUnit, drawingSizeYInUnityUnit,
					textureStartX, textureStartY, textureEndX, textureEndY,
					_opacity * (elmt.OpacityValue * parentOpacity));
			}
		}
		catch (St3DynamicSpriteException e1) {
			// The exception's details are not printed, and any elements not yet drawn are skipped
			// for this frame.
			System.out.println("*** St3DynamicSpriteException ***");
		}
	}
	
	@Override
	public void BeforeDraw(long gameTime) {
		// Nothing specific
	}
	
	@Override
	public float GetDepth() {
		return _depth;
	}
	
	@Override
	public void SetDepth(float depth) {
		_depth = depth;
	}
	
	@Override
	public SteamerLayer getParent() {
		return _parent;
	}
	
	@Override
	public void setParent(SteamerLayer layer) {
		_parent = layer;
	}
	//endregion
}
