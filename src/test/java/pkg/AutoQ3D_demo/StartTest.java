/*
 * Robolectric tests that start MainAct and check its startup screens, exit dialog and state after
 * a recreate, in portrait and landscape. Each test gets the activity from Host.start or
 * Host.resurface and calls Host.idle after any action that posts dialog or menu work, before
 * checking results. The exit test also checks that the engine's static history is empty before a
 * second start in the same process.
 */
package pkg.AutoQ3D_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Start, exit and rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsInPortraitWithBarsAndStatus() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		// In portrait there is no separate Y field: all three coordinates share txt_cx, as the
		// next line shows.
		assertNull(act.txt_cy);
		assertEquals("X0.0,Y0.0,Z0.0", act.txt_cx.getText().toString());
		assertEquals("Command:", act.txt_cmd.getText().toString());
		assertEquals(" ", act.txt_info.getText().toString());
		assertNotNull(act.getActionBar().getCustomView().findViewById(R.id.itvport));
		assertEquals(View.VISIBLE, act.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.adView2).getVisibility());
		// the colour button is tinted with the current colour, 0x7F7FFF
		Bitmap button = Bitmap.createBitmap(act.bColor.getWidth(), act.bColor.getHeight(), Bitmap.Config.ARGB_8888);
		act.bColor.draw(new Canvas(button));
		// The sample is taken at one eighth of the width and half the height. Masking with
		// 0xF0F0F0 drops alpha and each channel's low nibble, so 0x7F7FFF must read as 0x7070F0,
		// which allows small rendering differences.
		assertEquals(0x7070F0, button.getPixel(button.getWidth() / 8, button.getHeight() / 2) & 0xF0F0F0);
	}

	@Test
	@Config(qualifiers = "land")
	public void startsInLandscapeWithThreeCoordinates() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		assertEquals("X0.0", act.txt_cx.getText().toString());
		assertEquals("Y0.0", act.txt_cy.getText().toString());
		assertEquals("Z0.0", act.txt_cz.getText().toString());
	}

	@Test
	public void backAsksToExitAndYesEndsTheApp() {
		MainAct act = Host.start(new Intent(Intent.ACTION_MAIN)).get();
		// A pending line command gives Exit an unfinished command to clear.
		act.AGLView.ARender.ext_native_processcmd("line", 0);
		act.onBackPressed();
		Host.idle();
		DialogExit exit = (DialogExit) act.getFragmentManager().findFragmentByTag("dialog");
		((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(act.isFinishing());

		act.onBackPressed();
		Host.idle();
		exit = (DialogExit) act.getFragmentManager().findFragmentByTag("dialog");
		((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(act.isFinishing());
		assertEquals("", act.txt_hist.getText().toString());
		assertEquals("Command:", act.txt_cmd.getText().toString());
		assertEquals("", CADRenderer.SHist);

		// a new start in the same process finds the engine as Exit left it: no line waits for a point
		act = Host.resurface(Robolectric.buildActivity(MainAct.class, new Intent(Intent.ACTION_MAIN)).setup());
		act.Result_CMD_VALUE("1,2");
		Host.menu(act).performIdentifierAction(R.id.itArc, 0);
		Host.idle();
		// The history holds only "arc", so nothing from before Exit is carried into the new start.
		assertEquals("arc", act.txt_hist.getText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void stateSurvivesARecreate() {
		ActivityController<MainAct> controller = Host.start(new Intent(Intent.ACTION_MAIN));
		MainAct act = controller.get();
		// Each value set here is read back after recreate to prove it was saved and restored.
		act.snap_mode[0] = 65;
		act.selectColor(0x123456);
		act.Textures.addAll(Arrays.asList("a.png", "b.png"));
		act.strFilename = "m.3dq";
		act.AGLView.ARender.strFilenamePATH = "/mnt/sdcard/work";
		act.SetViewMode(true);

		// recreate returns a new MainAct instance, so every check below reads from that instance
		// rather than the old one.
		act = Host.resurface(controller.recreate());
		assertEquals(65, act.snap_mode[0]);
		assertEquals(0x123456, act.currentcolor);
		assertEquals(new ArrayList<String>(Arrays.asList("a.png", "b.png")), act.AGLView.ARender.Textures);
		assertEquals("m.3dq", act.strFilename);
		assertEquals("/mnt/sdcard/work", act.AGLView.ARender.strFilenamePATH);
		// SetViewMode(true) hid this bar before the recreate, and it stays hidden afterwards.
		assertEquals(View.GONE, act.downlay.getVisibility());
		// the lines stay shown: the rotate value goes back to its own slot
		assertEquals(13, act.AGLView.ARender.ext_native_GetValue(4));
		assertEquals(" ", act.txt_info.getText().toString());
	}
}
