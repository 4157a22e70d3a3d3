/*
 * Exercises the Main activity. It covers the pager of config pages plus a last favourites page,
 * the markers and arrows, blocks that open Section or the market, and share. It also covers the
 * rate, feedback and intro dialogs with their launch counter, the exit prompt, reward-locked
 * pages, ad lifecycle calls, teardown and icon loading. Most tests start from StartApp.launch,
 * then read views, shared preferences and the intents the shadow activity recorded. The helpers
 * here are reused by the Section and Draw tests.
 */
package draw.gacha2021.gachadrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Returns the drawable resource id of the i-th marker, which tells selected markers from
     * default ones.
     */
    static int marker(android.app.Activity activity, int i) {
        ImageView spot = (ImageView) ((ViewGroup) activity.findViewById(R.id.markers)).getChildAt(i);
        return shadowOf(spot.getDrawable()).getCreatedFromResId();
    }

    static Bitmap shown(View page, int id) {
        // Reads the bitmap of an ImageView on a page through its BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Presses a button of the dialog showing now. */
    static void press(int button) {
        // Idles after the click so the dialog or activity the button opens exists before the next
        // check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        StartApp.idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Intent started(android.app.Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call yields the following
        // start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsConfigPagesPlusLastPageWithAMarkerEach() throws Exception {
        Main main = (Main) StartApp.launch();
        // There are four pages with one marker each, and only the first marker starts selected.
        assertEquals(4, main.pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.markers)).getChildCount());
        assertEquals(R.drawable.circle_selected, marker(main, 0));
        assertEquals(R.drawable.circle_default, marker(main, 3));
        View page = main.pager.getChildAt(0);
        assertNotNull(shown(page, R.id.img1));
        // A page image reuses the bitmap cached under its name rather than holding a second copy.
        assertSame(main.bitmapCache.get("icons/circles.png"), shown(page, R.id.img3));
        // On the first page, marker1 is hidden and marker4 is shown.
        assertEquals(View.GONE, page.findViewById(R.id.marker1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.marker4).getVisibility());
    }

    @Test
    public void arrowsMoveThePagerAndMarkersAndKeepThePosition() throws Exception {
        Main main = (Main) StartApp.launch();
        // The right arrow moves to page 1, moves the selected marker, and saves the position under
        // positionMain.
        main.findViewById(R.id.arrowRight).performClick();
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(R.drawable.circle_selected, marker(main, 1));
        assertEquals(R.drawable.circle_default, marker(main, 0));
        assertEquals(1, main.prefs.getInt("positionMain", -1));
        main.findViewById(R.id.arrowLeft).performClick();
        // Two left presses from page 1 end on 0, so the position never goes below the first page.
        main.findViewById(R.id.arrowLeft).performClick();
        assertEquals(0, main.pager.getCurrentItem());
        assertEquals(0, main.prefs.getInt("positionMain", -1));
    }

    @Test
    public void blocksOpenSectionWithTheirFolderOrTheMarket() throws Exception {
        Main main = (Main) StartApp.launch();
        View page = main.pager.getChildAt(0);
        // Block 2 opens Section with folder "squares", and block 4 instead opens a market search
        // as a view intent.
        page.findViewById(R.id.imgBlock2).performClick();
        Intent section = started(main);
        assertEquals(Section.class.getName(), section.getComponent().getClassName());
        assertEquals("squares", section.getStringExtra("folder"));
        page.findViewById(R.id.imgBlock4).performClick();
        Intent market = started(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=colouring", market.getDataString());
    }

    @Test
    public void lastPageOpensTheFavourites() throws Exception {
        Main main = (Main) StartApp.launch();
        main.pager.setCurrentItem(3);
        StartApp.idle();
        int[] favs = {R.id.fav1, R.id.fav2, R.id.fav3};
        int[] uris = {R.string.fav1, R.string.fav2, R.string.fav3};
        // Each favourite button opens the URI held in its matching string resource.
        for (int i = 0; i < 3; i++) {
            main.findViewById(favs[i]).performClick();
            assertEquals(main.getString(uris[i]), started(main).getDataString());
        }
    }

    @Test
    public void shareSendsTheTextWithThePackageName() throws Exception {
        Main main = (Main) StartApp.launch();
        main.findViewById(R.id.btnShare).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is share_text followed by the package name.
        assertEquals(main.getString(R.string.share_text) + "draw.gacha2021.gachadrawing", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateStoresRateAndOpensTheMarketAndFeedbackOpensMail() throws Exception {
        Main main = (Main) StartApp.launch();
        // Agreeing to the like prompt leads to the rate prompt. Agreeing there stores "rate" and
        // opens the app's market details.
        main.findViewById(R.id.btnRate).performClick();
        assertEquals(main.getString(R.string.like), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.rate), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.prefs.contains("rate"));
        assertEquals("market://details?id=draw.gacha2021.gachadrawing", started(main).getDataString());

        main.findViewById(R.id.btnRate).performClick();
        // Declining the like prompt leads to the mail prompt. Agreeing there starts a SENDTO with
        // a URL-encoded subject.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.mailText), message());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent mail = started(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.org?subject=Colouring%20app%3A%20feedback%20%26%20ideas", mail.getDataString());
    }

    @Test
    public void introButtonsLeadToRateCloseOrMail() throws Exception {
        Main main = (Main) StartApp.launch();
        // The intro dialog shows at launch. Yes closes it and opens the rate prompt, Later only
        // closes it, and No leads to the mail prompt. showIntro reopens it before each case.
        assertTrue(main.introDialog.isShowing());
        main.introDialog.findViewById(R.id.btnIntroYes).performClick();
        assertFalse(main.introDialog.isShowing());
        assertEquals(main.getString(R.string.rate), message());

        main.showIntro();
        main.introDialog.findViewById(R.id.btnIntroLater).performClick();
        assertFalse(main.introDialog.isShowing());

        main.showIntro();
        main.introDialog.findViewById(R.id.btnIntroNo).performClick();
        assertEquals(main.getString(R.string.mailText), message());
    }

    @Test
    public void launchesAreCountedUntilRateIsStored() throws Exception {
        Main first = (Main) StartApp.launch();
        // Each launch counts up the "intro" preference. A first launch stores 0, and a stored -5
        // becomes -4 without an intro dialog. Once "rate" exists, 7 stays 7 and no dialog shows.
        assertEquals(0, first.prefs.getInt("intro", -1));
        first.prefs.edit().putInt("intro", -5).commit();
        Main second = (Main) StartApp.launch();
        assertEquals(-4, second.prefs.getInt("intro", 0));
        assertNull(second.introDialog);
        second.prefs.edit().putInt("intro", 7).putInt("rate", 1).commit();
        Main third = (Main) StartApp.launch();
        assertNull(third.introDialog);
        assertEquals(7, third.prefs.getInt("intro", 0));
    }

    @Test
    public void backAsksAndYesFinishes() throws Exception {
        Main main = (Main) StartApp.launch();
        // Back asks for confirmation, and the positive button finishes Main.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void lastTwoPagesStayLockedUntilARewardIsEarned() throws Exception {
        Main main = (Main) StartApp.launch();
        // Page 0 has no lock and page 1 has one. Without a loaded reward ad, agreeing to the lock
        // prompt only toasts the lock error and stores nothing.
        assertEquals(View.GONE, main.pager.getChildAt(0).findViewById(R.id.lock).getVisibility());
        View lock = main.pager.getChildAt(1).findViewById(R.id.lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals(main.getString(R.string.lock), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.error_lock), ShadowToast.getTextOfLatestToast());
        assertFalse(main.prefs.contains("unlock"));

        // On page 2 with the reward ad marked loaded, the same prompt stores "unlock" once the
        // tasks finish. The pager stays on page 2, and every attached page's lock is gone or
        // hidden.
        main.pager.setCurrentItem(2);
        main.rewardAd.markLoaded();
        lock.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        StartApp.finishTasks(main.runningTasks);
        assertTrue(main.prefs.contains("unlock"));
        assertEquals(2, main.pager.getCurrentItem());
        for (int i = 0; i < main.pager.getChildCount(); i++) {
            View pageLock = main.pager.getChildAt(i).findViewById(R.id.lock);
            assertTrue(pageLock == null || pageLock.getVisibility() == View.GONE);
        }
    }

    @Test
    public void adsFollowTheActivityAndDestroyFreesTasksAndBitmaps() throws Exception {
        final List<String> calls = new ArrayList<String>();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // The banner AdView is the first child of the admob container.
        assertTrue(((ViewGroup) main.findViewById(R.id.admob)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // Replaces the reward ad with one that records its lifecycle calls.
        main.rewardAd = new RewardedVideoAd() {
            public void destroy() { calls.add("destroy"); }
            public void pause() { calls.add("pause"); }
            public void resume() { calls.add("resume"); }
        };
        // Tasks and bitmaps are copied before teardown, because destroy sets bitmapCache to null.
        List tasks = new ArrayList(main.runningTasks);
        StartApp.finishTasks(tasks);
        List<Bitmap> bitmaps = new ArrayList<Bitmap>(main.bitmapCache.values());
        controller.pause().resume().pause().stop().destroy();
        // Pause and resume reach the ad each time, stop reaches nothing, and destroy comes last.
        assertEquals("[pause, resume, pause, destroy]", calls.toString());
        // Destroy cancels each task that was running and recycles each cached bitmap.
        for (Object task : tasks)
            assertTrue(((AsyncTask) task).isCancelled());
        for (Bitmap bitmap : bitmaps)
            assertTrue(bitmap.isRecycled());
        assertNull(main.bitmapCache);
    }

    @Test
    public void iconLoadsAreSampledAndKeepOneBitmapPerName() throws Exception {
        Main main = (Main) StartApp.launch();
        ImageView view = new ImageView(main);
        // Arguments are the view, the asset name, and a requested width and height. A 20×20
        // request on the 96-pixel-wide icon gives 24 pixels, a quarter. A request of 0, 0 loads it
        // whole.
        Bitmap small = (Bitmap) new MainImageLoadTask(main).execute(view, "icons/store.png", 20, 20).get(10, TimeUnit.SECONDS);
        assertEquals(24, small.getWidth());
        Bitmap whole = (Bitmap) new MainImageLoadTask(main).execute(view, "icons/store.png", 0, 0).get(10, TimeUnit.SECONDS);
        assertEquals(96, whole.getWidth());
        // Once the posts run, both returned bitmaps are recycled and the view shows the bitmap
        // cached under the name.
        StartApp.idle();
        assertTrue(small.isRecycled() && whole.isRecycled());
        assertSame(main.bitmapCache.get("icons/store.png"), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void missingConfigFinishesMain() throws Exception {
        // Without config.txt, Main finishes during setup.
        Main main = Robolectric.buildActivity(NoConfigMain.class).setup().get();
        assertTrue(main.isFinishing());
    }

    /** Main on assets that hold no config.txt. */
    public static class NoConfigMain extends Main {
        @Override
        public android.content.res.AssetManager getAssets() {
            try {
                return android.content.res.AssetManager.class.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
