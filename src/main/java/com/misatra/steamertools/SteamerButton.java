/*
 * Builds a layer-based button from a textured drawable area, an optional centered text zone and a
 * clickable area whose callback wraps the user's action. Pointer enter, leave and click swap the
 * drawable's drawing behavior among the default, pressing and clicking animations, unless the
 * button is simple. A click on a non-simple button starts a thread that sleeps for
 * ClickingDuration, clears the in-progress flag, restores the default look and, if set, forwards
 * Click afterwards. While that flag is set, and while the button is disabled, every pointer event
 * is ignored. Text is shrunk to fit the button's width each time the text or the maximum scale
 * changes.
 */
package com.misatra.steamertools;

public class SteamerButton extends SteamerLayer {
    /**
     * Used both as the thread's sleep time and as the length of the clicking animation, so the
     * look returns to default when the thread resumes.
     */
    private static final int ClickingDuration = 300; //in milliseconds

    private SteamerDrawableArea _drawableArea;
    private SteamerClickableArea _clickableArea;
    private SteamerTextZone _textZone;
    private SteamerDrawingBehavior _drawingBehaviorDefault;
    private SteamerDrawingBehavior _drawingBehaviorPressing;
    private SteamerDrawingBehavior _drawingBehaviorClicking;
    private ISteamerAction _userAction;
    /**
     * Set when a click starts the animation and cleared by the sleeping thread. While it is true,
     * the clickable area drops every event.
     */
    private boolean _clickAnimationInProgress;
    private boolean _clickTriggeredAfterAnimation;
    private boolean _enabled;
    private boolean _simpleButton;
    private float _maxTextScale;

    /**
     * Defaults to no user action, a non-simple button and Click forwarded after the animation.
     */
    public SteamerButton(float x, float y, float width, float height, int drawableAreaTextureId, int textFont) {
        this(x, y, width, height, drawableAreaTextureId, textFont, null, true);
    }

    public SteamerButton(float x, float y, float width, float height, int drawableAreaTextureId, int textFont, ISteamerAction userAction) {
        this(x, y, width, height, drawableAreaTextureId, textFont, userAction, true);
    }

    public SteamerButton(float x, float y, float width, float height, int drawableAreaTextureId, int textFont, ISteamerAction userAction, boolean clickTriggeredAfterAnimation) {
        this(x, y, width, height, drawableAreaTextureId, textFont, userAction, false, clickTriggeredAfterAnimation);
    }

    public SteamerButton(float x, float y, float width, float height, int drawableAreaTextureId, int textFont, ISteamerAction userAction, boolean simpleButton, boolean clickTriggeredAfterAnimation) {
        super(x, y);
        _enabled = true;
        _simpleButton = simpleButton;
        _maxTextScale = 1f;

        // A font id of 0 or below creates no text zone, so SetText does nothing and GetText
        // returns null.
        if (textFont > 0) {
            _textZone = new SteamerTextZone(textFont);
            _textZone.SetText("");
            _textZone.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER); //center the text zone relatively to the drawable area size
            // The text zone sits at the centre of the button's area. For example, a 200 by 60
            // button anchors its centered text at (100, 30).
            _textZone.SetLocation(width / 2f, height / 2f); //center the text relatively to the drawable area size
            _textZone.SetDepth(2); //text must always be in front
            AddDrawable(_textZone);
        } else {
            _textZone = null;
        }

        _drawableArea = new SteamerDrawableArea(drawableAreaTextureId);
        _drawableArea.SetDepth(1);

        _userAction = userAction;
        _clickAnimationInProgress = false;
        _clickTriggeredAfterAnimation = clickTriggeredAfterAnimation;
        _clickableArea = new SteamerClickableArea(0f, 0f, width, height, new ISteamerAction() {
            @Override
            public void Click() {
                if (_clickAnimationInProgress) {
                    //button animation is on-going. Ignore clicks.
                    return;
                }
                if (_enabled == false) {
                    return;
                }
                // Simple buttons skip the clicking animation and the thread.
                if (_simpleButton == false) {
                    _drawableArea.SetDrawingBehavior(_drawingBehaviorClicking, false);
                    _clickAnimationInProgress = true;
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(ClickingDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // From here on the code runs on the new thread, so the default look
                            // and any delayed user Click happen there, not on the thread that
                            // delivered the click.
                            _clickAnimationInProgress = false;
                            _drawableArea.SetDrawingBehavior(_drawingBehaviorDefault, false);
                            if (_clickTriggeredAfterAnimation && _userAction != null) {
                                _userAction.Click();
                            }
                        }
                    });
                    thread.start();
                }
                // With immediate triggering the user action runs right away, while the animation
                // thread still plays on for a non-simple button.
                if (_clickTriggeredAfterAnimation == false && _userAction != null) {
                    _userAction.Click();
                }
            }

            @Override
            public void Hover(int screenX, int screenY) {
                // A Leave dropped during the animation does no harm to the look, because the
                // thread restores the default behavior when it finishes.
                if (_clickAnimationInProgress) {
                    //button animation is on-going. Ignore hover
                    return;
                }
                if (_enabled == false) {
                    return;
                }
                if (_userAction != null) {
                    _userAction.Hover(screenX, screenY);
                }
            }

            @Override
            public void Enter(int screenX, int screenY) {
                if (_clickAnimationInProgress) {
                    //button animation is on-going. Ignore enter
                    return;
                }
                if (_enabled == false) {
                    return;
                }
                if (_simpleButton == false) {
                    _drawableArea.SetDrawingBehavior(_drawingBehaviorPressing, false);
                }
                if (_userAction != null) {
                    _userAction.Enter(screenX, screenY);
                }
            }

