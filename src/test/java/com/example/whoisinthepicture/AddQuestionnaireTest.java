/*
 * Robolectric tests for AddQuestionnaireActivity, the editor that adds a question to one catalog.
 * setUp seeds the catalogs and builds the editor from an explicit component Intent. Each test then
 * drives its views: the spinner picks a catalog and fixes the new id, pickPicture feeds a real PNG
 * file back through the chooser result, and submit either shows a toast for a missing field or
 * uploads and stores the question. Reloading the catalogs afterwards checks what reached the
 * database.
 */
package com.example.whoisinthepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.whoisinthepicture.activities.AddQuestionnaireActivity;
import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The catalog editor: sizes, new ids, picking a picture, checks and the upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddQuestionnaireTest {
    private Activity editor;
    private Intent intent;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.seedCatalogs();
        // Kept in a field so the delayed-read test can build a second editor from the same Intent.
        intent = new Intent().setComponent(new ComponentName(TestSupport.context(),
                "com.example.whoisinthepicture.activities.AddQuestionnaireActivity"));
        editor = Robolectric.buildActivity(AddQuestionnaireActivity.class, intent).setup().get();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    /**
     * Writes a 4x4 PNG to a temp file, taps the image to launch the picker, then answers that
     * started activity with RESULT_OK and the file's Uri, as the system picker would.
     */
    private void pickPicture() throws Exception {
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.famousImage_ImageView).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void submitUploadsThePictureAndStoresTheQuestionnaireUnderItsNewId() throws Exception {
        assertTrue(text(R.id.holQuesSize_TextView).endsWith("3"));
        assertTrue(text(R.id.arQuesSize_TextView).endsWith("3"));
        Spinner catalogs = editor.findViewById(R.id.catalog_Spinner);
        // Index 3 of the spinner is the Holly catalog, as the next assertion checks; choosing it
        // sets the shown new id to 3.
        catalogs.setSelection(3);
        TestSupport.idle();
        assertEquals(editor.getString(R.string.Holly_Questionnaires_database_ref), catalogs.getSelectedItem());
        assertEquals("3", text(R.id.idQuestionnaire_TextView));

        pickPicture();
        assertNotNull(((ImageView) editor.findViewById(R.id.famousImage_ImageView)).getDrawable());
        type(R.id.famousName_EditText, "Ed Fox");
        type(R.id.informationFamous_EditText, "An actor");
        type(R.id.instagramUrl_EditText, "https://instagram.example/ed");
        editor.findViewById(R.id.submit_Button).performClick();
        // Submitting opens a progress dialog that stays up while the upload runs and is dismissed
        // once it has reported 100%, after which the editor finishes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.idle();
        assertEquals("Uploaded 100%", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertTrue(editor.isFinishing());

        TestSupport.loadCatalogs();
        // Index 2 in the reloaded Holly list must be the new question, with id 3, the typed answer
        // and an image Uri that points to an existing local file.
        Questionnaire added = DataMethods.mHollyQuestionnares.get(2);
        assertEquals(3, added.getId());
        assertEquals("Ed Fox", added.getAnswer());
        assertTrue(new File(Uri.parse(added.getImgUrl()).getPath()).isFile());
    }

    @Test
    public void theCatalogSelectedAtStartTakesItsCountOnceTheCountArrives() throws Exception {
        // Delays database reads by 500 ms, so the editor starts before the catalog count arrives;
        // once the looper has idled that long, the id text must still read 3. The delay goes back
        // to 0 so later reads in this test are immediate.
        FirebaseDatabase.readDelayMillis = 500;
        editor = Robolectric.buildActivity(AddQuestionnaireActivity.class, intent).setup().get();
        TestSupport.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FirebaseDatabase.readDelayMillis = 0;
        assertEquals("3", text(R.id.idQuestionnaire_TextView));
        pickPicture();
        type(R.id.famousName_EditText, "Ed Fox");
        type(R.id.informationFamous_EditText, "An actor");
        editor.findViewById(R.id.submit_Button).performClick();
        TestSupport.idle();
        TestSupport.loadCatalogs();
        // Submitting with the catalog selected at start adds to the International list after its
        // items; the first entry still answers Al Bo, so nothing was overwritten.
        assertEquals("Al Bo", DataMethods.mInternationalQuestionnares.get(0).getAnswer());
        assertEquals(3, DataMethods.mInternationalQuestionnares.get(2).getId());
    }

    @Test
    public void submitRefusesAnEmptyAnswerOrQuestionAndAMissingPicture() {
        // Checks run in the order answer, question, picture, so each click toasts only the first
        // thing still missing.
        editor.findViewById(R.id.submit_Button).performClick();
        assertEquals("Enter answer...", ShadowToast.getTextOfLatestToast());
        type(R.id.famousName_EditText, "Ed Fox");
        editor.findViewById(R.id.submit_Button).performClick();
        assertEquals("Enter question...", ShadowToast.getTextOfLatestToast());
        type(R.id.informationFamous_EditText, "An actor");
        editor.findViewById(R.id.submit_Button).performClick();
        assertEquals("Put an image ", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        // No upload starts when a check fails, so the editor stays open.
        assertFalse(editor.isFinishing());
    }
}
