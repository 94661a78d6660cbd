/*
 * Opens the pictures of the second post on the first supply-and-demand tab. It holds image loading
 * back to check that save does nothing without a picture. It then swipes the pager with synthetic
 * touch events and saves the second picture once it is drawn. The saved file is decoded back and
 * its width compared with the drawn bitmap's 100 pixels; NATIVE graphics mode supplies the real
 * bitmaps that saving and decoding need.
 */
package com.cysarex.shihuitong.supplyanddemand;

import static com.cysarex.shihuitong.Views.next;
import static com.cysarex.shihuitong.supplyanddemand.Sad.posts;
import static com.cysarex.shihuitong.supplyanddemand.Sad.row;
import static com.cysarex.shihuitong.supplyanddemand.Sad.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Pictures full screen; saving needs real bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeePicTest {

	@Rule
	public Backend backend = new Backend();

	/** A row's pictures: a swipe moves the n/N counter; 保存 writes the picture shown to a file. */
	@Test
	public void swipeAndSavePictures() throws Exception {
		MainActivity main = Sad.tab();
		((GridView) row(posts(main, 1), 1).findViewById(R.id.gv_userImageContent)).performItemClick(null, 0, 0);
		// 保存 before the picture has come (its loading held back) saves nothing.
		ImageLoader.getInstance().pause();
		// Declared outside the try so the screen can still be used after the finally block resumes
		// loading.
		SeePicActivity pictures;
		try {
			pictures = next(main, SeePicActivity.class);
			ShadowToast.reset();
			pictures.findViewById(R.id.tv_ac_seepic_save).performClick();
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			// Resuming in finally keeps the shared image loader from staying paused if an
			// assertion fails.
			ImageLoader.getInstance().resume();
		}
		assertEquals("1", text(pictures, R.id.tv_currentNum));
		assertEquals("3", text(pictures, R.id.tv_Sum));

		ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer_ac_seepic);
		long down = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2;
		// The gesture starts 10 pixels from the right edge and moves left in five steps of a sixth
		// of the width each. It ends near x = width/6, and the counter check below shows that this
		// is enough for the pager to turn one page.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
		for (int step = 1; step <= 5; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - step * pager.getWidth() / 6, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, pager.getWidth() / 6, y, 0));
		assertEquals("2", text(pictures, R.id.tv_currentNum));

		// The image view found by id 1 is watched until its bitmap is 100 pixels wide, so save has
		// a drawn picture to write.
		final ImageView shown = (ImageView) pager.findViewById(1);
		Backend.waitFor(() -> {
			Drawable picture = shown.getDrawable();
			return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 100;
		});
		String toast = Sad.toastOf(pictures.findViewById(R.id.tv_ac_seepic_save));
		assertTrue(toast, toast.startsWith("将图片保存到"));
		byte[] file = Files.readAllBytes(Paths.get(toast.substring("将图片保存到".length())));
		Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
		assertEquals(100, saved.getWidth());
	}
}
