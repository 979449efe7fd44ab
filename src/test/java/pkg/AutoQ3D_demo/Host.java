package pkg.AutoQ3D_demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainAct as the device would: Robolectric creates it, and since its GLSurfaceView never
 * gets a surface here, the surface callbacks are called on the main thread with a GL10 that does
 * nothing.
 */
final class Host {
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

	static final String DEMO = "This is not available on DEMO version";
	private static final Path SDCARD = Paths.get("/mnt/sdcard");
	private static boolean madeSdcard;
	private static int[] startValues;

	static ActivityController<MainAct> start(Intent intent) {
		ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, intent).setup();
		// The engine stand-in keeps its state as long as the JVM, across the tests of a class: each
		// test starts it as a fresh engine would be.
		CADRenderer renderer = controller.get().AGLView.ARender;
		if (startValues == null) {
			startValues = new int[64];
			for (int i = 0; i < 64; i++) startValues[i] = CADRenderer.native_GetValue(i);
		}
		for (int i = 0; i < 64; i++) CADRenderer.native_SetValue(startValues[i], i);
		renderer.setViewMode(false);
		renderer.ext_native_processcmd("**Cancel**", 0);
		renderer.ext_native_NewFile();
		renderer.ext_native_processcmd("**ClearHist**", 0);
		resurface(controller);
		return controller;
	}

	/** The device's part when an activity's surface appears. */
	static MainAct resurface(ActivityController<MainAct> controller) {
		CADSurf surface = controller.get().AGLView;
		surface.ARender.onSurfaceCreated(GL, null);
		surface.ARender.onSurfaceChanged(GL, surface.getWidth(), surface.getHeight());
		finishLoad();
		return controller.get();
	}

	/** The options menu, as the action bar holds it. */
	static Menu menu(MainAct act) {
		return find(act.getWindow().getDecorView()).getMenu();
	}

	private static ActionMenuView find(View view) {
		if (view instanceof ActionMenuView) return (ActionMenuView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits for a background load, then runs what it posts to the main thread. */
	static void finishLoad() {
		long end = System.currentTimeMillis() + 20000;
		do {
			idle();
			if (MainAct.mLoadTask == null) return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("file load did not finish");
	}

	/** Runs what waits on the main thread: handler messages, fragment transactions, dialog clicks. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(MainAct act, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		act.AGLView.onTouchEvent(e);
		e.recycle();
		idle();
	}

	static void tap(MainAct act, float x, float y) {
		touch(act, MotionEvent.ACTION_DOWN, x, y);
		touch(act, MotionEvent.ACTION_UP, x, y);
	}

	/** A temporary folder under /mnt/sdcard, where the app's file dialogs start. */
	static Path makeFolder() throws IOException {
		madeSdcard = !Files.isDirectory(SDCARD);
		Files.createDirectories(SDCARD);
		return Files.createTempDirectory(SDCARD, "q3d");
	}

	/** Removes a folder from makeFolder, and /mnt/sdcard when it made that and it is empty. */
	static void removeFolder(Path folder) throws IOException {
		try (Stream<Path> all = Files.walk(folder)) {
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		if (madeSdcard) SDCARD.toFile().delete();
	}
}
