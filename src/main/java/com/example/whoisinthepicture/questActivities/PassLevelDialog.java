/*
 * Builds and shows the modal dialog that follows a solved level in QuestionnaireActivity: it shows
 * the answer, the fixed coin reward and optional links, and its next-level button either advances
 * the player in the current catalog or, after the last level, leaves for AboutActivity. showDialog
 * must run first, since it creates the DataMethods instance and the views that initNextButton and
 * prepareToNextLevel use. The catalog string picks which of three question lists and score
 * counters apply. Firebase records are pushed under "UserReview" from the database root.
 */
package com.example.whoisinthepicture.questActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.activities.AboutActivity;
import com.example.whoisinthepicture.activities.InfoPersonActivity;
import com.example.whoisinthepicture.models.Message;
import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class PassLevelDialog {
    private static final String TAG = "PassLevelDialog";

    Activity activity;
    Dialog dialog;
    private DataMethods dataMethods;
    private Questionnaire questionnaire;
    private QuestionnaireActivity questionnaireActivity;
    /**
     * Matched with equals against three string resources, so it must agree with one of them
     * exactly for the next-level button to act.
     */
    private String catalog;


    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;

    /**
     * Coins granted per passed level; the same value is shown in the dialog and added to the
     * stored total when advancing.
     */
    private int coins = 15;


    private TextView mAnswerTextView;
    private TextView mCoinsTextView;
    private LinearLayout mCeoLinearLayout;
    private Button mNextLevel;

    private LottieAnimationView mLottieAnimationView;
    private InterstitialAd mInterstitialAd;

    private RewardedAd rewardedAd;

    private RelativeLayout mRateRel;

    /**
     * Only keeps its arguments and the database root reference; no views exist until showDialog.
     */
    public PassLevelDialog(Activity activity, QuestionnaireActivity questionnaireActivity, Questionnaire questionnaire, String catalog) {
        this.activity = activity;
        this.questionnaireActivity = questionnaireActivity;
        this.questionnaire = questionnaire;
        this.catalog = catalog;

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();
    }

    public void showDialog() {

        Log.d(TAG, "showDialog: showing done dialog, the score is " );

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close it; it closes only through the next-level button,
        // which cancels it after loading the next question or dismisses it when leaving.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_pass_level);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dataMethods = new DataMethods(activity);

        mAnswerTextView = dialog.findViewById(R.id.answer_TextView);
        mAnswerTextView.setText(questionnaire.getAnswer());
        mAnswerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoPersonIntent = new Intent(v.getContext(), InfoPersonActivity.class);
                // putExtra with an object compiles only if Questionnaire is Serializable or
                // Parcelable; the receiver must use the key "myQuestionnare" spelled exactly as
                // here.
                infoPersonIntent.putExtra("myQuestionnare", questionnaire);
                activity.startActivity(infoPersonIntent);
            }
        });

        mCoinsTextView = dialog.findViewById(R.id.coins_TextView);
        // Concatenating with an empty string makes the int text; setText with a bare int would
        // treat it as a string resource id.
        mCoinsTextView.setText("" + coins);

        mCeoLinearLayout = dialog.findViewById(R.id.ceo_LinearLaout);
        mCeoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://profile.example/ceo/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });

        mLottieAnimationView = dialog.findViewById(R.id.animationView);


        //if Instagram url exist/not exist
        if(questionnaire.getInstagramUrl() != null && !questionnaire.getInstagramUrl().equals(""))
        {
            // Set only when the Instagram URL is non-null and non-empty; otherwise the animation
            // view is set GONE and takes no space.
            mLottieAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "InstagramImageView OnClick: question.getInstagramUrl()" + questionnaire.getInstagramUrl());

                    // Any exception from parsing or launching, such as no installed app able to
                    // open the URL, is caught and ignored, so the tap then does nothing.
                    try {

                        Uri uri = Uri.parse(questionnaire.getInstagramUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);

                    } catch (Exception e){
                    }
                }
            });

        }else{
            mLottieAnimationView.setVisibility(View.GONE);
        }

        mNextLevel = dialog.findViewById(R.id.nextLevel_button);

        // Runs before the listener is set and the dialog is shown, so at the last level the button
        // already carries the done label when it first appears.
        initNextButton();

        mNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showDialog: onClick next level button the score is " );
                prepareToNextLevel();
            }
        });
        dialog.show();
    }

    private void prepareToNextLevel(){

        // In each branch the score is the index of the current question in its list, so score >=
        // size - 1 means the last question is solved. Example: with 10 questions and score 8, 8 >=
        // 9 fails, the score becomes 9, 15 coins are added and item 9 is loaded; on the next pass
        // 9 >= 9 holds and AboutActivity opens. A catalog matching none of the three does nothing,
        // and the non-cancelable dialog stays open.
        if (catalog.equals(activity.getString(R.string.Holly_Questionnaires_database_ref)))
        {
            if(dataMethods.getHollyScoreValue() >= DataMethods.mHollyQuestionnares.size() - 1) {

                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                // Only this end path sets isDoneLevels; it adds no coins for the final level.
                aboutIntent.putExtra("isDoneLevels",true);
                activity.startActivity(aboutIntent);
                dialog.dismiss();
                // Dismissing before finish keeps the dialog window from outliving its activity.
                activity.finish();
            }else{
                dataMethods.setHollyScoreValue(dataMethods.getHollyScoreValue() +1);

                dataMethods.setCoinsValue(dataMethods.getCoinsValue() + coins);
                // The score is read again after the increment, so the question fetched is the one
                // at the new index; initNextLevel gets it while the dialog is still open, and
                // cancel closes the dialog afterwards.
                questionnaireActivity.initNextLevel(DataMethods.mHollyQuestionnares.get(dataMethods.getHollyScoreValue()));

                dialog.cancel();
            }

        }else if (catalog.equals(activity.getString(R.string.International_Questionnaires_database_ref)))
        {
            if(dataMethods.getInternationalScoreValue() >= DataMethods.mInternationalQuestionnares.size() - 1) {
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                aboutIntent.putExtra("isDoneLevels",true);


                activity.startActivity(aboutIntent);
                dialog.dismiss();
                activity.finish();
            }else{
                dataMethods.setInernationalScoreValue(dataMethods.getInternationalScoreValue() +1);

                dataMethods.setCoinsValue(dataMethods.getCoinsValue() + coins);
                questionnaireActivity.initNextLevel(DataMethods.mInternationalQuestionnares.get(dataMethods.getInternationalScoreValue()));

                dialog.cancel();
            }

        } else if (catalog.equals(activity.getString(R.string.Singers_Questionnaires_database_ref)))
        {

            if(dataMethods.getSingersScoreValue() >= DataMethods.mSingersQuestionnares.size() - 1) {

                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                aboutIntent.putExtra("isDoneLevels",true);
                activity.startActivity(aboutIntent);
                dialog.dismiss();
                activity.finish();
            }else{
                dataMethods.setSingersScoreValue(dataMethods.getSingersScoreValue() +1);
                dataMethods.setCoinsValue(dataMethods.getCoinsValue() + coins);
                questionnaireActivity.initNextLevel(DataMethods.mSingersQuestionnares.get(dataMethods.getSingersScoreValue()));
                dialog.cancel();
            }

        }
    }
    private void initNextButton(){

        Log.d("TAG", "initNextButton: score is= ");
        if (catalog.equals(activity.getString(R.string.Holly_Questionnaires_database_ref)))
        {
            // Same last-level test as prepareToNextLevel, run once while the dialog is built; here
            // it only relabels the button and records the catalog in Firebase.
            if(dataMethods.getHollyScoreValue() >= DataMethods.mHollyQuestionnares.size() - 1) {
                mNextLevel.setText(activity.getString(R.string.done));
                Message message = new Message(catalog);
                // push() creates a new unique child key each call, so every showing of the dialog
                // at the last level adds another record instead of overwriting one.
                myRef.child("UserReview").child("DoneLevels").push().setValue(message);
            }
        }else if (catalog.equals(activity.getString(R.string.International_Questionnaires_database_ref)))
        {
            if(dataMethods.getInternationalScoreValue() >= DataMethods.mInternationalQuestionnares.size() - 1) {
                mNextLevel.setText(activity.getString(R.string.done));
                Message message = new Message(catalog);
                myRef.child("UserReview").child("DoneLevels").push().setValue(message);
            }

        } else if (catalog.equals(activity.getString(R.string.Singers_Questionnaires_database_ref)))
        {
            if(dataMethods.getSingersScoreValue() >= DataMethods.mSingersQuestionnares.size() - 1) {
                mNextLevel.setText(activity.getString(R.string.done));
                Message message = new Message(catalog);
                myRef.child("UserReview").child("DoneLevels").push().setValue(message);
            }

        }
    }
}
