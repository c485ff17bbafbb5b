/*
 * Lets a user add a new questionnaire entry to the Firebase Realtime Database, with its picture
 * stored in Firebase Storage. On start it counts the children of four catalog nodes, and the
 * spinner listener copies the selected catalog's count into the form as the new entry's id.
 * Tapping the image opens a picker, and onActivityResult stores the chosen Uri in imageFilePath.
 * Submit fills the shared myQuestionnaire from the text fields and checks them. uploadImage then
 * stores the file and fetches its download URL, and only after that writes the record under the
 * catalog node and closes the screen.
 */
package com.example.whoisinthepicture.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Questionnaire;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;

public class AddQuestionnaireActivity extends AppCompatActivity {

    private static final String TAG = "AdQuestionnaireActivity";

    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;

    private StorageReference mStorageReference;
    /**
     * Request code passed to startActivityForResult in chooseImage and matched again in
     * onActivityResult, which ignores results that carry any other code.
     */
    private  final int  PICK_IMAGE_REQUEST = 71;


    private Button mSubmit;
    private Spinner mCatalogSpinner;
    private TextView mIdQuest, mArQuestSize, mHeQuestSize, mInQuestSize, mHolQuestSize;
    private EditText mQuestion, mAnswer, mInstagramUrl;
    private ImageView mImgUrl;

    /**
     * One record built up across the screen: the spinner listener sets its id, submit sets the
     * text fields and the active flag, and the download-URL callback adds imgUrl just before it is
     * saved.
     */
    private Questionnaire myQuestionnaire;
    private Uri imageFilePath;

    /**
     * Child counts of the four catalog nodes, filled in asynchronously. Each stays 0 until its
     * read returns, so a catalog selected before then gets id 0 for the moment.
     */
    private long heQuesSize, arQuesSize, holQuestSize, inQuestSize;

