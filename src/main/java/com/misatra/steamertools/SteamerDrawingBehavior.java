/*
 * Holds an ordered list of timed property changes and evaluates it at an elapsed time, linearly
 * interpolating between a change's From and To properties. GetPropertiesForElapsedTime picks the
 * first change, in insertion order, whose time window contains that time, so overlapping windows
 * resolve to the one added earliest. A ToTime of 0 makes a change open-ended: it applies from
 * FromTime onward and yields its FromProperties unchanged.
 */
package com.misatra.steamertools;

import java.util.ArrayList;

public class SteamerDrawingBehavior
{
	private ArrayList<SteamerPropertiesChange> _alPropertiesChange;

	public SteamerDrawingBehavior()
	{
		_alPropertiesChange = new ArrayList<SteamerPropertiesChange>();
	}

	public void AddPropertiesChange(SteamerPropertiesChange propertiesChange)
	{
		_alPropertiesChange.add(propertiesChange);
	}

	public SteamerPropertiesChange GetFirstPropertiesState()
	{
		if (_alPropertiesChange.size() > 0)
		{
			return _alPropertiesChange.get(0);
		}

		return null;
	}

	public SteamerDrawingProperties GetPropertiesForElapsedTime(long elapsed)
	{
		if (_alPropertiesChange.size() == 0)
		{
			return null;
		}

		// Negative elapsed times are clamped, so a start time slightly ahead of gameTime still
		// shows the first state.
		if (elapsed < 0)
		{
			elapsed = 0;
		}

		SteamerPropertiesChange pc = null;

		for (SteamerPropertiesChange p : _alPropertiesChange)
		{
			// Each window includes FromTime and excludes ToTime. When elapsed is past every window
			// the method returns null, which SteamerDrawableArea treats as the end of the
			// behavior.
			if ((elapsed >= p.FromTime) &&
				((elapsed < p.ToTime) || 
				(p.ToTime == 0)))
			{
				pc = p;
				break;
			}
		}
		
		if (pc == null) {
			return null;
		}

		SteamerDrawingProperties dp;
		// This branch returns the stored FromProperties object itself, so a caller that changes it
		// changes the behavior's state.
		if ((pc.ToTime == 0) || (pc.ToProperties == null))
		{
			// Only one state
			dp = pc.FromProperties;
		}
		else
		{
			// Calculate the new effect
			float ratio = (float)(elapsed - pc.FromTime) / (float)(pc.ToTime - pc.FromTime);

			dp = new SteamerDrawingProperties();
			dp.Opacity = pc.FromProperties.Opacity + (pc.ToProperties.Opacity - pc.FromProperties.Opacity) * ratio;
			dp.Left = pc.FromProperties.Left + (pc.ToProperties.Left - pc.FromProperties.Left) * ratio;
			dp.Top = pc.FromProperties.Top + (pc.ToProperties.Top - pc.FromProperties.Top) * ratio;
			dp.Width = pc.FromProperties.Width + (pc.ToProperties.Width - pc.FromProperties.Width) * ratio;
			dp.Height = pc.FromProperties.Height + (pc.ToProperties.Height - pc.FromProperties.Height) * ratio;
			dp.DrawingBoundsX1 = pc.FromProperties.DrawingBoundsX1 + (pc.ToProperties.DrawingBoundsX1 - pc.FromProperties.DrawingBoundsX1) * ratio;
			dp.DrawingBoundsY1 = pc.FromProperties.DrawingBoundsY1 + (pc.ToProperties.DrawingBoundsY1 - pc.FromProperties.DrawingBoundsY1) * ratio;
			dp.DrawingBoundsX2 = pc.FromProperties.DrawingBoundsX2 + (pc.ToProperties.DrawingBoundsX2 - pc.FromProperties.DrawingBoundsX2) * ratio;
			dp.DrawingBoundsY2 = pc.FromProperties.DrawingBoundsY2 + (pc.ToProperties.DrawingBoundsY2 - pc.FromProperties.DrawingBoundsY2) * ratio;
		}

		return dp;
	}
}
