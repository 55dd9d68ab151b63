package com.misatra.steamertools;

import static com.misatra.steamertools.SteamerGraphicUtils.He;
import static com.misatra.steamertools.SteamerGraphicUtils.Wi;
import static com.misatra.steamertools.SteamerGraphicUtils.WiForce;

import com.badlogic.gdx.graphics.Color;
import com.misatra.steamertools.SteamerAssetManager.HorizontalAlignment;
import com.misatra.steamertools.SteamerAssetManager.VerticalAlignment;
import com.misatra.steamertools.SteamerLayerEffect.IEffectCallback;

/**
 * Waiting banner that can be displayed when a background task is running.
 *
 */
public class SteamerWaitingBanner {
	final static int DEFAULT_MIN_DURATION = 200; //msec
	private final static int EFFECT_DURATION = 150; //msec
	final static Color DEFAULT_BANNER_COLOR = Color.BLACK;
	public interface IWaitingBanner{
		void execute();
	}
	
	private int fontId;
	private String message = "";
	private int minDuration = DEFAULT_MIN_DURATION;
	private Color bannerColor = DEFAULT_BANNER_COLOR;
	private float fontScale = 1;
	private boolean bApplyAbsoluteLeft = true;
	
	private SteamerLayer waitingBannerLayer = null;
	private SteamerLayer topBannerLayer;
	private SteamerLayer onLayer = null;
	private long showTime = 0;
	private boolean isStopped = false;
	private boolean bAddDefaultDarkBg = true;
	
	private SteamerLayer bgLayer = null;
	
	private SteamerWaitingBanner(){}
	
	/**
	 * Build a new banner with default parameters.
	 * @return
	 */
	public static SteamerWaitingBanner Build(){
		return new SteamerWaitingBanner();
	}
	
	/**
	 * Force the top banner to apply an absolute left (taking in account screen borders).
	 * @param bApplyAbsoluteLeft
	 * @return
	 */
	public SteamerWaitingBanner applyAbsoluteLeft(boolean bApplyAbsoluteLeft){
		this.bApplyAbsoluteLeft = bApplyAbsoluteLeft;
		return this;
	}
	
	/**
	 * Define the id of the asset used to display text in the banner.
	 * @param fontId
	 * @return
	 */
	public SteamerWaitingBanner setFontId(int fontId){
		this.fontId = fontId;
		return this;
	}
	
	/**
	 * Options waiting message.
	 * @param message
	 * @return
	 */
	public SteamerWaitingBanner setMessage(String message){
		this.message = message;
		return this;
	}
	
	/**
	 * Define the minimum duration in msec the banner stays displayed before it is hidden.
	 * @param minDuration
	 * @return
	 */
	public SteamerWaitingBanner setMinDuration(int minDuration){
		// A negative value becomes 0, meaning no minimum wait.
		this.minDuration = Math.max(minDuration, 0);
		return this;
	}
	
	/**
	 * Define the color of the top banner.
	 * @param bannerColor
	 * @return
	 */
	public SteamerWaitingBanner setBannerColor(Color bannerColor){
		this.bannerColor = bannerColor;
		return this;
	}
	
	/**
	 * Scale the font that display text.
	 * @param scale
	 * @return
	 */
	public SteamerWaitingBanner setFontScale(float scale){
		// A non-positive scale is ignored and the previous scale is kept.
		if (scale > 0) fontScale = scale;
		return this;
	}
	
	/**
	 * A default dark background will be added if bAddDefaultDarkBg is true;
	 * @param bAddDefaultDarkBg
	 * @return
	 */
	public SteamerWaitingBanner addDarkBackground(boolean bAddDefaultDarkBg) {
		this.bAddDefaultDarkBg = bAddDefaultDarkBg;
		return this;
	}
	
	/**
	 * Add an optional layer of background, just below the top banner (waiting wheel or image, for instance)
	 * @param layer
	 * @return
	 */
	public SteamerWaitingBanner setBackgroundLayer(SteamerLayer layer) {
		bgLayer = layer;
		return this;
	}
	
