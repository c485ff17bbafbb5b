/*
 * Inflates the second intro page layout without binding or changing any of its views; attachToRoot
 * is false because the fragment manager adds the returned view to the container itself.
 */
package com.example.whoisinthepicture.introFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.whoisinthepicture.R;

public class IntroPage2Fragment extends Fragment {

    //Variable
    private TextView mDesGameTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_page2, container, false);
    }
}
