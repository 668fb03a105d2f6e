/*
 * Runs the CropImage activity end to end under Robolectric with native graphics. It writes a
 * 200×100 PNG, red on the left and blue on the right, to the cache directory and starts the
 * activity with a 1:1 aspect and a 64×64 output. It then clicks the save button and decodes the
 * written file to check its size and which colour falls on each side.
 */
package com.briralix.op.hiker.lib.crop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The avatar crop: a square from the middle of the picture is saved, at the size asked for, to
 * the file asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    @Test
    public void savesTheCentredSquareAtTheOutputSize() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Left half red, right half blue.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Fills every pixel: columns 0 to 99 red, 100 to 199 blue, so the colour change sits
        // exactly at the image's centre.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        File in = new File(dir, "in.png");
        FileOutputStream fos = new FileOutputStream(in);
        // PNG is lossless, so the exact colour constants compared at the end survive the round
        // trip through the file.
        source.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        File out = new File(dir, "out.png");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
        intent.setDataAndType(Uri.fromFile(in), "image/*");
        // aspectX and aspectY of 1 ask for a square crop; outputX and outputY then scale that
        // square to 64×64.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // setup() takes the activity through create, start and resume, so the image is loaded and
        // the layout built before the click.
        ActivityController<CropImage> controller = Robolectric.buildActivity(CropImage.class, intent).setup();
        CropImage activity = controller.get();

        // The save button is found by position: the first child of the content view, then its
        // second child as the button bar, then that bar's second child. A layout change in
        // CropImage moves it.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        bar.getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        FileInputStream fis = new FileInputStream(out);
        Bitmap saved = BitmapFactory.decodeStream(fis);
        fis.close();
        assertEquals(64, saved.getWidth());
        assertEquals(64, saved.getHeight());
        // The centred square of a 200×100 image spans x 50 to 150 with the colour split at 100.
        // Scaled to 64 wide, the split lands at 32, so x 2 lies well inside the red half and x 61
        // well inside the blue.
        assertEquals(Color.RED, saved.getPixel(2, 32));
        assertEquals(Color.BLUE, saved.getPixel(61, 32));
    }
}
