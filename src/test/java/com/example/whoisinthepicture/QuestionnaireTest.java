/*
 * Robolectric tests that play both question screens, QuestionnaireActivity over the Holly catalog
 * and QuestionnaireRActivity over the Ar catalog, by tapping letter buttons and checking the
 * slots, the pass dialog, coins, scores and the prompts that follow. setUp runs TestSupport's
 * reset, seed and load in that order and then sets the coin balance to 400, so every coin check
 * starts from 400. Most tests loop over bothScreens and put the coins back to 400 inside the loop
 * so the second screen starts alike. Scores and UserReview record counts are checked after the
 * loop as totals over both screens.
 */
package com.example.whoisinthepicture;

import static com.example.whoisinthepicture.TestSupport.nextStarted;
import static com.example.whoisinthepicture.TestSupport.questionnaire;
import static com.example.whoisinthepicture.TestSupport.records;
import static com.example.whoisinthepicture.TestSupport.start;
import static com.example.whoisinthepicture.TestSupport.tapLetters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.whoisinthepicture.activities.AboutActivity;
import com.example.whoisinthepicture.activities.FullScreenImageActivity;
import com.example.whoisinthepicture.activities.InfoPersonActivity;
import com.example.whoisinthepicture.questActivities.QuestionnaireActivity;
import com.example.whoisinthepicture.questActivities.QuestionnaireRActivity;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Answering, passing levels, buying the answer and the hint, in both question screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionnaireTest {
    /**
     * Built on the same application context as the screens, so coin and score values set here are
     * the ones the screens read and change, as the 415 check after a pass shows.
     */
    private DataMethods data;

    @Before
    public void setUp() {
        // Must come before seeding, because it clears the database root and would wipe the seeded
        // catalogs.
        TestSupport.reset();
        TestSupport.seedCatalogs();
        TestSupport.loadCatalogs();
        data = new DataMethods(TestSupport.context());
        // The base balance: a pass adds 15 (415), the rate row adds 100 (500) and buying the
        // answer costs 105 (295).
        data.setCoinsValue(400);
    }

    /** The Holly catalog in QuestionnaireActivity and the Ar catalog in QuestionnaireRActivity. */
    private List<Activity> bothScreens(int id, String answer, String instagramUrl) {
        List<Activity> screens = new ArrayList<>();
        // Both screens get the same questionnaire and differ only in the catalog name in the
        // intent; each is fully set up when added, so callers using get(0) or get(1) still start
        // both.
        screens.add(start(QuestionnaireActivity.class, questionnaire(id, answer, true, instagramUrl),
                R.string.Holly_Questionnaires_database_ref));
        screens.add(start(QuestionnaireRActivity.class, questionnaire(id, answer, true, instagramUrl),
                R.string.ArQuestionnaires_database_ref));
        return screens;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Slots are children of letters_LinearLayout in answer order; for "Al Bo" index 2 is the space
     * and not an EditText, so the letter slots are 0, 1, 3 and 4.
     */
    private static EditText slot(Activity activity, int index) {
        return (EditText) ((LinearLayout) activity.findViewById(R.id.letters_LinearLayout)).getChildAt(index);
    }

    private static Dialog passDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds nextLevel_button counts, so a review prompt opened
        // later is not taken for the pass dialog, and null lets a test assert that no pass dialog
        // is open.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.nextLevel_button) != null
                ? dialog : null;
    }

    private static boolean isTintedRed(Activity activity, Drawable background) {
        // Masking with 0xFFFFFF drops alpha, so a pixel matches on RGB alone; drawing into the
        // bitmap yields real pixels because the class runs in native graphics mode.
        int red = ContextCompat.getColor(activity, R.color.red_400) & 0xFFFFFF;
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 100, 60);
        background.draw(new Canvas(bitmap));
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 60; y++) {
                if ((bitmap.getPixel(x, y) & 0xFFFFFF) == red) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void lettersAreShuffledButtonsThatFillTheLeftmostSlotAndComeBack() {
        for (Activity screen : bothScreens(0, "Al Bo", "")) {
            GridLayout grid = screen.findViewById(R.id.buttonsLetters_LinearLayout);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown.append(((Button) grid.getChildAt(i)).getText());
                }
            }
            // Sorting removes the shuffle: by char code 'A' 65, 'B' 66, 'l' 108 and 'o' 111 give
            // "ABlo", so the space gets no button.
            assertEquals("ABlo", sorted(shown.toString()));
            assertFalse(((LinearLayout) screen.findViewById(R.id.letters_LinearLayout)).getChildAt(2)
                    instanceof EditText);

            tapLetters(screen, "B");
            tapLetters(screen, "o");
            assertEquals("B", slot(screen, 0).getText().toString());
            assertEquals("o", slot(screen, 1).getText().toString());
            // Clicking a filled slot empties it and makes its letter button visible again, which
            // is why the later "B" tap can still find a B.
            slot(screen, 0).performClick();
            assertEquals("", slot(screen, 0).getText().toString());
            tapLetters(screen, "A");
            assertEquals("A", slot(screen, 0).getText().toString());
            // Slots 0 and 1 are full and index 2 is the space, so the returned B goes to slot 3,
            // the leftmost empty one.
            tapLetters(screen, "B");
            assertEquals("B", slot(screen, 3).getText().toString());
        }
    }

    private static String sorted(String s) {
        char[] chars = s.toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    public void aWrongAnswerTurnsTheSlotsRedAndTheRightOneOpensThePassDialog() {
        for (Activity screen : bothScreens(0, "Al Bo", "")) {
            assertFalse(isTintedRed(screen, slot(screen, 0).getBackground()));
            // "oBlA" fills slots 0, 1, 3 and 4 with o, B, l and A: every slot is full but the
            // spelling is wrong, so the slots turn red and no pass dialog opens.
            tapLetters(screen, "oBlA");
            assertTrue(isTintedRed(screen, slot(screen, 0).getBackground()));
            assertNull(passDialog());

            // Emptying the four letter slots brings every button back so the right spelling can be
            // tapped.
            for (int i : new int[] {0, 1, 3, 4}) {
                slot(screen, i).performClick();
            }
            tapLetters(screen, "AlBo");
            assertEquals("Al Bo", ((TextView) passDialog().findViewById(R.id.answer_TextView)).getText().toString());
            passDialog().dismiss();
        }
    }

    @Test
    public void nextAddsAScoreAndCoinsAndShowsTheNextQuestion() {
        for (Activity screen : bothScreens(0, "Al Bo", "")) {
            tapLetters(screen, "AlBo");
            passDialog().findViewById(R.id.nextLevel_button).performClick();
            // 400 coins plus 15 for the pass; resetting to 400 below lets the second screen expect
            // the same 415, and two grid buttons mean question 1, "Cy", is now shown.
            assertEquals(415, data.getCoinsValue());
            assertEquals(2, ((GridLayout) screen.findViewById(R.id.buttonsLetters_LinearLayout)).getChildCount());
            data.setCoinsValue(400);
        }
        // Each screen raises only its own catalog's score; the general score stays 0.
        assertEquals(1, data.getHollyScoreValue());
        assertEquals(1, data.getArScoreValue());
        assertEquals(0, data.getScoreValue());
    }

    @Test
    public void theLastLevelReadsDoneRecordsItAndOpensAbout() {
        // Scores of 1 match the question 1 passed in, which is expected to be the last level
        // because the seeded question 2 is inactive.
        data.setHollyScoreValue(1);
        data.setArScoreValue(1);
        for (Activity screen : bothScreens(1, "Cy", "")) {
            tapLetters(screen, "Cy");
            Button next = passDialog().findViewById(R.id.nextLevel_button);
            assertEquals(screen.getString(R.string.done), next.getText().toString());
            next.performClick();
            Intent about = nextStarted(screen);
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            // The extra is expected true only from QuestionnaireActivity.
            assertEquals(screen instanceof QuestionnaireActivity, about.getBooleanExtra("isDoneLevels", false));
            assertTrue(screen.isFinishing());
        }
        // One DoneLevels record per screen, and no coins are added for the last level.
        assertEquals(2, records("DoneLevels"));
        assertEquals(400, data.getCoinsValue());
    }

    @Test
    public void thePassDialogLinksToInstagramThePersonAndTheCeo() {
        for (Activity screen : bothScreens(0, "Al Bo", "https://instagram.example/al")) {
            tapLetters(screen, "AlBo");
            passDialog().findViewById(R.id.animationView).performClick();
            assertEquals("https://instagram.example/al", nextStarted(screen).getDataString());
        }
        // Same answer with an empty Instagram link: the link animation is hidden, while the answer
        // and the CEO row still start activities.
        Activity screen = bothScreens(0, "Al Bo", "").get(0);
        tapLetters(screen, "AlBo");
        Dialog dialog = passDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.animationView).getVisibility());
        dialog.findViewById(R.id.answer_TextView).performClick();
        assertEquals(InfoPersonActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        dialog.findViewById(R.id.ceo_LinearLaout).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(screen).getAction());
    }

    @Test
    public void theRateRowShowsAfterTwoStagesAndPaysOnceForTheStorePage() {
        // Two passed stages make the rate row show; get(1) runs the check on
        // QuestionnaireRActivity.
        DataMethods.passedStages = 2;
        Activity screen = bothScreens(0, "Al Bo", "").get(1);
        tapLetters(screen, "AlBo");
        View rate = passDialog().findViewById(R.id.rate_RelativeLayout);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        // 400 plus 100 for opening the store page; the row then hides and the review preference is
        // saved, so it pays only once.
        assertEquals(500, data.getCoinsValue());
        assertEquals(Intent.ACTION_VIEW, nextStarted(screen).getAction());
        assertEquals(View.GONE, rate.getVisibility());
        assertTrue(data.restorePrefDataReviewActivity());
    }

    @Test
    public void helpBuysTheAnswerOnceForCoinsAndNeedsEnoughOfThem() {
        for (Activity screen : bothScreens(0, "Al Bo", "")) {
            // The first tap buys the answer for 105 coins, 400 to 295, and shows it in place of
            // the button text; the second tap charges nothing.
            screen.findViewById(R.id.help_TextView).performClick();
            assertEquals("Al Bo", text(screen, R.id.help_TextView));
            assertEquals("295", text(screen, R.id.coins_TextView));
            screen.findViewById(R.id.help_TextView).performClick();
            assertEquals(295, data.getCoinsValue());
            data.setCoinsValue(400);
        }
        assertEquals(2, records("GetAnswerByCoins"));

        // 104 is one short of the 105 price, so the tap leaves the text and coins unchanged and
        // writes no record.
        data.setCoinsValue(104);
        for (Activity screen : bothScreens(0, "Al Bo", "")) {
            screen.findViewById(R.id.help_TextView).performClick();
            assertEquals(screen.getString(R.string.get_answer), text(screen, R.id.help_TextView));
            assertEquals(104, data.getCoinsValue());
        }
        assertEquals(2, records("GetAnswerByCoins"));
    }

    @Test
    public void theRewardedAdUnlocksTheHint() {
        for (Activity screen : bothScreens(0, "Al Bo", "")) {
            // The rewarded ad's load is posted to the main looper, so idling first lets it finish
            // before the tap.
            TestSupport.idle();
            screen.findViewById(R.id.question_TextView).performClick();
            // The hint is "hint " plus the answer, as TestSupport.questionnaire builds it.
            assertEquals("hint Al Bo", text(screen, R.id.question_TextView));
            assertEquals(View.GONE, screen.findViewById(R.id.animationView).getVisibility());
        }
        assertEquals(2, records("RewardedAd"));
    }

    @Test
    public void aRewardedAdClosedBeforeTheRewardIsReplacedForTheNextTap() {
        for (Activity screen : bothScreens(0, "Al Bo", "")) {
            TestSupport.idle();
            // The ad shows without a reward, so the hint stays locked and its animation visible.
            RewardedAd.watchedToEnd = false;
            screen.findViewById(R.id.question_TextView).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.animationView).getVisibility());
            // The first ad is used up once shown, so idling lets a new one load before the second
            // tap.
            TestSupport.idle();
            RewardedAd.watchedToEnd = true;
            screen.findViewById(R.id.question_TextView).performClick();
            assertEquals("hint Al Bo", text(screen, R.id.question_TextView));
        }
    }

    @Test
    public void everyFourthPassedLevelAsksForAReview() {
        // Three passed stages plus this pass make four, which is expected to open the review
        // prompt.
        DataMethods.passedStages = 3;
        Activity screen = bothScreens(0, "Al Bo", "").get(0);
        tapLetters(screen, "AlBo");
        passDialog().findViewById(R.id.nextLevel_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertEquals(1, records("ReviewQuest"));
    }

    @Test
    public void thePictureOpensFullScreenAndATapClosesIt() {
        Activity screen = bothScreens(0, "Al Bo", "").get(0);
        screen.findViewById(R.id.whoIsInTheImage_ImageView).performClick();
        Intent full = nextStarted(screen);
        // The image address TestSupport.questionnaire builds for id 0.
        assertEquals("file:///tmp/quiz-test/0.jpg", full.getStringExtra("myImageUrl"));
        // The captured intent starts the full-screen activity, so the test can check that a tap on
        // the image finishes it.
        FullScreenImageActivity image = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        image.findViewById(R.id.full_screen_image_ImageView).performClick();
        assertTrue(image.isFinishing());
    }
}
