/*
 * Runs one picture-guessing level: the answer is split into single characters, shown as shuffled
 * letter buttons and as a row of empty slots, and the player moves letters between them until the
 * joined slots equal the answer. The arrays letters, arrButtons, arrEditText and arrLetters share
 * one index space: a button's id is the index of its character in the answer, and arrLetters
 * records which button id fills each slot. Hints come from a rewarded ad (the question text) or
 * from spending coins (the full answer), and each is logged under "UserReview" in Firebase.
 * initNextLevel clears the views and rebuilds them for the next questionnaire in the same
 * activity, and every fourth passed stage it shows a review dialog and may show an interstitial
 * ad.
 */
package com.example.whoisinthepicture.questActivities;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.example.whoisinthepicture.activities.FullScreenImageActivity;
import com.example.whoisinthepicture.models.Message;
import com.example.whoisinthepicture.models.Questionnaire;
import com.example.whoisinthepicture.utils.DataMethods;
import com.example.whoisinthepicture.utils.ReviewQuestDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Collections;

public class QuestionnaireActivity extends AppCompatActivity {
    private static final String TAG = "QuestionnaireActivity";
    private String catalog;
    private Questionnaire questionnaire;
    private DataMethods dataMethods;
    private GridLayout mButtonsLayout;
    private LinearLayout mLettersLayout;
    private ImageView mImageView, mCoin50ImageView;
    private TextView mQuestionTextView, mHelpTextView, mLevelTextView, mCoinsTextView;
    private LottieAnimationView mLottieAnimationView;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    private boolean isGotHelp = false;
    /**
     * Letter buttons in shuffled order after createButtons; each keeps its original answer index
     * as its view id.
     */
    private Button[] arrButtons;
    /**
     * One slot per answer character; entries for spaces stay null, which validAnswer reads as a
     * space.
     */
    private EditText[] arrEditText;
    private String[] letters;
    /**
     * Per slot: -1 when empty, otherwise the id of the button placed there. Space positions hold
     * their own index, so they never look empty to a button click.
     */
    private int[] arrLetters;
    /**
     * Text size in sp for the slots; createEditTexts sets it before any slot is built.
     */
    private int letterSize = 26;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;
    private RewardedAd mRewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The root reference is used only to push hint-usage messages under "UserReview".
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
        // The level arrives as a Serializable extra; the image, answer and question all come from
        // it, so it must be present before initQuestionnaireData runs.
        questionnaire = (Questionnaire) intent.getSerializableExtra("myQuestionnare");
        catalog = intent.getStringExtra("catalog");
        // Created before initQuestionnaireData, which reads the coin balance through it.
        dataMethods = new DataMethods(this);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                intent.putExtra("myImageUrl", questionnaire.getImgUrl());
                startActivity(intent);
            }
        });
        //get help
        mHelpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isGotHelp charges for the answer at most once per level; removeOldItems sets it
                // back to false.
                if (!isGotHelp) {
                    // The answer is revealed, and the coin count refreshed, only when
                    // subCoins(105) returns true; otherwise nothing on screen changes.
                    if (dataMethods.subCoins(105)) {
                    mHelpTextView.setText(questionnaire.getAnswer());
                    mCoin50ImageView.setVisibility(View.GONE);
                        mCoinsTextView.setText("" + dataMethods.getCoinsValue());
                    isGotHelp = true;
                    Message m = new Message(catalog + " level=" + getLevelVal());
                    myRef.child("UserReview").child("GetAnswerByCoins").push().setValue(m);
                     }
                }
            }
        });
        //Reward background
        loadRewardedAd();
        mQuestionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedAd();
            }
        });
        initQuestionnaireData();
        //initialize the Mobile Ads SDK.
        initAdmob();
    }

    /**
     * Resets the screen to a fresh level's state: removes the old buttons and slots, restores both
     * hint prompts and their coin and animation views, and re-arms the paid answer hint.
     */
    private void removeOldItems() {
        mButtonsLayout.removeAllViews();
        mLettersLayout.removeAllViews();
        mQuestionTextView.setText("Get hint");
        mLottieAnimationView.setVisibility(View.VISIBLE);
        mHelpTextView.setText(getString(R.string.get_answer));
        mCoin50ImageView.setVisibility(View.VISIBLE);
        isGotHelp = false;
    }

    private void setQuestionnaire(Questionnaire questionnaire){
        this.questionnaire=questionnaire;
    }

    private void initQuestionnaireData() {
        Picasso.get().load(questionnaire.getImgUrl()).into(mImageView);
        mLevelTextView.setText(getString(R.string.level) + " " + getLevelVal());
        mCoinsTextView.setText("" + dataMethods.getCoinsValue());
        // The lookahead splits between every pair of characters, so "Al Bo" becomes A, l, space,
        // B, o. An empty answer gives a single empty string, whose button createButtons hides.
        letters = questionnaire.getAnswer().split("(?!^)");
        // Buttons are built before the slots, but neither can be clicked until both exist, because
        // button clicks read arrLetters and slot clicks read arrButtons.
        createButtons();
        createEditTexts();
    }

    public void initNextLevel(Questionnaire currentQ) {
        removeOldItems();
        setQuestionnaire(currentQ);
        initQuestionnaireData();
        // passedStages is static, so the count carries across levels and activity instances;
        // stages 4, 8, 12 and so on trigger the checks below.
        DataMethods.passedStages++;
        if (DataMethods.passedStages % 4 == 0 && dataMethods.restorePrefDataReviewActivity()) {
            // The interstitial shows itself as soon as it loads, but only when the stored review
            // preference returns true.
            loadInterstitialAd();
         }
        if (DataMethods.passedStages % 4 == 0)
             new ReviewQuestDialog(this).showDialog();

    }

    private void createButtons() {
        arrButtons = new Button[letters.length];
        for (int letter = 0; letter < letters.length; letter++) {
            arrButtons[letter] = createButtonIntoLayout(letters[letter], letter, mButtonsLayout);
            // Spaces and empty strings get buttons for index alignment but are hidden, so the
            // player never places them.
            if (letters[letter].equals(" ") || letters[letter].equals(""))
                arrButtons[letter].setVisibility(View.GONE);
        }
        // Arrays.asList is backed by the array, so shuffling the list reorders arrButtons itself;
        // matching later uses view ids, not positions, so the mapping still holds.
        Collections.shuffle(Arrays.asList(arrButtons));
        for (int i = 0; i < arrButtons.length; i++)
            mButtonsLayout.addView(arrButtons[i]);
    }

    private Button createButtonIntoLayout(String buttonText, int buttonId, GridLayout buttonGrid) {
        Log.d(TAG, "createButtonIntoLayout: creating buttons, buttonText:" + buttonText + ", buttonId:" + buttonId);
        Button btnTag = new Button(this);
//      Set the properties of button
        //Convert to dp
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 42 dp to pixels, rounding to nearest: at density 2.0, 42 * 2.0 + 0.5 = 84.5,
        // cast to 84 px.
        int widthDp = (int) (42 * scale + 0.5f);
        int heigthDp = (int) (42 * scale + 0.5f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthDp, heigthDp);
        // A 3 dp margin on every side, 6 px at density 2.0.
        int marginDp = (int) (3 * scale + 0.5f);
        layoutParams.setMargins(marginDp, marginDp, marginDp, marginDp);
        btnTag.setLayoutParams(layoutParams);
        btnTag.setText(buttonText);
        btnTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnTag.setPadding(0, 5, 0, 5);
        // The id is the character's index in the answer, so two buttons with the same letter still
        // differ, and a slot can bring back exactly the button it holds.
        btnTag.setId(buttonId);
        btnTag.setBackground(getResources().getDrawable(R.drawable.grey_border));
        btnTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " onClickbtnTag: id " + btnTag.getId());
                // Fills the first empty slot from the left; when every slot is full the loop ends
                // without a match and the button stays visible.
                for (int i = 0; i < arrLetters.length; i++) {
                    if (arrLetters[i] == -1) {
                        arrLetters[i] = btnTag.getId();
                        arrEditText[i].setText(btnTag.getText());
                        // INVISIBLE rather than GONE keeps the button's grid cell, so the
                        // remaining buttons don't shift.
                        btnTag.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                for (int i = 0; i < arrLetters.length; i++)
                    Log.d(TAG, "createButtonIntoLayout:onClick: arrLetets[" + i + "]=" + arrLetters[i]);
                // Checked after every click, so an incomplete answer also fails and tints the
                // slots red.
                validAnswer();
            }
        });
        return btnTag;
    }

    private void createEditTexts() {
        Log.d(TAG, "createEditTexts: creating TextViews, textViewText");
        arrLetters = new int[letters.length];
        arrEditText = new EditText[letters.length];
        // Answers of up to 13 characters get 32 sp slots and longer ones 30 sp.
        if (letters.length <= 13)
            letterSize = 32;
        else
            letterSize = 30;
        for (int letter = 0; letter < letters.length; letter++) {
            //They are space
            if ((letters[letter]).equals(" ")) {
                // A space gets a plain text gap instead of a slot, and arrEditText keeps null at
                // this index.
                TextView txtTemp = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtTemp.setLayoutParams(layoutParams);
                txtTemp.setText("    ");
                txtTemp.setId(letter);
                mLettersLayout.addView(txtTemp);
                arrLetters[letter] = letter;
                //String not space
            } else {
                arrEditText[letter] = createTextViewIntoLayout("", letter, mLettersLayout);
                arrLetters[letter] = -1;
            }
        }
        for (int i = 0; i < arrLetters.length; i++)
            Log.d(TAG, "createEditTexts: arrLetets[" + i + "]=" + arrLetters[i]);
    }

    private EditText createTextViewIntoLayout(String textViewText, int textViewId, LinearLayout linLayout) {
        Log.d(TAG, "createTextViewIntoLayout: creating TextViews, textViewText:" + textViewText + ", textViewId:" + textViewId);
        EditText txtVTag = new EditText(this);
//      Set properties of TextView
        float scale = this.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With 0 dp the margin always comes out as 0 px; only the 1 px bottom margin is nonzero.
        int marginDp = (int) (0 * scale + 0.5f);
        layoutParams.setMargins(marginDp, 0, marginDp, 1);
        txtVTag.setLayoutParams(layoutParams);
        txtVTag.setText(textViewText);
        txtVTag.setId(textViewId);
        txtVTag.setTypeface(Typeface.create("sans-serif-smallcaps", Typeface.BOLD));
        txtVTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, letterSize);
        txtVTag.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtVTag.setTextColor(getResources().getColor(R.color.colorWhite));
        // White tint marks a slot as neutral; validAnswer tints the same background red on a wrong
        // answer.
        DrawableCompat.setTint(txtVTag.getBackground(), ContextCompat.getColor(this, R.color.colorWhite));
        // With no input type and no focus, the keyboard never opens, so slots change only through
        // the button and slot click handlers.
        txtVTag.setInputType(InputType.TYPE_NULL);
        txtVTag.setFocusable(false);
