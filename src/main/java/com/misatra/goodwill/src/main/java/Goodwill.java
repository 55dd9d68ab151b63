/*
 * Runs the game's libGDX application: it fits a 16:9 play area inside the screen, shows a
 * logo-and-bar loading screen, and then registers the rest of the images, sounds and fonts one
 * block per rendered frame. Once the last block is registered, it builds MainScreen and fades out
 * the loading layer. From then on each frame draws the background, then MainScreen, then the
 * message-box root layer. Touch, key and Android life-cycle events are forwarded to MainScreen
 * once it exists. The root layer, FontSizeCoeff and the preferences store are static and shared
 * with the rest of the program, and they are set up in create, so create must run before anything
 * else uses them.
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.misatra.goodwill.src.main.java.interfaces.IAndroidEvent;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.goodwill.src.main.java.interfaces.ISteamer;
import com.misatra.goodwill.src.main.java.screens.MainScreen;
import com.misatra.steamertools.ISteamerInput;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerInputManager;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerLayerEffect;
import com.misatra.steamertools.SteamerMessageBox;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

/**
 * Main project class
 */
public class Goodwill extends ApplicationAdapter implements ISteamerInput, IAndroidEvent {
	
	// parametres ---------------------------------------------------
    public static final int DELAYBEFORECONSIDERINGTHEREQUESTLOST = 6700;
    /**
     * Like SERVER_APP_VERSION and REFRESHINTERVALMS, these timing constants are only exposed to
     * other classes; nothing in this class reads them.
     */
    public static final int NETWORKREQUESTTIMEOUT = 4200;
    /**
     * Every font registered here uses this one font file, including the message shown for an
     * unsupported resolution; only size, colour, border or character set change.
     */
    private static final String fontPath = "fonts/ROCK.TTF";

    public static final int SERVER_APP_VERSION = 108;

    // ressources ---------------------------------------------------
		public static final int ID_IMAGE_MISATRA_LOGO = 5000;
		/**
		 * IDs are keys into the SteamerAssetManager registry and only need to be distinct within
		 * their asset kind; the logo, loading bar and splash are registered directly in create so
		 * the loading screen can draw them before the staged loading starts.
		 */
		private static final int ID_IMAGE_LOADINGBAR = 5001;

    /**
     * These image IDs, plus the 5005 row background and the four resource icons, are registered in
     * loadNext, spread over its eleven stages.
     */
    public static final int ID_IMAGE_ALL_BOSSES = 1001;
    public static final int ID_IMAGE_BG = 1002;
    public static final int ID_IMAGE_EVENTS_PANEL = 1003;
    public static final int ID_IMAGE_NOBOSS = 1004;
    public static final int ID_IMAGE_LOCK = 1005;
    public static final int ID_IMAGE_ALL_EVENTS2 = 1006;
    public static final int ID_IMAGE_INFO_ACS = 1007;
    public static final int ID_IMAGE_BTNBASE = 1008;
    public static final int ID_IMAGE_VOTESCREEN_POPUP = 1009;
    public static final int ID_IMAGE_QUOTE_AREA = 1010;
    public static final int ID_IMAGE_PLUS_MINUS = 1011;
    public static final int ID_IMAGE_WAIT = 1012;
    public static final int ID_IMAGE_GWTITLE = 1013;
    public static final int ID_IMAGE_CLOSE = 1014;
    public static final int ID_IMAGE_BTNLARGE = 1015;
    public static final int ID_IMAGE_GOOGLE_LOGO = 1016;
    public static final int ID_IMAGE_MISATRA_LINE = 1017;
    public static final int ID_IMAGE_TV = 1018;
		public static final int ID_IMAGE_PLAYER_HAS_PLAYED_YES = 1020;
		public static final int ID_IMAGE_PLAYER_HAS_PLAYED_NO = 1021;
		public static final int ID_IMAGE_WIFI_ICONS = 1022;
		public static final int ID_IMAGE_YEAR_FLAGS = 1023;
		public static final int ID_IMAGE_OPTION_BG = 1026;
		public static final int ID_IMAGE_MANBOTICONS = 1027;
		public static final int ID_IMAGE_BACKBOSSTHIN = 1028;
		public static final int ID_IMAGE_REFRESH = 1029;
		public static final int ID_IMAGE_BTN_NEXT = 1030;
		public static final int ID_IMAGE_BTN_PREVIOUS = 1031;
		public static final int ID_IMAGE_TOPTITLE_BG = 1032;
		public static final int ID_IMAGE_TIME_BG = 1033;
		public static final int ID_IMAGE_TROPHY = 1034;

