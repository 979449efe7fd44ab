/*
 * Drives MainAct under Robolectric through its command controls and checks the status texts, the
 * history and the values the renderer reports through ext_native_GetValue. Each test starts a
 * fresh activity with a MAIN intent and then works through the private helpers. Each helper that
 * clicks runs Host.idle afterwards, so posted work and dialog transactions finish before the
 * assertions. Dialogs are looked up by the fragment tag dialog. The keypad helpers read CmdValue's
 * eText after pressing keys, and the Host.DEMO toast marks picks that do nothing else.
 */
package pkg.AutoQ3D_demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The snap popup, top options, command options and the CmdValue keypad, Esc, the text prompt,
 * grip actions and touch on the surface, and CmdValue's key rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {

	@Test
	public void snapPopupTogglesOnAndGridAndShowsTheStatusLetters() {
		MainAct act = start();
		button(act, "Snap");
		pick(act, 0);
		assertEquals(1, act.AGLView.ARender.ext_native_GetValue(0));
		assertEquals("S", act.txt_info.getText().toString());
		pick(act, 6);
		// Row 6 on top of row 0 gives 65, which is 1 + 64, so value 0 holds one bit per checked
		// row.
		assertEquals(65, act.AGLView.ARender.ext_native_GetValue(0));
		// Rows 1 to 5 only toast Host.DEMO and leave the mask at 65; the toast is reset before
		// each pick so that an earlier row's toast can't pass the assertion.
		for (int i = 1; i < 6; i++) {
			ShadowToast.reset();
			pick(act, i);
			assertEquals(Host.DEMO, ShadowToast.getTextOfLatestToast());
		}
		assertEquals(65, act.AGLView.ARender.ext_native_GetValue(0));

		// ortho on as well: "O,S"; the popup opens again with the rows of the mask checked
		topOption(act, 2);
		// With both on, the letters are joined by a comma and ortho comes first.
		assertEquals("O,S", act.txt_info.getText().toString());
		button(act, "Snap");
		// Reopening the popup reflects the mask: only rows 0 and 6 show a checked box.
		for (int i = 0; i < 7; i++) {
			CheckBox box = row(act, i).findViewById(R.id.chk1);
			assertEquals(i == 0 || i == 6, box.isChecked());
		}
		pick(act, 0);
		// Picking the checked row 0 clears its bit: 65 - 1 = 64, and the S leaves the status.
		assertEquals(64, act.AGLView.ARender.ext_native_GetValue(0));
		assertEquals("O", act.txt_info.getText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void topOptionsRunUndoEraseOrthoAndTheShowPopup() {
		MainAct act = start();
		// Top options 0 and 1 are checked only through the history line each one appends.
		topOption(act, 0);
		assertEquals("undo", lastLine(act));
		topOption(act, 1);
		assertEquals("erase", lastLine(act));
		topOption(act, 2);
		// Top option 2 sets value 1 to 1, and the status reads Ortho alone because snap is off.
		assertEquals(1, act.AGLView.ARender.ext_native_GetValue(1));
		assertEquals("Ortho", act.txt_info.getText().toString());

		PopupMenu popup = showPopup(act);
		assertArrayEquals(new String[] {"Hide grips", "Hide Lines", "Hide Triangles"}, titles(popup));
		// Grips changes value 2 without adding to the status; each Hide pick appends its label
		// after Ortho, joined by a comma and a space.
		click(popup, 0);
		assertEquals(1, act.AGLView.ARender.ext_native_GetValue(2));
		click(popup, 1);
		assertEquals(0, act.AGLView.ARender.ext_native_GetValue(4));
		assertEquals("Ortho, Hide Lines", act.txt_info.getText().toString());
		click(popup, 2);
		assertEquals(0, act.AGLView.ARender.ext_native_GetValue(3));
		assertEquals("Ortho, Hide Lines, Hide Triangles", act.txt_info.getText().toString());

		// The second popup offers Show titles, so the titles follow the current state; showing all
		// three returns values 3 and 4 to the numbers asserted below.
		popup = showPopup(act);
		assertArrayEquals(new String[] {"Show grips", "Show Lines", "Show Triangles"}, titles(popup));
		click(popup, 0);
		assertEquals(0, act.AGLView.ARender.ext_native_GetValue(2));
		click(popup, 1);
		click(popup, 2);
		assertEquals(13, act.AGLView.ARender.ext_native_GetValue(4));
		assertEquals(2, act.AGLView.ARender.ext_native_GetValue(3));
		assertEquals("Ortho", act.txt_info.getText().toString());
		// ortho again turns it off
		topOption(act, 2);
		// With ortho off and nothing hidden, the status is a single space, not an empty string.
		assertEquals(0, act.AGLView.ARender.ext_native_GetValue(1));
		assertEquals(" ", act.txt_info.getText().toString());
	}

	@Test
	public void optionsListTheEngineOptionsAndTheKeypadSendsValues() {
		MainAct act = start();
		// idle, the engine offers no options: no dialog
		button(act, "Options");
		// With no command running, the Options button adds no fragment under the dialog tag.
		assertNull(act.getFragmentManager().findFragmentByTag("dialog"));

		// Once Line is running, the options list starts with >>Value, the entry that opens the
		// keypad.
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		Host.idle();
		AlertDialog options = options(act);
		ListAdapter rows = options.getListView().getAdapter();
		assertEquals(3, rows.getCount());
		assertEquals(">>Value", rows.getItem(0));
		assertEquals("<Skip>", rows.getItem(1));
		assertEquals("Undo", rows.getItem(2));
		shadowOf(options).clickOnItem(0);
		Host.idle();
		// The keypad text 0,0 goes out on OK; the history shows it as the point 0,0,0, and the
		// prompt moves on to the second point.
		keys(keypad(act), R.id.b0, R.id.bcom, R.id.b0, R.id.bok);
		assertEquals("Point 0,0,0", lastLine(act));
		assertEquals("line: second point", act.txt_cmd.getText().toString());

		// an empty OK sends nothing and closes
		openKeypad(act);
		// OK on an empty keypad closes it and adds no history line.
		keys(keypad(act), R.id.bok);
		assertNull(act.getFragmentManager().findFragmentByTag("dialog"));
		assertEquals("Point 0,0,0", lastLine(act));

		openKeypad(act);
		// @ is prefixed at the start, so @10,5 is sent; it completes the line and the prompt goes
		// back to Command:.
		keys(keypad(act), R.id.b1, R.id.b0, R.id.bcom, R.id.b5, R.id.bat, R.id.bok);
		assertEquals("Line added", lastLine(act));
		assertEquals("Command:", act.txt_cmd.getText().toString());

		// "Undo" goes to the engine as it is, "<Skip>" as ""
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		Host.idle();
		openKeypad(act);
		keys(keypad(act), R.id.b2, R.id.bcom, R.id.b2, R.id.bok);
		// Undo, picked after the point 2,2 was sent, takes the prompt back to the first point.
		shadowOf(options(act)).clickOnItem(2);
		Host.idle();
		assertEquals("line: first point", act.txt_cmd.getText().toString());
		// <Skip> at the first point ends the command.
		shadowOf(options(act)).clickOnItem(1);
		Host.idle();
		assertEquals("line ended", lastLine(act));
		assertEquals("Command:", act.txt_cmd.getText().toString());
	}

	@Test
	public void keypadKeysFollowTheirRules() {
		MainAct act = start();
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		Host.idle();
		openKeypad(act);
		CmdValue pad = keypad(act);
		// Backspace on an empty field leaves it empty.
		assertEquals("", keys(pad, R.id.bback));
		// The minus, angle, dot and comma keys append -, <, . and , in the order pressed.
		assertEquals("0123456789-<.,", keys(pad, R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5,
				R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.bmen, R.id.bang, R.id.bdot, R.id.bcom));
		// Backspace removes only the last character.
		assertEquals("0123456789-<.", keys(pad, R.id.bback));
		clear(pad);
		// d/r: appends d when there is neither, then toggles d and r
		assertEquals("1d", keys(pad, R.id.b1, R.id.bdr));
		assertEquals("1r", keys(pad, R.id.bdr));
		assertEquals("1d", keys(pad, R.id.bdr));
		// @ toggles at the start
		assertEquals("@1d", keys(pad, R.id.bat));
		assertEquals("1d", keys(pad, R.id.bat));
		clear(pad);
		// ' and ": a trailing mark flips, else the mark that did not come last is appended
		assertEquals("1'", keys(pad, R.id.b1, R.id.bmsec));
		assertEquals("1\"", keys(pad, R.id.bmsec));
		assertEquals("1'", keys(pad, R.id.bmsec));
		assertEquals("1'2\"", keys(pad, R.id.b2, R.id.bmsec));
		assertEquals("1'2\"3'", keys(pad, R.id.b3, R.id.bmsec));
		assertEquals("1'2\"3'4\"", keys(pad, R.id.b4, R.id.bmsec));
		clear(pad);
		// From 5 the first press gives 5' and the second flips it to 5"; after 6 the mark that did
		// not come last is ', giving 5"6'.
		assertEquals("5\"6'", keys(pad, R.id.b5, R.id.bmsec, R.id.bmsec, R.id.b6, R.id.bmsec));

		// "<" alone is not sent; Cancel closes without sending
		String hist = act.txt_hist.getText().toString();
		clear(pad);
		keys(pad, R.id.bang, R.id.bok);
		// A lone < on OK still closes the keypad.
		assertNull(act.getFragmentManager().findFragmentByTag("dialog"));
		openKeypad(act);
		keys(keypad(act), R.id.b1, R.id.bcom, R.id.b1, R.id.bcancel);
		assertNull(act.getFragmentManager().findFragmentByTag("dialog"));
		// Matching the history captured earlier shows that neither the lone < nor the cancelled
		// 1,1 reached the command, which still waits for its first point.
		assertEquals(hist, act.txt_hist.getText().toString());
		assertEquals("line: first point", act.txt_cmd.getText().toString());
	}

	@Test
	public void escCancelsTheRunningCommand() {
		MainAct act = start();
		// Arc first asks for the centre; Esc then both resets the prompt and logs *Cancel*.
		Host.menu(act).performIdentifierAction(R.id.itArc, 0);
		Host.idle();
		assertEquals("arc: centre", act.txt_cmd.getText().toString());
		button(act, "Esc");
		assertEquals("Command:", act.txt_cmd.getText().toString());
		assertEquals("*Cancel*", lastLine(act));
	}

	@Test
	public void textPromptSendsTheTextOrCancels() {
		MainAct act = start();
		Host.menu(act).performIdentifierAction(R.id.itText, 0);
		Host.idle();
		// A tap while Text is running opens DialogInText under the dialog tag.
		Host.tap(act, 20, 20);
		AlertDialog prompt = (AlertDialog) ((DialogInText) act.getFragmentManager().findFragmentByTag("dialog")).getDialog();
		((EditText) prompt.findViewById(R.id.text_input)).setText("AB\nCD");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("Text added", lastLine(act));
		// the engine got the newline as the two characters \n
		Host.tap(act, 20, 20);
		act.AGLView.ARender.ext_native_getProperties(new int[10], new float[24], new double[10]);
		assertEquals("AB\\nCD", CADRenderer.SGText);

		Host.menu(act).performIdentifierAction(R.id.itText, 0);
		Host.idle();
		Host.tap(act, 30, 30);
		prompt = (AlertDialog) ((DialogInText) act.getFragmentManager().findFragmentByTag("dialog")).getDialog();
		((EditText) prompt.findViewById(R.id.text_input)).setText("no");
		// Cancel ignores the typed text and ends the command.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals("text ended", lastLine(act));
		assertEquals("Command:", act.txt_cmd.getText().toString());
	}

	@Test
	public void gripTapOpensTheActionsThatRunTheirCommands() {
		MainAct act = start();
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		Host.idle();
		// Two taps draw a line from 10,10 to 60,60; a third tap on its end selects it, and a
		// fourth opens the grip actions.
		Host.tap(act, 10, 10);
		Host.tap(act, 60, 60);
		assertEquals("Line added", lastLine(act));
		Host.tap(act, 60, 60);
		assertEquals("Line selected", lastLine(act));
		Host.tap(act, 60, 60);
		AlertDialog grips = (AlertDialog) ((DialogGripActions) act.getFragmentManager().findFragmentByTag("dialog")).getDialog();
		// Six actions are listed; item 0 logs move and sets value 50 to 1.
		assertEquals(6, grips.getListView().getAdapter().getCount());
		shadowOf(grips).clickOnItem(0);
		Host.idle();
		assertEquals("move", lastLine(act));
		assertEquals(1, act.AGLView.ARender.ext_native_GetValue(50));

		// Value 50 is cleared before the grip actions are opened again; item 5 then only toasts
		// Host.DEMO, and the history still ends with move.
		act.AGLView.ARender.ext_native_SetValue(0, 50);
		Host.tap(act, 60, 60);
		grips = (AlertDialog) ((DialogGripActions) act.getFragmentManager().findFragmentByTag("dialog")).getDialog();
		shadowOf(grips).clickOnItem(5);
		Host.idle();
		assertEquals(Host.DEMO, ShadowToast.getTextOfLatestToast());
		assertEquals("move", lastLine(act));
		assertEquals(0, act.AGLView.ARender.ext_native_GetValue(50));
	}

	@Test
	public void touchShowsThePointerAndATapFeedsTheCommand() {
		MainAct act = start();
		Host.touch(act, MotionEvent.ACTION_DOWN, 30, 40);
		// In portrait a touch shows all three coordinates in txt_cx as one string.
		assertEquals("X30.0,Y40.0,Z0.0", act.txt_cx.getText().toString());
		Host.touch(act, MotionEvent.ACTION_UP, 30, 40);
		Host.menu(act).performIdentifierAction(R.id.itLine, 0);
		Host.idle();
		// A tap while Line waits feeds 12,34 as the first point, with Z at 0.
		Host.tap(act, 12, 34);
		assertEquals("Point 12,34,0", lastLine(act));
		assertEquals("line: second point", act.txt_cmd.getText().toString());
	}

	@Test
	@Config(qualifiers = "land-xhdpi")
	public void touchInLandscapeShowsThreeCoordinatesInDp() {
		MainAct act = start();
		// At xhdpi the density is 2, so the 60,90 pixel move reads as 30 and 45 dp, each value in
		// its own field.
		Host.touch(act, MotionEvent.ACTION_MOVE, 60, 90);
		assertEquals("X30.0", act.txt_cx.getText().toString());
		assertEquals("Y45.0", act.txt_cy.getText().toString());
		assertEquals("Z0.0", act.txt_cz.getText().toString());
	}

	/**
	 * Each test gets a new MainAct started by a plain MAIN intent, so no model is loaded.
	 */
	private static MainAct start() {
		return Host.start(new Intent(Intent.ACTION_MAIN)).get();
	}

	/**
	 * Splits the history on newlines and returns the last entry, the one the latest step added.
	 */
	private static String lastLine(MainAct act) {
		String[] lines = act.txt_hist.getText().toString().split("\n");
		return lines[lines.length - 1];
	}

	/** Clicks the bottom bar's button with this label. */
	private static void button(MainAct act, String label) {
		ArrayList<View> found = new ArrayList<>();
		// Searches only the bottom bar, downlay, by visible text and clicks the first match; a
		// label that isn't found throws IndexOutOfBoundsException.
		act.downlay.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Host.idle();
	}

	private static void topOption(MainAct act, int position) {
		// Opens the top options list popup and then picks one of its rows.
		act.findViewById(R.id.top_opts).performClick();
		Host.idle();
		pick(act, position);
	}

	/** Scrolls the list popup to the row and gives its view. */
	private static View row(MainAct act, int position) {
		// setSelection scrolls the row into view and the short idle lays it out; the child index
		// is shifted by the first visible position because ListView keeps views only for visible
		// rows.
		ListView list = act.listpopup.getListView();
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void pick(MainAct act, int position) {
		row(act, position);
		// The row is scrolled into view first so that its view exists when the click is performed.
		act.listpopup.performItemClick(position);
		Host.idle();
	}

	private static PopupMenu showPopup(MainAct act) {
		// The display popup is top option 3; the PopupMenu that Robolectric recorded last is the
		// one it opened.
		topOption(act, 3);
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	private static String[] titles(PopupMenu popup) {
		Menu menu = popup.getMenu();
		String[] titles = new String[menu.size()];
		for (int i = 0; i < titles.length; i++) titles[i] = menu.getItem(i).getTitle().toString();
		return titles;
	}

	private static void click(PopupMenu popup, int index) {
		// Calls the popup's click listener directly with the item at that index, as a tap on the
		// menu would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
		Host.idle();
	}

	private static AlertDialog options(MainAct act) {
		button(act, "Options");
		// The cast fails if anything other than DialogOptions holds the dialog tag.
		return (AlertDialog) ((DialogOptions) act.getFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	private static void openKeypad(MainAct act) {
		// Row 0 is >>Value, which opens the CmdValue keypad under the same tag.
		shadowOf(options(act)).clickOnItem(0);
		Host.idle();
	}

	private static CmdValue keypad(MainAct act) {
		Fragment f = act.getFragmentManager().findFragmentByTag("dialog");
		// Fails clearly here rather than with a ClassCastException in the caller.
		assertTrue(f instanceof CmdValue);
		return (CmdValue) f;
	}

	/** Clicks the keypad's keys in turn and gives its text. */
	private static String keys(CmdValue pad, int... ids) {
		View view = pad.getView();
		// All keys are clicked before one idle, so their combined effect is read at once.
		for (int id : ids) view.findViewById(id).performClick();
		Host.idle();
		return pad.eText.getText().toString();
	}

	private static void clear(CmdValue pad) {
		// Presses backspace until the field is empty; the body is empty because keys both presses
		// and returns the text.
		while (keys(pad, R.id.bback).length() > 0) {
		}
	}

}
