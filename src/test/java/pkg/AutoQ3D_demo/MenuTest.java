/*
 * Drives MainAct's menus and popups through Host and checks what reached the engine or the screen.
 * Each test starts a fresh activity with the engine reset, picks items, runs the main looper, and
 * then reads the shown history, toasts, started intents or engine values. pick is the core check:
 * it compares CADRenderer.SHist and the toast count before and after an item, and returns either
 * the toast text or the new last history line. walk and the menu tests build on pick. One test
 * changes MainAct.support_stylus, a static, so each instance saves that flag and the @After method
 * puts it back.
 */
package pkg.AutoQ3D_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The Draw, Modify, Group and Tools menus, the texture-UV and normals popups, Help and About, view
 * mode, the standard views, rotate view and lock, and the working plane.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Read when JUnit builds the test instance, before the test body runs, so it holds the value
	 * MainAct had before this test.
	 */
	private final int stylus = MainAct.support_stylus;

	@After
	public void restoreStylus() {
		// Without this, the support_stylus = 1 set by the view-mode test would carry into later
		// tests in the same JVM and change which pan and zoom items are visible.
		MainAct.support_stylus = stylus;
	}

	@Test
	public void drawMenuStartsCommandsByOrderOrShowsTheNotice() {
		MainAct act = start();
		// items and expected are parallel: expected[i] is what pick returns for items[i], either a
		// command name from the history or the notice text.
		int[] items = {R.id.itLine, R.id.itCircle, R.id.itRectangle, R.id.itArc, R.id.itPolygon, R.id.itText,
				R.id.itTriangles, R.id.itBox, R.id.itSphere, R.id.itRegion, R.id.itExtrude, R.id.itRevolve};
		String[] expected = {"line", Host.DEMO, "rectangle", "arc", "polygon", "text", Host.DEMO, Host.DEMO, Host.DEMO, "region", Host.DEMO, Host.DEMO};
		// Tracks the last command that actually started. It is never read while null, because the
		// first item, itLine, is not a notice.
		String running = null;
		for (int i = 0; i < items.length; i++) {
			assertEquals(expected[i], pick(act, items[i]));
			// a command runs and prompts for its first point; a notice leaves the running one be
			running = Host.DEMO.equals(expected[i]) ? running : expected[i];
			// For example, after itCircle shows the notice, the prompt still begins with "line: ".
			assertTrue(act.txt_cmd.getText().toString().startsWith(running + ": "));
		}
	}

	@Test
	public void modifyMenuRunsItsCommandsAndExtendShowsTheNotice() {
		// walk also checks after each pick that txt_hist shows exactly CADRenderer.SHist.
		walk(start(), new int[] {R.id.iterase, R.id.itsnapline, R.id.itround, R.id.ittrim, R.id.itfillet,
				R.id.itoffset, R.id.itextend, R.id.itexplode, R.id.itslice},
				"erase", "snapline", "round", "trim", "fillet", "offset", Host.DEMO, "explode", "slice");
	}

	@Test
	public void textureAndNormalsPopupsHangOnModifyAndRunTheirCommands() {
		MainAct act = start();
		String[][] rows = {{"tex", "texsp", "texyz"}, {"flip", "switch", "trinormals", "mnormals"}};
		int[] items = {R.id.itTextureUV, R.id.itNormals};
		for (int p = 0; p < 2; p++) {
			// These two items open a list popup instead of running a command; idle lets the popup
			// show.
			Host.menu(act).performIdentifierAction(items[p], 0);
			Host.idle();
			assertTrue(act.listpopup.isShowing());
			assertNotNull(act.findViewById(R.id.itModify));
			// The popup hangs on the Modify item's own view, so that view has to exist in the
			// action bar.
			assertSame(act.findViewById(R.id.itModify), act.listpopup.getAnchorView());
			assertEquals(rows[p].length, act.listpopup.getListView().getAdapter().getCount());
			for (int i = 0; i < rows[p].length; i++) {
				// Each row click must append its command as the new last history line. The popup
				// is clicked again for the next row without being reopened.
				act.listpopup.performItemClick(i);
				Host.idle();
				assertEquals(rows[p][i], last(act.txt_hist.getText().toString()));
			}
		}
	}

	@Test
	public void groupMenuRunsItsCommands() {
		walk(start(), new int[] {R.id.itgroup, R.id.iteditmode, R.id.itlink, R.id.itunlink},
				"group", "gedit", "link", "unlink");
	}

	@Test
	public void toolsMenuRunsItsCommands() {
		walk(start(), new int[] {R.id.itDistance, R.id.itArea, R.id.itOrOffset, R.id.itDistText,
				R.id.itAngletext, R.id.itPerpendicular, R.id.itTangent},
				"dist", "area", "oriset", "dlen", "dang", "perpendicular", "tangl");
	}

	@Test
	public void helpButtonsOpenTheirPagesAndCloseAboutShowsALink() {
		MainAct act = start();
		// buttons and urls are parallel. The null for button1 means that button starts no activity
		// and only closes the dialog.
		int[] buttons = {R.id.button6, R.id.button5, R.id.button3, R.id.button4, R.id.button1};
		String[] urls = {"http://app-docs.example/documentation/getting-started-guide-for-android",
				"http://app-docs.example/documentation/video-tutorials/introductional-video-for-android",
				"http://app-docs.example/documentation", "http://youtube.com/user/sampleuser", null};
		for (int i = 0; i < buttons.length; i++) {
			Host.menu(act).performIdentifierAction(R.id.itHelp, 0);
			Host.idle();
			HelpAct help = (HelpAct) act.getFragmentManager().findFragmentByTag("dialog");
			help.getView().findViewById(buttons[i]).performClick();
			Host.idle();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// intent its own click started.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (urls[i] == null) {
				assertNull(started);
			} else {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(urls[i], started.getDataString());
			}
			assertNull(act.getFragmentManager().findFragmentByTag("dialog"));
		}

		Host.menu(act).performIdentifierAction(R.id.itAbout, 0);
		Host.idle();
		AboutAct about = (AboutAct) act.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(about.getDialog().isShowing());
		TextView link = (TextView) about.getView().findViewById(R.id.txtLink);
		// The About text must carry exactly one URLSpan; clicking it must start a view intent for
		// the site.
		URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), URLSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(link);
		Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.cadtool.example", site.getDataString());
		about.getView().findViewById(R.id.button1).performClick();
		Host.idle();
		assertNull(act.getFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void viewModeHidesTheBarsAndDoneOrBackReturns() {
		MainAct act = start();
		ArrayList<View> view = new ArrayList<View>();
		// The View button is found by its label in the bottom bar.
		act.downlay.findViewsWithText(view, "View", View.FIND_VIEWS_WITH_TEXT);
		view.get(0).performClick();
		Host.idle();
		assertViewMode(act, true);
		Menu menu = Host.menu(act);
		assertTrue(menu.findItem(R.id.itDone).isVisible());
		assertFalse(menu.findItem(R.id.itHelp).isVisible());
		assertFalse(menu.findItem(R.id.isTpan).isVisible());
		assertFalse(menu.findItem(R.id.isTzoom).isVisible());

		// with a stylus, the pan and zoom items swap value 12
		MainAct.support_stylus = 1;
		// Item visibility is recomputed only when the menu is prepared again, so the menu has to
		// be invalidated after the static changes.
		act.invalidateOptionsMenu();
		Host.idle();
		assertTrue(menu.findItem(R.id.isTzoom).isVisible());
		assertFalse(menu.findItem(R.id.isTpan).isVisible());
		menu.performIdentifierAction(R.id.isTzoom, 0);
		Host.idle();
		// isTzoom sets value 12 to 1 and swaps which item shows; isTpan below sets it back to 0.
		assertEquals(1, act.AGLView.ARender.ext_native_GetValue(12));
		assertTrue(menu.findItem(R.id.isTpan).isVisible());
		assertFalse(menu.findItem(R.id.isTzoom).isVisible());
		menu.performIdentifierAction(R.id.isTpan, 0);
		Host.idle();
		assertEquals(0, act.AGLView.ARender.ext_native_GetValue(12));
		assertTrue(menu.findItem(R.id.isTzoom).isVisible());

		// Done leaves view mode and brings the bars back. The zoom item hides again because pan
		// and zoom show only in view mode.
		menu.performIdentifierAction(R.id.itDone, 0);
		Host.idle();
		assertViewMode(act, false);
		assertTrue(menu.findItem(R.id.itHelp).isVisible());
		assertFalse(menu.findItem(R.id.itDone).isVisible());
		assertFalse(menu.findItem(R.id.isTzoom).isVisible());

		// Enter view mode again, then check that Back leaves it and opens no dialog.
		view.get(0).performClick();
		Host.idle();
		act.onBackPressed();
		Host.idle();
		assertViewMode(act, false);
		assertNull(act.getFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void standardViewsAndZoomAllReachTheEngine() {
		MainAct act = start();
		// items and expected are parallel; each view item appends its label as the last history
		// line.
		int[] items = {R.id.itTop, R.id.itFront, R.id.itRight, R.id.itBottom, R.id.itBack, R.id.itLeft,
				R.id.itIsometric, R.id.itZoomAll};
		String[] expected = {"Top view", "Front view", "Right view", "Bottom view", "Back view", "Left view",
				"Isometric view", "Zoom all"};
		for (int i = 0; i < items.length; i++) {
			assertEquals(expected[i], pick(act, items[i]));
		}
	}

	@Test
	public void rotateViewAndLockEachFlipTheirBitOfValueTen() {
		MainAct act = start();
		Menu menu = Host.menu(act);
		int[] items = {R.id.itRotateView, R.id.itRotateLock, R.id.itRotateView, R.id.itRotateLock};
		// Value 10 holds two bits: 2 for rotate view and 1 for lock. Starting from 0: rotate view
		// gives 2, lock gives 3, rotate view gives 1, lock gives 0. The checked states must follow
		// the bits.
		int[] values = {2, 3, 1, 0};
		for (int i = 0; i < items.length; i++) {
			menu.performIdentifierAction(items[i], 0);
			// Invalidating makes onPrepareOptionsMenu set the checked marks from the engine value
			// again.
			act.invalidateOptionsMenu();
			Host.idle();
			assertEquals(values[i], act.AGLView.ARender.ext_native_GetValue(10));
			assertEquals((values[i] & 2) != 0, menu.findItem(R.id.itRotateView).isChecked());
			assertEquals((values[i] & 1) != 0, menu.findItem(R.id.itRotateLock).isChecked());
		}
	}

	@Test
	public void viewportButtonOpensThePlaneMenu() {
		MainAct act = start();
		View vport = act.getActionBar().getCustomView().findViewById(R.id.itvport);
		// At the default screen size there is no separate plane button; the plane menu is reached
		// through the viewport popup's sitplane item.
		assertNull(act.getActionBar().getCustomView().findViewById(R.id.itplane));
		vport.performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Clicking sitplane opens the plane popup, which becomes the latest popup that
		// assertPlanes reads.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sitplane));
		assertPlanes(act);
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void planeButtonOnXlargeOpensThePlaneMenu() {
		MainAct act = start();
		act.getActionBar().getCustomView().findViewById(R.id.itplane).performClick();
		assertPlanes(act);
	}

	/** Clicks the latest popup's items, which must be plane_menu's, and checks each sets its plane. */
	private static void assertPlanes(MainAct act) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(3, popup.getMenu().size());
		// Item i must set the plane "XYZ".charAt(i). For example, i = 2 must log "Working plane
		// Z".
		for (int i = 2; i >= 0; i--) {
			MenuItem item = popup.getMenu().getItem(i);
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
			Host.idle();
			assertEquals("Working plane " + "XYZ".charAt(i), last(CADRenderer.SHist));
		}
	}

	private static void assertViewMode(MainAct act, boolean on) {
		// In view mode the bars are GONE and adView2 is VISIBLE; outside view mode it is the
		// reverse.
		int bars = on ? View.GONE : View.VISIBLE;
		assertEquals(bars, act.uplay.getVisibility());
		assertEquals(bars, act.downlay.getVisibility());
		assertEquals(bars, act.findViewById(R.id.itvport).getVisibility());
		assertEquals(on ? View.VISIBLE : View.GONE, act.findViewById(R.id.adView2).getVisibility());
		assertEquals(on, act.AGLView.ARender.getViewMode());
	}

	/** Picks each item in turn: each must add its command to the shown history, or show the notice. */
	private static void walk(MainAct act, int[] items, String... expected) {
		for (int i = 0; i < items.length; i++) {
			assertEquals(expected[i], pick(act, items[i]));
			assertEquals(CADRenderer.SHist, act.txt_hist.getText().toString());
		}
	}

	/** Picks a menu item: returns the notice it showed (the history unchanged), else the new last history line. */
	private static String pick(MainAct act, int id) {
		// A rise in the toast count means a notice was shown, and a notice must leave the history
		// untouched.
		String before = CADRenderer.SHist;
		int notices = ShadowToast.shownToastCount();
		Host.menu(act).performIdentifierAction(id, 0);
		Host.idle();
		if (ShadowToast.shownToastCount() > notices) {
			assertEquals(before, CADRenderer.SHist);
			return ShadowToast.getTextOfLatestToast();
		}
		return last(CADRenderer.SHist);
	}

	private static String last(String history) {
		// Returns the text after the final newline. With no newline, lastIndexOf gives -1, so the
		// whole string is returned.
		return history.substring(history.lastIndexOf('\n') + 1);
	}

	private static MainAct start() {
		// An ACTION_MAIN intent, the same one the launcher sends.
		return Host.start(new Intent(Intent.ACTION_MAIN)).get();
	}
}