		public static final int ID_IMAGE_ROW_BG = 5005;
		public static final int ID_IMAGE_SPLASH = 5006;

    public static final int ID_IMAGE_RESOURCE_LABOR = 1;
    public static final int ID_IMAGE_RESOURCE_OIL = 2;
    public static final int ID_IMAGE_RESOURCE_COAL = 3;
    public static final int ID_IMAGE_RESOURCE_NONE = 4;

    /**
     * Font IDs are registered in loadNext stages 6 to 10; the unsupported-resolution message uses
     * the separate ID 99999, registered only in that branch.
     */
    public static final int ID_FONT_STD = 2001;
    public static final int ID_FONT_XS = 2002;
    public static final int ID_FONT_BIG = 2003;
    public static final int ID_FONT_XXS_RED = 2004;
    public static final int ID_FONT_XXS_GREEN= 2005;
    public static final int ID_FONT_MSG= 2006;
		public static final int ID_FONT_DIGITS_ONLY = 2007;

    /**
     * Both sounds are registered together in loadNext stage 3.
     */
    public static final int ID_SOUND_CLICK = 9000;
    public static final int ID_SOUND_FINAL = 9001;

		public static final int REFRESHINTERVALMS = 5000; // refresh en ms

		// interfaces injectees via le constructeur
		private ICreateGame createGame;
		/**
		 * Both interfaces are handed to MainScreen when loading ends, and steamer is also told
		 * when the preferences have been opened.
		 */
		private ISteamer steamer;


		// Input Manager
    private SteamerInputManager _inputManager;

		// layer qui contiendra tous les messages box, tooltips et autres layers absolus
    private static SteamerLayer rootLayerForMessageBox;

    // loader
    private SteamerLayer LayerLoading;
    /**
     * The loading bar image; RenderLoading resizes and crops it on every loading frame to show
     * progress.
     */
    private SteamerSimpleDrawableArea SsdaLoading;

		// gestion de l'affichage
    private static float FontSizeCoeff;
    /**
     * Loading state: -1 means the resolution was rejected, 0 to 10 name the next loadNext block,
     * and 11 means every block has been registered.
     */
    private int loaderFlag;
    /**
     * While true, render runs one loadNext block per frame and draws nothing else.
     */
    private boolean bGameLoading;
    /**
     * Built only after loading, and drawn first each frame, beneath MainScreen.
     */
    private SteamerSimpleDrawableArea ssdaBackgroundEverywhere;

    /**
     * Stays null until loading finishes, which is why every input and life-cycle handler checks it
     * before forwarding.
     */
    private MainScreen mainScreen;

		// Preferences contenant les donnees utilisateurs (inscrit / pseudo...) - prend en param le nom de fichier local
		private static Preferences gwprefs;
		/**
		 * Registration needs both a non-empty goodwillId and a serverKey other than -1; gwprefs is
		 * assigned in create only after the resolution check passes, so these static accessors
		 * rely on that having happened.
		 */
		public static boolean isRegistered() { return !"".equals(gwprefs.getString("goodwillId", "")) && -1 != gwprefs.getInteger("serverKey", -1); }
		/**
		 * When the key has never been written this returns true; the first-start block in create
		 * writes false for users who are not yet registered.
		 */
		public static boolean wantsToSkipTheTuto() { return gwprefs.getBoolean("skipTuto", true); }
		/**
		 * Each setter flushes right away, so the value is written to storage at once rather than
		 * waiting for a later flush.
		 */
		public static void wantsToSkipTheTuto(boolean skip) { gwprefs.putBoolean("skipTuto", skip); gwprefs.flush(); }
		public static String getPseudo() { return gwprefs.getString("pseudo", ""); }
		/**
		 * An empty pseudo is ignored, so this setter can never clear a pseudo that is already
		 * stored.
		 */
		public static void setPseudo(String pseudo) { if ("".equals(pseudo)) return; gwprefs.putString("pseudo", pseudo); gwprefs.flush(); }
		public static String getGoodwillId() { return gwprefs.getString("goodwillId", ""); }
		public static void setGoodwillId(String id) { gwprefs.putString("goodwillId", id); gwprefs.flush(); }
		public static int getServerKey() { return gwprefs.getInteger("serverKey", -1); }
		public static void setServerKey(int serverKey) { gwprefs.putInteger("serverKey", serverKey); gwprefs.flush(); }
		public static String getFirebaseToken() { return gwprefs.getString("firebaseToken", ""); }
		public static void setFirebaseToken(String token) { gwprefs.putString("firebaseToken", token); gwprefs.flush(); }
		/**
		 * A player with no stored value reads as 0 dollars.
		 */
		public static int getGoodwillDollars() { return gwprefs.getInteger("gwDollars", 0); }
		public static void setGoodwillDollars(int dollars) { gwprefs.putInteger("gwDollars", dollars); gwprefs.flush(); }