	/**
	 * Shows a waiting banner that cover all the screen with a stripe on the top, displaying a message.
	 * @param layer - Parent layer (will create a for all screen layer)
	 */
	public void show(SteamerLayer layer){
		// A null parent shows nothing and leaves showTime unchanged.
		if (layer == null) return;
		showTime = System.currentTimeMillis();
		waitingBannerLayer = new SteamerLayer(0, 0);
		onLayer = layer;
		
		// The same shift is applied to both the dark background and the top bar rectangles.
		float adjustLeft = bApplyAbsoluteLeft ? SteamerGraphicUtils.AbsoluteLeft() : 0;
		if (bAddDefaultDarkBg) {
			waitingBannerLayer.AddDrawable(new SteamerRectangle(adjustLeft, He(0), WiForce(1), He(1), new Color(0.2f, 0.2f, 0.2f, 0.6f)));
		}
		
		if (bgLayer != null) {
			// Added before topBannerLayer so it stays below the top banner, as the javadoc says.
			waitingBannerLayer.AddLayer(bgLayer);
		}
		
		topBannerLayer = new SteamerLayer(0, He(1));
		waitingBannerLayer.AddLayer(topBannerLayer);
		topBannerLayer.AddDrawable(new SteamerRectangle(adjustLeft, He(0), WiForce(1), He(0.15f), bannerColor));
		SteamerTextZone txt = new SteamerTextZone(fontId);
		float xTxt = bApplyAbsoluteLeft ? Wi(0.5f) : WiForce(0.5f);
		txt.SetLocation(xTxt, He(0.07f));
		txt.SetText(message);
		txt.SetScale(fontScale);
		txt.SetAlign(HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
		topBannerLayer.AddDrawable(txt);
		SteamerLayerEffect show = new SteamerLayerEffect(EFFECT_DURATION);
		show.SetLocation(0, -He(0.15f));
		// The bar starts offset by -He(0.15f) from He(1), and the effect plays over
		// EFFECT_DURATION ms.
		topBannerLayer.SetLayerEffect(show, System.currentTimeMillis());
		
		SteamerGraphicUtils.PushLayerAuthorizedToManageInput(waitingBannerLayer);
		layer.AddLayer(waitingBannerLayer);
	}
	
	/**
	 * Stops the banner and optionally execute an action. The banner display will last at least until minDuration has been elapsed.
	 * @param waitingBanner
	 */
	public void stopAndExecute(final IWaitingBanner waitingBanner){
		// isStopped is never reset, so only the first call on this instance has any effect; later
		// calls return at once and their action never runs, even after another show.
		if (isStopped) return;
		isStopped = true;
		// The wait runs on a new thread so the caller is not blocked; execute() also runs on this
		// thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				// With minDuration 200 and show called 50 ms earlier, this sleeps 150 ms. If show
				// never ran, showTime is 0, so elapsed is large and there is no wait.
				long elapsedTime = System.currentTimeMillis() - showTime;
				if (elapsedTime < minDuration) {
					try {
						Thread.sleep(minDuration - elapsedTime);
					} catch (InterruptedException e) {e.printStackTrace();}
				}
				// Without a prior show nothing is hidden, but the action below still runs.
				if (waitingBannerLayer != null) {
					SteamerLayerEffect hide = new SteamerLayerEffect(EFFECT_DURATION);
					hide.SetOpacity(-1);
					hide.Callback = new IEffectCallback() {
						@Override
						public void Progress(float progress) {	
						}
						@Override
						public void End() {
							// The layer leaves onLayer only when the hide effect ends, so the
							// effect can play first.
							onLayer.RemoveLayer(waitingBannerLayer);
						}
					};
					waitingBannerLayer.SetLayerEffect(hide, System.currentTimeMillis());
					SteamerLayerEffect hideBar = new SteamerLayerEffect(EFFECT_DURATION);
					// The opposite offset to the show effect's -He(0.15f).
					hideBar.SetLocation(0, He(0.15f));
					topBannerLayer.SetLayerEffect(hideBar, System.currentTimeMillis());
					// Matches the push in show; each shown banner is pushed once and removed once.
					SteamerGraphicUtils.RemoveLayerAuthorizedToManageInput(waitingBannerLayer);
				}
				if (waitingBanner != null) {
					waitingBanner.execute();
				}
			}
		}).start();
	}
}
