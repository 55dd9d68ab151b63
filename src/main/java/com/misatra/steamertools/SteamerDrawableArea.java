/*
 * Draws one asset as a sprite whose position, size, texture bounds and opacity come from a
 * SteamerDrawingBehavior, evaluated at the time elapsed since the behavior was set or reset. Draw
 * calls GetProperties, which returns null, so nothing is drawn, in four cases: there is no
 * behavior, the asset id is negative, the area is hidden, or the behavior has no state for that
 * time. With looping on, an expired behavior restarts from the current clock.
 * LastDrawnedProperties keeps the properties used by the last Draw, and is null when nothing was
 * drawn.
 */
package com.misatra.steamertools;

import com.badlogic.gdx.math.Matrix4;

public class SteamerDrawableArea implements ISteamerDrawable
{	
	protected int _assetId;
	private SteamerDrawingBehavior _drawingBehavior;
	private long _drawingBehaviorStartTime;
	private boolean _behaviorLoop;
	private boolean _visible;
	public SteamerDrawingProperties LastDrawnedProperties;
	
	private float _depth;

	public SteamerDrawableArea(int assetId)
	{
		_assetId = assetId;
		_drawingBehavior = null;
		_drawingBehaviorStartTime = 0;
		_behaviorLoop = false;
		_visible = true;
		LastDrawnedProperties = null;
		_depth = 0;
		_parent = null;
	}
	
	@Override
	public float GetDepth() {
		return _depth;
	}
	
	@Override
	public void SetDepth(float depth) {
		_depth = depth;
	}
	
	private SteamerLayer _parent;
	@Override
	public SteamerLayer getParent() {
		return _parent;
	}
	
	@Override
	public void setParent(SteamerLayer layer) {
		_parent = layer;
	}
	
	public void SetVisible(boolean visible) {
		_visible = visible;
	}
	
	public final void SetDrawingBehavior(SteamerDrawingBehavior behavior)
	{
		SetDrawingBehavior(behavior, false);
	}

	public final void SetDrawingBehavior(SteamerDrawingBehavior behavior, boolean loop)
	{
		_drawingBehavior = behavior;
		// The start time comes from System.currentTimeMillis, so the gameTime passed to Draw must
		// be on that same clock for the elapsed time to make sense.
		_drawingBehaviorStartTime = System.currentTimeMillis();
		_behaviorLoop = loop;
	}

	public final void ResetBehavior()
	{
		_drawingBehaviorStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Returns the starting width of the behavior's first state, or 0 when there is no behavior or
	 * it has no states. It does not follow the animation.
	 */
	public float GetWidth() {
		float w = 0;
		
		if (_drawingBehavior != null)
		{
			SteamerPropertiesChange pc = _drawingBehavior.GetFirstPropertiesState();
			if (pc != null) {
				w = pc.FromProperties.Width;
			}
		}
		
		return w;
	}
	
	private SteamerDrawingProperties GetProperties(long gameTime)
	{		
		if (_drawingBehavior == null)
		{
			return null;
		}

		if (_assetId < 0)
		{
			return null;
		}
		
		if (!_visible) {
			return null;
		}

		long elapsed = gameTime - _drawingBehaviorStartTime;
		
		SteamerDrawingProperties dp = _drawingBehavior.GetPropertiesForElapsedTime(elapsed);
		if (dp == null)
		{
			if (_behaviorLoop)
			{
				// Renew the animation process
				SetDrawingBehavior(_drawingBehavior, _behaviorLoop);

				// This second lookup uses the renewed start time. If it still finds nothing, as
				// with a behavior that has no states, the method returns null.
				dp = _drawingBehavior.GetPropertiesForElapsedTime(gameTime - _drawingBehaviorStartTime);
			}

			if (dp == null) {
				return null;
			}
		}
		
		return dp;		
	}
	
	public void ChangeAssetId(int newAssetId) {
		_assetId = newAssetId;
	}
	
	//region ISteamerDrawable Overrides
	@Override
	public void BeforeDraw(long gameTime)
	{		
		// Nothing specific
	}
	
	@Override
	public final void Draw(long gameTime, Matrix4 matrix, float parentOpacity)
	{
		LastDrawnedProperties = GetProperties(gameTime);
				
		if (LastDrawnedProperties == null)
		{
			return;
		}
		
		// Opacity is multiplied by the parent's, so nested layers fade together; for example 0.5 *
		// 0.8 draws at 0.4.
		SteamerAssetManager.DrawSprite(matrix, 
				_assetId, 
				LastDrawnedProperties.Left, 
				LastDrawnedProperties.Top, 
				LastDrawnedProperties.Width, 
				LastDrawnedProperties.Height,
				LastDrawnedProperties.DrawingBoundsX1, 
				LastDrawnedProperties.DrawingBoundsY1, 
				LastDrawnedProperties.DrawingBoundsX2, 
				LastDrawnedProperties.DrawingBoundsY2,
				LastDrawnedProperties.Opacity * parentOpacity);
	}
	//endregion
}
