/*
 * Shows the image whose URL arrives in the "myImageUrl" intent extra, loaded into a full-screen
 * view by Picasso, and closes when the image is tapped.
 */
package com.example.whoisinthepicture.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.whoisinthepicture.R;
import com.squareup.picasso.Picasso;

public class FullScreenImageActivity extends AppCompatActivity {

    private ImageView mFullScreenImage;

    private String imgUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        imgUrl = getIntent().getStringExtra("myImageUrl");

        mFullScreenImage = findViewById(R.id.full_screen_image_ImageView);
        // Picasso loads asynchronously, so the view stays empty until the download finishes.
        Picasso.get().load(imgUrl).into(mFullScreenImage);

        mFullScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
