/*
 * Turns a tap on the zoomable drawing into either a color pick or a recorded fill step. Tap
 * fractions are mapped to bitmap pixels. In pick mode the tapped pixel becomes the paint color.
 * Otherwise the old color, the new color and the point go onto Draw's three parallel history
 * lists, and a DrawProgressTask repaints from that point.
 */
package draw.gacha2021.gachadrawing;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ColorPickTouchListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    final Draw draw;

    ColorPickTouchListener(Draw draw) {
        this.draw = draw;
    }

    @Override
    public void onPhotoTap(View view, float fractionX, float fractionY) {
        try {
            // The tap fraction is scaled by the view-to-bitmap ratio; when both view widths are
            // equal, fraction 0.5 on a 2000-pixel-wide bitmap gives x = 1000. A point outside the
            // bitmap makes getPixel throw IllegalArgumentException, which the catch below
            // swallows.
            int x = (int) (fractionX * this.draw.attacher.getImageView().getWidth() * this.draw.bitmap.getWidth() / this.draw.findViewById(R.id.img).getWidth());
            int y = (int) (fractionY * this.draw.attacher.getImageView().getHeight() * this.draw.bitmap.getHeight() / this.draw.findViewById(R.id.img).getHeight());
            int color = this.draw.paint.getColor();
            int pixel = this.draw.bitmap.getPixel(x, y);
            // Only react to pixels that are not too dark
            if (this.draw.luminance(pixel) >= 51) {
                // Pick mode clears the swatch images, makes the pick button fully opaque and ends
                // after one pick; outside pick mode, tapping a pixel that already has the paint
                // color records nothing.
                if (this.draw.pickMode) {
                    for (int i = 0; i < ((ViewGroup) this.draw.findViewById(R.id.colors)).getChildCount(); i++) {
                        ((ImageView) ((ViewGroup) this.draw.findViewById(R.id.colors)).getChildAt(i)).setImageDrawable(null);
                    }
                    this.draw.paint.setColor(pixel);
                    this.draw.findViewById(R.id.btnPick).setAlpha(1.0f);
                    this.draw.showToast(R.string.color_picked);
                    this.draw.pickMode = false;
                } else if (color != pixel) {
                    // Redo entries past historyIndex are dropped from all three lists together so
                    // they stay the same length; with size 5 and historyIndex 2, two entries leave
                    // each list.
                    while (this.draw.points.size() - 1 > this.draw.historyIndex) {
                        this.draw.points.remove(this.draw.points.size() - 1);
                        this.draw.fromColors.remove(this.draw.fromColors.size() - 1);
                        this.draw.toColors.remove(this.draw.toColors.size() - 1);
                    }
                    this.draw.fromColors.add(Integer.valueOf(color));
                    this.draw.toColors.add(Integer.valueOf(pixel));
                    this.draw.points.add(new Point(x, y));
                    this.draw.historyIndex++;
                    this.draw.updateUndoRedoButtons();
                    // The task receives the point, the tapped color and the previous paint color,
                    // and its handle is kept in draw.task.
                    this.draw.task = new DrawProgressTask(this.draw, new Point(x, y), pixel, color).execute(new Void[0]);
                }
            }
        } catch (IllegalArgumentException e) {}
    }
}
