/*
 * Robolectric tests for DataMethods, which keeps coins, scores and the loaded catalog lists, and
 * for which score each question screen shows as its level. Each test starts from
 * TestSupport.reset() and a fresh DataMethods on the test context. Values set through that
 * instance are seen by activities started later, so the stored values outlive any one object.
 */
package com.example.whoisinthepicture;

import static com.example.whoisinthepicture.TestSupport.questionnaire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.questActivities.QuestionnaireActivity;
import com.example.whoisinthepicture.questActivities.QuestionnaireRActivity;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules under the jobs: coins, the first-run grant, catalog loading and the level shown. */
@RunWith(RobolectricTestRunner.class)
public class DataMethodsTest {
    private DataMethods data;

    @Before
    public void setUp() {
        TestSupport.reset();
        data = new DataMethods(TestSupport.context());
    }

    @Test
    public void subCoinsTakesUpToTheWholeBalanceButNeverMore() {
        // With 105 coins, taking 106 fails and leaves 105, taking 5 leaves 100, and taking exactly
        // 100 succeeds at 0, so the balance never goes below zero.
        data.setCoinsValue(105);
        assertFalse(data.subCoins(106));
        assertEquals(105, data.getCoinsValue());
        assertTrue(data.subCoins(5));
        assertEquals(100, data.getCoinsValue());
        assertTrue(data.subCoins(100));
        assertEquals(0, data.getCoinsValue());
    }

    @Test
    public void theStartingCoinsAreGrantedOnlyOnce() {
        assertEquals(0, data.getCoinsValue());
        // The first call grants 400; a second call after the balance is set to 3 leaves it at 3,
        // so the grant is not applied again.
        data.initInitialData();
        assertEquals(400, data.getCoinsValue());
        data.setCoinsValue(3);
        data.initInitialData();
        assertEquals(3, data.getCoinsValue());
    }

    @Test
    public void catalogsLoadOnlyActiveQuestionnairesInKeyOrder() {
        DatabaseReference singers = TestSupport.ref().child(TestSupport.context()
                .getString(R.string.Singers_Questionnaires_database_ref));
        // Keys are written out of order and id 2 is inactive; loading must drop id 2 and sort the
        // rest numerically to 1, 9, 10, where string order would give 1, 10, 9.
        for (int id : new int[] {10, 9, 2, 1}) {
            singers.child("" + id).setValue(questionnaire(id, "N" + id, id != 2, ""));
        }
        TestSupport.loadCatalogs();

        List<Integer> ids = new ArrayList<>();
        for (Questionnaire q : DataMethods.mSingersQuestionnares) {
            ids.add(q.getId());
        }
        assertEquals(List.of(1, 9, 10), ids);
        // A catalog with nothing written to it here loads as an empty list.
        assertEquals(0, DataMethods.mHollyQuestionnares.size());
    }

    /**
     * Starts a question screen for the given catalog with a throwaway question and returns the
     * text of its level field.
     */
    private static String level(Class<? extends Activity> screen, int catalog) {
        Activity activity = TestSupport.start(screen, questionnaire(0, "Al", true, ""), catalog);
        return ((TextView) activity.findViewById(R.id.level_TextView)).getText().toString();
    }

    @Test
    public void eachScreenShowsTheLevelOfItsCatalog() {
        data.setScoreValue(1);
        data.setArScoreValue(2);
        data.setHollyScoreValue(3);
        data.setInernationalScoreValue(4);
        data.setSingersScoreValue(5);

        // QuestionnaireActivity maps the Holly, International and Singers scores and shows 0 for
        // the base catalog, while QuestionnaireRActivity maps the base, Ar, Holly and
        // International scores and shows 0 for Singers.
        assertEquals("Level 3", level(QuestionnaireActivity.class, R.string.Holly_Questionnaires_database_ref));
        assertEquals("Level 4", level(QuestionnaireActivity.class, R.string.International_Questionnaires_database_ref));
        assertEquals("Level 5", level(QuestionnaireActivity.class, R.string.Singers_Questionnaires_database_ref));
        assertEquals("Level 0", level(QuestionnaireActivity.class, R.string.Questionnaires_database_ref));

        assertEquals("Level 1", level(QuestionnaireRActivity.class, R.string.Questionnaires_database_ref));
        assertEquals("Level 2", level(QuestionnaireRActivity.class, R.string.ArQuestionnaires_database_ref));
        assertEquals("Level 3", level(QuestionnaireRActivity.class, R.string.Holly_Questionnaires_database_ref));
        assertEquals("Level 4", level(QuestionnaireRActivity.class, R.string.International_Questionnaires_database_ref));
        assertEquals("Level 0", level(QuestionnaireRActivity.class, R.string.Singers_Questionnaires_database_ref));
    }
}
