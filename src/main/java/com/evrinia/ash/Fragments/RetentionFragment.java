/*
 * Shows four number fields, one per publication id 1 to 4, and keeps the count chosen for each in
 * AppPreferences. Once the activity exists, initViews binds the fields and fetches publication
 * info from the server. getHome stores each publication's download-base and download-max as that
 * field's minimum and maximum, then fills the field from a saved count, the server maximum or a
 * constant. Tapping a field opens a NumberPicker dialog bounded by those stored limits, and Done
 * writes the pick back to both the field and the preferences. The two paths share only the
 * preference keys, so the dialog uses the bounds from the last successful fetch.
 */
package com.evrinia.ash.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toolbar;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.PublicationModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.Utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on its own four fields, so every tap on them arrives in onClick below.
 */
public class RetentionFragment extends Fragment implements View.OnClickListener {


    /**
     * Set in onAttach and used as the Context for preferences, dialogs, toasts and the network
     * check.
     */
    private MainActivity mainActivity;
    /**
     * In order, these fields match publication ids 1, 2, 3 and 4 in getHome and the type strings
     * "blood", "bloodAdvance", "Hematologist" and "ACN" in onClick.
     */
    private EditText edit_blood, edit_blood_ad, edit_Hematologist, edit_ACN;
    private View viewToolbar;
    private AppPreferences appPref;
    private Toolbar browseToolbar;
    private TextView tv_ToolBar_Browse, tv_ToolBar_Search_Icon;
    /**
     * Holds the parsed publications from the latest successful fetch; getHome clears it before
     * refilling, so repeated fetches do not pile up entries.
     */
    private ArrayList<PublicationModel> publicationArrayList;
    /**
     * Kept so that initViews can look up child views after onCreateView has returned.
     */
    private View rootView;
    private TextView tv_blood_No_of_Issues,tv_blood_no_of_days;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.autodownlodui_fragmen, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity is not a MainActivity.
        mainActivity = (MainActivity) context;
        super.onAttach(mainActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because both mainActivity (from onAttach) and rootView (from onCreateView) are
        // set by this point in the fragment lifecycle.
        initViews();
    }

    private void initViews() {
        // Every count and bound below is read from and written to this preferences object.
        appPref = AppPreferences.getAppPreferences(mainActivity);

        edit_blood = (EditText) rootView.findViewById(R.id.edit_blood);
        edit_blood_ad = (EditText) rootView.findViewById(R.id.edit_blood_advance);
        edit_Hematologist = (EditText) rootView.findViewById(R.id.edit_Hematologist);
        edit_ACN = (EditText) rootView.findViewById(R.id.edit_ACN);

        edit_blood.setOnClickListener(this);
        edit_blood_ad.setOnClickListener(this);
        edit_Hematologist.setOnClickListener(this);
        edit_ACN.setOnClickListener(this);

        publicationArrayList = new ArrayList<>();

        // Reads the stored publication id, or an empty string when none has been saved yet.
        pub_ID = appPref.getString(appPref.PUBLICATION_ID,"");
        // The request is started only after the four fields are bound, because its callback writes
        // text into them.
        makeAPICallGetHome();
    }


    @Override
    public void onClick(View v) {
        // Compares by identity against the bound fields and turns each into the type string that
        // numberPickerDialog matches without regard to case.
        if (v == edit_blood) {
            numberPickerDialog("blood");
        } else if (v == edit_blood_ad) {
            numberPickerDialog("bloodAdvance");
        } else if (v == edit_Hematologist) {
            numberPickerDialog("Hematologist");
        } else if (v == edit_ACN) {
            numberPickerDialog("ACN");
        }
    }