		// ------------------------------------------------------------------
		private int gwInitStatusCheck;

		/**
		 * this class has all interface needed in constructor
		 */
		public Goodwill(ICreateGame cg, ISteamer st) {
			// Only stores the injected interfaces; camera, input, assets and preferences are all
			// set up later, in create.
			createGame = cg;
			steamer = st;
			gwInitStatusCheck = 0;
		}

    /**
     * initialization : on s'occupe des toutes premieres images chargees (MisaTra Logo, loading bar, splash), puis on declenche la load screen
     */
    @Override
    public void create () {
        // The width a 16:9 frame would have at the current height; for a 1080-pixel-high screen it
        // is round(1080 × 1.7777778) = 1920, and FontSizeCoeff becomes 1920 / 1400 ≈ 1.371, so a
        // 48-size font is registered at 65.
        int widthOnRatio = Math.round(Gdx.graphics.getHeight() * 1.7777778f);
        FontSizeCoeff = widthOnRatio / 1400f;

        // Initialisation camera et projection glOrtho (commune a toutes les classes helpers)
        SteamerGraphicUtils.ResetStaticProperties();
        // The camera covers the whole screen, but its centre is moved left by widthMargin so the
        // 16:9 area sits centred; on a 2400×1080 screen the margin is 240 and the camera x becomes
        // 1200 − 240 = 960, so world x 0 lands on screen pixel 240. The same margin is shared with
        // the graphic helpers and the input manager.
        SteamerGraphicUtils.OrthoCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        int widthMargin = (Gdx.graphics.getWidth() - widthOnRatio) / 2;
        SteamerGraphicUtils.OrthoCamera.position.set(SteamerGraphicUtils.OrthoCamera.viewportWidth / 2 - widthMargin, SteamerGraphicUtils.OrthoCamera.viewportHeight / 2, 0);
        SteamerGraphicUtils.widthMargin = widthMargin;
        SteamerInputManager.widthGap = widthMargin;
        SteamerGraphicUtils.OrthoCamera.update();

        // Initialisation Inputmanager
        _inputManager = new SteamerInputManager(this);
        // The input manager gets this object as its ISteamerInput target, so screen events come
        // back through the Finger and KeyTyped methods below.
        Gdx.input.setInputProcessor(_inputManager);

	      // rootLayerForMessageBox
				rootLayerForMessageBox = new SteamerLayer(SteamerGraphicUtils.AbsoluteLeft(), 0f);
				SteamerMessageBox.SetRootLayer(rootLayerForMessageBox);


	      // initialise SteamerAssetManager
	      SteamerAssetManager.Init();

	      // Layer du loading
	      LayerLoading = new SteamerLayer(0, 0);

	      // check resolution ---------------------------------------------------
				if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight() * 1.7777778f) {
					// A screen narrower than 16:9 would give a negative margin, so the camera is
					// recentred without the offset, and only a centred text message is built.
					SteamerGraphicUtils.OrthoCamera.position.set(SteamerGraphicUtils.OrthoCamera.viewportWidth/2, SteamerGraphicUtils.OrthoCamera.viewportHeight/2, 0);
					SteamerAssetManager.RegisterFont(99999, fontPath, (int)(FontSizeCoeff * 32f), Color.BLACK, false);
					SteamerTextZone btnText = new SteamerTextZone(99999);
					btnText.SetText("Ce jeu ne prend pas\nen charge votre\nrésolution d'écran");
					btnText.SetLocation(SteamerGraphicUtils.WiForce(0.5f), SteamerGraphicUtils.He(0.5f));
					btnText.SetAlign(SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
					LayerLoading.AddDrawable(btnText);
					// With bGameLoading false and the flag at -1, render draws only this layer on
					// every frame, and no other asset or preference is ever set up.
					loaderFlag = -1; // flag permettant de n'afficher que ce LayerLoading
					bGameLoading = false;
					return;
				}

        // ajoute les images qui servent a loader le reste ----------------------------------------
          SteamerAssetManager.RegisterImage(ID_IMAGE_MISATRA_LOGO, "images/logo.png");
          // Registered ahead of the staged blocks because the loading layer built just below draws
          // them from the first frame.
          SteamerAssetManager.RegisterImage(ID_IMAGE_LOADINGBAR, "images/loading.png");
					SteamerAssetManager.RegisterImage(ID_IMAGE_SPLASH, "images/splash.png");

	      // ajoute le logo et la loadingbar
	      float logoSizeRatio = 0.3f;
	      // The logo is 30% of the screen width wide and half as tall, and it is centred by taking
	      // half of the leftover width.
	      float logoSize = SteamerGraphicUtils.PixFromScreenWidthRatio(logoSizeRatio);
	      SteamerSimpleDrawableArea logo = new SteamerSimpleDrawableArea(ID_IMAGE_MISATRA_LOGO, (SteamerGraphicUtils.PixFromScreenWidthRatio(1f) - logoSize) / 2f, SteamerGraphicUtils.He(0.690f), logoSize, logoSize / 2);
	      logo.SetDepth(1);
	      LayerLoading.AddDrawable(logo);
	      SsdaLoading = new SteamerSimpleDrawableArea(ID_IMAGE_LOADINGBAR, SteamerGraphicUtils.PixFromScreenWidthRatio(0.47f), SteamerGraphicUtils.PixFromScreenHeightRatio(0.675f), SteamerGraphicUtils.PixFromScreenWidthRatio(0.20f), SteamerGraphicUtils.PixFromScreenWidthRatio(0.01f));
	      LayerLoading.AddDrawable(SsdaLoading);

				// ajoute le splash screen
				SteamerSimpleDrawableArea ssdaSplash = new SteamerSimpleDrawableArea(ID_IMAGE_SPLASH, SteamerGraphicUtils.Wi(0.18f), SteamerGraphicUtils.He(0), SteamerGraphicUtils.Wi(0.64f), SteamerGraphicUtils.Wi(0.64f) * 0.5607f);
				LayerLoading.AddDrawable(ssdaSplash);

      // preferences: init et gestion 1er lancement
			  gwprefs = Gdx.app.getPreferences("gwprefs");
        steamer.prefsAreInitialized();
			  // The firstStart key defaults to true, so this block runs on the first launch only;
			  // unregistered users are set to not skip the tutorial, while registered users keep
			  // the default.
			  if (gwprefs.getBoolean("firstStart", true)) {
          // si l'utilisateur n'est pas enregistre, on considere par defaut qu'il ne veut pas passer le tuto
          if (!isRegistered()) wantsToSkipTheTuto(false);
          gwprefs.putBoolean("firstStart", false);
          gwprefs.flush();
        }

	      // lance le cycle de loading, un bloc par frame
	      loaderFlag = 0;
        bGameLoading = true;

    } // fin de create


