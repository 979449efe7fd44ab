package pkg.AutoQ3D_demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the host here (see README): MainAct in portrait, or landscape
 * with -Dorientation=land, opening the file named by -Dfile as the launching VIEW intent's data.
 * It prints the status texts and writes a PNG of the window to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		String orientation = System.getProperty("orientation", "port");
		RuntimeEnvironment.setQualifiers("+" + orientation);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String file = System.getProperty("file", "");
		if (!file.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file).getAbsoluteFile()));
		}
		MainAct act = Host.start(intent).get();

		System.out.println("coordinates: " + act.txt_cx.getText()
				+ (act.txt_cy == null ? "" : " " + act.txt_cy.getText() + " " + act.txt_cz.getText()));
		System.out.println("info: " + act.txt_info.getText());
		System.out.println("history: " + act.txt_hist.getText());
		System.out.println("command: " + act.txt_cmd.getText());

		View window = act.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target", "MainAct-" + orientation + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window: " + png.getAbsolutePath());
	}
}
