/*
 * Shows the player's coin count and five horizontal rows of levels, one per catalog. Each row gets
 * a LevelsAdapter built from a static question list on DataMethods and the matching score, read
 * through a DataMethods instance tied to this activity. Everything is read once in onCreate, and
 * the back arrow only closes the screen.
 */
package com.example.whoisinthepicture.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.utils.DataMethods;
import com.example.whoisinthepicture.utils.LevelsAdapter;

public class LevelsActivity extends AppCompatActivity {

    private static final String TAG = "LevelsActivity";
    private RecyclerView mHeRecycleView, mInRecycleView, mHollyRecycleView, mArRecycleView, mSingersRecycleView;
    private GridLayout mLevelsGridLayout;
    private ImageView mBackAroowImageView;
    private TextView mCoinsTextView;
    private int coins;

    /**
     * Instance used for the coins and per-catalog scores; the question lists themselves are static
     * fields read straight from the class.
     */
    private DataMethods dataMethods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);

        dataMethods = new DataMethods(this);

        mBackAroowImageView = findViewById(R.id.backArrow_imageView);
        mBackAroowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCoinsTextView = findViewById(R.id.coins_TextView);
        // Read once in onCreate; nothing here refreshes the shown value when the user comes back
        // to this screen.
        coins = dataMethods.getCoinsValue();
        mCoinsTextView.setText("" + coins);



        mHeRecycleView = findViewById(R.id.Helevels_RecyclerView);
        mInRecycleView = findViewById(R.id.internationalLevels_RecyclerView);
        mHollyRecycleView = findViewById(R.id.hollywoodLevels_RecyclerView);
        mArRecycleView = findViewById(R.id.Arlevels_RecyclerView);
        mSingersRecycleView = findViewById(R.id.singersLevels_RecyclerView);

        initHeRecycleView();
        initInRecycleView();
        initHollyRecycleView();
        initArRecycleView();
        initSingersRecycleView();


    }

    private void initArRecycleView() {
        // The third argument, true, reverses the layout, so the first level sits at the right end
        // of the row.
        mArRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, true));
        // The adapter receives whatever the static list holds at this moment, together with the
        // score from getArScoreValue.
        LevelsAdapter levelsAdapter = new LevelsAdapter(DataMethods.mArQuestionnares, this, dataMethods.getArScoreValue());
        mArRecycleView.setAdapter(levelsAdapter);
    }

    private void initHollyRecycleView() {
        mHollyRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, true));
        // Pairs the Holly list with getHollyScoreValue; each row must keep its own list and score
        // getter together, or a row would show one catalog's levels against another's score.
        LevelsAdapter levelsAdapter = new LevelsAdapter(DataMethods.mHollyQuestionnares, this, dataMethods.getHollyScoreValue());
        mHollyRecycleView.setAdapter(levelsAdapter);
    }

    private void initInRecycleView() {
        mInRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, true));
        // Pairs the international list with getInternationalScoreValue, using the same reversed
        // horizontal layout as the other rows.
        LevelsAdapter levelsAdapter = new LevelsAdapter(DataMethods.mInternationalQuestionnares, this, dataMethods.getInternationalScoreValue());
        mInRecycleView.setAdapter(levelsAdapter);
    }

    private void initSingersRecycleView() {
        mSingersRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, true));
        // Pairs the singers list with getSingersScoreValue.
        LevelsAdapter levelsAdapter = new LevelsAdapter(DataMethods.mSingersQuestionnares, this, dataMethods.getSingersScoreValue());
        mSingersRecycleView.setAdapter(levelsAdapter);
    }

    private void initHeRecycleView() {
        mHeRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, true));
        // This row uses mQuestionnares with the plain getScoreValue, which are the list and score
        // getter without a catalog prefix.
        LevelsAdapter levelsAdapter = new LevelsAdapter(DataMethods.mQuestionnares, this, dataMethods.getScoreValue());
        mHeRecycleView.setAdapter(levelsAdapter);
    }
}
