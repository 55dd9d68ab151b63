// Stand-in for the phone (the device) under Robolectric: it starts AndroidLauncher visible on a screen
// of width x height pixels, lets device time pass (the main looper runs in step with the GL thread's
// frames), and hands the app what a user does: touches, keys, back, the activity's life cycle, the
// answer to the Google sign-in screen, and push messages for the app's messaging service. Phone.start() also starts
// an empty game server stand-in (stubs/server) at the app's address R.string.api_url_local.
package com.misatra.goodwill.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.google.firebase.messaging.RemoteMessage;
import com.misatra.goodwill.AndroidLauncher;
import com.misatra.goodwill.GoodwillService;
import com.misatra.goodwill.R;
import com.misatra.goodwill.server.GameServer;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class Phone {
	public static int width = 1920, height = 1080;
	/** The action of the Google sign-in screen the app opens (the sign-in stand-in's intent). */
	public static final String SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
	private static volatile Throwable crash;

	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	/** The sign-in screen the app opened and the user has not answered yet, or null. */
	private ShadowActivity.IntentForResult signInScreen;
	private boolean resumed = true;

	/** Switches the phone on with an empty game server and starts the app, as its launcher icon does. */
	public static Phone start() {
		GameServer.restart(RuntimeEnvironment.getApplication().getString(R.string.api_url_local));
		return launch();
	}

	/** Starts the app again, as its launcher icon does, keeping what the phone and the game server hold. */
	public static Phone launch() {
		SharedLibraryLoader natives = new SharedLibraryLoader();
		natives.load("gdx");
		natives.load("gdx-freetype");
		crash = null;
		Screen.clear();
		return new Phone();
	}

	private Phone() {
		controller = Robolectric.buildActivity(AndroidLauncher.class);
		activity = controller.get();
		foreground(true);
		controller.setup().visible();
	}

	static void crash(Throwable t) {
		crash = t;
	}

	/** Device time passes: frames are drawn and the main thread runs what is posted to it. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			long before = System.currentTimeMillis();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
			if (crash != null) throw new IllegalStateException("the app crashed", crash);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until a text containing this part shows, at most ms; gives the text or null. */
	public Screen.Item waitFor(String part, long ms) {
		long end = System.currentTimeMillis() + ms;
		Screen.Item item;
		while ((item = Screen.find(part)) == null && System.currentTimeMillis() < end) run(20);
		return item;
	}

	/** Taps the text containing this part; fails when it does not show within 10 s. */
	public void tap(String part) {
		Screen.Item item = waitFor(part, 10000);
		if (item == null) throw new IllegalStateException("no text \"" + part + "\" on the screen");
		tap(item.x, item.y);
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(50);
		touch(MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			run(20);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		run(20);
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(100);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		ShadowGLThread.current.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Types text on the keyboard. */
	public void type(String text) {
		ShadowGLThread.current.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
		run(100);
	}

	/** Presses a key by its Android name without KEYCODE_: DEL, ENTER... */
	public void key(String name) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		ShadowGLThread.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ShadowGLThread.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run(100);
	}

	/** The back key; when the app finishes, the activity goes down and the phone is off. */
	public void back() {
		activity.onBackPressed();
		run(100);
		if (activity.isFinishing()) {
			controller.pause().stop().destroy();
			off();
		}
	}

	public boolean finished() {
		return activity.isFinishing();
	}

	public void pause() {
		controller.pause();
		resumed = false;
		run(100);
	}

	public void resume() {
		foreground(true);
		controller.resume();
		resumed = true;
		run(100);
	}

	/** The app goes behind another one: paused first when it was in front. */
	public void stop() {
		if (resumed) pause();
		foreground(false);
		controller.stop();
		run(100);
	}

	public void restart() {
		foreground(true);
		controller.restart();
		run(100);
	}

	/** The screen the app opened through startActivityForResult, if any, as the user sees it. */
	public Intent openedScreen() {
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		if (opened == null) return null;
		if (SIGN_IN.equals(opened.intent.getAction())) signInScreen = opened;
		return opened.intent;
	}

	/** Answers the Google sign-in screen with an account, or cancels it (null). */
	public void signIn(String email) {
		openedScreen();
		if (signInScreen == null) throw new IllegalStateException("no sign-in screen is open");
		Intent answer = email == null ? null : new Intent().putExtra("authAccount", email);
		shadowOf(activity).receiveResult(signInScreen.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
		signInScreen = null;
		run(100);
	}

	/** A push message reaches the app's messaging service, as the system hands it. */
	public void push(Map<String, String> data) {
		Robolectric.setupService(GoodwillService.class).onMessageReceived(new RemoteMessage(data, null));
		run(100);
	}

	public StatusBarNotification[] notifications() {
		return activity.getSystemService(NotificationManager.class).getActiveNotifications();
	}

	/** The app's process is in front (started) or behind (stopped), as the system reports it. */
	private void foreground(boolean front) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	/** Switches the phone off: no more frames. */
	public void off() {
		ShadowGLThread.switchOff();
	}
}
