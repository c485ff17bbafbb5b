/*
 * Keeps the quiz's game data in two places: question lists per category, read from Firebase
 * Realtime Database into static lists, and the coin balance, per-category scores and one-time
 * flags, stored in SharedPreferences. getDataFromFirebase starts five one-shot reads, one per
 * category path. Each read's callback rebuilds its own static list from the active entries only,
 * so the lists fill in later and in no fixed order. Coins and scores live in the default
 * preferences under keys taken from string resources, while the first-run and review flags live in
 * a separate private file named myPrefs. initInitialData seeds the coin balance once, and subCoins
 * spends from it only when the balance covers the cost.
 */
package com.example.whoisinthepicture.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.example.whoisinthepicture.R;
import com.example.whoisinthepicture.models.Questionnaire;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class DataMethods {
    private static final String TAG = "DataMethods";
    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;
    private Context context;





    /**
     * Static, so the count is shared by every DataMethods instance and lasts for the life of the
     * process.
     */
    public static int passedStages = 0;

    /**
     * One list per category, each replaced as a whole by its own Firebase callback. Each stays
     * null until the first read for that category completes, so code reading it right after
     * getDataFromFirebase returns must expect null.
     */
    public static ArrayList<Questionnaire> mQuestionnares;
    public static ArrayList<Questionnaire> mArQuestionnares;
    public static ArrayList<Questionnaire> mHollyQuestionnares;
    public static ArrayList<Questionnaire> mInternationalQuestionnares;
    public static ArrayList<Questionnaire> mSingersQuestionnares;


    /**
     * The context resolves the string resources used as database paths and preference keys, and
     * opens SharedPreferences; it is held for the object's lifetime.
     */
    public DataMethods(Context context) {
        this.context = context;
    }


//====================================================================================================================================================
//auxiliar methods
    public void getDataFromFirebase(){
        // The five reads run asynchronously and this method returns before any data arrives; the
        // call order here does not decide which list is filled first.
        getInternationalQuestionnariesDataFromFirebase();
        getHollyQuestionnariesDataFromFirebase();
        getQuestionnariesDataFromFirebase();
        getArQuestionnariesDataFromFirebase();
        getSingersQuestionnariesDataFromFirebase();
    }

    /**
     * Reads the international category once and rebuilds mInternationalQuestionnares from it.
     */
    private void getInternationalQuestionnariesDataFromFirebase() {

        Log.d(TAG, "getInternationalQuestionnariesDataFromFirebase: searching for questionnares");

        // addListenerForSingleValueEvent delivers one snapshot and then detaches, so later changes
        // in the database do not reach the list until this runs again.
        FirebaseDatabase.getInstance().getReference().child(context.getString(R.string.International_Questionnaires_database_ref))

                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        // A new list is assigned rather than the old one being emptied, so code
                        // still holding the previous list keeps its old contents.
                        mInternationalQuestionnares = new ArrayList<>();
                        mInternationalQuestionnares.clear();


                        // Each child is mapped onto Questionnaire and kept only if isActive
                        // returns true, so inactive entries leave no gap: three children with the
                        // middle one inactive give a list of two.
                        for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {
                            Log.d(TAG, "getInternationalQuestionnariesDataFromFirebase: found questionnare-Key: " + singleSnapshot.getKey());
                            Questionnaire questionnare =  singleSnapshot.getValue(Questionnaire.class);
                            if(questionnare.isActive()){
                                mInternationalQuestionnares.add(questionnare);
                            }


                        }
                    }

                    // On a cancelled read the list keeps whatever it held before, which is null if
                    // no read has yet succeeded.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }



    /**
     * Same single read as the international loader, for the general category path, filling
     * mQuestionnares with active entries only.
     */
    private void getQuestionnariesDataFromFirebase() {


        Log.d(TAG, "getQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase.getInstance().getReference().child(context.getString(R.string.Questionnaires_database_ref))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        mQuestionnares = new ArrayList<>();
                        mQuestionnares.clear();


                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Log.d(TAG, "getQuestionnare: found questionnare-Key: " + ds.getKey());
                            Questionnaire questionnare;
                            questionnare = ds.getValue(Questionnaire.class);
                            if(questionnare.isActive()){
                                mQuestionnares.add(questionnare);
                            }
                        }





                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });





    }


    /**
     * Same pattern for the Ar category path, filling mArQuestionnares.
     */
    private void getArQuestionnariesDataFromFirebase() {


        Log.d(TAG, "getQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase.getInstance().getReference().child(context.getString(R.string.ArQuestionnaires_database_ref))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        mArQuestionnares = new ArrayList<>();
                        mArQuestionnares.clear();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Log.d(TAG, "getQuestionnare: found questionnare-Key: " + ds.getKey());
                            Questionnaire questionnare;
                            questionnare = ds.getValue(Questionnaire.class);
                            if(questionnare.isActive()){
                                mArQuestionnares.add(questionnare);
                            }


                        }





                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });





    }



    /**
     * Same pattern for the Holly category path, filling mHollyQuestionnares.
     */
    private void getHollyQuestionnariesDataFromFirebase() {

        Log.d(TAG, "getHollyQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase.getInstance().getReference().child(context.getString(R.string.Holly_Questionnaires_database_ref))

                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        mHollyQuestionnares = new ArrayList<>();
                        mHollyQuestionnares.clear();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Log.d(TAG, "getQuestionnare: found questionnare-Key: " + ds.getKey());
                            Questionnaire questionnare;
                            questionnare = ds.getValue(Questionnaire.class);
                            if(questionnare.isActive()){
                                mHollyQuestionnares.add(questionnare);
                            }


                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Same pattern for the Singers category path, filling mSingersQuestionnares.
     */
    private void getSingersQuestionnariesDataFromFirebase() {


        Log.d(TAG, "getSingersQuestionnariesDataFromFirebase: searching for questionnares");

        FirebaseDatabase.getInstance().getReference().child(context.getString(R.string.Singers_Questionnaires_database_ref))

                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        mSingersQuestionnares = new ArrayList<>();
                        mSingersQuestionnares.clear();


                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Log.d(TAG, "getQuestionnare: found questionnare-Key: " + ds.getKey());
                            Questionnaire questionnare;
                            questionnare = ds.getValue(Questionnaire.class);
                            if(questionnare.isActive()){
                                mSingersQuestionnares.add(questionnare);
                            }


                        }



                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });





    }


    /**
     * Spends num coins only if the balance stays at zero or above, and returns whether the spend
     * happened. With 400 coins, subCoins(150) stores 250 and returns true; subCoins(500) stores
     * nothing and returns false. The read and the write are two separate preference calls.
     */
    public boolean subCoins(int num) {
        int coins = getCoinsValue();
        boolean value;

        // A negative num passes this check and raises the balance.
        if (coins - num >= 0) {
            setCoinsValue(coins - num);
            value = true;
        } else {
            value = false;

        }
        return value;
    }



    /**
     * Runs the first-launch setup once. The flag in myPrefs guards it, so later calls leave the
     * coin balance alone even after it has been spent down.
     */
    public void initInitialData() {
        if (!restoreInitialDataPrefData()) {
            // The starting balance goes to the default preferences, a different file from the
            // myPrefs flag that guards it.
            setCoinsValue(400);

            // The flag is written after the coins, so if the process stops between the two steps
            // the next launch seeds 400 again.
            saveInitialDataPrefsData();
        }
    }

    /**
     * Returns false until saveInitialDataPrefsData has run once, because a missing key defaults to
     * false.
     */
    private boolean restoreInitialDataPrefData() {
        Context context = this.context;
        SharedPreferences pref = context.getSharedPreferences("myPrefs", MODE_PRIVATE);
        Boolean isInitValue = pref.getBoolean("isInitialDataOpened", false);

        return isInitValue;
    }

    private void saveInitialDataPrefsData() {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isInitialDataOpened", true);

        // commit writes synchronously, so the flag is stored before initInitialData returns.
        editor.commit();
    }


    /**
     * Reports whether the review flag in myPrefs has been set; it is false until
     * savePrefsDataReviewActivity runs.
     */
    public boolean restorePrefDataReviewActivity() {
        Context context = this.context;
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        Boolean isInitValue = pref.getBoolean("isReviewQuestOpened", false);

        return isInitValue;
    }

    /**
     * Sets the review flag to true; no method here sets it back to false.
     */
    public void savePrefsDataReviewActivity() {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isReviewQuestOpened", true);
        editor.commit();
    }


