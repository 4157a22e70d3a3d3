/*
 * Loads a picture into Draw's working bitmap off the UI thread, then shows it for coloring.
 * doInBackground takes a file name, a width and a height, and paints onto a white canvas of that
 * size. Names starting with "saved" are read from app-private files; other names are read from
 * assets, scaled to fit and centered. onPreExecute shows Draw's progress dialog; onPostExecute
 * dismisses it, puts the bitmap in the img view and attaches a zoom handler whose taps go to
 * ColorPickTouchListener.
 */
package draw.gacha2021.gachadrawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class DrawImageTask extends AsyncTask {
    String fileName;
    final Draw draw;

    @Override
    protected Object doInBackground(Object[] os) {
        // The width and height are parsed from their string form, so any argument whose toString
        // is an integer is accepted.
        fileName = String.valueOf(os[0]);
        int i = Integer.parseInt(os[1].toString());
        int i2 = Integer.parseInt(os[2].toString());
        Bitmap decodeStream;
        try {
            // A saved picture is drawn at its own size at the top-left corner, without scaling.
            if (fileName.startsWith("saved")) {
                decodeStream = BitmapFactory.decodeFile(draw.getFilesDir().getPath() + File.separator + fileName);
                draw.bitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                draw.canvas.setBitmap(draw.bitmap);
                draw.canvas.drawColor(Color.WHITE);
                draw.canvas.drawBitmap(decodeStream, 0.0f, 0.0f, draw.paint);
                decodeStream.recycle();
            } else {
                InputStream in = this.draw.getAssets().open(fileName);
                decodeStream = BitmapFactory.decodeStream(in);
                in.close();
                draw.bitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                draw.canvas.setBitmap(draw.bitmap);
                // Scale the asset to fit the canvas and center it
                float min = Math.min(((float) i) / ((float) decodeStream.getWidth()), ((float) i2) / ((float) decodeStream.getHeight()));
                // Example: a 500x1000 asset on a 1000x1000 canvas gives min(2, 1) = 1, so it stays
                // 500x1000 and is drawn at x offset (1000 - 500) * 0.5 = 250 and y offset 0.
                int round = Math.round(((float) decodeStream.getWidth()) * min);
                int round2 = Math.round(min * ((float) decodeStream.getHeight()));
                draw.canvas.drawColor(Color.WHITE);
                draw.canvas.drawBitmap(Bitmap.createScaledBitmap(decodeStream, round, round2, true), ((float) (i - round)) * 0.5f, ((float) (i2 - round2)) * 0.5f, draw.paint);
                decodeStream.recycle();
            }
        } catch (IOException e) {}
        // If an IOException is thrown before a new bitmap is created, this returns whatever
        // draw.bitmap held before the task ran.
        return draw.bitmap;
    }

    @Override
    protected void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (this.draw.progressDialog.isShowing()) {
            this.draw.progressDialog.dismiss();
        }
        // A null result skips the view setup and shows the image error toast instead.
        if (bitmap != null) {
            ((ImageView) this.draw.findViewById(R.id.img)).setImageBitmap(this.draw.bitmap);
            this.draw.attacher = new uk.co.senab.photoview.PhotoViewAttacher((ImageView) this.draw.findViewById(R.id.img));
            this.draw.attacher.setOnPhotoTapListener(new ColorPickTouchListener(this.draw));
            this.draw.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(this.draw, R.anim.in_alpha));
            return;
        }
        this.draw.showToast(R.string.error_image);
    }

    @Override
    protected void onPreExecute() {
        this.draw.progressDialog.show();
        this.draw.progressDialog.setContentView(new ProgressBar(this.draw));
    }

    DrawImageTask(Draw draw) {
        super();
        this.draw = draw;
    }
}
