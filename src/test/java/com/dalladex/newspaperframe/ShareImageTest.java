/*
 * Drives the editor's share button through to ShareImage. It checks that the saved picture lands
 * in external storage's NewsPaperFrames folder, is registered with MediaStore by its path, shows
 * the photo and frame border, and is shown and sent unchanged through a chooser.
 * ImageselectionTest supplies the editor and its LEFT colour.
 */
package com.dalladex.newspaperframe;

import static com.dalladex.newspaperframe.ImageselectionTest.LEFT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageTest {

    @Test
    public void saveWritesTheEditorsPictureWhichShareImageShowsAndShares() throws Exception {
        Imageselection editor = ImageselectionTest.open("save.png", 100, 80);
        editor.shareButton.performClick();
        // The start comes from a delayed post: nothing has started after 999 ms, and one more
        // millisecond starts it, so the delay is pinned at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(editor).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        Intent shareIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), shareIntent.getComponent().getClassName());
        Uri saved = Uri.parse(shareIntent.getStringExtra("imageToShare-uri"));
        File file = new File(saved.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "NewsPaperFrames"), file.getParentFile());
        // The name is newspaperframe_ plus digits, such as newspaperframe_42.png.
        assertTrue(file.getName().matches("newspaperframe_\\d+\\.png"));
        // The first insert the resolver saw must carry the file's own path in the DATA column.
        ContentValues registered = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getPath(), registered.getAsString(MediaStore.Images.Media.DATA));
        // The photo at 0.6 lies around the screen's centre, (160, 235), under frame 1's border.
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        // A pixel just left of centre keeps the photo's left colour, while one near the left edge
        // shows the border colour 244, 67, 54.
        assertEquals(LEFT, png.getPixel(140, 235));
        assertEquals(Color.rgb(244, 67, 54), png.getPixel(5, 200));

        ShareImage share = Robolectric.buildActivity(ShareImage.class, shareIntent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.savedImage)).getDrawable()).getBitmap();
        // sameAs compares size, config and every pixel, so ShareImage must show the saved picture
        // unchanged.
        assertTrue(shown.sameAs(png));
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and its stream must be the
        // saved file's Uri itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
