/*
 * Opens the big-picture screen on one picture served by the test backend and waits until it is
 * drawn as a bitmap. It then taps save and checks the file the toast names: the folder it sits in,
 * and that it holds JPEG data.
 */
package com.cysarex.shihuitong.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cysarex.shihuitong.Backend;
import com.imixun.shihuitong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The product's big picture: its save button writes the picture to a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeeProductPicturesActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void savingWritesThePictureToAFile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeProductPicturesActivity.class);
		// The picture list is passed empty, and only originalImg points at a picture.
		intent.putStringArrayListExtra("picList", new ArrayList<String>());
		intent.putExtra("originalImg", backend.server.url("upload/product/p2.png"));
		SeeProductPicturesActivity picture = Robolectric.buildActivity(SeeProductPicturesActivity.class, intent).setup().get();
		ImageView shown = (ImageView) picture.findViewById(R.id.iv_ac_seeProductPic);
		// The save tap waits until the downloaded picture sits in the view as a BitmapDrawable.
		Backend.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);

		picture.findViewById(R.id.tv_save).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("将图片保存到") && toast.endsWith(".jpg"));
		// The file path is whatever follows the toast's fixed prefix.
		File saved = new File(toast.substring("将图片保存到".length()));
		assertEquals("screenshot", saved.getParentFile().getName());
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the picture was re-encoded as JPEG even
		// though the server sent a PNG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}
}
