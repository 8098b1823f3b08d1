/*
 * Robolectric tests of the editor, Imageselection, each started the way ChooseOption starts it: an
 * "image_Uri" extra names a two-coloured picture saved through Photos. They check the fitted size
 * of the shown photo, frame and effect choice, and the frame and effect strips toggling. They also
 * check mirroring, and touch drags, twists and pinches read back from the image matrix, as well as
 * the back-press dialog. The helpers open and shown and the LEFT and RIGHT colours are shared with
 * ChooseOptionTest.
 */
package com.dalladex.newspaperframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageselectionTest {

    /**
     * The two colours of every test picture; unflipped, pixel 0 shows LEFT and the last column
     * shows RIGHT.
     */
    static final int LEFT = Color.rgb(100, 120, 80), RIGHT = Color.rgb(20, 40, 200);

    /** The editor, started as ChooseOption starts it, on a picture of the given name and size. */
    static Imageselection open(String name, int width, int height) throws Exception {
        // Providers come first, so that Photos can store the picture and the editor can read it
        // back.
        Host.createProviders();
        Uri uri = Photos.save(name, width, height, LEFT, RIGHT);
        Intent intent = new Intent().putExtra("image_Uri", uri.toString());
        return Robolectric.buildActivity(Imageselection.class, intent).setup().get();
    }

    static Bitmap shown(ImageView view) {
        // The cast needs the view to hold a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void openingFitsThePhotoAndShowsFrameOne() throws Exception {
        // Decoded at half size (inSampleSize 2) to the screen's 320x470, then shrunk by 0.8 steps.
        Imageselection large = open("large.png", 640, 940);
        // The half-size decode gives 320x470, and one 0.8 step gives 256x376.
        assertEquals(256, shown(large.bottomImageView).getWidth());
        assertEquals(376, shown(large.bottomImageView).getHeight());
        // No effect, then flip: still the fitted copy.
        large.findViewById(R.id.noeffect).performClick();
        large.flipButton.performClick();
        assertEquals(256, shown(large.bottomImageView).getWidth());
        Imageselection small = open("small.jpg", 100, 80);
        // 100x80 already fits, so it is shown unscaled.
        assertEquals(100, shown(small.bottomImageView).getWidth());
        assertEquals(80, shown(small.bottomImageView).getHeight());
        // WebP is neither PNG nor JPEG: the full decode is fitted instead.
        Imageselection other = open("other.webp", 640, 940);
        // The full decode, fitted, comes out at 261x384, not the 256x376 of a PNG of the same
        // size.
        assertEquals(261, shown(other.bottomImageView).getWidth());
        assertEquals(384, shown(other.bottomImageView).getHeight());
        // The top view's corner holds frame one's colour, and frame one's button is marked by
        // having a background.
        assertEquals(Color.rgb(244, 67, 54), shown(other.topImageView).getPixel(2, 2));
        assertNotNull(other.findViewById(R.id.imgButton1).getBackground());
    }

    @Test
    public void framesAndStripsFollowTheirButtons() throws Exception {
        Imageselection editor = open("frames.png", 100, 80);
        View frames = editor.findViewById(R.id.scrollViewImages), effects = editor.findViewById(R.id.FilterEffectView);
        editor.findViewById(R.id.imgButton5).performClick();
        // Frame five's colour now shows, and the background mark moves from button one to button
        // five.
        assertEquals(Color.rgb(63, 81, 181), shown(editor.topImageView).getPixel(2, 2));
        assertNotNull(editor.findViewById(R.id.imgButton5).getBackground());
        assertNull(editor.findViewById(R.id.imgButton1).getBackground());

        // The suit button toggles the frame strip. The filter button shows the effect strip and
        // hides the frame strip, and a second press hides the effects again.
        assertEquals(View.VISIBLE, frames.getVisibility());
        editor.selectSuitButton.performClick();
        assertEquals(View.INVISIBLE, frames.getVisibility());
        editor.selectSuitButton.performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        editor.filterButton.performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(View.INVISIBLE, frames.getVisibility());
        editor.filterButton.performClick();
        assertEquals(View.INVISIBLE, effects.getVisibility());
    }

    @Test
    public void effectsFilterThePhotoAndKeepItsFlip() throws Exception {
        Imageselection editor = open("effects.png", 100, 80);
        editor.findViewById(R.id.effectimage5).performClick();
        // Effect five adds 30 to each channel of LEFT: 100,120,80 becomes 130,150,110.
        assertEquals(Color.rgb(130, 150, 110), shown(editor.bottomImageView).getPixel(0, 0));
        editor.findViewById(R.id.effectimage1).performClick();
        // Saturation 2.3 about the pixel's grey, 109.46.
        assertEquals(Color.rgb(88, 134, 42), shown(editor.bottomImageView).getPixel(0, 0));
        editor.findViewById(R.id.noeffect).performClick();
        // No effect restores the original colour.
        assertEquals(LEFT, shown(editor.bottomImageView).getPixel(0, 0));

        editor.flipButton.performClick();
        editor.findViewById(R.id.effectimage5).performClick();
        // After the flip, pixel 0 holds RIGHT, 20,40,200, and effect five gives 50,70,230, so
        // effects keep the flip.
        assertEquals(Color.rgb(50, 70, 230), shown(editor.bottomImageView).getPixel(0, 0));
    }

    @Test
    public void flipMirrorsThePhotoAndFlipsBack() throws Exception {
        Imageselection editor = open("flip.png", 100, 80);
        editor.flipButton.performClick();
        // A flip mirrors along x, so the colours swap ends of the 100-pixel row.
        assertEquals(LEFT, shown(editor.bottomImageView).getPixel(99, 0));
        assertEquals(RIGHT, shown(editor.bottomImageView).getPixel(0, 0));
        editor.flipButton.performClick();
        assertEquals(LEFT, shown(editor.bottomImageView).getPixel(0, 0));
    }

    /** Sends a touch event with one pointer per pair of coordinates to the photo. */
    static float[] touch(Imageselection editor, int action, float... xy) {
        // Each pair of values becomes one pointer whose id is its index; an odd trailing value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Each event is stamped with the time read before the 20 ms sleep, so successive events
        // are spaced apart.
        SystemClock.sleep(20);
        // Meta state and buttons are zero, both precisions are 1, and device, edge flags, source
        // and flags are zero.
        editor.bottomImageView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        float[] values = new float[9];
        // The nine values are read with Matrix's index constants such as MTRANS_X.
        editor.bottomImageView.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void touchMovesTurnsAndScalesThePhoto() throws Exception {
        Imageselection editor = open("touch.png", 100, 80);
        float[] before = touch(editor, MotionEvent.ACTION_DOWN, 100, 100);
        float[] after = touch(editor, MotionEvent.ACTION_MOVE, 150, 130);
        // A one-finger drag of 50 right and 30 down shifts the photo's translation by the same
        // amounts.
        assertEquals(50, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(30, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
        touch(editor, MotionEvent.ACTION_UP, 150, 130);

        // A twist of the two fingers by 30 degrees about their middle turns the photo with them.
        touch(editor, MotionEvent.ACTION_DOWN, 100, 200);
        // The second pointer's down carries index 1 in the action's pointer-index bits.
        touch(editor, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 200);
        // The fingers move from 100,200 and 200,200 to the same middle, 150,200. Each stands 50
        // from that middle, turned by 30 degrees: 50 × sin 30 = 25 in y and 50 × cos 30 ≈ 43.3 in
        // x, hence 175 and 106.7.
        float[] turned = touch(editor, MotionEvent.ACTION_MOVE, 106.7f, 175, 193.3f, 225);
        // The photo's turn, the atan2 of the skew-y and scale-x terms, must match within 0.1
        // degree.
        assertEquals(30, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.1);
        // The scale before the pinch is the length of the matrix's first column, kept for the
        // comparison below.
        float scale = (float) Math.hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]);
        // Lifting pointer 1 and then pointer 0 ends the twist, so the pinch starts afresh.
        touch(editor, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 106.7f, 175, 193.3f, 225);
        touch(editor, MotionEvent.ACTION_UP, 106.7f, 175);

        // A pinch apart from 200 to 300 pixels scales it up.
        touch(editor, MotionEvent.ACTION_DOWN, 60, 300);
        touch(editor, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 300, 260, 300);
        float[] pinched = null;
        // Five moves each widen the gap by 20 pixels, taking it from 200 to 300, a ratio of 1.5.
        for (int step = 1; step <= 5; step++) {
            pinched = touch(editor, MotionEvent.ACTION_MOVE, 60 - 10 * step, 300, 260 + 10 * step, 300);
        }
        // The test asks only for more than 1.2 times the earlier scale, leaving room below the
        // fingers' 1.5 ratio.
        assertTrue(Math.hypot(pinched[Matrix.MSCALE_X], pinched[Matrix.MSKEW_Y]) > scale * 1.2);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Imageselection editor = open("back.png", 100, 80);
        // Back shows the editor's own dialog instead of leaving; No hides it and Yes finishes the
        // activity.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.dialogLayout.getVisibility());
        editor.noButton.performClick();
        assertEquals(View.INVISIBLE, editor.dialogLayout.getVisibility());
        editor.onBackPressed();
        editor.yesButton.performClick();
        assertTrue(editor.isFinishing());
    }
}