    /**
     * Builds and shows a modal picker for one publication type. Bounds come from that type's
     * stored Max/Min preferences. When both are 0 (never fetched, or the server sent 0 for both),
     * the range falls back to Constant.Min_Count..Constant.Max_Count. For example, a stored max of
     * 10 and min of 2 gives a picker from 2 to 10. If only one of the two is 0, the stored values
     * are used as they are.
     */
    private void numberPickerDialog(final String type) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
        // Inflated with no parent because the dialog, not the fragment, hosts this view.
        View view = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.dialog_number_picker);

        // Use the default range when the server sent no limits for the publication
        if (type.equalsIgnoreCase("blood")) {
            alertDialogBuilder.setTitle("Blood");
            // Both limits must be 0 to use the defaults; a nonzero value in either one selects the
            // server bounds.
            if (appPref.getInt(appPref.Max_BloodCount, 0) == 0 && appPref.getInt(appPref.Min_BloodCount, 0) == 0) {
                numberPicker.setMaxValue(Constant.Max_Count);
                numberPicker.setMinValue(Constant.Min_Count);

            }else{

                numberPicker.setMaxValue(appPref.getInt(appPref.Max_BloodCount, 0));
                numberPicker.setMinValue(appPref.getInt(appPref.Min_BloodCount, 0));
            }
        } else if (type.equalsIgnoreCase("bloodAdvance")) {
            alertDialogBuilder.setTitle("Blood advance");
            if (appPref.getInt(appPref.Max_Blood_advancesCount, 0) == 0 && appPref.getInt(appPref.Min_Blood_advancesCount, 0) == 0) {
                numberPicker.setMaxValue(Constant.Max_Count);
                numberPicker.setMinValue(Constant.Min_Count);

            }else {
                numberPicker.setMaxValue(appPref.getInt(appPref.Max_Blood_advancesCount, 0));
                numberPicker.setMinValue(appPref.getInt(appPref.Min_Blood_advancesCount, 0));
            }
        } else if (type.equalsIgnoreCase("Hematologist")) {
            alertDialogBuilder.setTitle("The Hematologist");
            if (appPref.getInt(appPref.Max_HematologistCount, 0) == 0 && appPref.getInt(appPref.Min_HematologistCount, 0) == 0) {
                numberPicker.setMaxValue(Constant.Max_Count);
                numberPicker.setMinValue(Constant.Min_Count);

            }else {
                numberPicker.setMaxValue(appPref.getInt(appPref.Max_HematologistCount, 0));
                numberPicker.setMinValue(appPref.getInt(appPref.Min_HematologistCount, 0));
            }
        } else if (type.equalsIgnoreCase("ACN")) {
            alertDialogBuilder.setTitle("ASH Clinical News");
            if (appPref.getInt(appPref.Max_ACNCount, 0) == 0 && appPref.getInt(appPref.Min_ACNCount, 0) == 0) {
                numberPicker.setMaxValue(Constant.Max_Count);
                numberPicker.setMinValue(Constant.Min_Count);

            }else {
                numberPicker.setMaxValue(appPref.getInt(appPref.Max_ACNCount, 0));
                numberPicker.setMinValue(appPref.getInt(appPref.Min_ACNCount, 0));
            }
        }

        alertDialogBuilder.setMessage("Please select number");
        alertDialogBuilder.setView(view);
        // With wrapping off, the wheel stops at the minimum and maximum instead of cycling from
        // one end to the other.
        numberPicker.setWrapSelectorWheel(false);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });

        // On Done, the picked number is shown in the matching field and saved as a string under
        // that type's count key. getHome later keeps this saved string instead of resetting the
        // field to the server maximum.
        alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (type.equalsIgnoreCase("blood")) {
                    // Concatenating with "" turns the int into its decimal text, for example 7
                    // becomes "7".
                    edit_blood.setText("" + numberPicker.getValue());
                    appPref.putString(appPref.Blood_Count, edit_blood.getText().toString().trim());
                } else if (type.equalsIgnoreCase("bloodAdvance")) {
                    edit_blood_ad.setText("" + numberPicker.getValue());
                    appPref.putString(appPref.Blood_Advance_Count, edit_blood_ad.getText().toString().trim());
                } else if (type.equalsIgnoreCase("Hematologist")) {
                    edit_Hematologist.setText("" + numberPicker.getValue());
                    appPref.putString(appPref.Hematologist_Count, edit_Hematologist.getText().toString().trim());
                } else if (type.equalsIgnoreCase("ACN")) {
                    edit_ACN.setText("" + numberPicker.getValue());
                    appPref.putString(appPref.ACN_Count, edit_ACN.getText().toString().trim());
                }
            }
        });
        // Cancel closes the dialog and leaves both the field and the saved count unchanged.
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    private void makeAPICallGetHome() {
        // With no network, only an alert built from string resources is shown; no request is sent
        // and the fields stay as the layout left them.
        if (CommonFunction.isNetworkAvailable(mainActivity)) {
            getHome();
        } else {
            CommonFunction.alertDialog(mainActivity, getResources().getString(R.string.dialog_msg), getResources().getString(R.string.dialog_msg_desc));
        }
    }
    private String pub_ID;
    /**
     * Sends a GET for publication info through Communicator and handles the response in the
     * callback. There, each recognised publication id updates that type's bounds and its field.
     */
    private void getHome() {
        String url = "https://api-prod.example/Content/publicationinfo";
        Communicator.addNewRequestGetUrl(getActivity(), url, new Communicator.customCallBack() {

            @Override
            public void onCompleted(Exception e, Response<String> result) {


                // After the toast, execution still enters the try block. If result is null, every
                // status check fails and the final else shows the generic toast as well.
                if (e != null) {
                    CommonFunction.showToast(mainActivity, "There is some error while processing your request.");
                    e.printStackTrace();
                }

                try {
                    // Logs either the HTTP status code or the word "null" when no response object
                    // came back.
                    Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));

                    // A 200 body is a JSON object whose "Response" value is read as text and
                    // parsed again as an array. A missing key or bad JSON throws and is handled by
                    // the catch block below.
                    if (result != null && result.getHeaders().code() == 200) {

                        JSONObject mainObj = new JSONObject(result.getResult());
                        JSONArray articleObjects = new JSONArray(mainObj.getString("Response"));
                        publicationArrayList.clear();
                        for (int i = 0; i < articleObjects.length(); i++) {
                            JSONObject articleObj = articleObjects.getJSONObject(i);
                            PublicationModel publicationModelObj = new PublicationModel();

                            // optInt yields 0 and optString yields an empty string for missing
                            // keys, so a publication without download limits counts as base 0 and
                            // max 0.
                            publicationModelObj.setId(articleObj.optInt("id"));
                            publicationModelObj.setpName(articleObj.optString("name"));
                            publicationModelObj.setThumbnail(articleObj.optString("thumbnail"));
                            publicationModelObj.setCurrent_issue_id(articleObj.optString("current-issue-id"));
                            publicationModelObj.setBrand_color(articleObj.optString("brand-color"));
                            publicationModelObj.setDownload_base(articleObj.optInt("download-base"));
                            publicationModelObj.setDownload_max(articleObj.optInt("download-max"));

                            // Every parsed entry is added to the list, including ids other than 1
                            // to 4, which change no preference or field.
                            publicationArrayList.add(publicationModelObj);

                            if (publicationModelObj.getId() == 1) {
                                // These become the picker bounds for "blood": download-max is the
                                // upper limit and download-base the lower.
                                appPref.putInt(appPref.Max_BloodCount, publicationModelObj.getDownload_max());
                                appPref.putInt(appPref.Min_BloodCount, publicationModelObj.getDownload_base());

                                // Chooses the field value in three cases. If both limits are 0, it
                                // uses Constant.SavedMaxValue_Blood. If no count has been saved,
                                // it uses the server maximum. Otherwise it keeps the saved count.
                                // For example, with base 1 and max 6 and nothing saved, the field
                                // shows "6". If the user later picks 3, the next fetch keeps "3".
                                if (publicationModelObj.getDownload_max() == 0 && publicationModelObj.getDownload_base() == 0) {
                                    edit_blood.setText(String.valueOf(Constant.SavedMaxValue_Blood));
                                    appPref.putString(appPref.Blood_Count, edit_blood.getText().toString().trim());
                                } else if (appPref.getString(appPref.Blood_Count, "").equalsIgnoreCase("")) {
                                    edit_blood.setText(Integer.toString(appPref.getInt(appPref.Max_BloodCount, 0)));
                                    appPref.putString(appPref.Blood_Count, edit_blood.getText().toString().trim());
                                } else {
                                    // The saved count is written back unchanged after trimming, so
                                    // the stored string and the field text stay equal.
                                    edit_blood.setText(appPref.getString(appPref.Blood_Count,""));
                                    appPref.putString(appPref.Blood_Count, edit_blood.getText().toString().trim());
                                }

                            } else if (publicationModelObj.getId() == 2) {
                                // Same storage and three-way choice as id 1, applied to the
                                // "bloodAdvance" keys and field.
                                appPref.putInt(appPref.Max_Blood_advancesCount, publicationModelObj.getDownload_max());
                                appPref.putInt(appPref.Min_Blood_advancesCount, publicationModelObj.getDownload_base());

                                if (publicationModelObj.getDownload_max() == 0 && publicationModelObj.getDownload_base() == 0) {
                                    // The both-zero fallback here also uses
                                    // Constant.SavedMaxValue_Blood.
                                    edit_blood_ad.setText(String.valueOf(Constant.SavedMaxValue_Blood));
                                    appPref.putString(appPref.Blood_Advance_Count, edit_blood_ad.getText().toString().trim());
                                } else if (appPref.getString(appPref.Blood_Advance_Count, "").equalsIgnoreCase("")) {
                                    edit_blood_ad.setText(Integer.toString(appPref.getInt(appPref.Max_Blood_advancesCount, 0)));
                                    appPref.putString(appPref.Blood_Advance_Count, edit_blood_ad.getText().toString().trim());
                                } else {
                                    edit_blood_ad.setText(appPref.getString(appPref.Blood_Advance_Count,""));
                                    appPref.putString(appPref.Blood_Advance_Count, edit_blood_ad.getText().toString().trim());
                                }

                            } else if (publicationModelObj.getId() == 3) {
                                // Same storage and three-way choice as id 1, applied to the
                                // "Hematologist" keys and field.
                                appPref.putInt(appPref.Max_HematologistCount, publicationModelObj.getDownload_max());
                                appPref.putInt(appPref.Min_HematologistCount, publicationModelObj.getDownload_base());

                                if (publicationModelObj.getDownload_max() == 0 && publicationModelObj.getDownload_base() == 0) {
                                    edit_Hematologist.setText(String.valueOf(Constant.SavedMaxValue_Blood));
                                    appPref.putString(appPref.Hematologist_Count, edit_Hematologist.getText().toString().trim());
                                } else if (appPref.getString(appPref.Hematologist_Count, "").equalsIgnoreCase("")) {
                                    edit_Hematologist.setText(Integer.toString(appPref.getInt(appPref.Max_HematologistCount, 0)));
                                    appPref.putString(appPref.Hematologist_Count, edit_Hematologist.getText().toString().trim());
                                } else {
                                    edit_Hematologist.setText(appPref.getString(appPref.Hematologist_Count,""));
                                    appPref.putString(appPref.Hematologist_Count, edit_Hematologist.getText().toString().trim());
                                }
                            } else if (publicationModelObj.getId() == 4) {
                                // Same storage and three-way choice as id 1, applied to the "ACN"
                                // keys and field.
                                appPref.putInt(appPref.Max_ACNCount, publicationModelObj.getDownload_max());
                                appPref.putInt(appPref.Min_ACNCount, publicationModelObj.getDownload_base());

                                if (publicationModelObj.getDownload_max() == 0 && publicationModelObj.getDownload_base() == 0) {
                                    edit_ACN.setText(String.valueOf(Constant.SavedMaxValue_Blood));
                                    appPref.putString(appPref.ACN_Count, edit_ACN.getText().toString().trim());
                                } else if (appPref.getString(appPref.ACN_Count, "").equalsIgnoreCase("")) {
                                    edit_ACN.setText(Integer.toString(appPref.getInt(appPref.Max_ACNCount, 0)));
                                    appPref.putString(appPref.ACN_Count, edit_ACN.getText().toString().trim());
                                } else {
                                    edit_ACN.setText(appPref.getString(appPref.ACN_Count,""));
                                    appPref.putString(appPref.ACN_Count, edit_ACN.getText().toString().trim());
                                }

                            }
                        }
                    } else if (result != null && result.getHeaders().code() == 204) {
                        // For 204 the response body text is shown as the toast message.
                        CommonFunction.showToast(mainActivity, result.getResult());
                    } else if (result != null && result.getHeaders().code() == 400) {
                        // no message for a bad request
                    } else if (result != null && result.getHeaders().code() == 404) {
                        // A 404 shows a toast with an empty message; 400 and 401 show nothing.
                        CommonFunction.showToast(mainActivity, "");
                    } else if (result != null && result.getHeaders().code() == 401) {
                        // no message for an unauthorized request
                    } else {
                        // Any other status, or a null result, ends here with the generic error
                        // toast.
                        CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                    }
                } catch (Exception e1) {
                    // Catches JSON parse errors and any failure while updating the fields, so a
                    // bad response ends in a toast rather than a crash in the callback.
                    e1.printStackTrace();
                    CommonFunction.showToast(mainActivity, "There is some error while processing your request ");
                }
            }
        });
    }
}
