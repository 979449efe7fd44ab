/*
 * Tests the property dialogs, the viewport setup dialog and the colour picker. Each test builds
 * geometry through MainAct's command input, selects it with a tap, then reads and types into the
 * dialog views. Every dialog is found as the fragment tagged "dialog". Edits are applied with
 * bapply, and the dialog is reopened to read back what the engine now holds. The helpers at the
 * end wrap view lookups and clicks, and each click is followed by a looper idle so posted work and
 * fragment transactions finish. cleanUp resets the current colour and removes any sdcard folder a
 * test created.
 */
package pkg.AutoQ3D_demo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Properties, viewport setup and the current colour, with the change flags of the property
 * dialogs, VportSetup's fallbacks and ColorAct's colour packing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PropertiesTest {
	/**
	 * The order matches the asList expectations: start x, y, z, then end x, y, z, then the snap
	 * field.
	 */
	private static final int[] LINE = {R.id.edx1, R.id.edy1, R.id.edz1, R.id.edx2, R.id.edy2, R.id.edz2, R.id.edsnap};
	/**
	 * Set only by the texture test; it stays null otherwise, so cleanUp skips the removal.
	 */
	private Path folder;

	@After
	public void cleanUp() throws IOException {
		// Host.start leaves the engine's current colour as a test set it
		CADRenderer.native_SetCurrentColor(0x7F7FFF);
		// removeFolder also deletes /mnt/sdcard when makeFolder created it and it is empty.
		if (folder != null) Host.removeFolder(folder);
	}

	@Test
	public void lineDialogOpensOnTheSelectionAndSendsOnlyItsEdits() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		act.Result_CMD_VALUE("0,0");
		// Two points give a line from 0,0 to 10,5; z defaults to 0, as the dialog shows below.
		act.Result_CMD_VALUE("10,5");
		// nothing selected: no dialog, but the history shows at once what the engine holds
		act.OnClickTopOpt(act.imTopOpt);
		// Row 4 is Properties. With nothing selected, the history is updated before any idle, and
		// the prompt is already back to "Command:".
		act.listpopup.performItemClick(4);
		assertTrue(act.txt_hist.getText().toString().endsWith("Point 0,0,0\nLine added"));
		assertEquals("Command:", act.txt_cmd.getText().toString());
		Host.idle();
		// Even after the looper runs, no dialog appears.
		assertNull(top(act));

		// The tap selects the line, which the dialog confirms with " 1 Line(s)".
		Host.tap(act, 40, 40);
		DialogFragment line = properties(act);
		assertTrue(line instanceof PropLine);
		assertEquals(" 1 Line(s)", text(line, R.id.LineTitle));
		assertEquals(asList("0.0", "0.0", "0.0", "10.0", "5.0", "0.0", "0"), texts(line, LINE));
		// Both endpoints carry the current colour 0x7F7FFF, drawn with full alpha.
		assertEquals(0xFF7F7FFF, colour(line, R.id.bcolor1));
		assertEquals(0xFF7F7FFF, colour(line, R.id.bcolor2));
		// nothing changed: the dialog closes and sends nothing
		String hist = CADRenderer.SHist;
		click(line, R.id.bapply);
		assertEquals(hist, CADRenderer.SHist);
		assertNull(top(act));

		line = properties(act);
		assertEquals("127,127,255", pick(act, line, R.id.bcolor2, R.id.c21));
		assertEquals(0xFFFF0000, colour(line, R.id.bcolor2));
		type(line, R.id.edsnap, "3");
		type(line, R.id.edx1, "1");
		type(line, R.id.edz1, "-1");
		type(line, R.id.edy2, "6");
		click(line, R.id.bapply);

		line = properties(act);
		assertEquals(asList("1.0", "0.0", "-1.0", "10.0", "6.0", "0.0", "3"), texts(line, LINE));
		assertEquals(0xFF7F7FFF, colour(line, R.id.bcolor1));
		assertEquals(0xFFFF0000, colour(line, R.id.bcolor2));
		// Swatch c45 gives blue, 0xFF0000FF, for the first endpoint, while the second endpoint
		// stays red.
		pick(act, line, R.id.bcolor1, R.id.c45);
		type(line, R.id.edy1, "2");
		type(line, R.id.edz2, "3");
		click(line, R.id.bapply);

		line = properties(act);
		assertEquals(asList("1.0", "2.0", "-1.0", "10.0", "6.0", "3.0", "3"), texts(line, LINE));
		assertEquals(0xFF0000FF, colour(line, R.id.bcolor1));
		assertEquals(0xFFFF0000, colour(line, R.id.bcolor2));
		// "10" over "10.0" counts as a change and is sent
		hist = CADRenderer.SHist;
		// Fields are compared as text, so the same number written differently counts as a change.
		type(line, R.id.edx2, "10");
		click(line, R.id.bapply);
		assertNotEquals(hist, CADRenderer.SHist);
		assertTrue(CADRenderer.SHist.endsWith("Line changed"));
	}

	@Test
	public void arcDialogConvertsUnitsAndSendsRadiansAndPlane() {
		ActivityController<MainAct> controller = Host.start(new Intent(Intent.ACTION_MAIN));
		MainAct act = controller.get();
		Host.menu(act).performIdentifierAction(R.id.itArc, 0);
		act.Result_CMD_VALUE("0,0");
		act.Result_CMD_VALUE("10,0");
		// The centre is 0,0. The point 10,0 gives radius 10 and start angle 0. The point 6,8 gives
		// an end angle of atan2(8, 6), which is 53.13010235415598 degrees.
		act.Result_CMD_VALUE("6,8");
		Host.tap(act, 40, 40);
		DialogFragment arc = properties(act);
		assertTrue(arc instanceof PropArc);
		assertEquals(" 1 Circle(s)/Arc(s)", text(arc, R.id.CircleTitle));
		assertEquals(asList("0.0", "0.0", "0.0", "10.0", "0.0", "53.13010235415598"),
				texts(arc, R.id.edx1, R.id.edy1, R.id.edz1, R.id.edRadius, R.id.edP1, R.id.edP2));
		assertTrue(checked(arc, R.id.radZ));
		assertTrue(checked(arc, R.id.radD));
		// the unit toggle shows the originals themselves, not a converted 0.9272952180016123
		click(arc, R.id.radR);
		// 0.9272952180016122 is the stored radian value. It differs in the last digit from a
		// conversion of the degree text.
		assertEquals(asList("0.0", "0.9272952180016122"), texts(arc, R.id.edP1, R.id.edP2));
		click(arc, R.id.radD);
		assertEquals(asList("0.0", "53.13010235415598"), texts(arc, R.id.edP1, R.id.edP2));
		// nothing changed in degrees: nothing is sent; in radians the unit bit always is
		String hist = CADRenderer.SHist;
		click(arc, R.id.bapply);
		assertEquals(hist, CADRenderer.SHist);
		// Apply closed the dialog, so it is reopened.
		arc = properties(act);
		click(arc, R.id.radR);
		click(arc, R.id.bapply);
		// The radian toggle alone counts as a change and produces "Arc changed".
		assertTrue(CADRenderer.SHist.endsWith("Arc selected\nArc changed"));

		// an edited angle is converted by the toggle
		arc = properties(act);
		click(arc, R.id.radR);
		type(arc, R.id.edP2, "0.5");
		click(arc, R.id.radD);
		// The expected string is Java's own text for 0.5 * 180 / PI, which is what the toggle
		// writes into the field.
		assertEquals("" + 0.5 * 180 / Math.PI, text(arc, R.id.edP2));
		click(arc, R.id.radR);
		// A tolerance is used because converting back to radians need not give exactly 0.5.
		assertEquals(0.5, Double.parseDouble(text(arc, R.id.edP2)), 1e-12);
		// after a rotation radians are still the unit shown: tapping them again converts nothing
		act = Host.resurface(controller.recreate());
		arc = top(act);
		click(arc, R.id.radR);
		assertEquals(0.5, Double.parseDouble(text(arc, R.id.edP2)), 1e-12);
		click(arc, R.id.radY);
		// Apply sends plane Y and the end angle in radians. On reopening, the angle is shown in
		// degrees again, about 28.65.
		click(arc, R.id.bapply);
		// the engine took the end angle in radians and the new plane
		arc = properties(act);
		assertTrue(checked(arc, R.id.radY));
		assertEquals(asList("10.0", "0.0"), texts(arc, R.id.edRadius, R.id.edP1));
		// The looser 1e-9 tolerance allows for the round trip through the engine.
		assertEquals(0.5 * 180 / Math.PI, Double.parseDouble(text(arc, R.id.edP2)), 1e-9);
	}

	@Test
	public void textDialogSendsFlipPlaneTextWithNewlinesAndAlignment() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		Host.menu(act).performIdentifierAction(R.id.itText, 0);
		act.Result_CMD_VALUE("2,3");
		Host.idle();
		AlertDialog input = (AlertDialog) top(act).getDialog();
		((EditText) input.findViewById(R.id.text_input)).setText("A\nB");
		// The text command takes the point 2,3 and then asks for the string in an AlertDialog; the
		// positive button places the text.
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Host.tap(act, 40, 40);
		DialogFragment text = properties(act);
		assertTrue(text instanceof PropText);
		assertEquals(" 1 Text(s)", text(text, R.id.TextTitle));
		// After creation the fields show angle 0, height 1 and the typed text with its real
		// newline.
		assertEquals(asList("2.0", "3.0", "0.0", "0.0", "1.0", "A\nB"),
				texts(text, R.id.edx1, R.id.edy1, R.id.edz1, R.id.edangle, R.id.edheight, R.id.edText));
		assertTrue(checked(text, R.id.radFalse));
		assertTrue(checked(text, R.id.radZ));
		assertEquals(0, align(text).getSelectedItemPosition());
		String hist = CADRenderer.SHist;
		click(text, R.id.bapply);
		assertEquals(hist, CADRenderer.SHist);

		text = properties(act);
		click(text, R.id.radTrue);
		click(text, R.id.radY);
		type(text, R.id.edText, "C\nD");
		// Alignment is a spinner position; position 4 must survive the round trip through the
		// engine.
		align(text).setSelection(4);
		click(text, R.id.bapply);
		text = properties(act);
		// the engine keeps a newline as \n
		assertEquals("C\\nD", CADRenderer.SGText);
		// The dialog turns the engine's \n back into a real newline.
		assertEquals("C\nD", text(text, R.id.edText));
		assertTrue(checked(text, R.id.radTrue));
		assertTrue(checked(text, R.id.radY));
		assertEquals(4, align(text).getSelectedItemPosition());
	}

	@Test
	public void groupDialogSendsOpacityPercentIdAndName() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		act.Result_CMD_VALUE("0,0");
		act.Result_CMD_VALUE("10,5");
		Host.tap(act, 40, 40);
		// Grouping the selected line makes Properties open the group dialog instead of the line
		// dialog.
		Host.menu(act).performIdentifierAction(R.id.itgroup, 0);
		DialogFragment group = properties(act);
		assertTrue(group instanceof PropGroup);
		assertEquals(" 1 Group(s)", text(group, R.id.GroupTitle));
		assertEquals("Lines: 1", text(group, R.id.swLines));
		// A new group shows ID 1, an empty name, opacity 100, and the line's two corner points.
		assertEquals(asList("1", "", "100", "0.0", "0.0", "0.0", "10.0", "5.0", "0.0"), texts(group, R.id.edID,
				R.id.edName, R.id.edOpacity, R.id.edx1, R.id.edy1, R.id.edz1, R.id.edx2, R.id.edy2, R.id.edz2));
		type(group, R.id.edOpacity, "53");
		type(group, R.id.edID, "7");
		type(group, R.id.edName, "Walls");
		click(group, R.id.bapply);
		group = properties(act);
		// ID, name and opacity 53 come back as typed.
		assertEquals(asList("7", "Walls", "53"), texts(group, R.id.edID, R.id.edName, R.id.edOpacity));
	}

	@Test
	public void triangleOfALoadedModelTakesATextureFromTextureSelect() throws IOException {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		folder = Host.makeFolder();
		// The file is written into a temporary folder under /mnt/sdcard. Its contents are checked
		// only through the triangle and texture dialogs below.
		Files.write(folder.resolve("m.3dq"), "3DQ\n/a.png/b.png\n".getBytes());
		Host.menu(act).performIdentifierAction(R.id.itOpen, 0);
		Host.idle();
		row(top(act), folder.getFileName().toString());
		// The open dialog starts in /mnt/sdcard: the first tap enters the folder and the second
		// picks the file. The load runs in the background, so finishLoad waits for it.
		row(top(act), "m.3dq");
		Host.finishLoad();
		Host.tap(act, 40, 40);
		DialogFragment tri = properties(act);
		assertTrue(tri instanceof PropTriangle);
		assertEquals(" 1 Triangle(s)", text(tri, R.id.LineTitle));
		// Selected fields from the loaded triangle, ending with texture id 0.
		assertEquals(asList("1.0", "1.0", "0.0", "1.0", "1.0", "0"), texts(tri, R.id.edx2, R.id.edy3, R.id.edz3,
				R.id.nedz1, R.id.tedy3, R.id.txtTextureID));
		// the texture button offers a white tile and the model's two textures
		click(tri, R.id.imgTexture);
		GridView grid = view(top(act), R.id.gridView1);
		// Three entries: a white tile and the model's two textures.
		assertEquals(3, grid.getAdapter().getCount());
		// Position 2 is the second texture; the id field then reads "2", so the id matches the
		// grid position.
		grid.performItemClick(null, 2, 2);
		Host.idle();
		assertEquals("2", text(tri, R.id.txtTextureID));
		pick(act, tri, R.id.bcolor3, R.id.c21);
		type(tri, R.id.edz3, "2");
		type(tri, R.id.nedx1, "0.5");
		type(tri, R.id.tedy3, "0.25");
		click(tri, R.id.bapply);

		tri = properties(act);
		// The edits are kept, and the untouched edy3 and nedx2 still show 1.0 and 0.0.
		assertEquals(asList("2.0", "0.5", "0.25", "2", "1.0", "0.0"),
				texts(tri, R.id.edz3, R.id.nedx1, R.id.tedy3, R.id.txtTextureID, R.id.edy3, R.id.nedx2));
		assertEquals(0xFFFF0000, colour(tri, R.id.bcolor3));
		assertEquals(0xFF7F7FFF, colour(tri, R.id.bcolor1));
	}

	@Test
	public void viewportSetupShowsTheEngineRecordAndAppliesIt() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		DialogFragment vport = viewport(act);
		int[] fields = {R.id.eNear, R.id.eFar, R.id.edNSize};
		// The engine's viewport record starts with near -1000, far 1000 and size 0.2.
		assertEquals(asList("-1000.0", "1000.0", "0.2"), texts(vport, fields));
		assertTrue(checked(vport, R.id.chLight));
		assertFalse(checked(vport, R.id.chLink));
		assertFalse(checked(vport, R.id.chBW));
		assertTrue(checked(vport, R.id.chUCS));
		assertTrue(checked(vport, R.id.rSmooth));
		// Only the RGB part is compared here; alpha is checked after the picks below.
		assertEquals(0x7F7F7F, colour(vport, R.id.GridColor) & 0xFFFFFF);
		assertEquals(0xFFFFFF, colour(vport, R.id.BgColor) & 0xFFFFFF);
		// each button opens the picker on its own colour, and its swatch stays opaque
		assertEquals("127,127,127", pick(act, vport, R.id.GridColor, R.id.c21));
		assertEquals("255,255,255", pick(act, vport, R.id.BgColor, R.id.c45));
		assertEquals(0xFFFF0000, colour(vport, R.id.GridColor));
		assertEquals(0xFF0000FF, colour(vport, R.id.BgColor));
		type(vport, R.id.eNear, "-500");
		type(vport, R.id.eFar, "500");
		type(vport, R.id.edNSize, "0.5");
		click(vport, R.id.chLight);
		click(vport, R.id.chLink);
		click(vport, R.id.rwire);
		// Apply sends the whole record and logs "Viewport changed".
		click(vport, R.id.bapply);
		assertTrue(CADRenderer.SHist.endsWith("Viewport changed"));

		vport = viewport(act);
		assertEquals(asList("-500.0", "500.0", "0.5"), texts(vport, fields));
		assertFalse(checked(vport, R.id.chLight));
		assertTrue(checked(vport, R.id.chLink));
		assertTrue(checked(vport, R.id.chUCS));
		assertTrue(checked(vport, R.id.rwire));
		assertEquals(0xFF0000, colour(vport, R.id.GridColor) & 0xFFFFFF);
		assertEquals(0x0000FF, colour(vport, R.id.BgColor) & 0xFFFFFF);
		// fields that do not parse fall back to the defaults
		type(vport, R.id.eNear, "x");
		type(vport, R.id.eFar, "");
		type(vport, R.id.edNSize, "-");
		click(vport, R.id.bapply);
		// "x", "" and "-" do not parse, so each field falls back to its default.
		assertEquals(asList("-1000.0", "1000.0", "0.2"), texts(viewport(act), fields));
	}

	@Test
	public void colourButtonSetsTintCurrentColourAndSelectionColour() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		act.Result_CMD_VALUE("0,0");
		act.Result_CMD_VALUE("10,5");
		Host.tap(act, 40, 40);
		// bColor opens the picker on the current colour, 127,127,255.
		act.bColor.performClick();
		Host.idle();
		DialogFragment picker = top(act);
		SeekBar red = view(picker, R.id.seekR), green = view(picker, R.id.seekG), blue = view(picker, R.id.seekB);
		assertEquals("127,127,255", text(picker, R.id.selcolor));
		assertEquals(asList(127, 127, 255), asList(red.getProgress(), green.getProgress(), blue.getProgress()));
		// a swatch gives the colour it shows, and the sliders follow
		int shown = colour(picker, R.id.c36);
		// The selection takes the swatch's own background colour, 128,128,255, and the sliders
		// move to match.
		click(picker, R.id.c36);
		assertEquals(shown, colour(picker, R.id.selcolor));
		assertEquals("128,128,255", text(picker, R.id.selcolor));
		assertEquals(asList(128, 128, 255), asList(red.getProgress(), green.getProgress(), blue.getProgress()));
		// each slider sets its own byte
		red.setProgress(0x12);
		green.setProgress(0x34);
		// 0x12 is 18 and 0x34 is 52, so the text reads "18,52,255" and the packed colour is
		// 0xFF1234FF.
		assertEquals("18,52,255", text(picker, R.id.selcolor));
		assertEquals(0xFF1234FF, colour(picker, R.id.selcolor));
		click(picker, R.id.bOK);
		assertNull(top(act));
		// currentcolor holds RGB only, with no alpha byte.
		assertEquals(0x1234FF, act.currentcolor);
		Bitmap button = Bitmap.createBitmap(act.bColor.getWidth(), act.bColor.getHeight(), Bitmap.Config.ARGB_8888);
		act.bColor.draw(new Canvas(button));
		// A pixel is sampled an eighth of the way across, at mid height, and masked to the high
		// nibbles: 0x1234FF & 0xF0F0F0 = 0x1030F0.
		assertEquals(0x1030F0, button.getPixel(button.getWidth() / 8, button.getHeight() / 2) & 0xF0F0F0);
		// the selected line takes the colour, and so does a new line
		DialogFragment line = properties(act);
		assertEquals(0xFF1234FF, colour(line, R.id.bcolor1));
		assertEquals(0xFF1234FF, colour(line, R.id.bcolor2));
		click(line, R.id.bcancel);
		act.OnClickEsc(null);
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		act.Result_CMD_VALUE("0,0");
		act.Result_CMD_VALUE("5,5");
		Host.tap(act, 40, 40);
		line = properties(act);
		assertEquals(asList("5.0", "5.0"), texts(line, R.id.edx2, R.id.edy2));
		assertEquals(0xFF1234FF, colour(line, R.id.bcolor1));
	}

	/** Properties, the last row of the top options list. */
	private static DialogFragment properties(MainAct act) {
		act.OnClickTopOpt(act.imTopOpt);
		// imTopOpt opens the list popup, where row 4 is Properties.
		act.listpopup.performItemClick(4);
		Host.idle();
		return top(act);
	}

	/** The setup item of the viewport popup. */
	private static DialogFragment viewport(MainAct act) {
		act.getActionBar().getCustomView().findViewById(R.id.itvport).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Item 1 of the viewport popup is the setup entry.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		Host.idle();
		return top(act);
	}

	/** Opens the colour picker from a dialog's button, picks a swatch and OKs; returns the start "r,g,b". */
	private static String pick(MainAct act, Fragment owner, int button, int swatch) {
		click(owner, button);
		Fragment picker = top(act);
		assertTrue(picker instanceof ColorAct);
		String start = text(picker, R.id.selcolor);
		click(picker, swatch);
		click(picker, R.id.bOK);
		// The colour the picker showed before the swatch was picked.
		return start;
	}

	/** Taps the file dialog's row with that name. */
	private static void row(Fragment dialog, String name) {
		ListView list = view(dialog, R.id.list_files);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built through the adapter to read its name, then the matching position
			// is clicked.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.txt_view)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				Host.idle();
				return;
			}
		}
		// Fails the test when no row has that name.
		fail("no row " + name);
	}

	private static DialogFragment top(MainAct act) {
		// Every dialog is shown under the tag "dialog", so this returns whichever is open, or null
		// once it is dismissed.
		return (DialogFragment) act.getFragmentManager().findFragmentByTag("dialog");
	}

	private static <T extends View> T view(Fragment f, int id) {
		// The generic return lets callers skip the cast; a wrong type throws ClassCastException at
		// the call site.
		return f.getView().findViewById(id);
	}

	private static Spinner align(Fragment f) {
		return view(f, R.id.spAlign);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) view(f, id)).getText().toString();
	}

	private static List<String> texts(Fragment f, int... ids) {
		List<String> all = new ArrayList<>();
		for (int id : ids) all.add(text(f, id));
		return all;
	}

	private static void type(Fragment f, int id, String s) {
		((TextView) view(f, id)).setText(s);
	}

	private static void click(Fragment f, int id) {
		view(f, id).performClick();
		// Idle lets dismissals, fragment transactions and posted work finish before the next
		// check.
		Host.idle();
	}

	private static boolean checked(Fragment f, int id) {
		return ((CompoundButton) view(f, id)).isChecked();
	}

	private static int colour(Fragment f, int id) {
		// Buttons and swatches show their colour as a ColorDrawable background; getColor includes
		// the alpha byte.
		return ((ColorDrawable) view(f, id).getBackground()).getColor();
	}
}
