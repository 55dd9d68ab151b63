package com.misatra.steamertools;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A node of the interface tree: an origin (left, top, y up) relative to the parent, a scale about
 * that origin and an opacity multiplied into the children. Drawables and layers share one child
 * list, drawn by ascending depth and, for equal depths, in insertion order. Finger events are
 * routed to the layer's own inputs and child layers with coordinates relative to the layer origin.
 * Layers are also changed from Timer and network threads, so every list is guarded and iterated
 * through a copy.
 */
public class SteamerLayer implements ISteamerDrawable, ISteamerInput {
	private static final int FINGER_DOWN = 0;
	private static final int FINGER_DRAG = 1;
	private static final int FINGER_UP = 2;

	// One focused layer for the whole interface: keys are routed to it
	private static final Object _focusLock = new Object();
	private static SteamerLayer _focusedLayer = null;

	private final ArrayList<ISteamerDrawable> _drawables = new ArrayList<ISteamerDrawable>();
	private final ArrayList<ISteamerInput> _inputs = new ArrayList<ISteamerInput>();
	private SteamerLayer _parent;
	private float _depth;

	// Base values. A running effect adds its current deltas on top of them.
	private float _left;
	private float _top;
	private float _scale;
	private float _opacity;
	private boolean _visible;
	private boolean _processInput;

	/**
	 * Queue of effects: the first one runs, started at _effectStartTime (-1 until the next
	 * BeforeDraw gives it the current time).
	 */
	private final ArrayList<SteamerLayerEffect> _effects = new ArrayList<SteamerLayerEffect>();
	private long _effectStartTime;
	private float _effectLeft;
	private float _effectTop;
	private float _effectScale;
	private float _effectOpacity;

	private boolean _clipping;
	private float _clipWidth;
	private float _clipHeight;

	private boolean _verticalScrollable;
	private float _verticalScroll;      // content moves up by this value, in layer units
	private float _verticalScrollMin;
	private float _verticalScrollMax;
	private float _verticalScrollStep;  // 0: no snapping
	private float _verticalScrollStepOffset;
	private boolean _scrolling;
	private int _scrollingLastY;
	private float _inputScroll;         // scroll seen by the children during the current touch

	public SteamerLayer(float left, float top) {
		_left = left;
		_top = top;
		_scale = 1;
		_opacity = 1;
		_visible = true;
		_processInput = true;
		_parent = null;
		_depth = 0;
		_effectStartTime = -1;
	}

	public void SetLocation(float left, float top) {
		_left = left;
		_top = top;
	}

	/**
	 * Base top, without the offset of a running effect.
	 */
	public float GetTop() {
		return _top;
	}

	/**
	 * Clamped to 0..1.
	 */
	public void SetOpacity(float opacity) {
		_opacity = Clamp(opacity, 0, 1);
	}

	public void SetVisible(boolean visible) {
		_visible = visible;
	}

	public boolean GetVisible() {
		return _visible;
	}

	/**
	 * False: the layer and its subtree ignore input, but are still drawn.
	 */
	public void EnableLayerProcessInput(boolean enable) {
		_processInput = enable;
	}

	//region Children
	/**
	 * Adding an object already in the layer keeps it once, at its place.
	 */
	public void AddDrawable(ISteamerDrawable drawable) {
		synchronized (_drawables) {
			if (!_drawables.contains(drawable)) {
				_drawables.add(drawable);
			}
		}
		drawable.setParent(this);
	}

	/**
	 * Null and absent drawables are ignored.
	 */
	public void RemoveDrawable(ISteamerDrawable drawable) {
		boolean removed;
		synchronized (_drawables) {
			removed = _drawables.remove(drawable);
		}
		if (removed && drawable.getParent() == this) {
			drawable.setParent(null);
		}
	}

	public void AddLayer(SteamerLayer layer) {
		AddDrawable(layer);
	}

	public void RemoveLayer(SteamerLayer layer) {
		RemoveDrawable(layer);
	}

	/**
	 * Removes every drawable and layer, but keeps the inputs.
	 */
	public void RemoveAllDrawables() {
		ISteamerDrawable[] removed;
		synchronized (_drawables) {
			removed = _drawables.toArray(new ISteamerDrawable[0]);
			_drawables.clear();
		}
		for (ISteamerDrawable d : removed) {
			if (d.getParent() == this) {
				d.setParent(null);
			}
		}
	}

	/**
	 * Removes the drawables, the layers and the inputs.
	 */
	public void RemoveAll() {
		RemoveAllDrawables();
		synchronized (_inputs) {
			_inputs.clear();
		}
	}

