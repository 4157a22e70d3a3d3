/*
 * Runs Draw's flood fill on a background thread, showing the activity's progress dialog beforehand
 * and putting activity.bitmap into the img view afterwards.
 */
package draw.gacha2021.gachadrawing;

import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

class DrawProgressTask extends AsyncTask<Void, Void, Void> {

	Point point;
	int targetColor, fillColor;
	final Draw activity;
		
	public DrawProgressTask(Draw activity, Point point, int targetColor, int fillColor) {
		this.activity = activity;
		this.targetColor = targetColor;
		this.fillColor = fillColor;
		// The point is copied, so later changes to the caller's Point cannot alter the fill.
		this.point = new Point (point.x, point.y);
	}
	
	@Override
	protected void onPreExecute() {
		activity.progressDialog.show();
		activity.progressDialog.setContentView(new ProgressBar(activity));
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Fills from the copied point, passing targetColor, fillColor and the constant 20 straight
		// to floodFill.
		activity.floodFill(activity.bitmap, point, targetColor, fillColor, 20);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {		
		// Runs on the main thread after the fill; the isShowing check skips dismissing a dialog
		// already closed.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
        ((ImageView) activity.findViewById(R.id.img)).setImageBitmap(activity.bitmap);
	}
}
