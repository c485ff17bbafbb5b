/*
 * Runs the game's home screen. onCreate builds one DataMethods helper, asks it to fetch question
 * data and set up starting values, and opens the splash screen on top. It then fills the score and
 * coin labels from that helper and wires each category panel to open a questionnaire at the
 * question matching that category's score. The click handlers read the question lists straight
 * from static DataMethods fields and treat null as not yet loaded, while onResume re-reads every
 * value so the labels follow play. Banner and rewarded ads come from the Google Mobile Ads SDK,
 * and some taps push click records to the Firebase Realtime Database.
 */
package com.example.whoisinthepicture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.example.whoisinthepicture.activities.AboutActivity;
import com.example.whoisinthepicture.activities.LevelsActivity;
import com.example.whoisinthepicture.activities.SplashActivity;
import com.example.whoisinthepicture.models.Message;
import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.questActivities.QuestionnaireActivity;
import com.example.whoisinthepicture.questActivities.QuestionnaireRActivity;
import com.example.whoisinthepicture.utils.DataMethods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Log tag used for the country, language and ad-load messages in this class.
     */
    private static final String TAG = "MainActivity";
    private TextView mHighScoreTextView , mCoinsTextView ,
            mInternationalHighScoreTextView ,mArHighScoreTextView
            , mHollyHighScoreTextView, mTotalScoresTextView
            ,mSingersHighScoreTextView;
    private RelativeLayout mPlayLinearLayout ,mInternationalPlayLinearLayout
            , mArPlayRel , mHollyPlayLinearLayout , mSingersPlayRel
    ;
    private LinearLayout  mLevelsLinearLayout
            ,mTotalScoresLinearLayout, mReviewLinearLayout, mShareLinearLayout
            , mAddCoinsLinearLayout,mDownloadGameLinearLayout;
    private RelativeLayout mMultiChoicesRel , mWorldBrandsRel;
    private Button mLogoutButton, mAboutButton;
    private FirebaseDatabase mFirebaseDatabase;


    /**
     * Root reference of the default database; the promotion panels and the reward listener push
     * click records under its UserReview child.
     */
    private DatabaseReference myRef;
    private ImageView mLevelsImageView;
    private AdView mAdView;
    private LottieAnimationView mLevelsLottie;
    /**
     * The one helper that onCreate, onResume, getTotalScores and the reward listener all read
     * from. It is created in onCreate before any label is filled, so no score getter may run
     * earlier.
     */
    private DataMethods dataMethods;
    /**
     * Holds a loaded rewarded ad, or null while none is ready; the load callback sets it and
     * showRewardedAd clears it as soon as one is shown.
     */
    private RewardedAd mRewardedAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();
        //init data for all classes from firebase
        dataMethods = new DataMethods(this);
        dataMethods.getDataFromFirebase();
        //init input data
        dataMethods.initInitialData();
        //show splash
        Intent intent = new Intent(this, SplashActivity.class);
        // startActivity does not block, so onCreate carries on and the labels and listeners below
        // are set up beneath the splash screen.
        startActivity(intent);

        mTotalScoresTextView = findViewById(R.id.total_scores_textView);
        // Sum of the five category scores, computed once here and again on every onResume.
        int score = getTotalScores();
        mTotalScoresTextView.setText(""+score);

        mSingersHighScoreTextView = findViewById(R.id.singers_HighScore_TextView);
        mSingersHighScoreTextView.setText(""+dataMethods.getSingersScoreValue());
        mSingersPlayRel = findViewById(R.id.singers_play_RelativeLayout);
        mSingersPlayRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //wait for data
                if(DataMethods.mSingersQuestionnares == null){
                    Toast.makeText(MainActivity.this.getApplicationContext(),
                            MainActivity.this.getResources().getString(R.string.check_connection),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The category's score is also the index of the next questionnaire: with a singers
                // score of 3, get(3) returns the fourth entry. The score must stay below the
                // list's size for get to succeed.
                Intent intent = new Intent(v.getContext(), QuestionnaireActivity.class);
                Questionnaire theNextQuestionnaire = DataMethods.mSingersQuestionnares.get(dataMethods.getSingersScoreValue());
                // The receiving screen gets the questionnaire object under "myQuestionnare" and
                // the category's database reference string under "catalog". putExtra accepts the
                // object only because Questionnaire is Serializable or Parcelable.
                intent.putExtra("myQuestionnare", theNextQuestionnaire);
                intent.putExtra("catalog", getString(R.string.Singers_Questionnaires_database_ref));
                startActivity(intent);
            }
        });



        mHollyHighScoreTextView = findViewById(R.id.holly_HighScore_TextView);
        mHollyHighScoreTextView.setText(""+dataMethods.getHollyScoreValue());
        mHollyPlayLinearLayout = findViewById(R.id.holly_play_linearLayout);
        mHollyPlayLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //wait for data
                if(DataMethods.mHollyQuestionnares == null){
                    Toast.makeText(MainActivity.this.getApplicationContext(),
                            MainActivity.this.getResources().getString(R.string.check_connection),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                Intent intent = new Intent(v.getContext(), QuestionnaireActivity.class);
                // Same index rule as the singers panel, using the Holly score into the Holly list.
                Questionnaire theNextQuestionnaire = DataMethods.mHollyQuestionnares.get(dataMethods.getHollyScoreValue());
                intent.putExtra("myQuestionnare", theNextQuestionnaire);
                intent.putExtra("catalog", getString(R.string.Holly_Questionnaires_database_ref));
                startActivity(intent);
            }
        });

        mArHighScoreTextView = findViewById(R.id.ArHighScore_TextView);
        mArHighScoreTextView.setText(""+dataMethods.getArScoreValue());
        mArPlayRel = findViewById(R.id.ar_play_RelativeLayout);
        mArPlayRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //wait for data
                if(DataMethods.mArQuestionnares == null){
                    Toast.makeText(MainActivity.this.getApplicationContext(),
                            MainActivity.this.getResources().getString(R.string.check_connection),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // This panel opens QuestionnaireRActivity rather than QuestionnaireActivity, as
                // does the main play panel below, and still passes the same two extras.
                Intent intent = new Intent(v.getContext(), QuestionnaireRActivity.class);
                Questionnaire theNextQuestionnaire = DataMethods.mArQuestionnares.get(dataMethods.getArScoreValue());
                intent.putExtra("myQuestionnare", theNextQuestionnaire);
                intent.putExtra("catalog", getString(R.string.ArQuestionnaires_database_ref));
                startActivity(intent);
            }
        });



        mInternationalHighScoreTextView = findViewById(R.id.international_highScore_TextView);
        mInternationalHighScoreTextView.setText(""+dataMethods.getInternationalScoreValue());
        mInternationalPlayLinearLayout = findViewById(R.id.international_play_linearLayout);
        mInternationalPlayLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try covers the whole handler, so any exception, including an index at or
                // past the list's size, is caught and the tap simply does nothing.
                try {
                    //wait for data
                    if(DataMethods.mInternationalQuestionnares == null){
                        Toast.makeText(getBaseContext(),
                                MainActivity.this.getResources().getString(R.string.check_connection),
                                Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    Intent intent = new Intent(v.getContext(), QuestionnaireActivity.class);
                    Questionnaire theNextQuestionnaire = DataMethods.mInternationalQuestionnares.get(dataMethods.getInternationalScoreValue());
                    intent.putExtra("myQuestionnare", theNextQuestionnaire);
                    intent.putExtra("catalog", getString(R.string.International_Questionnaires_database_ref));
                    startActivity(intent);
                }catch (Exception e){}
            }
        });

        mHighScoreTextView = findViewById(R.id.highScore_TextView);
        mHighScoreTextView.setText(""+dataMethods.getScoreValue());
        mPlayLinearLayout = findViewById(R.id.play_linearLayout);
        mPlayLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //wait for data
                    if(DataMethods.mQuestionnares == null){
                        Toast.makeText(MainActivity.this.getApplicationContext(),
                                MainActivity.this.getResources().getString(R.string.check_connection),
                                Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The main score indexes the main list here, so a score of 0 opens the first
                    // questionnaire.
                    Intent intent = new Intent(v.getContext(), QuestionnaireRActivity.class);
                    Questionnaire theNextQuestionnaire = DataMethods.mQuestionnares.get(dataMethods.getScoreValue());
                    intent.putExtra("myQuestionnare", theNextQuestionnaire);
                    intent.putExtra("catalog", getString(R.string.Questionnaires_database_ref));
                    startActivity(intent);
                }catch (Exception e){}
            }
        });




        mCoinsTextView = findViewById(R.id.coins_TextView);
        mCoinsTextView.setText(""+dataMethods.getCoinsValue());


        mAboutButton = findViewById(R.id.about_button);
        mAboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AboutActivity.class);
                startActivity(intent);
            }
        });



        mLevelsLottie = findViewById(R.id.levels_LottieAnimationView);
        mLevelsLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    //wait for data
                if(DataMethods.mQuestionnares == null){
                    Toast.makeText(MainActivity.this.getApplicationContext(),
                            MainActivity.this.getResources().getString(R.string.check_connection),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                Intent intent = new Intent(view.getContext(), LevelsActivity.class);
                startActivity(intent);
            }
        });



        mTotalScoresLinearLayout = findViewById(R.id.total_scores_LinearLayout);
        mTotalScoresLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //wait for data
                if(DataMethods.mInternationalQuestionnares == null){
                    Toast.makeText(MainActivity.this.getApplicationContext(),
                            MainActivity.this.getResources().getString(R.string.check_connection),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                Intent intent = new Intent(view.getContext(), LevelsActivity.class);
                startActivity(intent);
            }
        });


        mReviewLinearLayout = findViewById(R.id.review_linearLayout);
        // The rotation is started once, while the screen is built.
        mReviewLinearLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely));

        mReviewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.whoisinthepicture");
                // ACTION_VIEW lets the system pick which installed app opens this store page.
                Intent goToPlayStore = new Intent (Intent.ACTION_VIEW , uri);
                startActivity(goToPlayStore);
            }
        });

        mShareLinearLayout = findViewById(R.id.share_linearLayout);
        mShareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with a text/plain type passes the store link to whichever app the
                // system or user picks.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.samplestudio.whoisinthepicture");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        mMultiChoicesRel = findViewById(R.id.multi_choices_RelativeLayout);
        // Both promotion panels are only ever made visible here and in onResume, when
        // restorePrefDataReviewActivity returns true; their hidden state otherwise comes from the
        // layout.
        if(dataMethods.restorePrefDataReviewActivity()) {
            mMultiChoicesRel.setVisibility(View.VISIBLE);
        }
        mMultiChoicesRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.famousquiz");
                Intent goToPlayStore = new Intent (Intent.ACTION_VIEW , uri);
                startActivity(goToPlayStore);
                Message message = new Message("Main Activity Multi Choices Button");
                // push() creates a new unique child key, so each tap adds a separate record under
                // UserReview/MultiChoicesButton instead of overwriting the last one.
                myRef.child("UserReview").child("MultiChoicesButton").push().setValue(message);
            }
        });
        mWorldBrandsRel = findViewById(R.id.world_brands_RelativeLayout);
        if(dataMethods.restorePrefDataReviewActivity()) {
            mWorldBrandsRel.setVisibility(View.VISIBLE);
        }
        mWorldBrandsRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.picsquiz");
                Intent goToPlayStore = new Intent (Intent.ACTION_VIEW , uri);
                startActivity(goToPlayStore);
                Message message = new Message("Main Activity World Brands Button");
                // Same record pattern, under UserReview/WorldBrandsButton.
                myRef.child("UserReview").child("WorldBrandsButton").push().setValue(message);
            }
        });

        // The banner and the first rewarded ad are requested before the add-coins panel is wired,
        // so an ad may be ready by the first tap.
        initAdmob();
        loadRewardedAd();

        mAddCoinsLinearLayout = findViewById(R.id.add_coins_LinearLayout);
        mAddCoinsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no rewarded ad has loaded yet, the tap only writes a log line and no coins
                // are given.
                showRewardedAd();
            }
        });

        // The country code of the default locale picks one of two play panels. With "IL", the Ar
        // panel is hidden and the main panel stays. With any other code, the main panel is hidden
        // and the Ar panel keeps its layout visibility.
        Locale locale = Locale.getDefault();
        String twoLetterCountry = locale.getCountry();
        Log.d(TAG, twoLetterCountry);
        if (twoLetterCountry.equals("IL")){
            mArPlayRel.setVisibility(View.GONE);
        }else {
            mPlayLinearLayout.setVisibility(View.GONE);
        }
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        Log.d(TAG, displayLanguage);
        // getDisplayLanguage names the language in the default locale's own language, so this
        // matches an Arabic-language device. It shows the Ar panel again, so an "IL" device in
        // Arabic ends up showing both panels.
        if (displayLanguage.equals("العربية")){
            mArPlayRel.setVisibility(View.VISIBLE);
        }

    }





    /**
     * Starts the SDK with an empty completion listener and then asks for a banner without waiting,
     * so the banner request goes out while the SDK is still starting.
     */
    private void initAdmob() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scores and coins may change on the questionnaire screens, so every label is re-read from
        // DataMethods each time this screen returns to the front.
        mHighScoreTextView.setText(""+dataMethods.getScoreValue());
        mCoinsTextView.setText(""+dataMethods.getCoinsValue());
        mInternationalHighScoreTextView.setText(""+dataMethods.getInternationalScoreValue());
        mArHighScoreTextView.setText(""+ dataMethods.getArScoreValue());
        mHollyHighScoreTextView.setText(""+dataMethods.getHollyScoreValue());
        mSingersHighScoreTextView.setText(""+dataMethods.getSingersScoreValue());
        mTotalScoresTextView.setText(""+getTotalScores());

        // Once the flag turns true, both promotion panels are shown; nothing here hides them
        // again.
        if(dataMethods.restorePrefDataReviewActivity()) {
            mMultiChoicesRel.setVisibility(View.VISIBLE);
            mWorldBrandsRel.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Adds the five category scores; for example 3 + 5 + 0 + 2 + 1 gives 11 on the total label.
     */
    private int getTotalScores(){
        return dataMethods.getInternationalScoreValue()
                + dataMethods.getHollyScoreValue()
                + dataMethods.getScoreValue()
                + dataMethods.getArScoreValue()
                + dataMethods.getSingersScoreValue();
    }

    /**
     * Reverses the list in place by recursion. For [1, 2, 3], it removes 1, reverses [2, 3] into
     * [3, 2], then appends 1 to give [3, 2, 1]. Each element adds one stack frame and one
     * remove(0), which shifts all the remaining items. Null, empty and one-element lists are left
     * unchanged.
     */
    public static <T> void reverseList(ArrayList<T> list)
    {
        if (list == null || list.size() <= 1)
            return;
        //This will remove the first element of the list and store it in
        //the variable 'first' (the method remove returns the element
        // being removed!):
        T first = list.remove(0);

        //Reverse the rest of the list recursively:
        reverseList(list);

        //Add the element from before to the end of the list:
        list.add(first);

    }

    /**
     * Requests one rewarded ad and stores it in mRewardedAd when the callback reports success.
     */
    private void loadRewardedAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                        mRewardedAd = null;
                        // Each failure logs the error and requests again at once, so loading keeps
                        // going until one ad arrives.
                        loadRewardedAd();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Only from this point does showRewardedAd find an ad to show.
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "onAdLoaded");
                    }
                });
    }

    private void showRewardedAd() {
        if (mRewardedAd != null) {
            // The listener runs only if the user earns the reward, which can be after this method
            // has already returned.
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("TAG", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // The grant is a fixed 40 added to the stored coin count, whatever amount the
                    // reward item reports; the label is then refreshed from the stored value.
                    int coins = dataMethods.getCoinsValue()+40;
                    dataMethods.setCoinsValue(coins);
                    mCoinsTextView.setText(""+dataMethods.getCoinsValue());
                    Message message = new Message("Main Activity Button");
                    // Records each earned reward as a new pushed entry under
                    // UserReview/AddCoinsClick.
                    myRef.child("UserReview").child("AddCoinsClick").push().setValue(message);
                }
            });
            // An ad shows only once, so the next one is requested whether or not the reward was
            // earned, and the shown ad is dropped until that load replaces it.
            mRewardedAd = null;
            loadRewardedAd();
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }
    }



}
