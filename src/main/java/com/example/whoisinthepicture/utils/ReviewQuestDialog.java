/*
 * Asks once per install whether the user is willing to leave a review, gated by a boolean in the
 * "myPrefs" shared preferences. showDialog builds an untitled, centered, non-cancellable dialog
 * only while that flag is unset. Either answer is pushed under UserReview/ReviewQuest, opens a
 * follow-up dialog (RatingDialog for yes, NoteDialog for no), sets the flag and cancels this
 * dialog. The flag is written only when a button is tapped, so showing the dialog alone does not
 * mark it as seen. getIsOpened exposes the same flag to callers.
 */
package com.example.whoisinthepicture.utils;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Message;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ReviewQuestDialog {
    private static final String TAG = "ReviewQuestDialog";
    Activity activity;

    //widgets
    private Button mYesButton,mNoButton,mNotNowButton;
    ReviewManager manager;
    private FirebaseDatabase mFirebaseDatabase;

    private DatabaseReference myRef;


    /**
     * The database root reference is resolved once and shared by both button handlers.
     */
    public ReviewQuestDialog(Activity activity){
        this.activity = activity;

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();

    }

    /**
     * When the flag is already true this does nothing, so callers can invoke it on every visit.
     */
    public void showDialog() {

        Log.d(TAG, "showDialog: showing Advertising dialog ");

        // shown only once
        if (!restorePrefData()){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);

            dialog.setContentView(R.layout.dialog_review_quest);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            mYesButton = dialog.findViewById(R.id.yes_button);
            mYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message message = new Message("Yes");
                    myRef.child("UserReview").child("ReviewQuest").push().setValue(message);

                    // The follow-up dialog is shown before this one is cancelled, and both belong
                    // to the same activity.
                    RatingDialog ratingDialog = new RatingDialog(activity);
                    ratingDialog.showDialog();


                    // commit() writes synchronously, so a later showDialog or getIsOpened call
                    // already sees true and the question is not asked again.
                    savePrefsData();
                    dialog.cancel();

                }
            });

            mNoButton = dialog.findViewById(R.id.no_button);
            mNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Message message = new Message("No");
                    myRef.child("UserReview").child("ReviewQuest").push().setValue(message);

                    NoteDialog noteDialog = new NoteDialog(activity);
                    noteDialog.showDialog();

                    // The no path sets the same flag, so either answer ends the question for good.
                    savePrefsData();
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns false on a fresh install, because the stored default is false, and true once either
     * button has been tapped.
     */
    public boolean getIsOpened(){
        return restorePrefData();
    }

    private boolean restorePrefData() {
        // Must use the same file name and key as savePrefsData, or the once-only gate stops
        // working.
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        return pref.getBoolean("isReviewQuestOpened", false);
    }

    private void savePrefsData() {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isReviewQuestOpened", true);
        editor.commit();
    }


    private int restoreCounterPrefData() {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);

        return pref.getInt("ReviewQuestCounterOpened", 0);
    }

    private void saveCounterPrefsData (int counter) {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ReviewQuestCounterOpened", counter);
        editor.commit();
    }
}