	public void AddInput(ISteamerInput input) {
		synchronized (_inputs) {
			_inputs.add(input);
		}
	}

	public void RemoveInput(ISteamerInput input) {
		synchronized (_inputs) {
			_inputs.remove(input);
		}
	}

	/**
	 * Copy of the children by ascending depth. The sort is stable, so equal depths keep the
	 * insertion order.
	 */
	private ISteamerDrawable[] GetSortedDrawables() {
		ISteamerDrawable[] drawables;
		synchronized (_drawables) {
			drawables = _drawables.toArray(new ISteamerDrawable[0]);
		}
		Arrays.sort(drawables, ISteamerDrawable.comparator);
		return drawables;
	}

	private ISteamerInput[] GetInputs() {
		synchronized (_inputs) {
			return _inputs.toArray(new ISteamerInput[0]);
		}
	}
	//endregion

	//region Effects
	/**
	 * Replaces the effects: the pending ones end at once (deltas folded into the base values,
	 * Progress(1) and End called), then the new effect starts at startTime (ms, same clock as Draw).
	 */
	public void SetLayerEffect(SteamerLayerEffect effect, long startTime) {
		SteamerLayerEffect[] ended;
		synchronized (_effects) {
			ended = _effects.toArray(new SteamerLayerEffect[0]);
			for (SteamerLayerEffect e : ended) {
				FoldEffect(e);
			}
			_effects.clear();
			_effects.add(effect);
			_effectStartTime = startTime;
		}
		for (SteamerLayerEffect e : ended) {
			if (e.Callback != null) {
				e.Callback.Progress(1f);
				e.Callback.End();
			}
		}
	}

	/**
	 * Queues the effect: it starts when the previous one ends, or at the next BeforeDraw if none runs.
	 */
	public void AddLayerEffect(SteamerLayerEffect effect) {
		synchronized (_effects) {
			if (_effects.isEmpty()) {
				_effectStartTime = -1;
			}
			_effects.add(effect);
		}
	}

	/**
	 * Adds the whole deltas of the effect to the base values and clears the running deltas.
	 * Called under the _effects lock.
	 */
	private void FoldEffect(SteamerLayerEffect effect) {
		_left += effect.GetLocationXDelta();
		_top += effect.GetLocationYDelta();
		_scale += effect.GetScaleDelta();
		_opacity = Clamp(_opacity + effect.GetOpacityDelta(), 0, 1);
		_effectLeft = 0;
		_effectTop = 0;
		_effectScale = 0;
		_effectOpacity = 0;
	}

	private float GetEffectiveLeft() {
		return _left + _effectLeft;
	}

	private float GetEffectiveTop() {
		return _top + _effectTop;
	}

	private float GetEffectiveScale() {
		return _scale + _effectScale;
	}

	/**
	 * Scale applied to this layer's content on screen: its own scale times its ancestors'.
	 */
	private float GetCumulativeScale() {
		float scale = GetEffectiveScale();
		SteamerLayer parent = _parent;
		while (parent != null) {
			scale *= parent.GetEffectiveScale();
			parent = parent.getParent();
		}
		return scale;
	}
	//endregion

	//region Clipping and scrolling
	/**
	 * Children are only drawn inside (0, 0, width, height), in layer space.
	 */
	public void EnableClipping(float width, float height) {
		_clipping = true;
		_clipWidth = width;
		_clipHeight = height;
	}

	public float GetClipWidth() {
		return _clipWidth;
	}

	public float GetClipHeight() {
		return _clipHeight;
	}

	/**
	 * Only vertical scrolling exists: a finger pressed inside the clip rectangle and dragged moves
	 * the children, within the vertical limits. The horizontal flag is not used.
	 */
	public void SetScrollable(boolean horizontal, boolean vertical) {
		_verticalScrollable = vertical;
	}

	/**
	 * The scroll value (how far the children are moved up) stays within min..max, and is clamped
	 * again at once.
	 */
	public void SetVerticalScrollableLimits(float min, float max) {
		_verticalScrollMin = min;
		_verticalScrollMax = max;
		_verticalScroll = ClampScroll(_verticalScroll);
	}

	/**
	 * When the finger is lifted, the scroll snaps to offset + n * step. A step of 0 disables snapping.
	 */
	public void SetVerticalScrollStep(float step, float offset) {
		_verticalScrollStep = step;
		_verticalScrollStepOffset = offset;
	}

	public void SetVerticalScrollPositionStep(int step) {
		_verticalScroll = ClampScroll(_verticalScrollStepOffset + step * _verticalScrollStep);
	}

