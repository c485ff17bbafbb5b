/*
 * Shows levels from a list of Questionnaire entries, each with its picture and a number counted
 * from 1. score decides how many levels are unlocked. Tapping the picture of an unlocked level
 * opens InfoPersonActivity with that entry, and its row shows the answer. The rest show a locked
 * label and ignore taps.
 */
package com.example.whoisinthepicture.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.activities.InfoPersonActivity;
import com.example.whoisinthepicture.models.Questionnaire;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.MyViewHolder>{

    private static final String TAG = "BlogAdapter";


    private ArrayList<Questionnaire> mQuestionnaires = new ArrayList<>();
    private Context mContext;

    /**
     * Count of unlocked levels, with positions below it open. With score 3, positions 0, 1 and 2
     * are open and position 3 onward is locked.
     */
    private int score;

    public LevelsAdapter(ArrayList<Questionnaire> questionnaires, Context context
            ,int score) {
        this.mQuestionnaires = questionnaires;
        this.mContext = context;
        this.score = score;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_level_item
               ,parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");

        // The picture loads for every level, locked or not.
        Picasso.get()
                .load(mQuestionnaires.get(position).getImgUrl())

                .into(holder.imgUrl);
        // Prefixing an empty string makes this a String, so setText does not take the number as a
        // resource id; an id of 0 shows as 1.
        holder.id.setText("" + (mQuestionnaires.get(position).getId() + 1));

        if (position < score) {

            holder.name.setText(mQuestionnaires.get(position).getAnswer());
            holder.imgUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), InfoPersonActivity.class);
                    // The whole entry is passed as an extra under myQuestionnare for the opened
                    // activity to read.
                    intent.putExtra("myQuestionnare", mQuestionnaires.get(position));

                    mContext.startActivity(intent);


                }
            });
        }


        else {


            holder.name.setText(mContext.getString(R.string.locked));

            // An empty listener replaces any listener a recycled holder kept from an unlocked row,
            // so a locked row never opens the detail screen.
            holder.imgUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }



    }



    @Override
    public int getItemCount() {
        return mQuestionnaires.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "MyViewHolder";

        public TextView name;
        public TextView id;
        public ImageView imgUrl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            id =  itemView.findViewById(R.id.id_textView);
            name =  itemView.findViewById(R.id.name_textView);
            imgUrl =  itemView.findViewById(R.id.imgUrl_imageView);



        }

    }
}
