/*
 * Inflates the first intro page and animates its welcome text, using the same animation resource
 * as the last page's get-started button.
 */
package com.example.whoisinthepicture.introFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.whoisinthepicture.R;

public class IntroPage1Fragment extends Fragment {

    //Variable
    private TextView mWelcomeTextView;
    private Animation Anim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro_page1, container, false);
        mWelcomeTextView = rootView.findViewById(R.id.welcome_TextView);

        // The animation is attached, not started, so it runs once the text view is first drawn;
        // the application context is only used to load the resource.
        Anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.get_started_button);
        mWelcomeTextView.setAnimation(Anim);

        return rootView;
    }
}
