/*
 * Holds the settings of a timed layer animation: a duration and optional scale, opacity and
 * location deltas, each switched on by its setter. Callback can carry Progress and End hooks for
 * whoever runs the effect.
 */
package com.misatra.steamertools;

public class SteamerLayerEffect
{
    private boolean _bScale = false;
    private boolean _bOpacity = false;
    private boolean _bLocation = false;

    private long _duration;  // millisecond : values <= 0 are stored as 0
    private float _scaleDelta;  // from 1.0 to (1.0+delta) : delta can be < 0
    private float _opacityDelta; // from 1.0 to (1.0+delta) : delta can be < 0
    private float _locationXDelta;
    private float _locationYDelta;

    public interface IEffectCallback
    {
        void Progress(float progress);
        void End();
    }
    public IEffectCallback Callback;

    public SteamerLayerEffect(long duration)
    {
        // Zero or negative durations are stored as 0, so GetDuration never returns a negative
        // value.
        if (duration>0) _duration = duration;
        else _duration = 0;
        Callback = null;
    }

    public long GetDuration() { return _duration; }
    /**
     * Each setter also raises its flag; calling it again overwrites the earlier delta.
     */
    public void SetScale( float delta) { _bScale = true; _scaleDelta = delta; }
    public void SetOpacity( float delta) { _bOpacity = true; _opacityDelta = delta; }
    public void SetLocation( float deltaX, float deltaY) { _bLocation = true; _locationXDelta = deltaX; _locationYDelta = deltaY; }

    /**
     * Deltas never set read as 0, so callers can apply all three kinds uniformly.
     */
    public float GetScaleDelta() { if (!_bScale) return 0; return _scaleDelta; }
    public float GetOpacityDelta() { if (!_bOpacity) return 0; return _opacityDelta; }
    public float GetLocationXDelta() { if (!_bLocation) return 0; return _locationXDelta; }
    public float GetLocationYDelta() { if (!_bLocation) return 0; return _locationYDelta; }
}
