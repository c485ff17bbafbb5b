/*
 * Helpers shared by the Robolectric tests: they reset the database and DataMethods' static state,
 * seed five catalogs with the same three questions, and start a question screen with a
 * questionnaire and catalog name in its intent. They also read back started intents and UserReview
 * record counts, and tap letter buttons. Asynchronous results are read only after idle() drains
 * the main looper, as loadCatalogs and records do. Tests call reset, seedCatalogs and loadCatalogs
 * in that order, since reset clears the root that seeding fills.
 */
package com.example.whoisinthepicture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up: a clean database and catalogs filled the way AddQuestionnaireActivity does. */
final class TestSupport {
    /**
     * The five catalog names seedCatalogs fills, each a child node of the root.
     */
    static final int[] CATALOGS = {R.string.Questionnaires_database_ref, R.string.ArQuestionnaires_database_ref,
            R.string.Holly_Questionnaires_database_ref, R.string.International_Questionnaires_database_ref,
            R.string.Singers_Questionnaires_database_ref};

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void reset() {
        // Writing null at the root removes every node, UserReview records included, so counts
        // start at 0.
        ref().setValue(null);
        DataMethods.mQuestionnares = null;
        DataMethods.mArQuestionnares = null;
        DataMethods.mHollyQuestionnares = null;
        DataMethods.mInternationalQuestionnares = null;
        DataMethods.mSingersQuestionnares = null;
        // Back to 0, so only tests that set it see the rate row or review prompt.
        DataMethods.passedStages = 0;
        RewardedAd.watchedToEnd = true;
        FirebaseDatabase.readDelayMillis = 0;
        // Registers Picasso's content provider, from which Picasso takes its application context,
        // before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static DatabaseReference ref() {
        return FirebaseDatabase.getInstance().getReference();
    }

    static Questionnaire questionnaire(int id, String answer, boolean active, String instagramUrl) {
        Questionnaire q = new Questionnaire();
        q.setId(id);
        q.setAnswer(answer);
        // Tests expect this hint text, such as "hint Al Bo".
        q.setQuestion("hint " + answer);
        q.setImgUrl("file:///tmp/quiz-test/" + id + ".jpg");
        q.setInstagramUrl(instagramUrl);
        q.setActive(active);
        return q;
    }

    /** Each catalog: "Al Bo" (with a link) and "Cy" active, then an inactive "Dee". */
    static void seedCatalogs() {
        for (int catalog : CATALOGS) {
            DatabaseReference node = ref().child(context().getString(catalog));
            // Child keys match the ids, and only question 2 is inactive.
            node.child("0").setValue(questionnaire(0, "Al Bo", true, "https://instagram.example/al"));
            node.child("1").setValue(questionnaire(1, "Cy", true, ""));
            node.child("2").setValue(questionnaire(2, "Dee", false, ""));
        }
    }

    static void loadCatalogs() {
        new DataMethods(context()).getDataFromFirebase();
        // Idling lets the reads finish before any test starts a screen.
        idle();
    }

    static <T extends Activity> T start(Class<T> activity, Questionnaire questionnaire, int catalog) {
        Intent intent = new Intent(context(), activity).putExtra("myQuestionnare", questionnaire)
                .putExtra("catalog", context().getString(catalog));
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each call gives the next started activity,
        // or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Number of records under UserReview/name. */
    static long records(String name) {
        // A one-element array lets the anonymous listener write the count back.
        long[] count = {0};
        ref().child("UserReview").child(name).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                count[0] = snapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // Idling runs any posted listener before the count is read.
        idle();
        return count[0];
    }

    /** Taps the visible letter buttons that spell letters, in order. */
    static void tapLetters(Activity activity, String letters) {
        GridLayout grid = activity.findViewById(R.id.buttonsLetters_LinearLayout);
        // Each character taps the first visible button with that text and stops, so a repeated
        // letter takes one button per character and a letter with no visible button is skipped.
        for (char c : letters.toCharArray()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                Button button = (Button) grid.getChildAt(i);
                if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals("" + c)) {
                    button.performClick();
                    break;
                }
            }
        }
    }
}
