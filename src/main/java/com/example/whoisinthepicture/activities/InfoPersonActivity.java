/*
 * Shows details for a Questionnaire passed in the intent. The answer is used as the name and the
 * question as the info text, with the picture loaded by Picasso. An Instagram icon opens the
 * stored link and is hidden when there is no link.
 */
package com.example.whoisinthepicture.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Questionnaire;
import com.squareup.picasso.Picasso;

public class InfoPersonActivity extends AppCompatActivity {

    private static final String TAG = "InfoPersonActivity";


    private TextView mName, mInfo;
    private ImageView mPersonImage, mInstagram;

    private Questionnaire questionnaire;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_person);

        // Callers must put a Serializable Questionnaire under exactly this key, because every view
        // below reads from it.
        questionnaire = (Questionnaire) getIntent().getSerializableExtra("myQuestionnare");


        mName = findViewById(R.id.name_TextView);
        mPersonImage = findViewById(R.id.person_ImageView);
        mInstagram = findViewById(R.id.instagram_imageView);
        mInfo = findViewById(R.id.info_TextView);




        mName.setText(questionnaire.getAnswer());
        Picasso.get().load(questionnaire.getImgUrl()).into(mPersonImage);
        // The icon gets a click handler only for a non-null, non-empty URL; otherwise it is
        // removed from the layout with GONE.
        if (questionnaire.getInstagramUrl() != null && !questionnaire.getInstagramUrl().equals("")){
            mInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(questionnaire.getInstagramUrl());
                    // ACTION_VIEW hands the parsed link to whichever installed app handles it.
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(likeIng);
                }
            });
        }else {
            mInstagram.setVisibility(View.GONE);

        }
        mInfo.setText(questionnaire.getQuestion());
    }
}
