/*
 * Inflates the auto-download layout into a MainActivity host and calls initViews once the activity
 * has been created. By then onCreateView has already stored rootView.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;

public class AutoDownloadUIFragment extends Fragment{


    private View rootView;
    private AppPreferences appPref;
    private MainActivity mainActivity;
    private TextView tv_ToolBar_Back_Icon, tv_ToolBar_Search_Icon, tv_ToolBar_Title;
    private TextView tv_ToolBar_Browse;
    private Toolbar browseToolbar;
    private View viewToolbar;


    public AutoDownloadUIFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept so that later lifecycle steps can look up views inside it.
        rootView = inflater.inflate(R.layout.autodownlodui_fragmen, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other activity throws ClassCastException here.
        mainActivity = (MainActivity) context;
        super.onAttach(mainActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
    }
}
