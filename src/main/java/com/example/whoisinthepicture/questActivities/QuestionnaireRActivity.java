/*
 * Runs one picture-guessing level, where the player spells the answer by tapping shuffled letter
 * buttons into a row of slots. The Questionnaire and catalog come from the launching Intent.
 * initQuestionnaireData splits the answer into characters and builds buttons and slots from them,
 * and initNextLevel clears that UI and rebuilds it for another Questionnaire. arrButtons,
 * arrEditText and arrLetters are linked by character index. Every placement is checked by
 * validAnswer. Coins can buy the answer, a rewarded ad reveals the question text, and both uses
 * are pushed to Firebase Realtime Database; banner and periodic interstitial ads come from Google
 * Mobile Ads.
 */
package com.example.whoisinthepicture.questActivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Message;
import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.utils.DataMethods;
import com.example.whoisinthepicture.utils.ReviewQuestDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Collections;

public class QuestionnaireRActivity extends AppCompatActivity {
    private static final String TAG = "QuestionnaireRActivity";

    private TextView mQuestionTextView, mHelpTextView, mLevelTextView, mCoinsTextView;
    private Questionnaire questionnaire;
    /**
     * Letter buttons, in shuffled order after createButtons; each button's id is the index of its
     * character in letters, not its position in this array.
     */
    private Button[] arrButtons;
    /**
     * One slot per character of the answer; entries at space positions stay null because those
     * positions get a plain TextView spacer instead.
     */
    private EditText[] arrEditText;
    /**
     * For each slot, the id of the button whose letter fills it, or -1 when empty; space positions
     * hold their own index so they never count as empty.
     */
    private int[] arrLetters;
    /**
     * Single-character strings of the current answer, shared by createButtons, createEditTexts
     * and, through the arrays built from it, validAnswer.
     */
    private String[] letters;
    private ImageView mImageView, mCoin50ImageView;
    private LottieAnimationView mLottieAnimationView;
    private DataMethods dataMethods;
    private LinearLayout mLettersLayout;
    private GridLayout mButtonsLayout;

