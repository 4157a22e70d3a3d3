/*
 * Supplies the pages of Section's pager, one for each entry in section.imagePaths, each inflated
 * from R.layout.image. instantiateItem prefers a previously saved coloring in the files dir. It
 * shows a cached bitmap from section.bitmapCache or starts a SectionImageLoadTask recorded in
 * section.runningTasks, and may add a lock overlay and an author credit. The returned page view is
 * itself the pager's key object, which isViewFromObject and destroyItem rely on.
 */
package draw.gacha2021.gachadrawing;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {
    final Section section;

    ImagePagerAdapter(Section section1) {
        super();
        section = section1;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return section.imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        View view = section.getLayoutInflater().inflate(R.layout.image, null, false);
        // Saved copies are named "saved" plus the path with '/' replaced by '-', the same name
        // Draw writes on back press.
        String s = ((String) section.imagePaths.get(i)).replace("/", "-");
        String s1;
        if (new File((new StringBuilder(String.valueOf(section.getFilesDir().getPath()))).append(File.separator).append("saved").append(s).toString()).exists()) {
            s1 = "saved" + s;
        } else {
            s1 = (String) section.imagePaths.get(i);
        }
        // The cache is keyed by the name chosen above, so a saved coloring and its original are
        // cached separately.
        if (section.bitmapCache.containsKey(s1)) {
            ((ImageView) view.findViewById(R.id.img)).setImageBitmap((Bitmap) section.bitmapCache.get(s1));
        } else {
            // Loads asynchronously into the page's ImageView; both size arguments are half the
            // root view's width.
            section.runningTasks.add(
                    (new SectionImageLoadTask(section))
                            .execute(
                                    new Object[]{
                                            view.findViewById(R.id.img), s1, Integer.valueOf(section.findViewById(R.id.root).getWidth() / 2), Integer.valueOf(section.findViewById(R.id.root).getWidth() / 2)
                            }
                            )
            );
        }
        view.findViewById(R.id.img).setTag(s1);
        // With reward ads on and the folder not unlocked, the last two pages show a lock: for 10
        // images, pages 8 and 9. A single image gives i >= -1, so it is locked too.
        if (section.getResources().getBoolean(R.bool.show_admob_reward) && i >= -1 + section.imagePaths.size() + -1 && !section.prefs.contains("unlock" + section.getIntent().getStringExtra("folder"))) {
            view.findViewById(R.id.lock).setVisibility(View.VISIBLE);
        }
        // Only the last page shows the author credit, rendered from HTML with clickable links.
        if (i == -1 + section.imagePaths.size() && section.author != null) {
            ((TextView) view.findViewById(R.id.author)).setText(Html.fromHtml(section.author));
            ((TextView) view.findViewById(R.id.author)).setMovementMethod(LinkMovementMethod.getInstance());
            view.findViewById(R.id.author).setVisibility(View.VISIBLE);
        }
        // The page is added to the container before it is returned as the key.
        viewgroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }
}
