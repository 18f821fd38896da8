package com.IxreRel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Voice picker. listVotes and listUri run in parallel, so a position picks both the label and the
 * package name to save.
 */
public class ManagerVotes extends Activity {
    ArrayList<String> listUri;
    ListView listView;
    ArrayList listVotes;
    String LOG_TAG = "TestVotes";
    PrefenceMySettings prefenceMySettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1)
            requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.manager_votes);
        Toast.makeText(this, R.string.ManagerVotesToast,Toast.LENGTH_LONG).show();
        prefenceMySettings = new PrefenceMySettings(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Log.d(LOG_TAG, "package: " + getApplication().getPackageName());

        listVotes = new ArrayList<>();
        listUri = new ArrayList<>();

        listVotes.add("Женский");
        listUri.add(getApplication().getPackageName());

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, listVotes);
        listView.setAdapter(adapter);

        int id = prefenceMySettings.loadTextL("idVotes");
        Log.d(LOG_TAG, "id  pref: " + id);
        // A negative stored id becomes 0, so the first entry is checked.
        if (id < 0)
            id = 0;

        Log.d(LOG_TAG, "id : " + id);

            listView.setItemChecked(id, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d(LOG_TAG, "checked: " + listVotes.get(listView.getCheckedItemPosition()));
                // The stored position and package must match the same index in the two lists.
                prefenceMySettings.saveTextL("idVotes", position);
                prefenceMySettings.saveTextString("package", listUri.get(position));
                Log.d(LOG_TAG, "listUri.get(position): " + listUri.get(position));
                finish();
            }
        });
    }

        /**
         * Tells whether a package is installed: getPackageInfo throws NameNotFoundException when
         * it is not.
         */
        private boolean onVotePackage(String packageVote){
            boolean installed =false;
            PackageManager packageManager = getPackageManager();
            try {
                packageManager.getPackageInfo(packageVote,PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }

            return  installed;
        }
    }
