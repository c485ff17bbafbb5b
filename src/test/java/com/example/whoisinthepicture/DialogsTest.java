/*
 * Robolectric tests for the review-flow dialogs, shown over an AboutActivity host.
 * ReviewQuestDialog leads to a rating dialog on yes and a note dialog on no. OpinionDialog depends
 * on the "ReviewQuestCounterOpened" count in "myPrefs" and leads to the store or to the note
 * dialog. Each answer is counted under its own database record, read with records(). Once a flow
 * is answered, a new showDialog opens nothing, which the tests check by the latest dialog staying
 * the same object.
 */
package com.example.whoisinthepicture;

import static com.example.whoisinthepicture.TestSupport.nextStarted;
import static com.example.whoisinthepicture.TestSupport.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.whoisinthepicture.activities.AboutActivity;
import com.example.whoisinthepicture.utils.OpinionDialog;
import com.example.whoisinthepicture.utils.ReviewQuestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The review question, rating, note and opinion dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * ShadowDialog.getLatestDialog gives the most recent dialog; comparing it before and after
     * showDialog tells whether a new one opened.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void yesToTheReviewQuestionOpensRatingWhoseYesFallsBackToTheStorePage() {
        new ReviewQuestDialog(activity).showDialog();
        Dialog quest = latest();
        quest.findViewById(R.id.yes_button).performClick();
        assertFalse(quest.isShowing());
        assertEquals(1, records("ReviewQuest"));
        Dialog rating = latest();
        assertNotSame(quest, rating);

        // After the question is answered, asking again opens no new dialog, so the latest dialog
        // is still the rating one.
        new ReviewQuestDialog(activity).showDialog();
        assertSame(rating, latest());

        rating.findViewById(R.id.yes_button).performClick();
        TestSupport.idle();
        // After idling, yes on the rating dialog has started an ACTION_VIEW Intent for the store
        // details page, and the rating answer is counted once.
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertEquals(1, records("RatingDialog"));
    }

    @Test
    public void ratingNoIsRecorded() {
        new ReviewQuestDialog(activity).showDialog();
        latest().findViewById(R.id.yes_button).performClick();
        Dialog rating = latest();
        rating.findViewById(R.id.no_button).performClick();
        assertFalse(rating.isShowing());
        assertEquals(1, records("RatingDialog"));
        TestSupport.idle();
        // No on the rating dialog only records the answer; no activity is started.
        assertEquals(null, nextStarted(activity));
    }

    @Test
    public void noToTheReviewQuestionAsksForANoteThatMustNotBeEmpty() {
        new ReviewQuestDialog(activity).showDialog();
        latest().findViewById(R.id.no_button).performClick();
        assertEquals(1, records("ReviewQuest"));
        Dialog note = latest();

        // Sending an empty note is refused with a toast, keeps the dialog open and writes nothing
        // under Messages.
        note.findViewById(R.id.send_Button).performClick();
        assertEquals(activity.getString(R.string.write_content), ShadowToast.getTextOfLatestToast());
        assertTrue(note.isShowing());
        assertEquals(0, records("Messages"));

        ((EditText) note.findViewById(R.id.note_EditText)).setText("More levels please");
        note.findViewById(R.id.send_Button).performClick();
        assertEquals(activity.getString(R.string.sent), ShadowToast.getTextOfLatestToast());
        assertFalse(note.isShowing());
        assertEquals(1, records("Messages"));
    }

    @Test
    public void notNowIsStoredUnderNote() {
        new ReviewQuestDialog(activity).showDialog();
        latest().findViewById(R.id.no_button).performClick();
        Dialog note = latest();
        note.findViewById(R.id.not_now_button).performClick();
        assertFalse(note.isShowing());
        assertEquals(1, records("Note"));
        assertEquals(0, records("Messages"));
    }

    /**
     * Writes the counter into the same preferences file and key that OpinionDialog checks,
     * committed before the dialog is built.
     */
    private void setOpinionCounter(int counter) {
        activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putInt("ReviewQuestCounterOpened", counter).commit();
    }

    @Test
    public void theOpinionDialogShowsOnlyAtCounterTwoAndLikeOpensTheStoreOnce() {
        // A counter of 3 shows nothing, so latest() stays null, while a counter of 2 opens the
        // dialog.
        setOpinionCounter(3);
        new OpinionDialog(activity).showDialog();
        assertEquals(null, latest());

        setOpinionCounter(2);
        new OpinionDialog(activity).showDialog();
        Dialog opinion = latest();
        opinion.findViewById(R.id.like_LottieAnimationView).performClick();
        assertFalse(opinion.isShowing());
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());
        assertEquals(1, records("OpinionDialog"));

        // Once liked, showDialog opens nothing new even though the counter is still 2.
        new OpinionDialog(activity).showDialog();
        assertSame(opinion, latest());
    }

    @Test
    public void dislikeIsRecordedAndAsksForANote() {
        setOpinionCounter(2);
        new OpinionDialog(activity).showDialog();
        Dialog opinion = latest();
        // Dislike closes the opinion dialog, records the answer and opens the note dialog, whose
        // not-now answer is counted under Note.
        opinion.findViewById(R.id.dislike_LottieAnimationView).performClick();
        assertFalse(opinion.isShowing());
        assertEquals(1, records("OpinionDialog"));
        Dialog note = latest();
        assertTrue(note.isShowing());
        note.findViewById(R.id.not_now_button).performClick();
        assertEquals(1, records("Note"));

        new OpinionDialog(activity).showDialog();
        assertSame(note, latest());
    }
}
