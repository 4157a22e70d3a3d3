package draw.gacha2021.gachadrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    static int marker(Main main, int i) {
        ImageView spot = (ImageView) ((ViewGroup) main.findViewById(R.id.markers)).getChildAt(i);
        return shadowOf(spot.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsConfigPagesPlusLastPageWithAMarkerEach() throws Exception {
        Main main = (Main) StartApp.launch();
        assertEquals(4, main.pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.markers)).getChildCount());
        assertEquals(R.drawable.circle_selected, marker(main, 0));
        assertEquals(R.drawable.circle_default, marker(main, 3));
        View page = main.pager.getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.img1)).getDrawable()).getBitmap());
        assertEquals(main.bitmapCache.get("icons/circles.png"), ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img3)).getDrawable()).getBitmap());
        assertEquals(View.GONE, page.findViewById(R.id.marker1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.marker4).getVisibility());
    }
}
