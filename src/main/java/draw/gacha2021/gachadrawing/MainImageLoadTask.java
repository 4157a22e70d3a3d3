/*
 * Decodes one thumbnail off the UI thread into a given ImageView on Main and shares the results
 * through Main.bitmapCache, keyed by file name. Names starting with "saved" are read from
 * app-private files at full size. Other names come from assets, either whole or downsampled by a
 * power of two toward the requested size. onPostExecute shows the bitmap with a fade-in and caches
 * it.
 */
package draw.gacha2021.gachadrawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class MainImageLoadTask extends AsyncTask {
    ImageView imageView;
    String fileName;
    final Main main;

    @Override
    protected Object doInBackground(Object[] objs) {
        // Arguments are the target view, the file name and, for asset names only, the requested
        // width and height; a width and height of 0 both mean a full-size decode.
        imageView = (ImageView) objs[0];
        fileName = String.valueOf(objs[1]);
        Bitmap decodeFile;
        if (fileName.startsWith("saved")) {
            decodeFile = BitmapFactory.decodeFile(main.getFilesDir().getPath() + File.separator + fileName);
        } else {
            int i = Integer.parseInt(objs[2].toString());
            int i2 = Integer.parseInt(objs[3].toString());
            decodeFile = null;
            try {
                if (i == 0 && i2 == 0) {
                    InputStream in = main.getAssets().open(fileName);
                    decodeFile = BitmapFactory.decodeStream(in);
                    in.close();
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream in = main.getAssets().open(fileName);
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels,
                    // so the stream is closed and reopened for the real decode.
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    int i3 = 1;
                    // Double the sample size while the halved image still exceeds the requested size
                    if (options.outHeight > i2 || options.outWidth > i) {
                        int i4 = options.outHeight / 2;
                        int i5 = options.outWidth / 2;
                        // Example: a 1600x1600 asset with 200x200 requested halves to 800. Since
                        // 800/1 and 800/2 both exceed 200 and 800/4 does not, inSampleSize becomes
                        // 4 and the decode gives 400x400.
                        while (i4 / i3 > i2 && i5 / i3 > i) {
                            i3 *= 2;
                        }
                    }
                    options.inSampleSize = i3;
                    options.inJustDecodeBounds = false;
                    in = main.getAssets().open(fileName);
                    decodeFile = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                }
            } catch (IOException e) {}
        }
        return decodeFile;
    }

    @Override
    protected void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            // If another task cached this name first, the cached bitmap is shown and the new copy
            // is recycled, so the cache keeps one bitmap per name. A null result leaves the view
            // untouched.
            if (main.bitmapCache.containsKey(fileName)) {
                imageView.setImageBitmap((Bitmap) main.bitmapCache.get(fileName));
                bitmap.recycle();
            } else {
                imageView.setImageBitmap(bitmap);
                main.bitmapCache.put(fileName, bitmap);
            }
            imageView.startAnimation(AnimationUtils.loadAnimation(main, R.anim.in_alpha));
        }
    }

    MainImageLoadTask(Main main) {
        super();
        this.main = main;
    }
}