    private RewardedAd rewardedAd;

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    private String catalog;
    private RewardedAd mRewardedAd;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_r);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();

        mImageView = findViewById(R.id.whoIsInTheImage_ImageView);
        mLettersLayout = findViewById(R.id.letters_LinearLayout);
        mButtonsLayout = findViewById(R.id.buttonsLetters_LinearLayout);
        mQuestionTextView = findViewById(R.id.question_TextView);
        mHelpTextView = findViewById(R.id.help_TextView);
        mLevelTextView = findViewById(R.id.level_TextView);
        mCoinsTextView = findViewById(R.id.coins_TextView);
        mLottieAnimationView = findViewById(R.id.animationView);
        mCoin50ImageView = findViewById(R.id.coin_50_ImageView);

        Intent intent = getIntent();
        // The Questionnaire must be present here, since initQuestionnaireData dereferences it at
        // the end of onCreate.
        questionnaire = (Questionnaire) intent.getSerializableExtra("myQuestionnare");
        catalog = intent.getStringExtra("catalog");
        dataMethods = new DataMethods(this);

        mHelpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show help
                if (!isGotHelp && dataMethods.subCoins(105)) {
                    mHelpTextView.setText(questionnaire.getAnswer());
                    mCoin50ImageView.setVisibility(View.GONE);
                    mCoinsTextView.setText("" + dataMethods.getCoinsValue());
                    isGotHelp = true;
                    Message message = new Message(catalog + " level=" + getLevelVal());
                    // push() adds a new child under a generated key, so each purchase is a
                    // separate record rather than an overwrite.
                    myRef.child("UserReview").child("GetAnswerByCoins").push().setValue(message);
                }
            }
        });

        // Starts loading early so an ad may be ready by the time the question text is tapped.
        initRewardedAd();

        mQuestionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedAd();
            }
        });

        initQuestionnaireData();
        initAdmob();
    }

    /**
     * Resets the level UI to its initial state; initNextLevel calls it before building the next
     * level so old buttons and slots don't stay alongside the new ones.
     */
    private void removeOldItems() {
        mButtonsLayout.removeAllViews();
        mLettersLayout.removeAllViews();
        mQuestionTextView.setText(getString(R.string.get_hint));
        mLottieAnimationView.setVisibility(View.VISIBLE);
        mHelpTextView.setText(getString(R.string.get_answer));
        mCoin50ImageView.setVisibility(View.VISIBLE);
        // Clearing the flag lets the player buy the answer again on the new level.
        isGotHelp = false;
    }

    private void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    private void initQuestionnaireData() {
        Picasso.get().load(questionnaire.getImgUrl()).into(mImageView);
        mLevelTextView.setText(getString(R.string.level) + " " + getLevelVal());
        mCoinsTextView.setText("" + dataMethods.getCoinsValue());
        // The lookahead splits at every position except the start, giving one string per
        // character: "AB C" becomes ["A","B"," ","C"].
        letters = questionnaire.getAnswer().split("(?!^)");
        createButtons();
        createEditTexts();
    }

    /**
     * True once the answer has been bought for the current level.
     */
    private boolean isGotHelp = false;

    /**
     * Order matters: the old views are removed first, then the new Questionnaire is stored so
     * initQuestionnaireData builds from it.
     */
    public void initNextLevel(Questionnaire nextQuestionnaire) {
        removeOldItems();
        setQuestionnaire(nextQuestionnaire);
        initQuestionnaireData();
        // The counter is static, so it keeps counting across instances of this screen for as long
        // as the process lives.
        DataMethods.passedStages++;
        // On every fourth stage (passedStages 4, 8, 12, ...) an interstitial loads, but only when
        // restorePrefDataReviewActivity returns true.
        if (DataMethods.passedStages % 4 == 0 && dataMethods.restorePrefDataReviewActivity()) {
            initInterstitialAd();
        }
        // The review dialog appears on every fourth stage, whatever that preference says.
        if (DataMethods.passedStages % 4 == 0) {
            ReviewQuestDialog reviewQuestDialog = new ReviewQuestDialog(this);
            reviewQuestDialog.showDialog();
        }
    }

    private void createButtons() {
        arrButtons = new Button[letters.length];

        // creating buttons

        for (int i = 0; i < letters.length; i++) {
            arrButtons[i] = createButtonIntoLayout(letters[i], i, mButtonsLayout);
            // Space characters still get a button so button ids line up with character indexes,
            // but it is hidden with GONE and never placed.
            if (letters[i].equals(" ") || letters[i].equals("")) {
                arrButtons[i].setVisibility(View.GONE);
            }
        }

        // shuffle the letter buttons

        Collections.shuffle(Arrays.asList(arrButtons));

        // Arrays.asList is backed by arrButtons, so the shuffle above reordered the array itself;
        // adding in array order puts the letters on screen in random order.
        for (int i = 0; i < arrButtons.length; i++) {
            mButtonsLayout.addView(arrButtons[i]);
        }
    }

    /**
     * Builds the button but does not attach it; createButtons adds it after shuffling, and the id
     * it sets is the character index used by arrLetters.
     */
    private Button createButtonIntoLayout(String text, int id, GridLayout buttonGrid) {
        Log.d(TAG, "createButtonIntoLayout: creating buttons, buttonText:" + text + ", buttonId:" + id);
        final Button btnTag = new Button(this);
        // Converts 42dp to pixels, rounding to nearest: at density 2.75, 42 * 2.75 = 115.5, plus
        // 0.5 gives 116.
        final int width = (int) (42 * getResources().getDisplayMetrics().density + 0.5f);
        final int heigth = (int) (42 * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, heigth);
        // These margins and the padding below are raw pixels, not dp.
        layoutParams.setMargins(5, 5, 5, 5);
        btnTag.setLayoutParams(layoutParams);
        btnTag.setText(text);
        btnTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnTag.setPadding(0, 5, 0, 5);
        btnTag.setId(id);
        btnTag.setBackground(getResources().getDrawable(R.drawable.grey_border));

        btnTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " onClickbtnTag: id " + btnTag.getId());
                // put the letter into the first empty slot
                for (int i = 0; i < arrLetters.length; i++) {
                    // Scans left to right, so each letter lands in the leftmost empty slot; if no
                    // slot holds -1, the tap does nothing but still runs validAnswer.
                    if (arrLetters[i] == -1) {
                        arrLetters[i] = btnTag.getId();
                        arrEditText[i].setText(btnTag.getText());
                        // INVISIBLE rather than GONE keeps the button's grid cell, so the
                        // remaining buttons don't shift; the slot's click handler shows it again.
                        btnTag.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                for (int i = 0; i < arrLetters.length; i++) {
                    Log.d(TAG, "createButtonIntoLayout:onClick: arrLetets[" + i + "]=" + arrLetters[i]);
                }
                // if answer is true-> next question else background is red
                validAnswer();
            }
        });

        return btnTag;
    }

    /**
     * Rebuilds arrLetters and arrEditText sized to letters, so it must run after letters is set;
     * for "AB C" arrLetters starts as [-1,-1,2,-1].
     */
    private void createEditTexts() {
        Log.d(TAG, "createEditTexts: creating TextViews, textViewText");
        arrLetters = new int[letters.length];
        arrEditText = new EditText[letters.length];
        // creating text views
        for (int i = 0; i < letters.length; i++) {
            // A space becomes a fixed-width TextView gap; it has no click handler, so it can't be
            // cleared.
            if (letters[i].equals(" ")) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setText("     ");
                textView.setId(i);
                mLettersLayout.addView(textView);
                arrLetters[i] = i;
            } else {
                arrEditText[i] = createTextViewIntoLayout("", i, mLettersLayout);
                // -1 marks the slot empty for the button handler's scan.
                arrLetters[i] = -1;
            }
        }
        for (int i = 0; i < arrLetters.length; i++) {
            Log.d(TAG, "createEditTexts: arrLetets[" + i + "]=" + arrLetters[i]);
        }
    }

    /**
     * The id set here is the slot index, which the click handler uses to index arrLetters
     * directly.
     */
    private EditText createTextViewIntoLayout(String text, int id, LinearLayout linearLayout) {
        Log.d(TAG, "createTextViewIntoLayout: creating TextViews, textViewText:" + text + ", textViewId:" + id);
        final EditText txtVTag = new EditText(this);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(1, 0, 1, 1);
        txtVTag.setLayoutParams(layoutParams);
        txtVTag.setText(text);
        txtVTag.setId(id);
        txtVTag.setTextSize(28);
        txtVTag.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtVTag.setTextColor(getResources().getColor(R.color.colorWhite));
        Drawable wrappedDrawable = txtVTag.getBackground();
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, R.color.colorWhite));
        // TYPE_NULL and non-focusable keep the keyboard away, so letters can enter only through
        // the buttons.
        txtVTag.setInputType(InputType.TYPE_NULL);
        txtVTag.setFocusable(false);
        linearLayout.addView(txtVTag);

        txtVTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " onClicktextVTag: id " + txtVTag.getId());
                txtVTag.setText("");
                for (int i = 0; i < arrButtons.length; i++) {
                    // Matches by button id, not array position, because arrButtons is shuffled; an
                    // empty slot holds -1, which no button has, so nothing is shown then.
                    if (arrButtons[i].getId() == arrLetters[txtVTag.getId()]) {
                        arrButtons[i].setVisibility(View.VISIBLE);
                    }
                }
                // Clearing after the lookup keeps the id available for the search above.
                arrLetters[txtVTag.getId()] = -1;
                for (int i = 0; i < arrLetters.length; i++) {
                    Log.d(TAG, "createButtonIntoLayout:onClick: arrLetets[" + i + "]=" + arrLetters[i]);
                }
            }
        });
        return txtVTag;
    }

    /**
     * Builds a string from the slots and compares it with the answer; null entries stand for
     * spaces, so "AB C" fully filled yields "AB" + " " + "C".
     */
    private boolean validAnswer() {
        Log.d(TAG, "validAnswer: validate answer");
        String answer = "";
        for (int i = 0; i < arrEditText.length; i++) {
            // Empty slots contribute "", so a partly filled row like "A" + "" + " " + "" gives "A
            // ", which never equals the answer.
            if (arrEditText[i] != null) {
                answer += arrEditText[i].getText();
            } else {
                answer += " ";
            }
        }
        Log.d(TAG, "validAnswer: answer=" + answer);
        // A match opens PassLevelRDialog with this activity and the solved Questionnaire; nothing
        // here moves to the next level by itself.
        if (questionnaire.getAnswer().equals(answer)) {
            Log.d(TAG, "validAnswer: true");
            PassLevelRDialog passLevelRDialog =
                    new PassLevelRDialog(this, this, questionnaire, catalog);
            passLevelRDialog.showDialog();
            return true;
        } else {
            Log.d(TAG, "validAnswer: false");
            // Any mismatch, including a row that is only partly filled, tints every letter slot
            // red; spacer positions have no EditText and are skipped.
            for (int i = 0; i < arrEditText.length; i++) {
                if (arrEditText[i] != null) {
                    Drawable wrappedDrawable = arrEditText[i].getBackground();
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, R.color.red_400));
                }
            }
            return false;
        }
    }

    /**
     * Picks the stored score for the current catalog by comparing it with four resource strings;
     * catalog must be non-null because equals is called on it, and an unmatched catalog gives 0.
     */
    private int getLevelVal() {
        if (catalog.equals(getString(R.string.Holly_Questionnaires_database_ref))) {
            return dataMethods.getHollyScoreValue();
        }
        if (catalog.equals(getString(R.string.Questionnaires_database_ref))) {
            return dataMethods.getScoreValue();
        }
        if (catalog.equals(getString(R.string.International_Questionnaires_database_ref))) {
            return dataMethods.getInternationalScoreValue();
        }
        if (catalog.equals(getString(R.string.ArQuestionnaires_database_ref))) {
            return dataMethods.getArScoreValue();
        }
        return 0;
    }

    /**
     * Each call makes a new RewardedAd and starts its load; showRewardedAd works on whichever
     * instance this field holds.
     */
    private void initRewardedAd() {
        rewardedAd = new RewardedAd(this,
                "YOUR_REWARDED_AD_UNIT_ID");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Runs when the question text is tapped; if no ad has finished loading, the tap only logs.
     */
    private void showRewardedAd() {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                // The ad is loaded again on close, whether or not a reward was earned.
                @Override
                public void onRewardedAdClosed() {
                    // Ad closed. Loads a new ad so a later tap has one to show, earned or not.
                    initRewardedAd();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    mQuestionTextView.setText(questionnaire.getQuestion());
                    // The reward reveals the question text and hides the animation; removeOldItems
                    // undoes both on the next level.
                    mLottieAnimationView.setVisibility(View.GONE);
                    Message message = new Message(catalog + " level=" + getLevelVal());
                    myRef.child("UserReview").child("RewardedAd").push().setValue(message);
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display.
                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
    }

    /**
     * Builds a fresh interstitial on each call, and the listener shows it as soon as loading
     * finishes, so the ad appears without any further call.
     */
    private void initInterstitialAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Re-checks readiness before showing; the else branch only logs.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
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
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }
        });
    }

    /**
     * Initializes the Mobile Ads SDK and requests the banner; runs once, from onCreate.
     */
    private void initAdmob() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // init adMob banner
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Loads through the static RewardedAd.load API; the result reaches mRewardedAd only
     * asynchronously in onAdLoaded, and a failure sets it to null.
     */
    private void loadRewardedAd() {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.getMessage());
                        mRewardedAd = null;

                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "onAdFailedToLoad");
                    }
                });
        // Dereferences mRewardedAd as soon as the load request is sent.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad was shown.");
                // Clearing on show means each loaded ad is shown at most once; showTheRewardedAd
                // then skips until a new load sets it.
                mRewardedAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.");
            }
        });
    }

    /**
     * Shows the ad held in mRewardedAd only when a load has set it; otherwise the call only logs.
     */
    private void showTheRewardedAd() {
        if (mRewardedAd != null) {
            Activity activityContext = QuestionnaireRActivity.this;
            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("TAG", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    mQuestionTextView.setText(questionnaire.getQuestion());
                    mLottieAnimationView.setVisibility(View.GONE);
                    Message message = new Message(catalog + " level=" + getLevelVal());
                    // Writes to a top-level "RewardedAd" node, not under "UserReview" as the other
                    // events do.
                    myRef.child("RewardedAd").push().setValue(message);
                    // Requests a replacement ad after each earned reward.
                    loadRewardedAd();
                }
            });
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }
    }
}
