/*
 * Shows a three-page intro in a ViewPager with a linked tab indicator. If a saved preference says
 * the intro was opened before, it starts MainActivity and closes instead. The Next button and
 * selecting the last tab both lead to loadLastScreen, which hides the button and the indicator.
 * The flag lives in the private "myPrefs" file: restorePrefData reads it and savePrefsData writes
 * it.
 */
package com.example.whoisinthepicture.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.whoisinthepicture.MainActivity;
import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.introFragments.IntroLastScreenFragment;
import com.example.whoisinthepicture.introFragments.IntroPage1Fragment;
import com.example.whoisinthepicture.introFragments.IntroPage2Fragment;
import com.example.whoisinthepicture.utils.IntroPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {


    private IntroPagerAdapter introPagerAdapter;
    private TabLayout mTabIndicator;
    /**
     * Page index, refreshed from the ViewPager on each Next tap, so swipes made in between are
     * picked up.
     */
    private int postion = 0;
    private Button mNextButton, mGetStartedButton;
   private Animation getStartedButtonAnim;
    private ViewPager mScreenViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //skip the intro when it was opened before
        if (restorePrefData()){
            Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainActivity);
            // finish() does not end onCreate, so the layout and pager below are still set up
            // before the activity closes.
            finish();
        }

        setContentView(R.layout.activity_intro);

        mScreenViewPager = findViewById(R.id.screen_ViewPager);
        mTabIndicator = findViewById(R.id.indicator_TebLayout);
        mNextButton = findViewById(R.id.next_Button);

        //fill list screen

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new IntroPage1Fragment());
        fragmentList.add(new IntroPage2Fragment());
        fragmentList.add(new IntroLastScreenFragment());


        //set up the viewpager
        introPagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), fragmentList);
        mScreenViewPager.setAdapter(introPagerAdapter);


        //link the tab indicator to the viewpager
        mTabIndicator.setupWithViewPager(mScreenViewPager);


        //Setup tab layout
        mTabIndicator.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //when this tab is the last
                if (tab.getPosition() == fragmentList.size()-1){ // in this case is 2 because we have (0,1,2) screens
                    loadLastScreen();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //next button click listener
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: on page 1, postion becomes 2 and the pager moves to the last page, and
                // the check below hides the controls. The tab listener also fires for that page,
                // so loadLastScreen may run twice, which only repeats the same hiding.
                postion = mScreenViewPager.getCurrentItem();
                if (postion < fragmentList.size()){ //screen 0 1 2

                    postion ++;
                    mScreenViewPager.setCurrentItem(postion);

                }

                if (postion == fragmentList.size() - 1){//screen last

                    loadLastScreen();

                }

            }
        });



    }

    //tells whether the intro was already opened before
    private boolean restorePrefData(){
        // Reads "isIntroOpened", which is false when never written, so a first launch shows the
        // intro. The file name and key must match savePrefsData.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        Boolean isIntroActivityOpnendBefore = pref.getBoolean("isIntroOpened",false );
        return isIntroActivityOpnendBefore;
    }

    private void savePrefsData(){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isIntroOpened", true);
        // commit writes synchronously and returns whether it succeeded; that result is not
        // checked.
        editor.commit();
    }

    private void loadLastScreen() {

        // INVISIBLE keeps the views' space in the layout, and nothing in this class makes them
        // visible again.
        mNextButton.setVisibility(View.INVISIBLE);
        mTabIndicator.setVisibility(View.INVISIBLE);
    }
}
