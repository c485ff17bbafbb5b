/*
 * Shows the last intro page, whose button plays an entry animation and, when tapped, records in
 * shared preferences that the intro has been seen, opens MainActivity and closes the hosting
 * activity. The preference is written first in the click handler, before the activity switch.
 */
package com.example.whoisinthepicture.introFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.whoisinthepicture.MainActivity;
import com.example.whoisinthepicture.R;

public class IntroLastScreenFragment extends Fragment {

//Variable
    private Button mGetStartedButton;
    private Animation getStartedButtonAnim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro_last_screen, container, false);
        mGetStartedButton = rootView.findViewById(R.id.getStarted_Button);

        // setAnimation attaches the animation without starting it, so it plays when the button is
        // first drawn.
        getStartedButtonAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.get_started_button);
        mGetStartedButton.setAnimation(getStartedButtonAnim);

        mGetStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                savePrefsData();

                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Finishing the host activity takes the intro off the back stack, so Back from
                // MainActivity does not return here.
                getActivity().finish();
            }
        });

        return rootView;
    }

    private void savePrefsData() {

        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // commit writes synchronously, so the "isIntroOpened" flag in "myPrefs" is stored before
        // finish() ends the activity.
        editor.putBoolean("isIntroOpened",true);
        editor.commit();
    }

}
