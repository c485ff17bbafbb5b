/*
 * Asks the user once whether they like the app and records the answer under
 * UserReview/OpinionDialog in Firebase Realtime Database. The dialog appears only while the
 * isOpinionQuestOpened flag in myPrefs is unset and the ReviewQuestCounterOpened counter there
 * equals 2. Like opens the app's store listing; Dislike hands over to NoteDialog for written
 * feedback. Both choices set the flag, so after either tap the dialog does not appear again.
 */
package com.example.whoisinthepicture.utils;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Message;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class OpinionDialog {
    private static final String TAG = "OpinionDialog";
    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;

    Activity activity;
    private LottieAnimationView mLikeAnim, mDislikeAnim;


    public OpinionDialog(Activity activity) {
        this.activity = activity;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();
    }

    public void showDialog() {
        Log.d(TAG, "showDialog: showing Advertising dialog ");
        // The counter must equal 2 exactly: at 1 or 3 the dialog stays hidden. This class only
        // reads the counter and never writes it.
        if (!restorePrefData() && restoreCounterPrefData() == 2) {


            final Dialog dialog = new Dialog(activity);

            //inflating view
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog closes only through the like or dislike animation.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_opinion);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mLikeAnim = dialog.findViewById(R.id.like_LottieAnimationView);
            mLikeAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.whoisinthepicture");
                    // ACTION_VIEW lets the system choose an app that can open the store page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);

                    Message message = new Message("Like");
                    myRef.child("UserReview").child("OpinionDialog").push().setValue(message);
                    savePrefsData();
                    dialog.cancel();


                }
            });

            mDislikeAnim = dialog.findViewById(R.id.dislike_LottieAnimationView);
            mDislikeAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message("Dislike");
                    myRef.child("UserReview").child("OpinionDialog").push().setValue(message);

                   // The note dialog belongs to the same activity, so it stays open after this
                   // dialog is cancelled below.
                   NoteDialog noteDialog = new NoteDialog(activity);
                   noteDialog.showDialog();


                   // Setting the flag here, as the like handler does, stops any later showDialog
                   // call from showing this dialog.
                   savePrefsData();
                   dialog.cancel();




                }
            });
            dialog.show();
        }
    }


    /**
     * Returns false until savePrefsData runs, because a missing key defaults to false.
     */
    private boolean restorePrefData() {
        Context context = activity.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        Boolean isInitValue = pref.getBoolean("isOpinionQuestOpened", false);

        return isInitValue;
    }


    private void savePrefsData() {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isOpinionQuestOpened", true);

        editor.commit();
    }

    /**
     * Returns 0 when the counter was never stored, which keeps the dialog hidden.
     */
    private int restoreCounterPrefData() {
        Context context = activity.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        int counterValue = pref.getInt("ReviewQuestCounterOpened", 0);

        return counterValue;
    }


}
