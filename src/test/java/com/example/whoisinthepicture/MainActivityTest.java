/*
 * Robolectric tests for MainActivity and the screens it opens. setUp seeds the catalogs and keeps
 * a DataMethods handle, through which the tests set scores and coins before building the activity
 * and read the balance after. Most tests first call nextStarted(main) to drain the SplashActivity
 * launch that MainActivity makes on start, so the next nextStarted returns the Intent a click
 * produced; null means nothing was started. Store links, share text, ad rewards and answered
 * prompts are checked through started Intents, text views and records() counts.
 */
package com.example.whoisinthepicture;

import static com.example.whoisinthepicture.TestSupport.nextStarted;
import static com.example.whoisinthepicture.TestSupport.questionnaire;
import static com.example.whoisinthepicture.TestSupport.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.whoisinthepicture.activities.AboutActivity;
import com.example.whoisinthepicture.activities.InfoPersonActivity;
import com.example.whoisinthepicture.activities.LevelsActivity;
import com.example.whoisinthepicture.activities.SplashActivity;
import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.questActivities.QuestionnaireActivity;
import com.example.whoisinthepicture.questActivities.QuestionnaireRActivity;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The home screen and what it opens: splash, play rows, levels, person info, coins, store links, about. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page that the rate and share rows point at.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.samplestudio.whoisinthepicture";
    private DataMethods data;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.seedCatalogs();
        data = new DataMethods(TestSupport.context());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new MainActivity through create, start and resume on each call.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstRunGrantsCoinsOnceShowsTheScoresAndTheSplashClosesItself() {
        data.setHollyScoreValue(1);
        data.setArScoreValue(2);
        data.setInernationalScoreValue(3);
        data.setSingersScoreValue(4);
        MainActivity main = main();

        // A first run with no stored coins shows the 400 starting coins.
        assertEquals("400", text(main, R.id.coins_TextView));
        assertEquals("1", text(main, R.id.holly_HighScore_TextView));
        assertEquals("2", text(main, R.id.ArHighScore_TextView));
        assertEquals("3", text(main, R.id.international_highScore_TextView));
        assertEquals("4", text(main, R.id.singers_HighScore_TextView));
        assertEquals("0", text(main, R.id.highScore_TextView));
        // The total is the sum of the five scores: 1 + 2 + 3 + 4 + 0 = 10.
        assertEquals("10", text(main, R.id.total_scores_textView));
        // The base catalog's play row starts hidden and the Ar row visible.
        assertEquals(View.GONE, main.findViewById(R.id.play_linearLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ar_play_RelativeLayout).getVisibility());

        // The first Intent MainActivity starts is the splash; it is built here to check that it
        // closes by itself.
        Intent splashIntent = nextStarted(main);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertEquals(false, splash.isFinishing());
        // Idling the main looper past the two-second delay runs the posted finish().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        // A new MainActivity reads the coins afresh, so a balance set to 7 shows as 7 and the
        // starting grant is not applied again.
        data.setCoinsValue(7);
        assertEquals("7", text(main(), R.id.coins_TextView));
    }

    @Test
    public void eachPlayRowOpensTheQuestionAtItsScoreWithItsCatalog() {
        data.setHollyScoreValue(1);
        data.setSingersScoreValue(1);
        MainActivity main = main();
        TestSupport.idle();
        // Each row holds the view to tap, the screen it must start, the catalog extra and the
        // expected question id, which equals that catalog's score: a score of 1 opens question 1
        // and a score of 0 opens question 0.
        Object[][] rows = {
                {R.id.singers_play_RelativeLayout, QuestionnaireActivity.class, R.string.Singers_Questionnaires_database_ref, 1},
                {R.id.holly_play_linearLayout, QuestionnaireActivity.class, R.string.Holly_Questionnaires_database_ref, 1},
                {R.id.international_play_linearLayout, QuestionnaireActivity.class, R.string.International_Questionnaires_database_ref, 0},
                {R.id.ar_play_RelativeLayout, QuestionnaireRActivity.class, R.string.ArQuestionnaires_database_ref, 0},
                {R.id.play_linearLayout, QuestionnaireRActivity.class, R.string.Questionnaires_database_ref, 0}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            Intent intent = nextStarted(main);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            assertEquals(main.getString((Integer) row[2]), intent.getStringExtra("catalog"));
            // The question travels whole as a Serializable extra under "myQuestionnare".
            assertEquals(row[3], ((Questionnaire) intent.getSerializableExtra("myQuestionnare")).getId());
        }
    }

    @Test
    public void aRowWhoseCatalogHasNotLoadedShowsCheckConnection() {
        MainActivity main = main();
        nextStarted(main);
        // TestSupport.reset() after the screen is built leaves the rows without a loaded catalog,
        // so each tap must toast check_connection and start nothing.
        TestSupport.reset();
        for (int row : new int[] {R.id.singers_play_RelativeLayout, R.id.holly_play_linearLayout,
                R.id.international_play_linearLayout, R.id.ar_play_RelativeLayout, R.id.play_linearLayout,
                R.id.levels_LottieAnimationView, R.id.total_scores_LinearLayout}) {
            // Cleared for each row so a toast left by an earlier row cannot satisfy the check.
            ShadowToast.reset();
            main.findViewById(row).performClick();
            assertEquals(main.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(main));
        }
    }

    @Test
    public void levelsListUnlockedAnswersAndLockTheRest() {
        data.setHollyScoreValue(1);
        MainActivity main = main();
        TestSupport.idle();
        nextStarted(main);
        // Both the total-scores row and the levels animation open LevelsActivity; the second
        // Intent is the one built here.
        main.findViewById(R.id.total_scores_LinearLayout).performClick();
        assertEquals(LevelsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.levels_LottieAnimationView).performClick();
        // LevelsActivity is built from the started Intent, so it gets exactly the extras
        // MainActivity sent.
        LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class, nextStarted(main)).setup().get();
        TestSupport.idle();

        assertEquals("400", text(levels, R.id.coins_TextView));
        for (int row : new int[] {R.id.Helevels_RecyclerView, R.id.internationalLevels_RecyclerView,
                R.id.hollywoodLevels_RecyclerView, R.id.Arlevels_RecyclerView, R.id.singersLevels_RecyclerView}) {
            // Each catalog list has one row per seeded question, two here.
            assertEquals(2, ((RecyclerView) levels.findViewById(row)).getAdapter().getItemCount());
        }
        RecyclerView holly = levels.findViewById(R.id.hollywoodLevels_RecyclerView);
        View first = holly.findViewHolderForAdapterPosition(0).itemView;
        View second = holly.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Al Bo", text(first, R.id.name_textView));
        assertEquals("1", text(first, R.id.id_textView));
        // With a Holly score of 1, question 1 is unlocked and shows its answer, while question 2
        // shows the locked text and ignores taps.
        assertEquals(levels.getString(R.string.locked), text(second, R.id.name_textView));
        second.findViewById(R.id.imgUrl_imageView).performClick();
        assertNull(nextStarted(levels));
        first.findViewById(R.id.imgUrl_imageView).performClick();
        // Tapping an unlocked picture opens InfoPersonActivity with that question as its extra.
        Intent info = nextStarted(levels);
        assertEquals(InfoPersonActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Al Bo", ((Questionnaire) info.getSerializableExtra("myQuestionnare")).getAnswer());

        // The back arrow finishes LevelsActivity.
        levels.findViewById(R.id.backArrow_imageView).performClick();
        assertTrue(levels.isFinishing());
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void personInfoShowsNamePictureTextAndTheInstagramLinkWhenThereIsOne() {
        // Runs once with a link and once with an empty one: empty hides the instagram icon,
        // otherwise a tap opens the link.
        for (String link : new String[] {"https://instagram.example/al", ""}) {
            Intent intent = new Intent(TestSupport.context(), InfoPersonActivity.class)
                    .putExtra("myQuestionnare", questionnaire(0, "Al Bo", true, link));
            InfoPersonActivity info = Robolectric.buildActivity(InfoPersonActivity.class, intent).setup().get();
            assertEquals("Al Bo", text(info, R.id.name_TextView));
            assertEquals("hint Al Bo", text(info, R.id.info_TextView));
            View instagram = info.findViewById(R.id.instagram_imageView);
            if (link.isEmpty()) {
                assertEquals(View.GONE, instagram.getVisibility());
            } else {
                instagram.performClick();
                assertEquals(link, nextStarted(info).getDataString());
            }
        }
    }

    @Test
    public void addCoinsWatchesTheRewardedAdForFortyCoins() {
        MainActivity main = main();
        TestSupport.idle();
        // A watched rewarded ad adds 40 coins, 400 to 440, both on screen and in the stored
        // balance, and counts one AddCoinsClick.
        main.findViewById(R.id.add_coins_LinearLayout).performClick();
        assertEquals("440", text(main, R.id.coins_TextView));
        assertEquals(440, data.getCoinsValue());
        assertEquals(1, records("AddCoinsClick"));
    }

    @Test
    public void aRewardedAdClosedBeforeTheRewardIsReplacedForTheNextTap() {
        MainActivity main = main();
        TestSupport.idle();
        // With the ad closed before its end, no coins are given; after idling, a second tap with a
        // full watch gives 40, so a new ad was ready.
        RewardedAd.watchedToEnd = false;
        main.findViewById(R.id.add_coins_LinearLayout).performClick();
        assertEquals("400", text(main, R.id.coins_TextView));
        TestSupport.idle();
        RewardedAd.watchedToEnd = true;
        main.findViewById(R.id.add_coins_LinearLayout).performClick();
        assertEquals("440", text(main, R.id.coins_TextView));
    }

    @Test
    public void rateShareAndTheAnsweredReviewsPromoRows() {
        // The controller is kept so the activity can be paused and resumed after the prefs change.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        nextStarted(main);
        main.findViewById(R.id.review_linearLayout).performClick();
        Intent rate = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        main.findViewById(R.id.share_linearLayout).performClick();
        Intent share = nextStarted(main);
        // Share sends the store link as plain text in EXTRA_TEXT.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        View multi = main.findViewById(R.id.multi_choices_RelativeLayout);
        View brands = main.findViewById(R.id.world_brands_RelativeLayout);
        assertEquals(View.GONE, multi.getVisibility());
        // Marks the reviews as answered; after a pause and resume, MainActivity shows the two
        // promo rows that were hidden before.
        data.savePrefsDataReviewActivity();
        controller.pause().resume();
        assertEquals(View.VISIBLE, multi.getVisibility());
        assertEquals(View.VISIBLE, brands.getVisibility());
        multi.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.samplestudio.famousquiz",
                nextStarted(main).getDataString());
        brands.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.samplestudio.picsquiz",
                nextStarted(main).getDataString());
        // Each promo tap is counted once under its own record.
        assertEquals(1, records("MultiChoicesButton"));
        assertEquals(1, records("WorldBrandsButton"));
    }

    @Test
    public void aboutShowsTheVersionOrThatTheCatalogIsDone() {
        MainActivity main = main();
        nextStarted(main);
        main.findViewById(R.id.about_button).performClick();
        Intent intent = nextStarted(main);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(text(about, R.id.about_TextView).contains(BuildConfig.VERSION_NAME));

        // The same Intent with isDoneLevels set to true replaces the version text with the
        // done-levels text.
        intent.putExtra("isDoneLevels", true);
        about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.done_levels_text), text(about, R.id.about_TextView));
    }

    @Test
    public void reverseListReversesInPlaceAndLeavesShortListsAlone() {
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(1, 2, 3));
        // reverseList works in place: three items are reversed, one item stays as it is, and an
        // empty list or null must not throw.
        MainActivity.reverseList(list);
        assertEquals(Arrays.asList(3, 2, 1), list);
        ArrayList<Integer> one = new ArrayList<>(Arrays.asList(5));
        MainActivity.reverseList(one);
        assertEquals(Arrays.asList(5), one);
        MainActivity.reverseList(new ArrayList<Integer>());
        MainActivity.reverseList(null);
    }
}
