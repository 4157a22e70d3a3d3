/*
 * Supplies Main's pager with one page per entry of the pages JSON array, plus one final extra
 * page. Each regular page shows four icons named by the "icon" values of image1 to image4. It
 * takes their bitmaps from Main.bitmapCache or starts a MainImageLoadTask tracked in
 * Main.runningTasks. Each page is an inflated view added to the container, and destroyItem removes
 * it again.
 */
package draw.gacha2021.gachadrawing;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

class MainPagerAdapter extends PagerAdapter {
    final Main activity;

    MainPagerAdapter(Main main) {
        activity = main;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // The extra slot is the closing page: with 5 JSON entries the pager has 6 pages, indices 0
        // to 5.
        return activity.pages.length() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view;
        // The index equal to pages.length() is the extra page, which has no JSON entry.
        if (i == activity.pages.length()) {
            view = activity.getLayoutInflater().inflate(R.layout.last, null, false);
            List<Animator> arrayList = new ArrayList<Animator>();
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view.findViewById(R.id.fav2), "scaleX", 1.1f);
            // fav2 scales toward 1.1 and back without end, a second each way.
            ofFloat.setRepeatCount(ValueAnimator.INFINITE);
            ofFloat.setRepeatMode(ValueAnimator.REVERSE);
            arrayList.add(ofFloat);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view.findViewById(R.id.fav2), "scaleY", 1.1f);
            ofFloat2.setRepeatCount(ValueAnimator.INFINITE);
            ofFloat2.setRepeatMode(ValueAnimator.REVERSE);
            arrayList.add(ofFloat2);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(arrayList);
            animatorSet.setDuration(1000);
            animatorSet.start();
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.page, null, false);
            // View ids are resolved from built names, so the page layout needs img1 to img4,
            // imgBlock1 to imgBlock4 and marker1 to marker4. Each JSON entry needs image1 to
            // image4 objects, because optString is called directly on the optJSONObject result.
            for (int i2 = 1; i2 <= 4; i2++) {
                String optString = activity.pages.optJSONObject(i).optJSONObject("image" + i2).optString("icon");
                if (activity.bitmapCache.containsKey(optString)) {
                    ((ImageView) view.findViewById(activity.getResources()
                            .getIdentifier("img" + i2, "id", activity.getPackageName()))).setImageBitmap((Bitmap) activity.bitmapCache.get(optString));
                } else {
                    // Requests a square thumbnail a quarter of the root view's width; a root 1080
                    // wide gives 270x270, which drives the sampling in MainImageLoadTask.
                    activity.runningTasks.add(new MainImageLoadTask(activity).execute(view.findViewById(activity.getResources()
                            .getIdentifier("img" + i2, "id", activity.getPackageName())), optString, Integer.valueOf(activity.findViewById(R.id.root).getWidth() / 4), Integer.valueOf(activity.findViewById(R.id.root).getWidth() / 4)));
                }
                // The icon name is stored as the block's tag, so the block view carries the name
                // of its icon.
                view.findViewById(activity.getResources().getIdentifier("imgBlock" + i2, "id", activity.getPackageName())).setTag(optString);
                // The marker shows only when the entry has a "market" key.
                view.findViewById(activity.getResources().getIdentifier("marker" + i2, "id", activity.getPackageName())).setVisibility(activity.pages.optJSONObject(i).optJSONObject("image" + i2).has("market") ? View.VISIBLE : View.GONE);
            }
            // When the reward-ad resource flag is set, the last two JSON pages show a lock until
            // the "unlock" preference exists; with 5 entries, pages 3 and 4 are locked.
            if (activity.getResources().getBoolean(R.bool.show_admob_reward)) {
                if (i >= activity.pages.length() - 2 && !activity.prefs.contains("unlock")) {
                    view.findViewById(R.id.lock).setVisibility(View.VISIBLE);
                }
            }
        }
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page view itself is the key returned by instantiateItem, so identity is plain view
        // equality.
        return view.equals(obj);
    }
}
