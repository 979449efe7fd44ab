/*
 * Exercises MainAct's file handling under Robolectric against a real folder that Host creates
 * before each test and removes after it. Models are written as small text files and opened either
 * by a VIEW intent carrying a file Uri or through GFileDialogActivity, whose rows the helpers tap
 * by label. Checks read back written files, CADRenderer.SHist, the history and file-name fields
 * and MainAct.Textures. Fragments are found by the tags dialog, dialogtexload, dialogtexchange and
 * DialogLoading. The last tests cover how the file dialogs order their entries, rewrite save
 * extensions and handle a start folder that no longer exists.
 */
package pkg.AutoQ3D_demo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Open by VIEW intent, New, Open, Save, Save as and the texture files, and the file dialogs' sort
 * order, save extensions and missing start folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTest {
	/**
	 * The per-test folder; every file a test writes lies under it.
	 */
	private Path dir;

	@Before
	public void makeFolder() throws IOException {
		dir = Host.makeFolder();
	}

	@After
	public void removeFolder() throws IOException {
		// JUnit runs this after every test, including a failing one, so files don't carry over
		// into the next test.
		Host.removeFolder(dir);
	}

	@Test
	public void viewIntentOpensItsModelOnceTheSurfaceExists() throws IOException {
		// The second line lists /a.png, and Textures receives a.png without the slash.
		Path model = file("m.3dq", "3DQ\n/a.png\n");
		MainAct act = open(model);
		assertTrue(CADRenderer.SHist.endsWith("Loaded " + model));
		assertEquals("m.3dq", act.strFilename);
		// The renderer gets the model's folder, and strFilename gets only the file name.
		assertEquals(dir.toString(), act.AGLView.ARender.strFilenamePATH);
		assertEquals(Arrays.asList("a.png"), act.Textures);

		// A missing file still starts the activity; the failure shows only as a toast.
		open(dir.resolve("none.3dq"));
		assertEquals("Error loading file", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newFileEndsTheCommandAndClearsHistoryTexturesAndPath() throws IOException {
		MainAct act = open(file("m.3dq", "3DQ\n/a.png\n"));
		menu(act, R.id.itLine);
		// Sending 1,2 adds a point, so the history has more than one line before New clears it.
		act.Result_CMD_VALUE("1,2");
		assertTrue(act.txt_hist.getText().toString().contains("\n"));
		menu(act, R.id.itNew);
		assertEquals("New File", act.txt_hist.getText().toString());
		assertEquals("Command:", act.txt_cmd.getText().toString());
		assertTrue(act.Textures.isEmpty());
		assertEquals("", act.strFilename);
		// New also resets the folder to /mnt/sdcard and the name to empty.
		assertEquals("/mnt/sdcard", act.AGLView.ARender.strFilenamePATH);
	}

	@Test
	public void openBrowsesToAModelAndLoadsItBehindTheLoadingDialog() throws IOException {
		// Three files: a model with two textures, one with a different header and one that is not
		// a model.
		Path model = file("m.3dq", "3DQ\n/a.png/b.png\n");
		file("bad.3dq", "XYZ\n");
		file("notes.txt", "");
		ActivityController<MainAct> controller = Host.start(new Intent(Intent.ACTION_MAIN));
		MainAct act = controller.get();
		menu(act, R.id.itOpen);
		GFileDialogActivity open = fragment(act, "dialog");
		// lay2 is hidden in the open dialog and visible in the save dialog; with no model loaded,
		// browsing starts at /mnt/sdcard.
		assertEquals(View.GONE, open.getView().findViewById(R.id.lay2).getVisibility());
		assertEquals("/mnt/sdcard", path(open));
		// Rows are listed by name, so bad.3dq comes before m.3dq and notes.txt comes last.
		tap(list(open), dir.getFileName().toString());
		assertEquals(dir.toString(), path(open));
		assertEquals(Arrays.asList("bad.3dq", "m.3dq", "notes.txt"), rows(list(open), R.id.txt_view));
		// back climbs to /mnt and stops there
		for (int i = 0; i < 3; i++) open.getView().findViewById(R.id.bback).performClick();
		assertEquals("/mnt", path(open));
		// Walking back down through sdcard only works because the test folder sits directly in
		// /mnt/sdcard.
		tap(list(open), "sdcard");
		tap(list(open), dir.getFileName().toString());

		tap(list(open), "notes.txt");
		// A non-model file raises DialogNoValid; noValid closes it before the next tap.
		assertEquals("Can't open this file", noValid(act));
		tap(list(open), "m.3dq");
		// A model tap starts MainAct.mLoadTask, and DialogLoading appears once the pending
		// transactions run.
		assertNotNull(MainAct.mLoadTask);
		act.getFragmentManager().executePendingTransactions();
		assertNotNull(act.getFragmentManager().findFragmentByTag("DialogLoading"));
		// the app goes to the background before the load ends
		controller.pause().stop().saveInstanceState(new Bundle());
		// The load completes while the activity is stopped with its state saved; after resuming,
		// both dialogs are gone and the model's two textures are set.
		Host.finishLoad();
		controller.start().resume();
		assertNull(act.getFragmentManager().findFragmentByTag("DialogLoading"));
		assertNull(act.getFragmentManager().findFragmentByTag("dialog"));
		assertTrue(CADRenderer.SHist.endsWith("Loaded " + model));
		assertEquals(Arrays.asList("a.png", "b.png"), act.Textures);

		// the dialog is still for opening after the screen turns
		menu(act, R.id.itOpen);
		act = Host.resurface(controller.recreate());
		open = fragment(act, "dialog");
		assertEquals(View.GONE, open.getView().findViewById(R.id.lay2).getVisibility());
		tap(list(open), dir.getFileName().toString());
		// bad.3dq, picked in the dialog restored after recreation, fails with the error toast once
		// finishLoad runs.
		tap(list(open), "bad.3dq");
		Host.finishLoad();
		assertEquals("Error loading file", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWritesTheCurrentFileInItsFormat() throws IOException {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		// With no file name yet, Save opens the save dialog, where lay2 is visible.
		menu(act, R.id.itSave);
		GFileDialogActivity saveAs = fragment(act, "dialog");
		assertEquals(View.VISIBLE, saveAs.getView().findViewById(R.id.lay2).getVisibility());

		Path model = file("m.3dq", "3DQ\n/a.png/b.png\n");
		act = open(model);
		// The model is deleted so that the read shows Save wrote it again, header and texture line
		// unchanged.
		Files.delete(model);
		menu(act, R.id.itSave);
		assertEquals("3DQ\n/a.png/b.png\n", read(model));
		// The history is replaced by the single Saved line.
		assertEquals("Saved " + model, act.txt_hist.getText().toString());

		Path dxf = file("d.dxf", "");
		act = open(dxf);
		menu(act, R.id.itLine);
		act.Result_CMD_VALUE("1,2");
		act.Result_CMD_VALUE("3,4");
		menu(act, R.id.itSave);
		// The DXF is the testmin.mp3 asset, then one LINE on layer 0 with codes 10/20/30 and
		// 11/21/31 holding 1,2,0 and 3,4,0 to six decimals, then the testfin.mp3 asset.
		assertEquals(asset(act, "testmin.mp3") + "  0\nLINE\n  8\n0\n 10\n1.000000\n 20\n2.000000\n 30\n0.000000\n"
				+ " 11\n3.000000\n 21\n4.000000\n 31\n0.000000\n" + asset(act, "testfin.mp3"), read(dxf));

		// STL and OBJ saves only toast Host.DEMO; resetting the toast each round ties each check
		// to its own toast.
		for (String name : new String[] {"m.stl", "m.obj"}) {
			act = open(file(name, ""));
			ShadowToast.reset();
			menu(act, R.id.itSave);
			assertEquals(name, Host.DEMO, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void saveAsStartsAtTheDocumentAndWritesTheChosenFile() throws IOException {
		file("m.3dq", "3DQ\n");
		MainAct act = open(file("d.dxf", ""));
		menu(act, R.id.itSaveas);
		// Save as replaces the history with Save as.., starts in the document's folder with its
		// name, and sets spinner position 1 for dxf.
		assertEquals("Save as..", act.txt_hist.getText().toString());
		GFileDialogActivity saveAs = fragment(act, "dialog");
		EditText name = saveAs.getView().findViewById(R.id.efilename);
		Spinner ext = saveAs.getView().findViewById(R.id.cext);
		assertEquals(dir.toString(), path(saveAs));
		assertEquals("d.dxf", name.getText().toString());
		assertEquals(1, ext.getSelectedItemPosition());

		// Spinner positions run 3dq, dxf, stl, obj, so position 3 turns d.dxf into d.obj.
		ext.setSelection(3);
		Host.idle();
		assertEquals("d.obj", name.getText().toString());
		// Tapping an existing model copies its name into the field and moves the spinner to its
		// type, 0.
		tap(list(saveAs), "m.3dq");
		Host.idle();
		assertEquals("m.3dq", name.getText().toString());
		assertEquals(0, ext.getSelectedItemPosition());
		// With 3dq selected, the name out is saved as out.3dq.
		name.setText("out");
		saveAs.getView().findViewById(R.id.bSave).performClick();
		assertEquals("out.3dq", act.strFilename);
		// The file holds the header and an empty texture line, because the DXF had no textures.
		assertEquals("3DQ\n\n", read(dir.resolve("out.3dq")));
	}

	@Test
	public void textureFilesEditsTheListAndOkHandsItOn() throws IOException {
		// Real 2x2 PNGs, so the picker accepts them as bitmaps.
		for (String png : new String[] {"a.png", "b.png", "c.png"}) {
			try (OutputStream out = Files.newOutputStream(dir.resolve(png))) {
				Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// A subfolder and a text file give the picker two rows it must refuse.
		file("sub/x.txt", "");
		file("notes.txt", "");
		ActivityController<MainAct> controller = Host.start(new Intent(Intent.ACTION_VIEW,
				Uri.fromFile(file("m.3dq", "3DQ\n/a.png\n").toFile())));
		MainAct act = controller.get();
		act.AGLView.ARender.onDrawFrame(Host.GL); // the device draws: textures loaded
		menu(act, R.id.itTextFiles);
		TextureLoad load = fragment(act, "dialogtexload");
		AdapterView<?> grid = load.getView().findViewById(R.id.gridView1);
		// Grid rows are labelled #index-name, counting from 1.
		assertEquals(Arrays.asList("#1-a.png"), rows(grid, R.id.txt1));

		load.getView().findViewById(R.id.btadd).performClick();
		Host.idle();
		// The picker uses the dialogtexload tag while it is open; after a valid pick the tag
		// points at the same TextureLoad again.
		GFileDialogActivityTex pick = fragment(act, "dialogtexload");
		tap(list(pick), "sub");
		// sub is refused because it is not the model's folder, and notes.txt because it is not a
		// bitmap.
		assertEquals("The texture and model file should be on the same directory", noValid(act));
		tap(list(pick), "notes.txt");
		assertEquals("The file should be a bitmap jpg, png or bmp", noValid(act));
		tap(list(pick), "b.png");
		Host.idle();
		assertSame(load, fragment(act, "dialogtexload"));
		assertEquals(Arrays.asList("#1-a.png", "#2-b.png"), rows(grid, R.id.txt1));

		load.getView().findViewById(R.id.btChange).performClick();
		// Change with no row selected only toasts.
		assertEquals("Select item first", ShadowToast.getTextOfLatestToast());
		tap(grid, "#1-a.png");
		load.getView().findViewById(R.id.btChange).performClick();
		Host.idle();
		// the screen turns while the picker is open: the picked row is still the one changed
		act = Host.resurface(controller.recreate());
		act.AGLView.ARender.onDrawFrame(Host.GL);
		load = fragment(act, "dialogtexload");
		grid = load.getView().findViewById(R.id.gridView1);
		// The change picker, tagged dialogtexchange, survives recreation and still replaces row 1.
		tap(list(fragment(act, "dialogtexchange")), "c.png");
		Host.idle();
		assertEquals(Arrays.asList("#1-c.png", "#2-b.png"), rows(grid, R.id.txt1));
		tap(grid, "#2-b.png");
		// Edits stay inside the dialog: Textures keeps a.png and bLoadTextures stays false until
		// OK.
		load.getView().findViewById(R.id.btRemove).performClick();
		assertEquals(Arrays.asList("#1-c.png"), rows(grid, R.id.txt1));
		assertEquals(Arrays.asList("a.png"), act.Textures);
		assertFalse(act.AGLView.ARender.bLoadTextures);
		load.getView().findViewById(R.id.btOK).performClick();
		Host.idle();
		// OK hands the edited list to the activity; the renderer holds the same list object and is
		// flagged to load textures.
		assertEquals(Arrays.asList("c.png"), act.Textures);
		assertSame(act.Textures, act.AGLView.ARender.Textures);
		assertTrue(act.AGLView.ARender.bLoadTextures);

		menu(act, R.id.itTextFiles);
		load = fragment(act, "dialogtexload");
		grid = load.getView().findViewById(R.id.gridView1);
		tap(grid, "#1-c.png");
		load.getView().findViewById(R.id.btRemove).performClick();
		// Cancel discards the removal, so Textures keeps c.png.
		load.getView().findViewById(R.id.btCancel).performClick();
		Host.idle();
		assertNull(act.getFragmentManager().findFragmentByTag("dialogtexload"));
		assertEquals(Arrays.asList("c.png"), act.Textures);
	}

	@Test
	public void fileDialogsSortFoldersModelsImagesThenOthers() throws IOException {
		// z.3dq is a folder despite its suffix and sorts with the folders.
		List<String> folders = Arrays.asList("Ab", "z.3dq");
		// Within a group the order is case-sensitive string order, so m.STL comes before m.dxf.
		List<String> models = Arrays.asList("m.3DQ", "m.3dq", "m.DXF", "m.OBJ", "m.STL", "m.dxf", "m.obj", "m.stl");
		List<String> images = Arrays.asList("a.BMP", "a.JPG", "a.PNG", "a.bmp", "a.jpg", "a.png");
		List<String> others = Arrays.asList("0.txt", "n.doc");
		for (String f : folders) Files.createDirectories(dir.resolve(f));
		for (String f : concat(models, images, others)) file(f, "3DQ\n");
		// The dot-named file appears in neither listing.
		file(".hidden.3dq", "3DQ\n");
		MainAct act = open(dir.resolve("m.3dq"));
		menu(act, R.id.itSaveas);
		// Save as lists folders, then models, then images, then other files.
		assertEquals(concat(folders, models, images, others), rows(list(fragment(act, "dialog")), R.id.txt_view));
		fragment(act, "dialog").dismiss();
		menu(act, R.id.itTextFiles);
		((TextureLoad) fragment(act, "dialogtexload")).getView().findViewById(R.id.btadd).performClick();
		Host.idle();
		// The texture picker swaps the model and image groups.
		assertEquals(concat(folders, images, models, others), rows(list(fragment(act, "dialogtexload")), R.id.txt_view));
	}

	@Test
	public void saveDialogRewritesAndAddsOnlyMissingExtensions() throws IOException {
		String[] exts = {"3dq", "dxf", "stl", "obj"};
		// Each known suffix appears in both cases, plus a name with no suffix and a.Stl, whose
		// mixed case counts as unknown.
		String[] names = {"a.3dq", "a.3DQ", "a.dxf", "a.DXF", "a.stl", "a.STL", "a.obj", "a.OBJ", "a", "a.Stl"};
		MainAct act = open(file("m.3dq", "3DQ\n"));
		menu(act, R.id.itSaveas);
		GFileDialogActivity saveAs = fragment(act, "dialog");
		EditText name = saveAs.getView().findViewById(R.id.efilename);
		Spinner ext = saveAs.getView().findViewById(R.id.cext);
		for (int p = 0; p < exts.length; p++) {
			for (String n : names) {
				boolean known = n.matches(".*\\.(3dq|dxf|stl|obj|3DQ|DXF|STL|OBJ)");
				// Example: a.dxf at position 0 becomes a.3dq, a.DXF at position 1 stays as it is,
				// and a at position 0 becomes a.3dq.
				String want = !known ? n + "." + exts[p] : n.substring(2).equalsIgnoreCase(exts[p]) ? n : "a." + exts[p];
				name.setText(n);
				// Calling the listener directly fires it even when the position doesn't change,
				// which setSelection would not do.
				ext.getOnItemSelectedListener().onItemSelected(ext, null, p, p);
				assertEquals(n + " as " + exts[p], want, name.getText().toString());
			}
		}
		saveAs.dismiss();
		// Save keeps any of the eight suffixes whatever the spinner says, and adds the spinner's
		// to a name without one
		for (int i = 0; i < 12; i++) {
			// For the first eight names, p is one step past the name's own suffix (i 0 gives p 1
			// for a.3dq), so a spinner that doesn't match must not change the name; i 8 to 11 save
			// b at each position.
			int p = i < 8 ? (i / 2 + 1) % 4 : i - 8;
			String n = i < 8 ? names[i] : "b";
			menu(act, R.id.itSaveas);
			saveAs = fragment(act, "dialog");
			ext = saveAs.getView().findViewById(R.id.cext);
			ext.getOnItemSelectedListener().onItemSelected(ext, null, p, p);
			((EditText) saveAs.getView().findViewById(R.id.efilename)).setText(n);
			saveAs.getView().findViewById(R.id.bSave).performClick();
			Host.idle();
			assertEquals(i < 8 ? n : n + "." + exts[p], act.strFilename);
		}
	}

	@Test
	public void missingStartFolderLeavesTheListsEmpty() throws IOException {
		// The model lies two folders deep, and both folders are removed once it is open.
		Path model = file("sub/deep/m.3dq", "3DQ\n");
		MainAct act = open(model);
		Files.delete(model);
		Files.delete(model.getParent());
		Files.delete(model.getParent().getParent());
		menu(act, R.id.itSaveas);
		GFileDialogActivity saveAs = fragment(act, "dialog");
		// Save as still starts at the folder that is gone and lists nothing.
		assertEquals(model.getParent().toString(), path(saveAs));
		assertEquals(0, rows(list(saveAs), R.id.txt_view).size());
		// back to a parent that cannot be listed falls back to /mnt/sdcard
		saveAs.getView().findViewById(R.id.bback).performClick();
		assertEquals("/mnt/sdcard", path(saveAs));
		// The listing after the fallback includes the test folder.
		assertTrue(rows(list(saveAs), R.id.txt_view).contains(dir.getFileName().toString()));
		saveAs.dismiss();
		menu(act, R.id.itTextFiles);
		((TextureLoad) fragment(act, "dialogtexload")).getView().findViewById(R.id.btadd).performClick();
		Host.idle();
		// The texture picker shows no rows either.
		assertEquals(0, rows(list(fragment(act, "dialogtexload")), R.id.txt_view).size());
	}

	/**
	 * Creates parent folders first, so names like sub/x.txt work; Files.write replaces any earlier
	 * content with the UTF-8 text.
	 */
	private Path file(String name, String text) throws IOException {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		return Files.write(p, text.getBytes(UTF_8));
	}

	private static String read(Path p) throws IOException {
		return new String(Files.readAllBytes(p), UTF_8);
	}

	/**
	 * Reads a whole asset so it can be compared with the head and tail of a saved DXF.
	 */
	private static String asset(MainAct act, String name) throws IOException {
		try (InputStream in = act.getAssets().open(name)) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	@SafeVarargs
	private static List<String> concat(List<String>... lists) {
		List<String> all = new ArrayList<>();
		for (List<String> l : lists) all.addAll(l);
		return all;
	}

	/**
	 * Opens a model the way another app would, with a VIEW intent carrying a file Uri.
	 */
	private static MainAct open(Path model) {
		return Host.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(model.toFile()))).get();
	}

	private static void menu(MainAct act, int id) {
		Host.menu(act).performIdentifierAction(id, 0);
		Host.idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends DialogFragment> T fragment(MainAct act, String tag) {
		// The unchecked cast means a wrong fragment type fails at the caller's assignment.
		return (T) act.getFragmentManager().findFragmentByTag(tag);
	}

	private static AdapterView<?> list(DialogFragment f) {
		return f.getView().findViewById(R.id.list_files);
	}

	private static String path(DialogFragment f) {
		return ((TextView) f.getView().findViewById(R.id.textView1)).getText().toString();
	}

	/** The labels of a list's or grid's rows. */
	private static List<String> rows(AdapterView<?> list, int textId) {
		List<String> labels = new ArrayList<>();
		// Each row view is built straight from the adapter, so rows off screen are read too; a
		// list with no adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			labels.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return labels;
	}

	/** Taps the row with that label. */
	private static void tap(AdapterView<?> list, String label) {
		// Grid rows hold their label in txt1, and file list rows in txt_view.
		int textId = list.getId() == R.id.gridView1 ? R.id.txt1 : R.id.txt_view;
		int i = rows(list, textId).indexOf(label);
		assertTrue(label, i >= 0);
		// Clicks with a freshly built row view, passing the index as both position and id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** The DialogNoValid's message; OK closes it. */
	private static String noValid(MainAct act) {
		// Idles first so that the DialogNoValid fragment is attached before it is read.
		Host.idle();
		DialogNoValid f = fragment(act, "dialog");
		String message = ((TextView) f.getDialog().findViewById(android.R.id.message)).getText().toString();
		((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		return message;
	}
}