            @Override
            public void Leave() {
                if (_clickAnimationInProgress) {
                    //button animation is on-going. Ignore leave
                    return;
                }
                if (_enabled == false) {
                    return;
                }
                // Leaving puts back the default look set by Enter's pressing behavior.
                if (_simpleButton == false) {
                    _drawableArea.SetDrawingBehavior(_drawingBehaviorDefault, false);
                }
                if (_userAction != null) {
                    _userAction.Leave();
                }
            }
        }
        );
        AddInput(_clickableArea);

        SteamerDrawingProperties dpDefault = new SteamerDrawingProperties(1f, 0f, 0f, width, height, 0f, _simpleButton ? 0f : 0.5f, 1f, 1f);
        _drawingBehaviorDefault = new SteamerDrawingBehavior();
        _drawingBehaviorDefault.AddPropertiesChange(new SteamerPropertiesChange(dpDefault, null, 0, 0));

        if (_simpleButton == false) {
            // Padding is 2% of each dimension. For a 200 wide button paddingX is 4, so the pressed
            // frame is 196 wide at offset 2, and the clicking frame starts at 204 wide at offset
            // -2.
            float paddingX = width * 0.02f;
            float paddingY = height * 0.02f;
            SteamerDrawingProperties dpPressed0 = new SteamerDrawingProperties(0.9f, 0f, 0f, width, height, 0f, 0f, 1f, 0.5f);
            SteamerDrawingProperties dpPressed1 = new SteamerDrawingProperties(1f, paddingX / 2f, paddingY / 2f, width - paddingX, height - paddingY, 0f, 0f, 1f, 0.5f);
            SteamerDrawingProperties dpClicking0 = new SteamerDrawingProperties(1f, -paddingX / 2f, -paddingY / 2f, width + paddingX, height + paddingY, 0f, 0.5f, 1f, 1f);
            _drawingBehaviorPressing = new SteamerDrawingBehavior();
            _drawingBehaviorPressing.AddPropertiesChange(new SteamerPropertiesChange(dpPressed0, dpPressed1, 0, 350));
            _drawingBehaviorPressing.AddPropertiesChange(new SteamerPropertiesChange(dpPressed1, null, 350, 0));

            _drawingBehaviorClicking = new SteamerDrawingBehavior();
            // The clicking change runs from dpClicking0 to dpDefault over ClickingDuration, and
            // the second change then holds dpDefault.
            _drawingBehaviorClicking.AddPropertiesChange(new SteamerPropertiesChange(dpClicking0, dpDefault, 0, ClickingDuration));
            _drawingBehaviorClicking.AddPropertiesChange(new SteamerPropertiesChange(dpDefault, null, ClickingDuration, 0));
        }
        _drawableArea.SetDrawingBehavior(_drawingBehaviorDefault, false);
        AddDrawable(_drawableArea);
    }

    /**
     * Disabling only blocks events. The drawing behavior is not reset, so whatever look was
     * showing stays.
     */
    public void SetEnabled(boolean enabled) {
        _enabled = enabled;
    }

    public SteamerDrawableArea GetDrawable() {
        return _drawableArea;
    }

    /**
     * Shrinks the text so its width plus a 5% margin fits the button, then caps it at
     * _maxTextScale. For example, text 220 wide pads to 231, so on a 200-wide button the scale is
     * multiplied by about 0.866. The scale starts again from _maxTextScale each time.
     */
    private void computeEffectiveTextScale() {
        // Skipped while the drawable width is 0 or below, which would otherwise scale the text to
        // nothing.
        if (_textZone != null && _drawableArea != null && _drawableArea.GetWidth() > 0f) {
            _textZone.SetScale(_maxTextScale);
            float paddedTextWidth = _textZone.GetTextZoneSize().Width * 1.05f; // text width plus a 5% margin
            float width = _drawableArea.GetWidth();
            if (paddedTextWidth > width) {
                float scale = _textZone.GetScale();
                scale *= (width / paddedTextWidth);
                _textZone.SetScale(scale);
            }

            float scale = _textZone.GetScale();
            if (scale > _maxTextScale) {
                _textZone.SetScale(_maxTextScale);
            }
        }
    }

    public void SetText(String text) {
        if (_textZone != null) {
            _textZone.SetText(text);
            // New text has a new width, so the fitted scale must be worked out again.
            computeEffectiveTextScale();
        }
    }

    public void SetTextScale(float textScale) {
        // Stored as the upper bound that computeEffectiveTextScale starts from and caps at.
        _maxTextScale = textScale;

        if (_textZone != null) {
            computeEffectiveTextScale();
        }
    }

    public String GetText() {
        if (_textZone != null) {
            return _textZone.GetText();
        }
        return null;
    }

    public void SetUserAction(ISteamerAction userAction) {
        _userAction = userAction;
    }

    public void SetClickTriggeredAfterAnimation(boolean clickTriggeredAfterAnimation) {
        // Read at click time and again when the animation thread finishes, so a change during the
        // animation affects whether that click is forwarded.
        _clickTriggeredAfterAnimation = clickTriggeredAfterAnimation;
    }

    /**
     * Sends a click event outside the normal 'click-simulation-on-the-button' flow
     */
    public void SendClickEvent() {
        // Skips the enabled and animation checks and plays no animation.
        if (_userAction != null) {
            _userAction.Click();
        }
    }
}
