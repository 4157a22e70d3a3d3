/*
 * Drives the Draw activity end to end in Robolectric. It covers loading a picture into a
 * view-sized bitmap, flood-filling a tapped region with the pen colour, undo and redo over the
 * recorded fills, and colour picking. It also covers pen and shade choice surviving a relaunch,
 * refresh, share, and saving on back. Each action goes through real views or touch events and then
 * waits on draw.task, so assertions see the bitmap only after the background work and its
 * main-thread follow-up have both run. The flood fill is also called directly on tiny bitmaps to
 * pin down its per-channel tolerance and that it ends on near-black input.
 */
package draw.gacha2021.gachadrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawTest {
    static final int WHITE = Color.WHITE;

    /** Opens Draw with Section's intent and waits until its picture is loaded. */
    static Draw open(Intent intent) throws Exception {
        // setup() runs create, start and resume, so the view is laid out before the load is
        // awaited.
        Draw draw = Robolectric.buildActivity(Draw.class, intent).setup().get();
        finish(draw);
        return draw;
    }

    static Draw open(String src) throws Exception {
        // srcOriginal is fixed to circles/1.png whatever src is, matching the two extras Section
        // sends.
        return open(new Intent(RuntimeEnvironment.getApplication(), Draw.class).putExtra("src", src).putExtra("srcOriginal", "circles/1.png"));
    }

    static void finish(Draw draw) throws Exception {
        // The first idle lets queued main-thread work start the task, and get waits up to ten
        // seconds for its result. The second idle then runs what the finished task posted back to
        // the main thread. Without it the bitmap could still be the old one.
        StartApp.idle();
        draw.task.get(10, TimeUnit.SECONDS);
        StartApp.idle();
    }

    /** Taps the picture at a pixel, as a finger does, and waits for what the tap starts. */
    static void tap(Draw draw, int x, int y) throws Exception {
        View img = draw.findViewById(R.id.img);
        long now = SystemClock.uptimeMillis();
        // Half a pixel is added so the touch lands in the middle of the pixel being aimed at.
        img.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 0.5f, y + 0.5f, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + 0.5f, y + 0.5f, 0));
        // Advances the main looper clock half a second, so tap handling posted with a delay runs
        // before the fill is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        finish(draw);
    }

    static void click(Draw draw, int id) throws Exception {
        draw.findViewById(id).performClick();
        finish(draw);
    }

    /** The centre of the picture: inside every shipped outline of circles/1.png. */
    static int cx(Draw draw) { return draw.bitmap.getWidth() / 2; }
    static int cy(Draw draw) { return draw.bitmap.getHeight() / 2; }

    @Test
    public void thePictureLoadsAtTheViewSizeFittedAndCentredOnWhite() throws Exception {
        Draw draw = open("squares/1.png");
        View img = draw.findViewById(R.id.img);
        int w = img.getWidth(), h = img.getHeight();
        assertEquals(w, draw.bitmap.getWidth());
        assertEquals(h, draw.bitmap.getHeight());
        assertTrue(draw.attacher.getImageView() == img && draw.attacher.getOnPhotoTapListener() instanceof ColorPickTouchListener);
        // Fits a 240-unit square into the view and centres it. For a 480×720 view, scale = min(2,
        // 3) = 2, left = (480 − 480)/2 + 60 = 60, right = 420 and top = (720 − 480)/2 + 60 = 180.
        // Those points must be dark, meaning red below 60.
        float scale = Math.min(w / 240f, h / 240f);
        int left = Math.round((w - 240 * scale) / 2 + 30 * scale), right = Math.round((w - 240 * scale) / 2 + 210 * scale);
        int top = Math.round((h - 240 * scale) / 2 + 30 * scale);
        assertTrue(Color.red(draw.bitmap.getPixel(left, h / 2)) < 60 && Color.red(draw.bitmap.getPixel(right, h / 2)) < 60);
        assertTrue(Color.red(draw.bitmap.getPixel(w / 2, top)) < 60);
        // Eight units outside the left outline, and at the corner, the pixels must be white, so
        // the margin around the fitted picture is white.
        assertEquals(WHITE, draw.bitmap.getPixel(left - Math.round(8 * scale), h / 2));
        assertEquals(WHITE, draw.bitmap.getPixel(0, 0));

        Bitmap dot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.RED);
        // Writes a 4×4 red PNG into the files dir. Opening it by that bare name below shows Draw
        // reads such names from there.
        try (FileOutputStream out = new FileOutputStream(new File(draw.getFilesDir(), "saveddot.png"))) {
            dot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Draw saved = open("saveddot.png");
        // The red dot keeps its 4-pixel size in the top-left corner instead of being fitted, while
        // the bitmap still spans the view width.
        assertEquals(Color.RED, saved.bitmap.getPixel(3, 3));
        assertEquals(WHITE, saved.bitmap.getPixel(4, 4));
        assertEquals(w, saved.bitmap.getWidth());

        // A path found nowhere leaves bitmap null and toasts the image error.
        Draw broken = open("nothing/none.png");
        assertNull(broken.bitmap);
        assertEquals(broken.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapFillsItsRegionWithThePenAndIsRecorded() throws Exception {
        Draw draw = open("circles/1.png");
        int pen = draw.paint.getColor();
        // A tap at the centre fills the whole inner region, so a point 40 pixels up and to the
        // right also takes the pen colour. The outside corner stays white.
        tap(draw, cx(draw), cy(draw));
        assertEquals(pen, draw.bitmap.getPixel(cx(draw), cy(draw)));
        assertEquals(pen, draw.bitmap.getPixel(cx(draw) + 40, cy(draw) - 40));
        assertEquals(WHITE, draw.bitmap.getPixel(0, 0));
        // One fill records one point, and historyIndex is 0-based. The refresh test shows that -1
        // means empty.
        assertEquals(1, draw.points.size());
        assertEquals(0, draw.historyIndex);

        // Tapping a region already in the pen colour records nothing new.
        tap(draw, cx(draw), cy(draw));
        assertEquals(1, draw.points.size());
        // Photo-tap coordinates are fractions of the image. An x of 1.5 lies outside it, so no
        // point is recorded.
        draw.attacher.getOnPhotoTapListener().onPhotoTap(draw.findViewById(R.id.img), 1.5f, 0.5f);
        assertEquals(1, draw.points.size());
    }

    @Test
    public void undoAndRedoRevertAndReapplyAndANewFillDropsTheRest() throws Exception {
        Draw draw = open("circles/1.png");
        int pen = draw.paint.getColor();
        // Undo and redo have alpha 0.3 while unavailable and 1 while available.
        assertEquals(0.3f, draw.findViewById(R.id.btnUndo).getAlpha(), 0);
        tap(draw, cx(draw), cy(draw));
        // Makes two fills: first the inner region, then the outer background from the corner.
        tap(draw, 0, 0);
        assertEquals(1f, draw.findViewById(R.id.btnUndo).getAlpha(), 0);
        assertEquals(0.3f, draw.findViewById(R.id.btnRedo).getAlpha(), 0);
        // Undo reverts only the latest fill, the corner, and redo becomes available. A second undo
        // clears the centre too and disables undo.
        click(draw, R.id.btnUndo);
        assertEquals(WHITE, draw.bitmap.getPixel(0, 0));
        assertEquals(pen, draw.bitmap.getPixel(cx(draw), cy(draw)));
        assertEquals(1f, draw.findViewById(R.id.btnRedo).getAlpha(), 0);
        click(draw, R.id.btnUndo);
        assertEquals(WHITE, draw.bitmap.getPixel(cx(draw), cy(draw)));
        assertEquals(0.3f, draw.findViewById(R.id.btnUndo).getAlpha(), 0);
        // Redo reapplies only the first fill, so the corner stays white.
        click(draw, R.id.btnRedo);
        assertEquals(pen, draw.bitmap.getPixel(cx(draw), cy(draw)));
        assertEquals(WHITE, draw.bitmap.getPixel(0, 0));

        // A new fill after an undo drops the redo tail. points then holds the kept fill plus the
        // new one, historyIndex is 1, and redo goes back to 0.3.
        draw.setColor(((ViewGroup) draw.findViewById(R.id.colors)).getChildAt(0));
        tap(draw, cx(draw), cy(draw));
        assertEquals(2, draw.points.size());
        assertEquals(1, draw.historyIndex);
        assertEquals(draw.paint.getColor(), draw.bitmap.getPixel(cx(draw), cy(draw)));
        assertEquals(0.3f, draw.findViewById(R.id.btnRedo).getAlpha(), 0);
    }

    @Test
    public void pickTakesTheTappedColourIntoThePen() throws Exception {
        Draw draw = open("circles/1.png");
        // Pick mode paints nothing. The tapped pixel's colour becomes the pen, pick mode ends with
        // a second toast, and no point is recorded.
        click(draw, R.id.btnPick);
        assertTrue(draw.pickMode);
        assertEquals(draw.getString(R.string.color_pick), ShadowToast.getTextOfLatestToast());
        tap(draw, 0, 0);
        assertEquals(WHITE, draw.paint.getColor());
        assertFalse(draw.pickMode);
        assertEquals(draw.getString(R.string.color_picked), ShadowToast.getTextOfLatestToast());
        assertEquals(0, draw.points.size());
    }

    @Test
    public void pensAndShadesAreSetAndComeBackOnTheNextLaunch() throws Exception {
        Draw draw = open("circles/1.png");
        ViewGroup pens = draw.findViewById(R.id.pens), colors = draw.findViewById(R.id.colors);
        // Pen 3 fills the shade row from palettes.get(3), an array of hex strings without '#'. The
        // pen colour becomes entry 10 of that array.
        draw.setPen(pens.getChildAt(3));
        String[] palette = (String[]) draw.palettes.get(3);
        assertEquals(Color.parseColor("#" + palette[0]), ((ColorDrawable) colors.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.parseColor("#" + palette[10]), draw.paint.getColor());
        // Shade 2 sets the pen to palette entry 2 and gives that swatch the check drawable. Index
        // 10 is left without one.
        draw.setColor(colors.getChildAt(2));
        assertEquals(Color.parseColor("#" + palette[2]), draw.paint.getColor());
        assertEquals(R.drawable.check, shadowOf(((ImageView) colors.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) colors.getChildAt(10)).getDrawable());

        // A fresh launch restores both the pen index and the shade colour.
        Draw next = open("circles/1.png");
        assertEquals(3, next.penIndex);
        assertEquals(Color.parseColor("#" + palette[2]), next.paint.getColor());
    }

    @Test
    public void refreshClearsTheHistoryAndReloadsTheOriginal() throws Exception {
        Draw draw = open("circles/1.png");
        tap(draw, cx(draw), cy(draw));
        // Refresh reloads the unpainted picture and empties the history: no points, historyIndex
        // -1, and undo disabled.
        click(draw, R.id.btnRefresh);
        assertEquals(WHITE, draw.bitmap.getPixel(cx(draw), cy(draw)));
        assertEquals(0, draw.points.size());
        assertEquals(-1, draw.historyIndex);
        assertEquals(0.3f, draw.findViewById(R.id.btnUndo).getAlpha(), 0);
    }

    @Test
    public void shareSendsTheDrawingOrTheTextAlone() throws Exception {
        Draw draw = open("circles/1.png");
        // Share starts a chooser whose wrapped send intent streams coloring.png from the cache
        // dir, with the bitmap's width.
        click(draw, R.id.btnShare);
        Intent send = MainTest.started(draw).getParcelableExtra(Intent.EXTRA_INTENT);
        File png = new File(draw.getCacheDir(), "coloring.png");
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(draw.bitmap.getWidth(), BitmapFactory.decodeFile(png.getPath()).getWidth());
        // With no bitmap, share still runs and sends plain text.
        draw.bitmap = null;
        click(draw, R.id.btnShare);
        send = MainTest.started(draw).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void backSavesTheDrawingOnceNamedAndReturnsOk() throws Exception {
        Draw draw = open("circles/1.png");
        tap(draw, cx(draw), cy(draw));
        // Back saves to the files dir as "saved" plus the src with / turned into -, so
        // circles/1.png becomes savedcircles-1.png. It then returns RESULT_OK, finishes, and
        // counts 1 under admob.
        draw.onBackPressed();
        File saved = new File(draw.getFilesDir(), "savedcircles-1.png");
        assertEquals(draw.paint.getColor(), BitmapFactory.decodeFile(saved.getPath()).getPixel(cx(draw), cy(draw)));
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        assertTrue(draw.isFinishing());
        assertEquals(1, draw.prefs.getInt("admob", 0));

        // The saved copy reopens with the fill. Backing out again does not prefix "saved" a second
        // time, and admob reaches 2.
        Draw again = open("savedcircles-1.png");
        assertEquals(draw.paint.getColor(), again.bitmap.getPixel(cx(draw), cy(draw)));
        again.onBackPressed();
        assertFalse(new File(draw.getFilesDir(), "savedsavedcircles-1.png").exists());
        assertEquals(2, again.prefs.getInt("admob", 0));

        // A directory at the target path makes the save fail. The error is toasted, the result is
        // RESULT_CANCELED, and the activity still finishes.
        new File(draw.getFilesDir(), "savedsquares-1.png").mkdirs();
        Draw failing = open("squares/1.png");
        failing.onBackPressed();
        assertEquals(failing.getString(R.string.error_save), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failing).getResultCode());
        assertTrue(failing.isFinishing());
    }

    @Test
    public void theFillKeepsToleranceClampingOutlinesAndTheLuminanceThreshold() throws Exception {
        Draw draw = open("circles/1.png");
        // The seed at x=2 is (5,128,250) and the tolerance is 20. x=1 differs by exactly 20 on
        // each channel and x=0 by at most 20, so both fill. x=3 is 21 off in red and stops the
        // fill, so x=4 is untouched despite matching the seed.
        int[] row = {Color.rgb(0, 108, 255), Color.rgb(25, 148, 230), Color.rgb(5, 128, 250), Color.rgb(26, 128, 250), Color.rgb(5, 128, 250)};
        Bitmap strip = Bitmap.createBitmap(row, 5, 1, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        draw.floodFill(strip, new Point(2, 0), row[2], Color.BLUE, 20);
        for (int x = 0; x < 5; x++)
            assertEquals("x=" + x, x < 3 ? Color.BLUE : row[x], strip.getPixel(x, 0));
        // Going vertically, 21 off in green above and 21 off in blue below both stop the fill.
        int[] column = {Color.rgb(5, 149, 250), Color.rgb(5, 128, 250), Color.rgb(5, 128, 229)};
        Bitmap other = Bitmap.createBitmap(column, 1, 3, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        draw.floodFill(other, new Point(0, 1), column[1], Color.BLUE, 20);
        assertEquals(column[0], other.getPixel(0, 0));
        assertEquals(Color.BLUE, other.getPixel(0, 1));
        assertEquals(column[2], other.getPixel(0, 2));
        // Fills a near-black pair of pixels on a worker thread. join waits at most five seconds,
        // and the daemon flag stops a fill that never returns from keeping the JVM alive.
        Bitmap dark = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(10, 10, 10));
        Thread fill = new Thread(() -> draw.floodFill(dark, new Point(0, 0), Color.rgb(10, 10, 10), Color.BLUE, 20));
        fill.setDaemon(true);
        fill.start();
        fill.join(5000);
        assertFalse("a near-black fill ends", fill.isAlive());
        assertEquals(Color.BLUE, dark.getPixel(0, 1));

        int pen = draw.paint.getColor();
        // A tap at the corner fills the outer background to the opposite corner but leaves the
        // inside white.
        tap(draw, 0, 0);
        assertEquals(pen, draw.bitmap.getPixel(draw.bitmap.getWidth() - 1, draw.bitmap.getHeight() - 1));
        assertEquals(WHITE, draw.bitmap.getPixel(cx(draw), cy(draw)));

        // The grey (51,51,51) gets filled when tapped, while (50,50,50) is left unchanged.
        draw.bitmap.setPixel(cx(draw), cy(draw), Color.rgb(51, 51, 51));
        draw.bitmap.setPixel(cx(draw) + 10, cy(draw), Color.rgb(50, 50, 50));
        tap(draw, cx(draw), cy(draw));
        assertEquals(pen, draw.bitmap.getPixel(cx(draw), cy(draw)));
        tap(draw, cx(draw) + 10, cy(draw));
        assertEquals(Color.rgb(50, 50, 50), draw.bitmap.getPixel(cx(draw) + 10, cy(draw)));
    }
}
