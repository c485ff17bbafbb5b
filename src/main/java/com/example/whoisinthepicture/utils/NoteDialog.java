/*
 * Shows a modal dialog for written feedback and stores the result under UserReview in Firebase
 * Realtime Database. Send pushes the typed text under Messages and closes the dialog unless the
 * text counts as blank. Not now pushes a fixed Not now message under Note and closes the dialog.
 * The dialog cannot be closed by the back key or an outside tap, so one of the two buttons must be
 * used.
 */
package com.example.whoisinthepicture.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Message;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class NoteDialog {
    private static final String TAG = "NoteDialog";
    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;

    Activity activity;
    private EditText mNoteEditText;
    private Button mSendButton, mNotNowButton;


    public NoteDialog(Activity activity) {
        this.activity = activity;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();
    }

    public void showDialog() {
        Log.d(TAG, "showDialog: showing Advertising dialog ");
        final Dialog dialog = new Dialog(activity);

        //inflating view
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // The content is set after the no-title feature request, which Android requires to come
        // before any content is set.
        dialog.setContentView(R.layout.dialog_note);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // A transparent window background leaves only the layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mNoteEditText = dialog.findViewById(R.id.note_EditText);

        mSendButton = dialog.findViewById(R.id.send_Button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message message = new Message(mNoteEditText.getText().toString());

                // Only an empty string or a single space counts as blank. In that case the dialog
                // stays open and a toast asks for content.
                if(message.getMessage().equals("") || message.getMessage().equals(" ")){
                    Toast.makeText(activity.getApplicationContext()
                            , activity.getResources().getString(R.string.write_content)
                            , Toast.LENGTH_SHORT).show();
                }
                else {

                    // push creates a new unique child key, so each sent note is stored as a
                    // separate record.
                    myRef.child("UserReview").child("Messages").push().setValue(message);
                    Toast.makeText(activity.getApplicationContext(), activity.getResources()
                            .getString(R.string.sent), Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }

            }
        });

        mNotNowButton = dialog.findViewById(R.id.not_now_button);
        mNotNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message("Not now");
                // The Not now choice is stored as its own record under Note, apart from the
                // written messages.
                myRef.child("UserReview").child("Note").push().setValue(message);
                dialog.cancel();
            }
        });

        dialog.show();
    }

}