	/**
	 * Index n of the nearest step offset + n * step, 0 without a step.
	 */
	public int GetVerticalStep() {
		if (_verticalScrollStep <= 0) {
			return 0;
		}
		return Math.round((_verticalScroll - _verticalScrollStepOffset) / _verticalScrollStep);
	}

	private float ClampScroll(float scroll) {
		return Math.max(_verticalScrollMin, Math.min(_verticalScrollMax, scroll));
	}

	/**
	 * x and y are relative to the layer origin, in screen units, y down as the finger events.
	 */
	private void Scroll(int event, int x, int y, float scale) {
		if (event == FINGER_DOWN) {
			_scrolling = false;
			if (_verticalScrollable && _clipping) {
				float up = SteamerGraphicUtils.PixFromScreenHeightRatio(1f) - y;
				_scrolling = (x >= 0) && (x <= _clipWidth * scale) && (up >= 0) && (up <= _clipHeight * scale);
				_scrollingLastY = y;
			}
			return;
		}

		if (!_scrolling) {
			return;
		}

		// A finger going up (y decreasing) moves the children up
		_verticalScroll = ClampScroll(_verticalScroll - (y - _scrollingLastY) / scale);
		_scrollingLastY = y;

		if (event == FINGER_UP) {
			_scrolling = false;
			if (_verticalScrollStep > 0) {
				SetVerticalScrollPositionStep(GetVerticalStep());
			}
		}
	}
	//endregion

	//region Focus
	/**
	 * True: this layer takes the focus from the focused one, which gets FocusChanged(false), then
	 * gets FocusChanged(true). False: a focused layer loses it and gets FocusChanged(false) at once.
	 */
	public void SetFocus(boolean focus) {
		SteamerLayer lost = null;
		boolean gained = false;
		synchronized (_focusLock) {
			if (focus) {
				if (_focusedLayer != this) {
					lost = _focusedLayer;
					_focusedLayer = this;
					gained = true;
				}
			}
			else if (_focusedLayer == this) {
				_focusedLayer = null;
				lost = this;
			}
		}
		if (lost != null) {
			lost.FocusChanged(false);
		}
		if (gained) {
			FocusChanged(true);
		}
	}

	/**
	 * Takes the focus, as SetFocus(true).
	 */
	public void RequireFocus() {
		SetFocus(true);
	}

	private boolean HasFocus() {
		synchronized (_focusLock) {
			return _focusedLayer == this;
		}
	}

	/**
	 * Called when the layer gains or loses the focus.
	 */
	protected void FocusChanged(boolean focused) {
		// Nothing specific
	}
	//endregion

	//region ISteamerDrawable Overrides
	/**
	 * Runs the effects: the first queued effect gets Progress every frame; once its duration has
	 * passed its deltas are folded into the base values, End is called and the next one starts.
	 */
	@Override
	public void BeforeDraw(long timer) {
		while (true) {
			SteamerLayerEffect effect;
			float progress;
			synchronized (_effects) {
				if (_effects.isEmpty()) {
					return;
				}
				effect = _effects.get(0);
				if (_effectStartTime < 0) {
					_effectStartTime = timer;
				}
				long elapsed = timer - _effectStartTime;
				long duration = effect.GetDuration();
				if (elapsed >= duration) {
					progress = 1f;
				}
				else if (elapsed <= 0) {
					progress = 0f;
				}
				else {
					progress = (float) elapsed / duration;
				}

				if (progress < 1f) {
					_effectLeft = progress * effect.GetLocationXDelta();
					_effectTop = progress * effect.GetLocationYDelta();
					_effectScale = progress * effect.GetScaleDelta();
					_effectOpacity = progress * effect.GetOpacityDelta();
				}
				else {
					_effects.remove(0);
					FoldEffect(effect);
					// The next effect starts when this one ended, even if the frame came late
					_effectStartTime = _effects.isEmpty() ? -1 : _effectStartTime + duration;
				}
			}

			// Callbacks run outside the lock: they often change layers (End removes this one)
			if (effect.Callback != null) {
				effect.Callback.Progress(progress);
				if (progress >= 1f) {
					effect.Callback.End();
				}
			}

			if (progress < 1f) {
				return;
			}
		}
	}