//------------------------------------------------------------------------------------------
// create a specific preference variable for every category

    public int getScoreValue() {
        // Each score getter reads an int from the default preferences under a key resolved from a
        // string resource, returning 0 when the key has never been written; the log line reads the
        // same value a second time.
        Log.d(TAG, "getScoreValue");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d(TAG, "getScoreValue: Value is=" + sharedPrefs.getInt(context.getString(R.string.Score_Key_ref), 0));

        return sharedPrefs.getInt(context.getString(R.string.Score_Key_ref), 0);
    }

    /**
     * Each setter overwrites its category's stored value with newValue as given, with no range
     * check and no comparison against the old value.
     */
    public void setScoreValue(int newValue) {
        Log.d(TAG, "setScoreValue: newValue=" + newValue);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getString(R.string.Score_Key_ref), newValue);
        editor.commit();

    }

    /**
     * Same getter and setter pair as getScoreValue and setScoreValue, for the Ar score key.
     */
    public int getArScoreValue() {
        Log.d(TAG, "getArScoreValue");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d(TAG, "getArScoreValue: Value is=" + sharedPrefs.getInt(context.getString(R.string.Ar_Score_Key_ref), 0));

        return sharedPrefs.getInt(context.getString(R.string.Ar_Score_Key_ref), 0);
    }

    public void setArScoreValue(int newValue) {
        Log.d(TAG, "setArScoreValue: newValue=" + newValue);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getString(R.string.Ar_Score_Key_ref), newValue);
        editor.commit();

    }


    /**
     * Same pair for the Holly score key.
     */
    public int getHollyScoreValue() {
        Log.d(TAG, "getHollyScoreValue");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d(TAG, "getHollyScoreValue: Value is=" + sharedPrefs.getInt(context.getString(R.string.Holly_Score_Key_ref), 0));

        return sharedPrefs.getInt(context.getString(R.string.Holly_Score_Key_ref), 0);
    }

    public void setHollyScoreValue(int newValue) {
        Log.d(TAG, "setHollyScoreValue: newValue=" + newValue);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getString(R.string.Holly_Score_Key_ref), newValue);
        editor.commit();

    }


    /**
     * Same pair for the International score key; the setter below is spelled
     * setInernationalScoreValue.
     */
    public int getInternationalScoreValue() {
        Log.d(TAG, "getInternationalScoreValue");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d(TAG, "getInternationalScoreValue: Value is=" + sharedPrefs.getInt(context.getString(R.string.International_Score_Key_ref), 0));

        return sharedPrefs.getInt(context.getString(R.string.International_Score_Key_ref), 0);
    }

    public void setInernationalScoreValue(int newValue) {
        Log.d(TAG, "setInernationalScoreValue: newValue=" + newValue);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getString(R.string.International_Score_Key_ref), newValue);
        editor.commit();

    }


    /**
     * Same pair for the Singers score key.
     */
    public int getSingersScoreValue() {
        Log.d(TAG, "getSingersScoreValue");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d(TAG, "getSingersScoreValue: Value is=" + sharedPrefs.getInt(context.getString(R.string.Singers_Score_Key_ref), 0));

        return sharedPrefs.getInt(context.getString(R.string.Singers_Score_Key_ref), 0);
    }

    public void setSingersScoreValue(int newValue) {
        Log.d(TAG, "setSingersScoreValue: newValue=" + newValue);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getString(R.string.Singers_Score_Key_ref), newValue);
        editor.commit();

    }


    /**
     * Coin balance read by subCoins; it is 0 until set, which is why initInitialData seeds it.
     */
    public int getCoinsValue() {
        Log.d(TAG, "getCoinsValue");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d(TAG, "getCoinsValue: Value is=" + sharedPrefs.getInt(context.getString(R.string.Coins_Key_ref), 0));

        return sharedPrefs.getInt(context.getString(R.string.Coins_Key_ref), 0);
    }

    /**
     * Writes the balance as given; only subCoins checks that a spend keeps it from going negative.
     */
    public void setCoinsValue(int newValue) {
        Log.d(TAG, "setCoinsValue: newValue=" + newValue);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(context.getString(R.string.Coins_Key_ref), newValue);
        editor.commit();

    }
}
