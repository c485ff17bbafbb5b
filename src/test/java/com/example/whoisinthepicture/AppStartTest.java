/*
 * Robolectric tests for how the app starts. launch() resolves the package's launcher activity
 * through the package manager and builds it, so the tests follow whatever the manifest declares.
 * The first test walks the intro pager to its last page and hands over to MainActivity, then
 * launches again to show that the intro is skipped from then on. The second test drives
 * IntroViewPagerAdapter directly against a plain FrameLayout.
 */
package com.example.whoisinthepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.whoisinthepicture.utils.IntroViewPagerAdapter;
import com.example.whoisinthepicture.utils.ScreenItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The start: the launcher activity, the intro pager and the hand-over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private Activity launch() throws Exception {
        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        // The launcher class name comes from the resolved Intent, so it is loaded by reflection
        // and narrowed to Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void introStepsThroughItsPagesThenGetStartedHandsOverToMainForGood() throws Exception {
        Activity intro = launch();
        ViewPager pager = intro.findViewById(R.id.screen_ViewPager);
        View next = intro.findViewById(R.id.next_Button);
        assertEquals("IntroActivity", intro.getClass().getSimpleName());
        assertFalse(intro.isFinishing());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        TestSupport.idle();
        assertEquals(2, pager.getCurrentItem());
        // On the last of the three pages, Next and the tab indicator are hidden, leaving Get
        // Started to move on.
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.indicator_TebLayout).getVisibility());

        intro.findViewById(R.id.getStarted_Button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // A second launch finishes at once and goes straight to MainActivity, so getting started
        // is remembered across launches.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introViewPagerAdapterShowsOnePagePerItemWithItsTitle() {
        IntroViewPagerAdapter adapter = new IntroViewPagerAdapter(TestSupport.context(),
                Arrays.asList(new ScreenItem("One"), new ScreenItem("Two")));
        FrameLayout container = new FrameLayout(TestSupport.context());

        // instantiateItem returns the page view itself, which is why isViewFromObject(page, page)
        // holds and destroyItem leaves the container empty.
        View page = (View) adapter.instantiateItem(container, 1);

        assertEquals(2, adapter.getCount());
        assertEquals("Two", ((TextView) page.findViewById(R.id.introTitle_TextView)).getText().toString());
        assertTrue(adapter.isViewFromObject(page, page));
        adapter.destroyItem(container, 1, page);
        assertEquals(0, container.getChildCount());
    }
}
