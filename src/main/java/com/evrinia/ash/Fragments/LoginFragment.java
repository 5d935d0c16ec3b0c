/*
 * Login screen fragment. onCreateView inflates the layout, and onAttach keeps the host as
 * MainActivity. onActivityCreated then runs init, which binds the input views, registers the click
 * handler, reads the device's addresses and starts a background read of issue records from the
 * local database. A tap on the authenticate view trims both fields, validates them, checks
 * connectivity and posts a JSON body through Communicator, then reports the HTTP status with a
 * toast. init depends on rootView from onCreateView and on mainActivity from onAttach, so it must
 * not run before both.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoginFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreateView; every findViewById in init reads from it, so it is null until the view
     * is inflated.
     */
    private View rootView;
    private MainActivity mainActivity;
    private TextView textView_authenticate,tv_forgotPWD;
    private RelativeLayout rel_filed,inludeRel;
    private RadioGroup radiogroup;
    private RadioButton radioButton_indi,radioButton_insti;
    private EditText editusername,edtpassword;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_login, container, false);

        return rootView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host activity. Every toast, dialog
        // and request in this class uses this reference.
        this.mainActivity = (MainActivity) context;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       // Runs here because both rootView and mainActivity are set by now.
       init();
    }


    private void init() {
        //include layout into this
        rel_filed = (RelativeLayout) rootView.findViewById(R.id.rel_filed);
        inludeRel = (RelativeLayout) rootView.findViewById(R.id.inludeRel);
     //EditText
        editusername = (EditText) rootView.findViewById(R.id.editusername);
        edtpassword = (EditText) rootView.findViewById(R.id.edtpassword);
        //TextView
        textView_authenticate = (TextView) rootView.findViewById(R.id.textView_authenticate);
        tv_forgotPWD = (TextView) rootView.findViewById(R.id.tv_forgotPWD);
        // Only the authenticate view gets this listener, and onClick compares against this exact
        // instance.
        textView_authenticate.setOnClickListener(this);
        getWifiIPAddress();
        getMobileIPAddress();

        getTasks();
    }


    @Override
    public void onClick(View v) {
        // Reference comparison, so only this view's taps are handled.
        if(textView_authenticate == v) {
            String username = editusername.getText().toString().trim();
            String password = edtpassword.getText().toString().trim();

            // isValidate returns false only for an empty username, so an empty password alone
            // still reaches the request.
            if(isValidate(username,password)) {

                if(CommonFunction.isNetworkAvailable(mainActivity)) {
                    CallApi(username,password);
                } else {
                    CommonFunction.alertDialog(mainActivity,"","");
                }
            }
        }
    }

    /**
     * Builds the same three-field body as CallApi but sends it with Ion directly. Status 200 is
     * only logged.
     */
    private void makeAPIGetloginCall(String username, String password) {
        if(CommonFunction.isNetworkAvailable(mainActivity)) {
            JsonObject object = new JsonObject();
            object.addProperty("Username",username);
            object.addProperty("Password",password);
            object.addProperty("IPAddress", "203.0.113.1");
            Ion.with(mainActivity).load("https://mobile-auth.example/api/authenticate").setJsonObjectBody(object).asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> response) {
                            // There is no return here, so the try block below still runs; with a
                            // null response it logs "null" and does nothing more.
                            if(e != null) {
                                CommonFunction.showToast(mainActivity,"There is some error while processing your request.");
                                e.printStackTrace();
                            }

                            try {
                                Log.d("Status","Fetching Login Details code :: "+(response == null ? "null" : response.getHeaders().code()));
                                if(response != null) {
                                    if (response.getHeaders().code() == 200) {
                                        Log.d("Status","Fetching Login Details code :: "+(response == null ? "null" : response.getHeaders().code()));
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                CommonFunction.showToast(mainActivity,"There is some error while processing your request ");
                            }
                        }
                    });
        } else {
            CommonFunction.showToast(mainActivity,"No Internet connection!");
        }
    }

    /**
     * Posts the username, password and fixed IPAddress as JSON. The callback toasts "Pass" for
     * status 200 and "Fail" for any other code; a null result, such as after a transport failure,
     * shows nothing.
     */
    private void CallApi(String username, String password) {
        JsonObject object = new JsonObject();
        object.addProperty("Username",username);
        object.addProperty("Password",password);
        object.addProperty("IPAddress", "203.0.113.1");
        String urll = "https://mobile-auth.example/api/authenticate";
        Communicator.addNewRequestPostUrl(mainActivity,urll, object, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if(result != null) {
                    if (result.getHeaders().code() == 200) {
                        CommonFunction.showToast(mainActivity,"Pass");
                    } else {
                        CommonFunction.showToast(mainActivity,"Fail");
                    }
                }
            }
        });
    }

    /**
     * Walks the interfaces, and each interface's addresses, in enumeration order and returns the
     * text form of the first non-loopback address. That address can be IPv4 or IPv6 depending on
     * that order. Returns "" if no such address exists or if any exception is thrown.
     */
    public static String getMobileIPAddress() {
        try {
            List interfaces = (List) Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator iterator = interfaces.iterator();

            while (iterator.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) iterator.next();
                Iterator ia = Collections.list(networkInterface.getInetAddresses()).iterator();

                while (ia.hasNext()) {
                    InetAddress inetAddress = (InetAddress) ia.next();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ip);
    }
    /**
     * Marks field errors and returns whether the form may be sent. The password error is set only
     * inside the empty-username branch: ("", "") flags both fields, ("a", "") returns true with no
     * error.
     */
    private boolean isValidate(String username, String password) {

        if(username.isEmpty()) {
            editusername.setError("Email Id/Mobile number is required.");
            if(password.isEmpty()) {
                edtpassword.setError("Password is required.");
            }
            return false;
        }
        return true;
    }
    /**
     * Local AsyncTask. doInBackground runs the DAO getAll query on a worker thread, and
     * onPostExecute receives the list back on the main thread.
     */
    private void getTasks() {
        class GetTasks extends AsyncTask<Void, Void, List<IssueModel>> {
            @Override
            protected List<IssueModel> doInBackground(Void... voids) {
                List<IssueModel> taskList = DatabaseClient
                        .getInstance(mainActivity.getApplicationContext())
                        .getAppDatabase()
                        .dao_issue()
                        .getAll();
                return taskList;
            }

            @Override
            protected void onPostExecute(List<IssueModel> taskList) {
                super.onPostExecute(taskList);
            }
        }

        GetTasks gt = new GetTasks();
        // An AsyncTask instance can execute only once, so each call builds a new one; init
        // therefore starts one query per onActivityCreated.
        gt.execute();
    }

}
