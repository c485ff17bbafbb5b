/*
 * Like PassLevelDialog but for QuestionnaireRActivity with two catalogs: it shows the answer, the
 * coin reward and an optional Instagram link, and its button either loads the next question or,
 * after the last one, opens AboutActivity and closes the host activity. showDialog builds the
 * views and the DataMethods instance, then labels the button through initNextButton and sets up
 * the rate-for-coins panel through initCoinsByRatingButton, so both depend on it. A separate
 * method loads an interstitial ad and shows it as soon as loading completes. Firebase writes go
 * under "UserReview".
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.activities.AboutActivity;
import com.example.whoisinthepicture.models.Message;
import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class PassLevelRDialog {
    private static final String TAG = "PassLevelRDialog";

    Activity activity;
    Dialog dialog;
    private DataMethods dataMethods;
    private Questionnaire questionnaire;
    private QuestionnaireRActivity questionnaireRActivity;
    private String catalog;

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    /**
     * Per-level reward, shown in the dialog and added to the stored total only when moving on to
     * another level.
     */
    private int coins = 15;

    private TextView mAnswerTextView;
    private TextView mCoinsTextView;
    private Button mNextLevel;
    private LottieAnimationView mLottieAnimationView;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;
    private RelativeLayout mRateRel;

    /**
     * The constructor only keeps its arguments and the database root; views are created in
     * showDialog.
     */
    public PassLevelRDialog(Activity activity, QuestionnaireRActivity questionnaireRActivity, Questionnaire questionnaire, String catalog) {
        this.activity = activity;
        this.questionnaireRActivity = questionnaireRActivity;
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
        dialog.setContentView(R.layout.dialog_pass_level_r);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dataMethods = new DataMethods(activity);

        mAnswerTextView = dialog.findViewById(R.id.answer_TextView);
        mAnswerTextView.setText(questionnaire.getAnswer());

        mCoinsTextView = dialog.findViewById(R.id.coins_TextView);
        // Concatenation makes the int text; setText with a bare int would look it up as a string
        // resource id.
        mCoinsTextView.setText("" + coins);

        mLottieAnimationView = dialog.findViewById(R.id.animationView);

        //if Instagram url exist/not exist
        if(questionnaire.getInstagramUrl() != null && !questionnaire.getInstagramUrl().equals(""))
        {
            // Attached only when the Instagram URL is non-null and non-empty; otherwise the view
            // is set GONE and takes no space.
            mLottieAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "InstagramImageView OnClick: question.getInstagramUrl()" + questionnaire.getInstagramUrl());

                    // Exceptions from parsing or starting the view intent, for instance when no
                    // app can open the URL, are swallowed, so the tap has no effect.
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

        initNextButton();
        // Needs the dialog's content view and dataMethods, both set earlier in this method.
        initCoinsByRatingButton();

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
        // The score is the index of the current question, so score >= size - 1 means the last one
        // is solved. Example with 5 questions: score 3 fails 3 >= 4, becomes 4, 15 coins are added
        // and item 4 is loaded; the next pass meets 4 >= 4 and opens AboutActivity. A catalog
        // matching neither resource does nothing, and the non-cancelable dialog stays open.
        if (catalog.equals(activity.getString(R.string.Questionnaires_database_ref)))
        {
            if(dataMethods.getScoreValue() >= DataMethods.mQuestionnares.size() - 1) {
                // Unlike PassLevelDialog, no isDoneLevels extra is added here, and this path
                // grants no coins.
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                activity.startActivity(aboutIntent);
                // Dismissing before finish keeps the dialog window from outliving its activity.
                dialog.dismiss();
                activity.finish();
            }else{
                dataMethods.setScoreValue(dataMethods.getScoreValue() +1);
                dataMethods.setCoinsValue(dataMethods.getCoinsValue() + coins);
                // The score is read again after being set, so the question fetched is the one at
                // the new index.
                questionnaireRActivity.initNextLevel(DataMethods.mQuestionnares.get(dataMethods.getScoreValue()));
                dialog.cancel();
            }

        }else if (catalog.equals(activity.getString(R.string.ArQuestionnaires_database_ref)))
        {
            if(dataMethods.getArScoreValue() >= DataMethods.mArQuestionnares.size() - 1) {
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                activity.startActivity(aboutIntent);
                dialog.dismiss();
                activity.finish();
            }else{
                dataMethods.setArScoreValue(dataMethods.getArScoreValue() +1);
                dataMethods.setCoinsValue(dataMethods.getCoinsValue() + coins);
                questionnaireRActivity.initNextLevel(DataMethods.mArQuestionnares.get(dataMethods.getArScoreValue()));
                dialog.cancel();
            }

        }
    }
    private void initNextButton(){

        Log.d("TAG", "initNextButton: score is= ");

        if (catalog.equals(activity.getString(R.string.Questionnaires_database_ref)))
        {
            // Checked once while building the dialog: at the last level the button gets the done
            // label and a Message carrying the catalog is pushed as a new unique child of
            // UserReview/DoneLevels, so each showing at that level adds one more record.
            if(dataMethods.getScoreValue() >= DataMethods.mQuestionnares.size() - 1) {
                mNextLevel.setText(activity.getString(R.string.done));
                Message message = new Message(catalog);
                myRef.child("UserReview").child("DoneLevels").push().setValue(message);
            }
        }else if (catalog.equals(activity.getString(R.string.ArQuestionnaires_database_ref)))
        {
            if(dataMethods.getArScoreValue() >= DataMethods.mArQuestionnares.size() - 1) {
                mNextLevel.setText(activity.getString(R.string.done));
                Message message = new Message(catalog);
                myRef.child("UserReview").child("DoneLevels").push().setValue(message);
            }

        }
    }

    /**
     * Initializes the Mobile Ads SDK, requests an interstitial for the fixed unit id and shows it
     * from onAdLoaded, that is, as soon as loading succeeds; failure, open, click, leave and close
     * events are received but ignored.
     */
    private void initInterstitialAd(){

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mInterstitialAd = new InterstitialAd(activity);

        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // show is called only when isLoaded reports true; otherwise the event is only
                // logged.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }
        });
    }

    private void initCoinsByRatingButton(){
        mRateRel = dialog.findViewById(R.id.rate_RelativeLayout);

        // The panel is made visible only when the review preference read through DataMethods is
        // false and DataMethods.passedStages is at least 2; this method never hides it here, so
        // otherwise it keeps the visibility set in the layout.
        if(!dataMethods.restorePrefDataReviewActivity() && DataMethods.passedStages >= 2)
        {
            mRateRel.setVisibility(View.VISIBLE);
        }

        mRateRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tap it opens the fixed store URL, pushes a "Yes to rate" Message under
                // UserReview/RateByCoinsDialog, adds 100 coins, records the review in preferences
                // and hides the panel; the coins are granted on the tap itself, whether or not a
                // rating is left.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.whoisinthepicture");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);

                Message rateToCoinsDialog = new Message("Yes to rate");
                myRef.child("UserReview").child("RateByCoinsDialog").push().setValue(rateToCoinsDialog);

                dataMethods.setCoinsValue(dataMethods.getCoinsValue()+100);
                dataMethods.savePrefsDataReviewActivity();
                mRateRel.setVisibility(View.GONE);
            }
        });

    }
}