    /**
     * render de l'animation de loading (MisaTra logo + loading bar)
     */
    private void RenderLoading() {
	    // Progress is the block count over 10, clamped to 1; after five blocks it is 0.5, so the
	    // bar shows half its texture at 0.07 of the screen width.
	    float ratioDone = loaderFlag / 10f;
	    if (ratioDone > 1f) ratioDone = 1f;
	    long gameTime = System.currentTimeMillis();
	    // The crop and the width both scale with ratioDone, so the bar grows from the left instead
	    // of stretching a full texture.
	    SsdaLoading.ChangeBounds(0, 0, ratioDone, 1f);
	    SsdaLoading.ChangeSize(SteamerGraphicUtils.PixFromScreenWidthRatio(0.14f * ratioDone), SteamerGraphicUtils.PixFromScreenWidthRatio(0.00875f));
	    LayerLoading.Draw(gameTime, SteamerGraphicUtils.GetProjectionAndViewMatrix(), 1f);
    }


    private void loadNext() {
        // on charge une partie des ressources a chaque appel
        switch (loaderFlag) {
						// Each call registers exactly one block and then advances the counter,
						// spreading asset loading across eleven frames so the loading screen keeps
						// redrawing.
						case 0:
							SteamerAssetManager.RegisterImage(ID_IMAGE_RESOURCE_LABOR, "images/res_labor.png");
							SteamerAssetManager.RegisterImage(ID_IMAGE_RESOURCE_OIL, "images/res_oil.png");
							SteamerAssetManager.RegisterImage(ID_IMAGE_RESOURCE_COAL, "images/res_coal.png");

							SteamerAssetManager.RegisterImage(ID_IMAGE_GWTITLE, "images/gwtitle.png");

							SteamerAssetManager.RegisterImage(ID_IMAGE_OPTION_BG, "images/optionBg.png");

							SteamerAssetManager.RegisterImage(ID_IMAGE_TROPHY, "images/trophy.png");

							break;

            case 1:
              SteamerAssetManager.RegisterImage(ID_IMAGE_ALL_BOSSES, "images/bosses2.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_BG, "images/bg.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_BTNBASE, "images/btnBase.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_BTNLARGE, "images/btnLarge.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_ROW_BG, "images/roomrow.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_TV, "images/tv.png");
              break;

            case 2:
              SteamerAssetManager.RegisterImage(ID_IMAGE_PLUS_MINUS, "images/btnPlusMinus.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_CLOSE, "images/close.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_MANBOTICONS, "images/manboticons.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_BACKBOSSTHIN, "images/backbossthin.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_MISATRA_LINE, "images/misatra_line.png");
              break;

            case 3:
				      SteamerAssetManager.RegisterImage(ID_IMAGE_NOBOSS, "images/noboss.png");
				      // sons
							SteamerAssetManager.RegisterSound(ID_SOUND_CLICK, "sounds/click.ogg");
              SteamerAssetManager.RegisterSound(ID_SOUND_FINAL, "sounds/final.ogg");
              break;
						case 4:
							SteamerAssetManager.RegisterImage(ID_IMAGE_ALL_EVENTS2, "images/allevents2.png");
							SteamerAssetManager.RegisterImage(ID_IMAGE_QUOTE_AREA, "images/quoteArea.png");
							SteamerAssetManager.RegisterImage(ID_IMAGE_INFO_ACS, "images/infoacs.png");
	            break;
            case 5:
	            SteamerAssetManager.RegisterImage(ID_IMAGE_EVENTS_PANEL, "images/evtpan.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_PLAYER_HAS_PLAYED_NO, "images/phpno.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_PLAYER_HAS_PLAYED_YES, "images/phpyes.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_REFRESH, "images/btnRefresh.png");
              break;
            case 6:
	            SteamerAssetManager.RegisterImage(ID_IMAGE_BTN_NEXT, "images/next.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_BTN_PREVIOUS, "images/previous.png");

              SteamerAssetManager.RegisterFont(ID_FONT_STD, fontPath, (int)(FontSizeCoeff * 48f), Color.BLACK, false);
              // This font is built for the characters "0123456789:" only and at a larger size, so
              // it can show only digits and colons.
              SteamerAssetManager.RegisterFont(ID_FONT_DIGITS_ONLY, fontPath, (int)(FontSizeCoeff * 72f), Color.BLACK, null, "0123456789:");
              break;
            case 7:
              // font blanche avec bordure noire
				      int borderThickness = Math.round(2f * FontSizeCoeff);
				      int[] border = new int[] { borderThickness, borderThickness, 0, 0, 0, 255 };
				      SteamerAssetManager.RegisterFont(ID_FONT_BIG, fontPath, (int)(FontSizeCoeff * 64f), Color.WHITE, border);
              break;
            case 8:
              // font des message box et logo google
              SteamerAssetManager.RegisterFont(ID_FONT_MSG, fontPath, (int)(FontSizeCoeff * 42f), Color.DARK_GRAY, new int[] { 1,1,0,0,0, 96 });
              SteamerAssetManager.RegisterImage(ID_IMAGE_GOOGLE_LOGO, "images/glogo.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_LOCK, "images/lock.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_TOPTITLE_BG, "images/topTitleBg.png");
              SteamerAssetManager.RegisterImage(ID_IMAGE_TIME_BG, "images/timeBg.png");
              break;
            case 9:
			        SteamerAssetManager.RegisterImage(ID_IMAGE_WAIT, "images/wait.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_WIFI_ICONS, "images/wifiicons.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_YEAR_FLAGS, "images/yearflags.png");
	            SteamerAssetManager.RegisterImage(ID_IMAGE_VOTESCREEN_POPUP, "images/voteScreenPopup.png");
              break;
            case 10:
              SteamerAssetManager.RegisterFont(ID_FONT_XS, fontPath, (int)(FontSizeCoeff * 38f), Color.DARK_GRAY, false);
              SteamerAssetManager.RegisterFont(ID_FONT_XXS_RED, fontPath, (int)(FontSizeCoeff * 32f), Color.FIREBRICK, false);
              SteamerAssetManager.RegisterFont(ID_FONT_XXS_GREEN, fontPath, (int)(FontSizeCoeff * 32f), Color.FOREST, false);
              break;
        }
        // The counter moves past the block just loaded before the bar is drawn; only after block
        // 10 does it reach 11 and let the code below run, once.
        loaderFlag++;
        RenderLoading();
        if (loaderFlag != 11) return;

        // End of Loading
	      bGameLoading = false;


        // ======================== charge le background
        ssdaBackgroundEverywhere = new SteamerSimpleDrawableArea(ID_IMAGE_BG, SteamerGraphicUtils.AbsoluteLeft(), SteamerGraphicUtils.He(0), SteamerGraphicUtils.WiForce(1f), SteamerGraphicUtils.He(1f));

	      // ratio du decoupage de l'image BG selon le ratio (width/height) de l'ecran
	      // a 2.4444 ou plus l'image est entiere, en dessous on tronque autant a gauche qu'a droite
	      float bgCoeff = SteamerGraphicUtils.GetViewportRatio() / 2.4444444f;
	      float truncate = (1f - bgCoeff) / 2f;
	      if (truncate < 0f) truncate = 0f;
	      ssdaBackgroundEverywhere.ChangeBounds(truncate, 0, 1f - truncate, 1f);


        // ================================================  CREATE OBJECTS ----------------------------------------------------
		      mainScreen = new MainScreen(createGame, steamer);
		      // The loading layer is attached to MainScreen so it keeps drawing there while it
		      // fades.
		      mainScreen.AddLayer(LayerLoading);

					// supprime le loading screen
	        LayerLoading.RemoveAll();
	        // A 400-unit fade with opacity change -1; when it ends, the callback detaches the
	        // loading layer from MainScreen.
	        SteamerLayerEffect effect = new SteamerLayerEffect(400);
					effect.SetOpacity(-1f);
					effect.Callback = new SteamerLayerEffect.IEffectCallback() {
						@Override
						public void Progress(float advancement) {
						}

						@Override
						public void End() {
							mainScreen.RemoveLayer(LayerLoading);
						}
					};
	        LayerLoading.AddLayerEffect(effect);

					// coup d'envoi de mainScreen
	        mainScreen.initDone();
    }


    /**
     * RENDER - main game loop
     */
    @Override
    public void render () {
        // The camera is updated every frame before anything is drawn.
        SteamerGraphicUtils.OrthoCamera.update(); // met a jour les vecteurs position x, y et z

				// gameTime utilise pour le Draw
        long gameTime = System.currentTimeMillis();

        // clear background en fonction si on est en loading ou en game
	      if (bGameLoading) { Gdx.gl.glClearColor(1, 1, 1, 1); }
				else { Gdx.gl.glClearColor(200f / 255f, 193f / 255f, 183f / 255f, 1); }
				// The clear colour is white during loading and a warm grey afterward; the coverage
				// buffer bit is added only when the buffer format uses coverage sampling.
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));

				// on est dans le chargement global, on fait un bloc loadNext() frame par frame
	      if (bGameLoading) {
		      // During loading a frame does nothing but run one block, which also draws the
		      // loading layer.
		      loadNext();
		      return;
	      }
				// In the rejected-resolution state only the message layer is drawn; the background
				// and MainScreen are never created.
				if (loaderFlag == -1) {
					LayerLoading.Draw(gameTime, SteamerGraphicUtils.GetProjectionAndViewMatrix(), 1f);
					return;
				}

        // ================================================ render du background et des layers
        ssdaBackgroundEverywhere.Draw(gameTime, SteamerGraphicUtils.GetProjectionAndViewMatrix(), 1f);
        mainScreen.Draw(gameTime, SteamerGraphicUtils.GetProjectionAndViewMatrix(), 1f);

        // finally the rootLayerForMessageBox
	      rootLayerForMessageBox.Draw(gameTime, SteamerGraphicUtils.GetProjectionAndViewMatrix(), 1f);
    }



	  // ================= GENERAL LIFECYLCE OF APPLICATION ========================================
	  @Override public void resume() { System.out.println("Goodwill RESUME"); }
		/**
		 * These application callbacks only log; the Android life-cycle events are handled by the
		 * on* methods below.
		 */
		@Override public void dispose() { System.out.println("Goodwill DISPOSE"); }
    @Override public void SetScale(float newScale) {} // non gere

	  // flux des evenements : activity -> Goodwill -> MainScreen


	  // ================= INPUT GESTION BY SPECIALIZED CONTROLS ===================================
    @Override
    public void FingerDown(final int screenX, final int screenY) {
    	// During loading mainScreen is null, so only the root message-box layer receives touches.
    	if (null != mainScreen) mainScreen.FingerDown(screenX, screenY);
	    rootLayerForMessageBox.FingerDown(screenX, screenY);
    }

    @Override
    public void FingerDrag(final int screenX, final int screenY) {
	    if (null != mainScreen) mainScreen.FingerDrag(screenX, screenY);
	    rootLayerForMessageBox.FingerDrag(screenX, screenY);
    }

    @Override
    public void FingerUp(final int screenX, final int screenY) {
	    if (null != mainScreen) mainScreen.FingerUp(screenX, screenY);
	    rootLayerForMessageBox.FingerUp(screenX, screenY);
    }

	  @Override
	  public void KeyTyped(char character, boolean ctrl, boolean alt, boolean shift) {
		  // Typed keys go only to MainScreen and never to the message-box layer.
		  if (null != mainScreen) mainScreen.KeyTyped(character, ctrl, alt, shift);
	  }



	  // ================= APPLICATION LIFE-CYCLE - FROM ANDROID (call back sent to mainScreen) ===================================
		@Override public void onResume() { if (null != mainScreen) mainScreen.onResume(); System.out.println("Goodwill onResume"); }
		@Override public void onPause() { if (null != mainScreen) mainScreen.onPause(); System.out.println("Goodwill onPause"); }
		@Override public void onDestroy() { if (null != mainScreen) mainScreen.onDestroy(); System.out.println("Goodwill onDestroy"); }
		@Override public void onStart() { if (null != mainScreen) mainScreen.onStart(); System.out.println("Goodwill onStart"); }
		@Override public void onRestart() { if (null != mainScreen) mainScreen.onRestart(); System.out.println("Goodwill onRestart"); }
	  @Override public boolean onBackPressed() {
		  System.out.println("Goodwill onBackPressed");
		  // Before MainScreen exists this returns true; afterwards the result is whatever
		  // MainScreen reports.
		  if (null != mainScreen) return mainScreen.onBackPressed();
		  else return true;
	  }


	  // ================= APPLICATION LIFE-CYCLE - onStop ===================================
	  @Override public void onStop() { if (null != mainScreen) mainScreen.onStop(); System.out.println("Goodwill onStop"); }

}
