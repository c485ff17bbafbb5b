/*
 * Shows an untitled, non-cancellable dialog asking the user to rate the app, and records each
 * answer as a new pushed entry under UserReview/RatingDialog in the Firebase Realtime Database.
 * Choosing yes asks the Play review manager for a review flow. If that request succeeds,
 * launchReview starts the flow on the same activity; if it fails, the store details page opens
 * through a VIEW intent. The answer is written and the dialog cancelled right after the request
 * starts, without waiting for its result.
 */
package com.example.whoisinthepicture.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Message;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class RatingDialog {
    private static final String TAG = "ReviewQuestDialog";
    Activity activity;

    //widgets
    private Button mYesButton, mNoButton, mNotNowButton;

    // Play Review
    ReviewManager manager;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;

    /**
     * Keeps the activity for building the dialog, the review manager and the fallback intent; the
     * root reference is resolved once here so each tap only appends children to it.
     */
    public RatingDialog(Activity activity) {
        this.activity = activity;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();
    }

    public void showDialog() {

        Log.d(TAG, "showDialog: showing Advertising dialog ");

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, back presses and outside taps do not dismiss it, so one of the two
        // buttons must be tapped to close it.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_rating);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mYesButton = dialog.findViewById(R.id.yes_button);
        mYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager is created on each tap and kept in the field, because launchReview
                // reads it later.
                manager = ReviewManagerFactory.create(activity);

                Task<ReviewInfo> requestTask = manager.requestReviewFlow();
                // The listener runs asynchronously, so the write and cancel below normally happen
                // before the review flow or store page appears.
                requestTask.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        launchReview(reviewInfo);
                    } else {
                        // fall back to the store page
                        String appPackageName = "YOUR_APP_ID";
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(goToMarket);
                    }
                });
                Message message = new Message("ok_sure");
                // push() creates a new unique key each time, so repeated answers pile up as
                // separate entries instead of overwriting one value.
                myRef.child("UserReview").child("RatingDialog").push().setValue(message);
                dialog.cancel();

            }
        });

        mNoButton = dialog.findViewById(R.id.no_button);
        mNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only records the answer; no review request is made.
                Message message = new Message("no_thanks");
                myRef.child("UserReview").child("RatingDialog").push().setValue(message);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Relies on manager having been set by the yes handler; it is called only from the successful
     * branch of that handler's request, so manager is set when it runs.
     */
    private void launchReview(ReviewInfo reviewInfo) {
        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // nothing to do once the review flow has finished
        });
    }
}