//      Add TextView to layout
        linLayout.addView(txtVTag);
        txtVTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " onClicktextVTag: id " + txtVTag.getId());
                // Tapping a slot empties it and, below, shows again the button whose id is stored
                // for this slot; on an already empty slot the stored -1 matches no button.
                txtVTag.setText("");
                for (int i = 0; i < arrButtons.length; i++) {
                    if (arrButtons[i].getId() == arrLetters[txtVTag.getId()]) {
                        arrButtons[i].setVisibility(View.VISIBLE);
                    }
                }
                arrLetters[txtVTag.getId()] = -1;
                for (int i = 0; i < arrLetters.length; i++)
                    Log.d(TAG, "createButtonIntoLayout:onClick: arrLetets[" + i + "]=" + arrLetters[i]);
            }
        });
        return txtVTag;
    }
    //validate answer
    private boolean validAnswer() {
        Log.d(TAG, "validAnswer: validate answer");
        String answer = "";
        // Null entries are space positions and add " "; empty slots add nothing, so a partly
        // filled answer is shorter and never matches. For "Al Bo", placing A, l, B, o rebuilds "Al
        // Bo".
        for (int i = 0; i < arrEditText.length; i++) {
            if (arrEditText[i] != null)
                answer += arrEditText[i].getText();
            else
                answer += " ";
        }
        Log.d(TAG, "validAnswer: answer=" + answer);
        if (questionnaire.getAnswer().equals(answer)) {
            Log.d(TAG, "validAnswer: true");
            new PassLevelDialog(this,this,questionnaire,catalog).showDialog();
            return true;
        } else {
            Log.d(TAG, "validAnswer: false");
            //mark the letters red
            for (int i = 0; i < arrEditText.length; i++) {
                if (arrEditText[i] != null) {
                    DrawableCompat.setTint(arrEditText[i].getBackground(),
                            ContextCompat.getColor(this, R.color.red_400));
                }
            }
        }
        return false;
    }

    /**
     * Picks the stored level for the current catalog by comparing it with three string resources;
     * any other catalog gives 0.
     */
    private int getLevelVal() {
        if (catalog.equals(getString(R.string.Holly_Questionnaires_database_ref)))
            return dataMethods.getHollyScoreValue();
        else if (catalog.equals(getString(R.string.International_Questionnaires_database_ref)))
            return dataMethods.getInternationalScoreValue();
        else if (catalog.equals(getString(R.string.Singers_Questionnaires_database_ref)))
            return dataMethods.getSingersScoreValue();
        else return 0;
    }

    //reward background
    private void loadRewardedAd() {
        // On failure the callback clears the ad and calls this method again at once; on success
        // the ad is kept in mRewardedAd until showRewardedAd uses it.
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                        mRewardedAd = null;
                        loadRewardedAd();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "onAdFailedToLoad");
                    }
                });
    }

    private void showRewardedAd() {
        // While no ad has loaded, tapping the question text only logs and leaves the hint hidden.
        if (mRewardedAd != null) {
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("TAG", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // The question text is shown only after the user earns the reward.
                    mQuestionTextView.setText(questionnaire.getQuestion());
                    mLottieAnimationView.setVisibility(View.GONE);
                    Message m = new Message(catalog + " level=" + getLevelVal());
                    myRef.child("UserReview").child("RewardedAd").push().setValue(m);
                }
            });
            // An ad shows only once, so another is loaded for the next hint, earned or not.
            mRewardedAd = null;
            loadRewardedAd();
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }
    }

    //Interstitial Ad
    private void loadInterstitialAd() {
        // The ad is shown from the load callback itself, so it appears as soon as it loads; a
        // failed load is retried straight away.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("QuestionnaireActivity", "onAdLoaded");
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(QuestionnaireActivity.this);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("QuestionnaireActivity", loadAdError.getMessage());
                        mInterstitialAd = null;
                        loadInterstitialAd();
                    }
                });
    }

    /**
     * Starts the Mobile Ads SDK, with an empty completion callback, and then requests an ad for
     * the layout's banner view.
     */
    private void initAdmob(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

}
