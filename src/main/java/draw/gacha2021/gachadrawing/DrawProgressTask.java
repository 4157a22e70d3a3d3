package draw.gacha2021.gachadrawing;

import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

class DrawProgressTask extends AsyncTask<Void, Void, Void> {

	Point size;
	int width, height;
	final Draw activity;
		
	public DrawProgressTask(Draw activity, Point size, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height= height;
		// The size is copied, so later changes to the caller's Point cannot alter the fill.
		this.size = new Point (size.x, size.y);
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog is shown on the UI thread before the background fill starts.
		activity.progressDialog.show();
		activity.progressDialog.setContentView(new ProgressBar(activity));
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		activity.floodFill(activity.bitmap, size, width, height, 20);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {		
		// The dialog is dismissed only if still showing, then the filled bitmap is displayed.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
        ((ImageView) activity.findViewById(R.id.img)).setImageBitmap(activity.bitmap);
	}
}
