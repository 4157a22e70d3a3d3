/*
 * Tests the Section activity, which pages through one folder's pictures. It covers the path list
 * and markers, the author credit on the last page, the empty-folder exit, and arrows with their
 * saved position. It also covers opening Draw for a result and swapping in the saved copy, share,
 * home and back with the interstitial counter, and per-folder reward locks. Section is built from
 * the intent a first-page block of Main starts, and its load tasks are finished before any check.
 */
package draw.gacha2021.gachadrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SectionTest {
    /** Opens Section as Main's first page opens it from the given block. */
    static Section open(int block) throws Exception {
        Main main = (Main) StartApp.launch();
        // The click only records the start intent, so Section is built from it by hand.
        main.pager.getChildAt(0).findViewById(block).performClick();
        Section section = Robolectric.buildActivity(Section.class, MainTest.started(main)).setup().get();
        // Waits for the picture loads so pages and cache are filled.
        StartApp.finishTasks(section.runningTasks);
        return section;
    }

    static View page(Section section, int i) {
        // Only pages the pager has attached are searched, so null means that picture's page is not
        // built at present.
        for (int c = 0; c < section.pager.getChildCount(); c++) {
            View page = section.pager.getChildAt(c);
            // The tag is the asset path or its saved copy, "saved" + the path with / as -.
            if (page.findViewById(R.id.img).getTag().toString().replace("/", "-").endsWith(((String) section.imagePaths.get(i)).replace("/", "-")))
                return page;
        }
        return null;
    }

    @Test
    public void openShowsEachPictureOfTheFolderAndTheAuthorOnTheLast() throws Exception {
        Section section = open(R.id.imgBlock1);
        // Folder circles holds three pictures in order, each with a marker, and the first is
        // cached under its asset path.
        assertEquals("[circles/1.png, circles/2.png, circles/3.png]", section.imagePaths.toString());
        assertEquals(3, ((android.view.ViewGroup) section.findViewById(R.id.markers)).getChildCount());
        assertEquals(R.drawable.circle_selected, MainTest.marker(section, 0));
        assertNotNull(section.bitmapCache.get("circles/1.png"));
        // The author credit is hidden on the first page and shown on the last one as a clickable
        // link.
        assertEquals(View.GONE, page(section, 0).findViewById(R.id.author).getVisibility());
        section.pager.setCurrentItem(2);
        StartApp.idle();
        TextView author = (TextView) page(section, 2).findViewById(R.id.author);
        assertEquals(View.VISIBLE, author.getVisibility());
        assertTrue(author.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) author.getText()).getSpans(0, author.length(), URLSpan.class);
        assertEquals("https://example.org/pictures", links[0].getURL());
    }

    @Test
    public void aFolderWithNoPicturesToastsAndFinishes() throws Exception {
        // A folder without pictures toasts the images error and finishes during setup.
        Section section = Robolectric.buildActivity(Section.class,
                new Intent().putExtra("folder", "nothing")).setup().get();
        assertEquals(section.getString(R.string.error_images), ShadowToast.getTextOfLatestToast());
        assertTrue(section.isFinishing());
    }

    @Test
    public void arrowsMoveThePagerAndMarkersAndKeepThePosition() throws Exception {
        Section section = open(R.id.imgBlock2);
        // Arrows behave as in Main, with the position saved under positionSection.
        section.findViewById(R.id.arrowRight).performClick();
        assertEquals(1, section.pager.getCurrentItem());
        assertEquals(R.drawable.circle_selected, MainTest.marker(section, 1));
        assertEquals(R.drawable.circle_default, MainTest.marker(section, 0));
        assertEquals(1, section.prefs.getInt("positionSection", -1));
        section.findViewById(R.id.arrowLeft).performClick();
        assertEquals(0, section.prefs.getInt("positionSection", -1));
    }

    @Test
    public void tappingAPictureOpensDrawAndItsSavedCopyComesBack() throws Exception {
        Section section = open(R.id.imgBlock1);
        Bitmap asset = (Bitmap) section.bitmapCache.get("circles/1.png");
        // Tapping a picture starts Draw for a result with request code 100, passing the path as
        // both src and srcOriginal.
        page(section, 0).findViewById(R.id.img).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(section).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        assertEquals(Draw.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("circles/1.png", forResult.intent.getStringExtra("src"));
        assertEquals("circles/1.png", forResult.intent.getStringExtra("srcOriginal"));

        // Draw runs on that same intent and saves on back. The result is then delivered to Section
        // by hand.
        Draw draw = DrawTest.open(forResult.intent);
        draw.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        shadowOf(section).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        StartApp.finishTasks(section.runningTasks);
        // On RESULT_OK the asset bitmap is recycled and dropped from the cache, and the pager
        // keeps its page. The page then shows the saved copy, with the saved name as both tag and
        // cache key.
        assertTrue(asset.isRecycled());
        assertFalse(section.bitmapCache.containsKey("circles/1.png"));
        assertEquals(0, section.pager.getCurrentItem());
        assertEquals("savedcircles-1.png", page(section, 0).findViewById(R.id.img).getTag());
        assertNotNull(section.bitmapCache.get("savedcircles-1.png"));

        // Tapping again sends the saved copy as src, while srcOriginal still names the asset.
        page(section, 0).findViewById(R.id.img).performClick();
        Intent again = shadowOf(section).getNextStartedActivityForResult().intent;
        assertEquals("savedcircles-1.png", again.getStringExtra("src"));
        assertEquals("circles/1.png", again.getStringExtra("srcOriginal"));
    }

    @Test
    public void shareSendsTheShownPictureOrTheTextAlone() throws Exception {
        Section section = open(R.id.imgBlock1);
        // Share writes the shown picture to coloring.png in the cache dir and sends it with the
        // share text.
        section.findViewById(R.id.btnShare).performClick();
        Intent send = MainTest.started(section).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File png = new File(section.getCacheDir(), "coloring.png");
        assertEquals(Uri.fromFile(png), stream);
        assertEquals(240, android.graphics.BitmapFactory.decodeFile(png.getPath()).getWidth());
        assertEquals(section.getString(R.string.share_text) + section.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        // With nothing cached, share sends text only, with no stream.
        section.bitmapCache.clear();
        section.findViewById(R.id.btnShare).performClick();
        send = MainTest.started(section).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeAndBackFinishAndTheInterstitialShowsOnlyWhenLoaded() throws Exception {
        Section section = open(R.id.imgBlock1);
        final List<String> shown = new ArrayList<String>();
        // Home finishes, and home and back each add one to the admob counter, reaching 2.
        section.findViewById(R.id.btnHome).performClick();
        assertTrue(section.isFinishing());
        section.onBackPressed();
        assertEquals(2, section.prefs.getInt("admob", 0));
        // With an interstitial reporting loaded, back shows it and resets the counter to 0. The
        // next back, right after the reset, shows nothing.
        section.interstitialAd = new com.google.android.gms.ads.InterstitialAd(section) {
            public boolean isLoaded() { return true; }
            public void show() { shown.add("shown"); }
        };
        section.onBackPressed();
        assertEquals("[shown]", shown.toString());
        assertEquals(0, section.prefs.getInt("admob", -1));
        section.onBackPressed();
        assertEquals("[shown]", shown.toString());
    }

    @Test
    public void theLastTwoPicturesOfAFolderStayLockedUntilItsReward() throws Exception {
        Section section = open(R.id.imgBlock1);
        // Moving to page 1 keeps pages 0 to 2 attached, given ViewPager's default offscreen limit
        // of one. Only the first picture is open.
        section.pager.setCurrentItem(1);
        StartApp.idle();
        assertEquals(View.GONE, page(section, 0).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, page(section, 2).findViewById(R.id.lock).getVisibility());
        // Without a loaded reward ad, agreeing only toasts the lock error.
        page(section, 1).findViewById(R.id.lock).performClick();
        MainTest.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(section.getString(R.string.error_lock), ShadowToast.getTextOfLatestToast());

        // With the ad loaded, the reward stores "unlockcircles", keeps the current page, and hides
        // every attached page's lock.
        section.rewardAd.markLoaded();
        page(section, 1).findViewById(R.id.lock).performClick();
        MainTest.press(AlertDialog.BUTTON_POSITIVE);
        StartApp.finishTasks(section.runningTasks);
        assertTrue(section.prefs.contains("unlockcircles"));
        assertEquals(1, section.pager.getCurrentItem());
        for (int i = 0; i < 3; i++)
            assertTrue(page(section, i) == null || page(section, i).findViewById(R.id.lock).getVisibility() == View.GONE);

        // Unlocking circles leaves squares locked, so its second picture still shows a lock.
        Section squares = open(R.id.imgBlock2);
        squares.pager.setCurrentItem(2);
        StartApp.idle();
        assertEquals(View.VISIBLE, page(squares, 1).findViewById(R.id.lock).getVisibility());
    }
}