    /**
     * Catalog name taken from the spinner at submit time. It is used both as the Storage folder
     * and as the database child key, so the image and the record land under the same name.
     */
    private String catalog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questionnaire);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();

        mStorageReference = FirebaseStorage.getInstance().getReference();

        myQuestionnaire = new Questionnaire();

        mIdQuest = findViewById(R.id.idQuestionnaire_TextView);
        mArQuestSize = findViewById(R.id.arQuesSize_TextView);
        mHeQuestSize = findViewById(R.id.heQuesSize_TextView);
        mInQuestSize = findViewById(R.id.inQuesSize_TextView);
        mHolQuestSize = findViewById(R.id.holQuesSize_TextView);
        // These reads only start here. Each one re-applies the spinner's selection when it returns,
        // so a catalog selected before its count arrived takes that count as the id.
        getArQuestionnariesSize();
        getHeQuestionnariesSize();
        getInQuestionnariesSize();
        getHollyQuestionnariesSize();

        mAnswer = findViewById(R.id.famousName_EditText);
        mQuestion = findViewById(R.id.informationFamous_EditText);
        mInstagramUrl = findViewById(R.id.instagramUrl_EditText);

        mImgUrl = findViewById(R.id.famousImage_ImageView);
        // Tapping the preview is the only way to pick a picture, and uploadImage refuses to run
        // without one.
        mImgUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });

        mCatalogSpinner = findViewById(R.id.catalog_Spinner);
        // Spinner entries come from R.array.catalog_array. Only entries whose text equals one of
        // the four database ref strings change the id; any other entry leaves the id as it was.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.catalog_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCatalogSpinner.setAdapter(adapter);
        mCatalogSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is matched by its text, which is the same text later used as the
                // database key. Example: with the international catalog selected and 12 children
                // read, the label shows 12 and the id becomes 12, so the entry is stored under key
                // 12 and its image as 12.jpg.
                CharSequence text = (CharSequence) parent.getItemAtPosition(position);
                if (text.equals(getString(R.string.International_Questionnaires_database_ref))){
                    mIdQuest.setText("" + inQuestSize);
                    myQuestionnaire.setId((int)inQuestSize);
                }
                else if (text.equals(getString(R.string.Questionnaires_database_ref))){
                    mIdQuest.setText("" + heQuesSize);
                    myQuestionnaire.setId((int)heQuesSize);
                }
                else if (text.equals(getString(R.string.ArQuestionnaires_database_ref))){
                    mIdQuest.setText("" + arQuesSize);
                    myQuestionnaire.setId((int)arQuesSize);
                }
                else if (text.equals(getString(R.string.Holly_Questionnaires_database_ref))){
                    mIdQuest.setText("" + holQuestSize);
                    myQuestionnaire.setId((int)holQuestSize);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });





        mSubmit = findViewById(R.id.submit_Button);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestionnaireViaFirebase();
            }
        });


    }

    /**
     * Validates the form and starts the save. The id is not set here; it is whatever the spinner
     * listener last stored, either from a selection or from a count arriving.
     */
    private void submitQuestionnaireViaFirebase() {
        Log.d(TAG, "submitQuestionnaireViaFirebase: attempting to uplaod new Questionnaire.");



        // Read again on every submit, overwriting the field that the upload callbacks read later.
        catalog = mCatalogSpinner.getSelectedItem().toString();

        myQuestionnaire.setAnswer(mAnswer.getText().toString());
        myQuestionnaire.setQuestion(mQuestion.getText().toString());
        myQuestionnaire.setInstagramUrl(mInstagramUrl.getText().toString());
        myQuestionnaire.setActive(true);

        // Only an exact empty string or a single space is rejected. The answer is checked first,
        // so when both fields are empty only "Enter answer..." is shown.
        if (!myQuestionnaire.getAnswer().equals("") && !myQuestionnaire.getAnswer().equals(" ")){
            if (!myQuestionnaire.getQuestion().equals("") && !myQuestionnaire.getQuestion().equals(" ")){

                // Passes the Uri saved by onActivityResult, which is still null if no image was
                // picked; uploadImage reports that case.
                uploadImage(imageFilePath);

            }else {
                Toast.makeText(getBaseContext(), "Enter question...", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(getBaseContext(), "Enter answer...", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Uploads the picked file, then saves the record. The database write happens only after both
     * the upload and the download-URL lookup succeed, so a failed upload writes no record.
     */
    public void uploadImage(Uri downloadUri){

        Log.d(TAG, "uploadImage: attempting to uplaod new photo.");
        if (downloadUri != null){
            // The dialog is shared by the success, failure and progress callbacks, all of which
            // run after this method returns.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();


            Log.d(TAG, "uploadNewPhoto: uploading new  image." + "" + myQuestionnaire.getId() + ".jpg");


            // The file is stored with an image/jpeg content type and a .jpg name whatever format
            // the picked file has.
            StorageMetadata metadata = new StorageMetadata.Builder().setContentType("image/jpeg").build();
            // Example path: "Images/<catalog>/12.jpg". Uploading again with the same catalog and
            // id replaces the same object.
            final StorageReference ref = mStorageReference.child("Images/" + catalog + "/" + myQuestionnaire.getId() +".jpg");
            ref.putFile(downloadUri, metadata).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    progressDialog.dismiss();
                    Toast.makeText(getBaseContext(), "Uploaded", Toast.LENGTH_SHORT).show();

                    // The download URL is requested from the same reference only after the upload
                    // completes, because the object must exist first.
                    ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {

                            myQuestionnaire.setImgUrl(uri.toString());
                            // Written under <catalog>/<id>, the same node whose children were
                            // counted; setValue replaces whatever is already at that key.
                            myRef.child(catalog).child("" + myQuestionnaire.getId()).setValue(myQuestionnaire);

                            // Closes the screen right after issuing the write, without waiting for
                            // it to complete.
                            finish();

                        }
                    });

                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // On failure the record is not written and the screen stays open, so
                            // the user can submit again.
                            progressDialog.dismiss();
                            Toast.makeText(getBaseContext(), "Failed " +e.getMessage() , Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Example: 512 of 2048 bytes gives 25.0, shown as "Uploaded 25%"
                            // because the int cast drops the fraction.
                            double progress = taskSnapshot.getBytesTransferred() * 100.0 / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded " + (int)progress + "%");
                        }
                    });
        }else {
            Toast.makeText(getBaseContext(), "Put an image ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the international catalog node once and publishes its child count. The three sibling
     * methods below follow the same pattern for their own nodes, fields and labels.
     */
    private void getInQuestionnariesSize(){
        Log.d(TAG, "getQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        reference.child(getString(R.string.International_Questionnaires_database_ref)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Appends the count to the label's current text, so the layout's text works as a
                // prefix. A second call would append again.
                mInQuestSize.setText("" + mInQuestSize.getText() + dataSnapshot.getChildrenCount());
                inQuestSize = dataSnapshot.getChildrenCount();
                // The spinner listener is set later in onCreate, but Firebase delivers this
                // callback on the main thread after onCreate returns, so the listener exists by
                // then.
                mCatalogSpinner.getOnItemSelectedListener().onItemSelected(mCatalogSpinner, mCatalogSpinner.getSelectedView(), mCatalogSpinner.getSelectedItemPosition(), mCatalogSpinner.getSelectedItemId());

            }

            // A cancelled read leaves the count at 0 and the label unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same pattern for the Questionnaires node, updating heQuesSize and its label.
     */
    private void getHeQuestionnariesSize(){
        Log.d(TAG, "getQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        reference.child(getString(R.string.Questionnaires_database_ref)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mHeQuestSize.setText("" + mHeQuestSize.getText() + dataSnapshot.getChildrenCount());
                heQuesSize = dataSnapshot.getChildrenCount();
                mCatalogSpinner.getOnItemSelectedListener().onItemSelected(mCatalogSpinner, mCatalogSpinner.getSelectedView(), mCatalogSpinner.getSelectedItemPosition(), mCatalogSpinner.getSelectedItemId());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same pattern for the ArQuestionnaires node, updating arQuesSize and its label.
     */
    private void getArQuestionnariesSize(){
        Log.d(TAG, "getQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        reference.child(getString(R.string.ArQuestionnaires_database_ref)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mArQuestSize.setText("" + mArQuestSize.getText() + dataSnapshot.getChildrenCount());
                arQuesSize = dataSnapshot.getChildrenCount();
                mCatalogSpinner.getOnItemSelectedListener().onItemSelected(mCatalogSpinner, mCatalogSpinner.getSelectedView(), mCatalogSpinner.getSelectedItemPosition(), mCatalogSpinner.getSelectedItemId());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same pattern for the Holly node, updating holQuestSize and its label.
     */
    private void getHollyQuestionnariesSize(){
        Log.d(TAG, "getQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        reference.child(getString(R.string.Holly_Questionnaires_database_ref)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mHolQuestSize.setText("" + mHolQuestSize.getText() + dataSnapshot.getChildrenCount());
                holQuestSize = dataSnapshot.getChildrenCount();
                mCatalogSpinner.getOnItemSelectedListener().onItemSelected(mCatalogSpinner, mCatalogSpinner.getSelectedView(), mCatalogSpinner.getSelectedItemPosition(), mCatalogSpinner.getSelectedItemId());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }



    /**
     * The chooser's result comes back through onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void chooseImage() {
        // Create an Intent with action as ACTION_GET_CONTENT
        Intent intent=new Intent();
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
    }



    /**
     * The bitmap is only a preview. The upload later reads the file again through the stored Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // checking request code and result code
        // if request code is PICK_IMAGE_REQUEST and
        // resultCode is RESULT_OK
        // then set image in the image view
        if (requestCode == PICK_IMAGE_REQUEST
                && resultCode == RESULT_OK
                && data != null
                && data.getData() != null) {

            // Get the Uri of data
            Uri filePath = data.getData();
            try {

                // Setting image on image view using Bitmap
                Bitmap bitmap = MediaStore
                        .Images
                        .Media
                        .getBitmap(
                                getContentResolver(),
                                filePath);
                mImgUrl.setImageBitmap(bitmap);
                // Set only after the bitmap decodes, so if decoding throws, the previous choice
                // (or null) and the previous preview stay as they were.
                imageFilePath = filePath;

            }

            catch (IOException e) {
                // Log the exception
                e.printStackTrace();
            }
        }
    }


}
