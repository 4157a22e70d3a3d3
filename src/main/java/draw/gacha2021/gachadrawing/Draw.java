/*
 * Runs a coloring screen: a bitmap is filled region by region, with undo and redo, per-pen
 * palettes, save on back, sharing, and banner and interstitial ads. onCreate fills the palettes
 * before setPen reads them, restores the last pen and color from preferences, and posts a
 * DrawStarter to the image view. Each fill is recorded in the parallel lists points, fromColors
 * and toColors, and historyIndex marks the last fill applied. floodFill writes tolerance bounds
 * into fields that isInRange then reads, so the bounds must be set before any range test.
 */
package draw.gacha2021.gachadrawing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Draw extends Activity {
    Bitmap bitmap;
    Canvas canvas;
    /**
     * Index into the history lists of the last applied fill; -1 means none is applied, which turns
     * undo off.
     */
    int historyIndex;
    /**
     * Holds one String[] of eleven hex colors without '#' for each pen, indexed by penIndex.
     */
    List palettes;
    /**
     * fromColors holds the color each fill replaced and toColors the color it wrote, both kept
     * parallel to points.
     */
    List fromColors;
    List toColors;
    Paint paint;
    int penIndex;
    List points;
    ProgressDialog progressDialog;
    uk.co.senab.photoview.PhotoViewAttacher attacher;
    com.google.android.gms.ads.AdView banner;
    com.google.android.gms.ads.InterstitialAd interstitial;
    AdRequest adRequest;
    AsyncTask task;
    SharedPreferences prefs;
    /**
     * The number of counted saves needed before an interstitial may show; see onBackPressed.
     */
    int adInterval;
    /**
     * True while the pick button is toggled on; setColor turns it off.
     */
    boolean pickMode;
    Toast toast;
    /**
     * Channel bounds for isInRange, set by floodFill; red and green are stored shifted to their
     * bit positions in the color int.
     */
    int minRed;
    int maxRed;
    int minGreen;
    int maxGreen;
    int minBlue;
    int maxBlue;

    public Draw() {
        palettes = new ArrayList();
        fromColors = new ArrayList();
        toColors = new ArrayList();
        points = new ArrayList();
        historyIndex = -1;
        adInterval = 2;
    }

    /**
     * Returns the MD5 of the string's bytes as uppercase hex, or null if MD5 is unavailable.
     * OR-ing with 256 yields a three-digit hex string, and its last two digits keep a leading
     * zero: 0x0a becomes "10a", then "0a".
     */
    String md5Hex(String s) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(s.getBytes());

            byte digest[] = messagedigest.digest();
            StringBuffer stringbuffer = new StringBuffer();
            for (int ir = 0; ir < digest.length; ir++) {
                stringbuffer.append(Integer.toHexString((digest[ir] & 0xff) | 256).substring(1, 3));
            }

            return stringbuffer.toString().toUpperCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException noSuchalgorithmexception) {
            return null;
        }
    }

    /**
     * Builds one AdRequest that the banner and the interstitial share, and does nothing if both
     * are switched off in resources. In test mode the emulator and this device, identified by the
     * uppercase MD5 of its ANDROID_ID, are added as test devices.
     */
    void initAds() {
        if (getResources().getBoolean(R.bool.show_admob_banner) || getResources().getBoolean(R.bool.show_admob_interstitial)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (getResources().getBoolean(R.bool.admob_test)) {
                builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                builder.addTestDevice(md5Hex(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            }

            adRequest = builder.build();
            if (getResources().getBoolean(R.bool.show_admob_banner)) {
                banner = new com.google.android.gms.ads.AdView(this);
                banner.setAdUnitId(getString(R.string.adMob_banner));
                banner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                ((ViewGroup) findViewById(R.id.admob)).addView(banner);
                banner.loadAd(adRequest);
            }
            if (getResources().getBoolean(R.bool.show_admob_interstitial)) {
                interstitial = new com.google.android.gms.ads.InterstitialAd(this);
                interstitial.setAdUnitId(getString(R.string.adMob_interstitial));
                interstitial.setAdListener(new DrawAdListener(this));
                interstitial.loadAd(adRequest);
            }
        }
    }

    /**
     * Cancels any toast still showing so messages don't queue up.
     */
    void showToast(int messageId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT);
        ((TextView) toast.getView().findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        toast.show();
    }

    // Scanline flood fill of every pixel within the tolerance of targetColor, reachable from point.
    void floodFill(Bitmap bitmap1, Point point, int targetColor, int fillColor, int tolerance) {
        // Lower red bound: subtract the tolerance, clamp at 0, and shift back to bits 16-23 so it
        // can be compared with a masked, unshifted pixel. Example: red 0x80 with tolerance 16
        // gives 0x70 << 16 = 0x700000.
        minRed = (targetColor & 0xff0000) >> 16;
        minRed = minRed - tolerance;
        if (minRed < 0) {
            minRed = 0;
        } else {
            minRed = minRed << 16;
        }
        // Upper red bound, clamped to 0xff0000: red 0xf8 with tolerance 16 gives 264, so the bound
        // becomes 0xff0000.
        maxRed = (targetColor & 0xff0000) >> 16;
        maxRed = maxRed + tolerance;
        if (maxRed > 255) {
            maxRed = 0xff0000;
        } else {
            maxRed = maxRed << 16;
        }
        // The green bounds work the same way at bits 8-15, clamped to 0 and 0xff00 (65280).
        minGreen = (targetColor & 0xff00) >> 8;
        minGreen = minGreen - tolerance;
        if (minGreen < 0) {
            minGreen = 0;
        } else {
            minGreen = minGreen << 8;
        }
        maxGreen = (targetColor & 0xff00) >> 8;
        maxGreen = maxGreen + tolerance;
        if (maxGreen > 255) {
            maxGreen = 65280;
        } else {
            maxGreen = maxGreen << 8;
        }
        // Blue already sits in the low byte, so its bounds need no shift.
        minBlue = targetColor & 0xff;
        minBlue = minBlue - tolerance;
        if (minBlue < 0) {
            minBlue = 0;
        }
        maxBlue = targetColor & 0xff;
        maxBlue = maxBlue + tolerance;
        if (maxBlue > 255) {
            maxBlue = 255;
        }
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();
        // Matched pixel indices are collected here and marked in filled. fillColor is written only
        // after the scan ends, so it never affects the range checks made during the scan.
        ArrayList arraylist = new ArrayList();
        // The pixels are copied once into a row-major array where index = y * width + x; the start
        // point must lie inside the bitmap.
        int pixels[] = new int[width * height];
        boolean filled[] = new boolean[width * height];
        bitmap1.getPixels(pixels, 0, width, 0, 0, width, height);
        // Queue of seed points; a point can be queued more than once, and the check after polling
        // skips repeats.
        LinkedList linkedlist = new LinkedList();
        linkedlist.add(point);
        do {
            if (linkedlist.size() <= 0) {
                break;
            }
            Point point3 = (Point) linkedlist.poll();
            // Skips seeds that are already filled or out of tolerance; if the start pixel fails
            // the range test, nothing is filled.
            if (filled[(point3.y * width) + point3.x] || !isInRange(pixels[(point3.y * width) + point3.x])) {
                continue;
            }
            // The right-hand start is taken before the leftward walk moves point3.x, so the two
            // walks cover the seed's run without overlap.
            Point point1 = new Point(1 + point3.x, point3.y);
            // Walks left from the seed, marking each matching pixel and queueing the matching,
            // unfilled pixels directly above and below it.
            for (; point3.x >= 0 && !filled[(point3.y * width) + point3.x] && isInRange(pixels[(point3.y * width) + point3.x]); point3.x = -1 + point3.x) {
                filled[point3.y * width + point3.x] = true;
                arraylist.add(Integer.valueOf((point3.y * width) + point3.x));
                if (point3.y > 0 && !filled[(point3.y - 1) * width + point3.x] && isInRange(pixels[(point3.y - 1) * width + point3.x])) {
                    linkedlist.add(new Point(point3.x, point3.y - 1));
                }
                if (point3.y < height - 1 && !filled[(point3.y + 1) * width + point3.x] && isInRange(pixels[(point3.y + 1) * width + point3.x])) {
                    linkedlist.add(new Point(point3.x, point3.y + 1));
                }
            }
            // Then walks right from just past the seed in the same way, and stops at the right
            // edge or at the first filled or non-matching pixel.
            while (point1.x < width && !filled[(point1.y * width) + point1.x] && isInRange(pixels[(point1.y * width) + point1.x])) {
                filled[point1.y * width + point1.x] = true;
                arraylist.add(Integer.valueOf((point1.y * width) + point1.x));
                if (point1.y > 0 && !filled[(point1.y - 1) * width + point1.x] && isInRange(pixels[(point1.y - 1) * width + point1.x])) {
                    linkedlist.add(new Point(point1.x, point1.y - 1));
                }
                if (point1.y < height - 1 && !filled[(point1.y + 1) * width + point1.x] && isInRange(pixels[(point1.y + 1) * width + point1.x])) {
                    linkedlist.add(new Point(point1.x, point1.y + 1));
                }
                point1.x = 1 + point1.x;
            }
        } while (true);
        // Writes fillColor to every collected index, then copies the whole array back into the
        // bitmap.
        for (int l1 = 0; l1 < arraylist.size(); l1++) {
            pixels[((Integer) arraylist.get(l1)).intValue()] = fillColor;
        }

        bitmap1.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Perceived brightness from 0 to 255: the square root of 0.241 R² + 0.691 G² + 0.068 B². The
     * weights sum to 1, so white gives 255, while pure red 255 gives sqrt(15671), about 125.
     */
    int luminance(int color) {
        int rgb[] = {
                Color.red(color), Color.green(color), Color.blue(color)
        };
        return (int) Math.sqrt(0.068D * (rgb[2] * rgb[2]) + (0.691D * (rgb[1] * rgb[1]) + 0.241D * (rgb[0] * rgb[0])));
    }

    /**
     * Alpha 1.0 marks a button as usable and 0.3 as off, and onClick acts on undo or redo only at
     * 1.0. With three fills and historyIndex 2, undo is on and redo off; after one undo (index 1),
     * both are on.
     */
    void updateUndoRedoButtons() {
        findViewById(R.id.btnUndo).setAlpha(points.size() != 0 && historyIndex != -1 ? 1.0F : 0.3F);
        findViewById(R.id.btnRedo).setAlpha(points.size() != 0 && historyIndex != points.size() - 1 ? 1.0F : 0.3F);
    }

    /**
     * Masks each channel in place without shifting, to match the shifted bounds floodFill stores;
     * a color is in range only if all three channels are.
     */
    boolean isInRange(int color) {
        int red = 0xff0000 & color;
        int green = 0xff00 & color;
        int blue = color & 0xff;
        return red >= minRed && red <= maxRed && green >= minGreen && green <= maxGreen && blue >= minBlue && blue <= maxBlue;
    }

    @Override
    public void onBackPressed() {
        try {
            // Save path: the files dir plus the "src" extra with '/' replaced by '-', prefixed
            // with "saved" unless it already starts with that. Example: "animals/cat.png" becomes
            // "savedanimals-cat.png", and reopening that saved name writes the same file. The
            // "src" extra must be present.
            String s = (new StringBuilder(String.valueOf(getFilesDir().getPath()))).append(File.separator).append((getIntent().getStringExtra("src").startsWith("saved") ? "" : "saved")).append(getIntent().getStringExtra("src").replace("/", "-")).toString();
            FileOutputStream fileoutputstream = new FileOutputStream(s);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileoutputstream);
            fileoutputstream.close();
            if (interstitial != null) {
                // Counts saves in preferences under "admob" across sessions. Once the count
                // reaches adInterval (2) and an ad is loaded, the count resets and the
                // interstitial shows. Example: counts run 1 then 2, so the second back press shows
                // it if loaded.
                prefs.edit().putInt("admob", prefs.contains("admob") ? 1 + prefs.getInt("admob", 0) : 1).commit();
                if (interstitial.isLoaded() && prefs.getInt("admob", 0) >= adInterval) {
                    prefs.edit().putInt("admob", 0).commit();
                    interstitial.show();
                }
            }
            // RESULT_OK is set only when the save succeeded. The activity finishes either way.
            setResult(RESULT_OK);
        } catch (IOException ioexception) {
            showToast(R.string.error_save);
        }
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPick:
                // Toggles pick mode, and the button stays dimmed while it is on.
                pickMode = !pickMode;
                if (pickMode) {
                    view.setAlpha(0.3F);
                    showToast(R.string.color_pick);
                } else {
                    view.setAlpha(1.0F);
                }
                break;

            case R.id.btnRedo:
                // Does nothing while the button is dimmed, so redo runs only when an entry lies
                // past historyIndex.
                if (view.getAlpha() != 1.0F)
                    break;
                // Redo advances first and replays that entry, while undo replays the current entry
                // and then steps back; either way historyIndex stays on the last fill applied.
                historyIndex++;
                // Passes the two colors in the reverse order from undo.
                task = new DrawProgressTask(this, (Point) points.get(historyIndex), (Integer) toColors.get(historyIndex), (Integer) fromColors.get(historyIndex)).execute(new Void[0]);
                updateUndoRedoButtons();
                break;

            case R.id.btnRefresh:
                // Resets to the original picture: the old bitmap is recycled, the history cleared
                // and any running task cancelled, and then a DrawImageTask loads the "srcOriginal"
                // extra at the image view's current size.
                bitmap.recycle();
                historyIndex = -1;
                points.clear();
                toColors.clear();
                fromColors.clear();
                updateUndoRedoButtons();
                if (task != null) {
                    task.cancel(true);
                }
                task = new DrawImageTask(this).execute(new Object[]{
                        getIntent().getStringExtra("srcOriginal"), Integer.valueOf(findViewById(R.id.img).getWidth()), Integer.valueOf(findViewById(R.id.img).getHeight())
                });
                break;

            case R.id.btnShare:
                try {
                    // Writes the current bitmap to coloring.png in the cache dir, made readable by
                    // all, and shares it through a file Uri; any exception falls back to sharing
                    // the text alone.
                    File file = new File(getCacheDir(), "coloring.png");
                    file.setReadable(true, false);
                    FileOutputStream fileoutputstream = new FileOutputStream(file);
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileoutputstream);
                    fileoutputstream.close();
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName()).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)), getString(R.string.share_title)));
                } catch (Exception exception1) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName()), getString(R.string.share_title)));
                }
                break;

            case R.id.btnUndo:
                // Same alpha guard as redo: undo runs only while historyIndex is not -1.
                if (view.getAlpha() != 1.0F)
                    break;
                task = new DrawProgressTask(this, (Point) points.get(historyIndex), (Integer) fromColors.get(historyIndex), (Integer) toColors.get(historyIndex)).execute(new Void[0]);
                historyIndex--;
                updateUndoRedoButtons();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.draw);
        // Eleven palettes of eleven shades each; they must exist before setPen, which colors the
        // swatches from palettes.get(penIndex).
        palettes.add(new String[]{
                "f4f4f3", "e9e9e7", "dddeda", "d2d2ce", "c6c7c2", "bbbcb5", "b0b0a9", "a4a59c", "999a90",
                "8d8e84", "818276"
        });
        palettes.add(new String[]{
                "f6eaec", "ecd4d8", "e2bec4", "d9a8b0", "cf929c", "c57d88", "bc6774", "b25160", "a83b4c",
                "9e2538", "940d22"
        });
        palettes.add(new String[]{
                "fdf1e9", "fae2d2", "f7d4bb", "f4c5a4", "f2b78d", "efa876", "ec9a5f", "e98b48", "e67d31",
                "e46e1a", "e15e00"
        });
        palettes.add(new String[]{
                "fdf8ea", "faf1d5", "f7e9c0", "f4e2ab", "f1db96", "eed381", "ebcc6c", "e9c557", "e6bd42",
                "e3b62d", "e0ae16"
        });
        palettes.add(new String[]{
                "f0f4ea", "e0e9d4", "d0debe", "c0d3a9", "b0c793", "a1bc7d", "91b167", "81a652", "719a3c",
                "618f26", "50830e"
        });
        palettes.add(new String[]{
                "e9f5f5", "d2eaeb", "bbdfe1", "a4d4d7", "8dcacc", "76bfc2", "5fb4b8", "48a9ae", "319ea3",
                "1a9499", "00888e"
        });
        palettes.add(new String[]{
                "f4f8fb", "e9f1f6", "deeaf1", "d3e3ed", "c8dce8", "bdd5e3", "b2cedf", "a7c7da", "9cc0d5",
                "91b9d1", "85b1cc"
        });
        palettes.add(new String[]{
                "eaf1f6", "d4e2ec", "bed4e2", "a8c5d9", "92b7cf", "7ca8c5", "669abc", "508bb2", "3a7da8",
                "246e9e", "0c5e94"
        });
        palettes.add(new String[]{
                "f0edf0", "e1dae1", "d2c7d2", "c3b5c3", "b4a2b4", "a48fa4", "957d95", "866a86", "775777",
                "684568", "573057"
        });
        palettes.add(new String[]{
                "fbedf0", "f6dbe0", "f1c9d0", "edb7c1", "e8a5b1", "e393a1", "df8091", "da6e82", "d55c72",
                "d14a62", "cc3651"
        });
        palettes.add(new String[]{
                "efecea", "dfd9d5", "cec6c0", "beb3ab", "aea096", "9d8d81", "8d7a6c", "7d6757", "6c5441",
                "5c412c", "4a2c15"
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        progressDialog = new ProgressDialog(this);
        // The progress dialog can't be dismissed by the user.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Restores the last pen (the first pen by default), which also restores that pen's color.
        setPen(((ViewGroup) findViewById(R.id.pens)).getChildAt(prefs.getInt("lastPen", 0)));
        canvas = new Canvas();
        // Posting defers DrawStarter to the image view's message queue, so it runs after onCreate
        // returns.
        findViewById(R.id.img).post(new DrawStarter(this));
        initAds();
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog, the zoom attacher and any running task before recycling the bitmap,
        // then detaches and destroys the ad views.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (attacher != null) {
            attacher.cleanup();
        }
        if (task != null) {
            task.cancel(true);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        if (banner != null) {
            banner.setAdListener(null);
            banner.destroyDrawingCache();
            banner.destroy();
            banner = null;
        }
        if (interstitial != null) {
            interstitial.setAdListener(null);
            interstitial = null;
        }
        adRequest = null;
        super.onDestroy();
    }

    /**
     * The swatch's tag is its index into the current pen's palette. It is stored under "penColor"
     * plus penIndex, the check mark moves to that swatch, the paint takes its color, and pick mode
     * ends. The tag must parse as an int below 11.
     */
    public void setColor(View view) {
        prefs.edit().putInt("penColor" + penIndex, Integer.parseInt(view.getTag().toString())).commit();
        for (int ir = 0; ir < ((ViewGroup) findViewById(R.id.colors)).getChildCount(); ir++) {
            ((ImageView) ((ViewGroup) findViewById(R.id.colors)).getChildAt(ir)).setImageDrawable(null);
        }

        ((ImageView) ((ViewGroup) findViewById(R.id.colors)).getChildAt(Integer.parseInt(view.getTag().toString()))).setImageResource(R.drawable.check);
        paint.setColor(Color.parseColor("#" + ((String[]) palettes.get(penIndex))[Integer.parseInt(view.getTag().toString())]));
        pickMode = false;
        findViewById(R.id.btnPick).setAlpha(1.0F);
    }

    /**
     * The pen's tag is its index into palettes and into the pens group. The chosen pen is dimmed
     * to 0.2 and the swatches are recolored from its palette, so there can be no more swatches
     * than palette entries.
     */
    public void setPen(View view) {
        penIndex = Integer.parseInt(view.getTag().toString());
        prefs.edit().putInt("lastPen", penIndex).commit();
        int ir;
        for (ir = 0; ir < ((ViewGroup) findViewById(R.id.pens)).getChildCount(); ir++) {
            ((ImageView) ((ViewGroup) findViewById(R.id.pens)).getChildAt(ir)).setAlpha(1.0F);
        }

        ((ImageView) ((ViewGroup) findViewById(R.id.pens)).getChildAt(penIndex)).setAlpha(0.2F);
        for (ir = 0; ir < ((ViewGroup) findViewById(R.id.colors)).getChildCount(); ir++) {
            ((ViewGroup) findViewById(R.id.colors)).getChildAt(ir).setBackgroundColor(Color.parseColor("#" + ((String[]) palettes.get(penIndex))[ir]));
        }

        // Reselects this pen's saved color, or the last swatch if none is saved. Example: pen 3
        // with eleven swatches and no saved color picks index 10, "e0ae16".
        setColor(((ViewGroup) findViewById(R.id.colors)).getChildAt(prefs.contains("penColor" + penIndex) ? prefs.getInt("penColor" + penIndex, -1 + ((ViewGroup) findViewById(R.id.colors)).getChildCount()) : -1 + ((ViewGroup) findViewById(R.id.colors)).getChildCount()));
    }
}
