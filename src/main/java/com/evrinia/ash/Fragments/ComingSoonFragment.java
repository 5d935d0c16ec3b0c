/*
 * Inflates a placeholder coming-soon screen that either of two activities can host. onAttach picks
 * the host type from the "articleActivity" argument and keeps it, along with a shared Context, for
 * later use. onActivityCreated only looks up the toolbar in the inflated view.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;

public class ComingSoonFragment extends Fragment {

    private MainActivity mainActivity;
    private ArticleActivity articleActivity;
    private View rootView;
    private Toolbar browseToolbar;
    private Context context;
    private AppPreferences appPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_coming_soon, container, false);

        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument must match the real host. A true flag with a host that is not
            // ArticleActivity, or a missing or false flag with a host that is not MainActivity,
            // makes the cast throw ClassCastException.
            if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                super.onAttach(context);
                articleActivity = (ArticleActivity) context;
                this.context = articleActivity;
            } else {
                super.onAttach(context);
                mainActivity = (MainActivity) context;
                this.context = mainActivity;
            }
        } else {
            super.onAttach(context);
            mainActivity = (MainActivity) context;
            this.context = mainActivity;

        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is set in onCreateView, which runs before this callback.
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_BrowseFragment_toolbar);
    }

}