	@Override
	public void Draw(long timer, Matrix4 projection, float parentOpacity) {
		BeforeDraw(timer);

		if (!_visible) {
			return;
		}

		final float opacity = Clamp(_opacity + _effectOpacity, 0, 1) * parentOpacity;
		float scale = GetEffectiveScale();

		// A copy, since translate and scale change the matrix in place
		Matrix4 matrix = projection.cpy().translate(GetEffectiveLeft(), GetEffectiveTop(), 0).scale(scale, scale, 1);
		final Matrix4 childrenMatrix = matrix.cpy().translate(0, _verticalScroll, 0);
		final ISteamerDrawable[] drawables = GetSortedDrawables();

		if (_clipping) {
			SteamerAssetManager.DrawInAClippedArea(matrix, 0, 0, _clipWidth, _clipHeight, new SteamerAssetManager.IClippedArea() {
				@Override
				public void Draw() {
					DrawChildren(drawables, timer, childrenMatrix, opacity);
				}
			});
		}
		else {
			DrawChildren(drawables, timer, childrenMatrix, opacity);
		}
	}

	private static void DrawChildren(ISteamerDrawable[] drawables, long timer, Matrix4 matrix, float opacity) {
		for (ISteamerDrawable d : drawables) {
			d.Draw(timer, matrix, opacity);
		}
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
	public void setParent(SteamerLayer parent) {
		_parent = parent;
	}
	//endregion

	//region ISteamerInput Overrides
	@Override
	public void FingerDown(int x, int y) {
		DispatchFinger(FINGER_DOWN, x, y);
	}

	@Override
	public void FingerDrag(int x, int y) {
		DispatchFinger(FINGER_DRAG, x, y);
	}

	@Override
	public void FingerUp(int x, int y) {
		DispatchFinger(FINGER_UP, x, y);
	}

	/**
	 * Scales the layer about its origin.
	 */
	@Override
	public void SetScale(float scale) {
		_scale = scale;
	}

	/**
	 * Routes the key to the focused layer below this one, through visible layers that take input.
	 */
	@Override
	public void KeyTyped(char character, boolean ctrl, boolean alt, boolean shift) {
		if (!CanProcessInput()) {
			return;
		}
		RouteKey(character, ctrl, alt, shift);
	}

	private void RouteKey(char character, boolean ctrl, boolean alt, boolean shift) {
		for (ISteamerInput input : GetInputs()) {
			input.KeyTyped(character, ctrl, alt, shift);
		}
		for (ISteamerDrawable d : GetSortedDrawables()) {
			if (d instanceof SteamerLayer) {
				SteamerLayer layer = (SteamerLayer) d;
				if (!layer.CanProcessInput()) {
					continue;
				}
				// Only the focused layer gets KeyTyped itself (SteamerTextInput overrides it)
				if (layer.HasFocus()) {
					layer.KeyTyped(character, ctrl, alt, shift);
				}
				else {
					layer.RouteKey(character, ctrl, alt, shift);
				}
			}
		}
	}
	//endregion

	/**
	 * Visible, input enabled, and not cut off by the layer on top of the input stack.
	 */
	private boolean CanProcessInput() {
		return _visible && _processInput && SteamerGraphicUtils.LayerCanManageInput(this);
	}

	/**
	 * x and y are relative to the parent origin (screen coordinates for a root layer), y down.
	 * Inputs and child layers get them relative to this layer origin, moved by the scroll, and the
	 * inputs get the cumulative scale so that their areas shrink from their origin.
	 */
	private void DispatchFinger(int event, int x, int y) {
		if (!CanProcessInput()) {
			return;
		}

		SteamerLayer parent = _parent;
		float parentScale = (parent == null) ? 1f : parent.GetCumulativeScale();
		float scale = parentScale * GetEffectiveScale();
		int localX = Math.round(x - GetEffectiveLeft() * parentScale);
		int localY = Math.round(y + GetEffectiveTop() * parentScale);

		Scroll(event, localX, localY, scale);
		// During a touch the children keep the scroll of the finger down, so a drag that scrolls
		// leaves their areas instead of following the finger
		if (event == FINGER_DOWN) {
			_inputScroll = _verticalScroll;
		}
		int childY = Math.round(localY + _inputScroll * scale);

		for (ISteamerInput input : GetInputs()) {
			input.SetScale(scale);
			SendFinger(input, event, localX, childY);
		}
		for (ISteamerDrawable d : GetSortedDrawables()) {
			if (d instanceof SteamerLayer) {
				SendFinger((SteamerLayer) d, event, localX, childY);
			}
		}
	}

	private static void SendFinger(ISteamerInput input, int event, int x, int y) {
		switch (event) {
			case FINGER_DOWN:
				input.FingerDown(x, y);
				break;
			case FINGER_DRAG:
				input.FingerDrag(x, y);
				break;
			default:
				input.FingerUp(x, y);
				break;
		}
	}

	private static float Clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
