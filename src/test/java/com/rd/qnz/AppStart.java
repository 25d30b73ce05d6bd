package com.rd.qnz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command: runs the app from LoginingAct in Robolectric with the stand-in server
 * in the same process, prints the visible text of each screen it opens and writes a PNG of it
 * under target/: the start screen, then MainTabAct once the Home tab's banners have loaded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		// LoginingAct starts the next screen on its own; the wait below picks up that intent.
		show(Robolectric.buildActivity(LoginingAct.class).setup().get());
		final Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		// Robolectric records started activities but doesn't launch them, so MainTabAct is built
		// from the recorded intent.
		MainTabAct tabs = Robolectric.buildActivity(MainTabAct.class, next[0]).setup().get();
		Activity home = tabs.getLocalActivityManager().getActivity("home");
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewpager);
		TextView members = (TextView) home.findViewById(R.id.people_count);
		// Waits until the first banner has an image and the member count equals the server's user
		// count, so the picture shows loaded data.
		assertTrue(waitFor(() -> banners.getChildCount() > 0 && ((ImageView) banners.getChildAt(0)).getDrawable() != null
				&& members.getText().toString().equals(String.valueOf(server.users.size()))));
		show(tabs);
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + ": " + String.join(" | ", texts(root)));
		// The root must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ must exist, because FileOutputStream doesn't create directories.
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png.getPath());
	}
}
