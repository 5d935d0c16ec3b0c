/*
 * Edits the note for one article, identified by the "UUID" argument, inside ArticleActivity.
 * initViews hides the activity's side menu and arrow, shows the keyboard, reads the note and
 * article details from the arguments and starts GetTasks. GetTasks loads every note and fills the
 * editor when one matches the UUID. Save, close and delete each show the hidden views again. Save
 * then inserts or updates the note, delete removes it, and they report through the static flags
 * isfromSaved and isDelete before going back.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.NotesModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AnalyticsApplication;
import com.evrinia.ash.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotesFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private ArticleActivity articleActivity;
    private View rootView;
    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Title, tv_ToolBar_Browse, tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon;
    private AppCompatButton tbn_delete, btn_save, btn_close;
    private AppCompatEditText edit_note;
    /**
     * Static copy of the note UUID, set in initViews.
     */
    public static String Id;
    private String UUid, Article_ID,Article_Category,Publication_Name;
    /**
     * Set true after a successful save or delete and never reset in this class.
     */
    public static boolean isDelete, isfromSaved;
    private List<NotesModel> DBList;
    private String Article_Title;
    private ArrayList<NotesModel> modelArrayList;
    private NotesModel notesModel;
    /**
     * Set by GetTasks when a stored note has this UUID, and it makes saving update instead of
     * insert; a save started before GetTasks finishes still sees false.
     */
    private boolean isExsitText = false;
    private MainActivity mainActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notes, container, false);
        return rootView;
    }

    /**
     * The host must be an ArticleActivity; the cast throws ClassCastException for any other host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        articleActivity = (ArticleActivity) context;
        this.context = articleActivity;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
        initViews();
    }

    private void initViews() {


        tbn_delete = (AppCompatButton) rootView.findViewById(R.id.tbn_delete);
        btn_save = (AppCompatButton) rootView.findViewById(R.id.btn_save);
        btn_close = (AppCompatButton) rootView.findViewById(R.id.btn_close);
        edit_note = (AppCompatEditText) rootView.findViewById(R.id.edit_note);

        // The editor starts empty and is filled only if GetTasks finds a stored note.
        edit_note.setText("");

        // These static ArticleActivity views stay hidden while the note is open, and every button
        // restores them; the arrow is changed only on phones, not tablets.
        ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.GONE);
        ArticleActivity.ivFindAll.setVisibility(View.GONE);

        if (!CommonFunction.isTablet(articleActivity)) {
            ArticleActivity.tv_arrow.setVisibility(View.GONE);

        }

        CommonFunction.showKeyboard(articleActivity, articleActivity.getCurrentFocus());




        btn_save.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        tbn_delete.setOnClickListener(this);

        // Without arguments UUid stays null, no stored note matches it, and saving inserts a row
        // with a null id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            UUid = bundle.getString("UUID");
            Id = UUid;
            Article_ID = bundle.getString("Article_ID");
            Article_Title = bundle.getString("Article_Title");
            Article_Category = bundle.getString("Article_Category");
            Publication_Name = bundle.getString("Publication_Name");
        }

        getTasks();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view reference, not by id.
        if (v == btn_save) {
            SaveNote_DB saveNote_db = new SaveNote_DB();
            ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
            if (!CommonFunction.isTablet(articleActivity)) {
                ArticleActivity.tv_arrow.setVisibility(View.VISIBLE);

            }
            // The menu is shown before the write finishes; if the write fails, onPostExecute hides
            // it again because the fragment stays open.
            saveNote_db.execute();
        } else if (v == btn_close) {
            ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
            if (!CommonFunction.isTablet(articleActivity)) {
                ArticleActivity.tv_arrow.setVisibility(View.VISIBLE);

            }
            articleActivity.onBackPressed();

        } else if (v == tbn_delete) {
            ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.VISIBLE);
            if (!CommonFunction.isTablet(articleActivity)) {
                ArticleActivity.tv_arrow.setVisibility(View.VISIBLE);

            }
            deleteNotes();
        }
    }

    /**
     * The note text is trimmed before storing. update is used when a note with this UUID was found
     * on load; otherwise a new row is inserted. On a database error the fragment stays open and
     * tells the user; only a successful write sets isfromSaved and goes back.
     */
    class SaveNote_DB extends AsyncTask<JSONObject, Void, Void> {

        /**
         * Set only when the insert or update throws, not when building the model fails.
         */
        private boolean saveFailed = false;

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            notesModel = new NotesModel();
            try {
                notesModel = new NotesModel();
                notesModel.setNote_id(UUid);
                notesModel.setArticle_id(Article_ID);
                notesModel.setNotes(edit_note.getText().toString().trim());

            } catch (Exception e) {
                Log.d("Exception", "Exception" + e);
            }
            try {
                if (isExsitText) {
                    DatabaseClient.getInstance(articleActivity.getApplicationContext()).getAppDatabase().dao_notes()
                            .update(notesModel);

                } else {
                    DatabaseClient.getInstance(articleActivity.getApplicationContext()).getAppDatabase()
                            .dao_notes().insert(notesModel);
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception" + e);
                saveFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (saveFailed) {
                ArticleActivity.rv_SlideNavigatioMenu.setVisibility(View.GONE);
                if (!CommonFunction.isTablet(articleActivity)) {
                    ArticleActivity.tv_arrow.setVisibility(View.GONE);
                }
                Toast.makeText(articleActivity, "Could not save the note", Toast.LENGTH_SHORT).show();
                return;
            }
            isfromSaved = true;
            articleActivity.onBackPressed();
        }
    }


    /**
     * Loads every note on a background thread and searches them on the main thread for one whose
     * id matches UUid.
     */
    private void getTasks() {
        class GetTasks extends AsyncTask<Void, Void, List<NotesModel>> {

            @Override
            protected List<NotesModel> doInBackground(Void... voids) {
                DBList = DatabaseClient
                        .getInstance(articleActivity.getApplicationContext())
                        .getAppDatabase()
                        .dao_notes()
                        .getAll();


                return DBList;
            }

            @Override
            protected void onPostExecute(List<NotesModel> tasks) {
                super.onPostExecute(tasks);
                modelArrayList = new ArrayList<>(DBList);
                if (modelArrayList.size() > 0) {
                    for (int i = 0; i < modelArrayList.size(); i++) {
                        // The match ignores case; if several notes match, the last one's text
                        // stays in the editor.
                        if (modelArrayList.get(i).getNote_id().equalsIgnoreCase(UUid)) {
                            isExsitText = true;
                            edit_note.setText(modelArrayList.get(i).getNotes());
                        }
                    }

                }
            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }


    /**
     * Deletes the note by UUid on a background thread. Afterwards it sets isDelete, logs an
     * analytics event with the article details and goes back.
     */
    private void deleteNotes() {
        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(articleActivity.getApplicationContext()).getAppDatabase()
                        .dao_notes()
                        .deleteNotes(UUid);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                isDelete = true;
                AnalyticsApplication.getInstance().getArticle_Remove_Notes(Article_Title,Article_ID,Publication_Name,Article_Category);
                articleActivity.onBackPressed();
            }
        }

        DeleteTask deleteTask = new DeleteTask();
        deleteTask.execute();
    }
}
