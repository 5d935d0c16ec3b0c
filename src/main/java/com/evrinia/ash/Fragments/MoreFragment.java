/*
 * "More" menu fragment whose visible rows and texts depend on the stored publication. onAttach
 * picks the host, either ArticleActivity when the arguments carry articleActivity=true or
 * MainActivity otherwise, and keeps it in context. onActivityCreated runs initViews, which reads
 * preferences, binds the rows, sets their visibility and titles from journalId and registers one
 * shared click listener. onClick builds the screen for the tapped row, and addFragment sends it to
 * the host chosen in onAttach, forwarding the articleActivity flag so nested screens attach the
 * same way. The two callApi methods fetch static content through Communicator and read its Title
 * and content fields.
 */
package com.evrinia.ash.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Response;
import com.evrinia.ash.Activity.ArticleActivity;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.MoreModel;
import com.evrinia.ash.R;
import com.evrinia.ash.Utils.AppPreferences;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;

import org.json.JSONObject;

public class MoreFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    View viewHorizontal1,viewHorizontal2,viewHorizontal3;
    private AppPreferences appPref;
    /**
     * Start as "". In global mode, publication is reset to "" and journalId is not read, so the
     * first visibility branch in initViews is taken.
     */
    private String publication = "", brand_color = "", journalId ="";
    private TextView tvClose,tv_Settings,tv_About,tv_ToolBar_Back_Icon,tv_ToolBar_Title,tv_Toolbar_Search;
    private Toolbar browseToolbar;
    private RelativeLayout rl_setting,rl_About,rl_privacy,rl_terms,rl_Contact;
    private RelativeLayout rl_imagebank,rl_jobCenter,rl_annualMeeting,rl_ASHNews,rl_mostRead,rl_mostCited;
    private ImageView ash_logo;
    private MainActivity mainActivity;
    /**
     * Set only when onAttach sees articleActivity=true; otherwise it stays null.
     */
    private ArticleActivity articleActivity;
    /**
     * Holds whichever host onAttach stored. onClick and addFragment compare it by reference with
     * articleActivity to decide which activity receives calls.
     */
    private Context context;
    /**
     * Static, so the value is shared by every instance and outlives any single fragment within the
     * process.
     */
    public static boolean blnForMoreSearchFilter = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        return rootView;
    }
    @Override
    public void onAttach(Context context) {
        // Arguments are read before super.onAttach; they are already present when the creator
        // called setArguments before adding the fragment.
        Bundle bundle=getArguments();
        super.onAttach(context);
        if(bundle!=null) {
            // The key must be present and true. An absent key or false selects MainActivity, and
            // each cast throws if the host is a different activity type.
            if (bundle.containsKey("articleActivity") && bundle.getBoolean("articleActivity")) {
                super.onAttach(context);
                this.articleActivity = (ArticleActivity) context;
                this.context =  articleActivity;
            }
            else {
                super.onAttach(context);
                this.mainActivity = (MainActivity) context;
                this.context =  mainActivity;
            }

            } else {
            super.onAttach(context);
            this.mainActivity = (MainActivity) context;
            this.context =  mainActivity;
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView comes from onCreateView, which has already run by this point.
        browseToolbar = (Toolbar) rootView.findViewById(R.id.include_MoreFragment_toolbar);

        initViews();
    }


    private void initViews() {
        // retrive value from  sharePref
        appPref = AppPreferences.getAppPreferences(context);
        // Only publication is reset in global mode; journalId keeps its current value, which is ""
        // on a new instance.
        if(HomeFragment.isGlobal) {
            publication = "";
        } else {
            // Both preferences default to "", so a missing entry behaves like global mode below.
            publication = appPref.getString(appPref.CURRENT_PUBLICATION,"");
            journalId = appPref.getString(appPref.PUBLICATION_ID,"");
        }

        brand_color = appPref.getString(appPref.BRAND_COLOR,"");
        tv_ToolBar_Title = (TextView) rootView.findViewById(R.id.tv_ToolBar_Title);
        ash_logo = (ImageView) rootView.findViewById(R.id.ash_logo);
        ash_logo.setVisibility(View.VISIBLE);
        viewHorizontal1 = (View) rootView.findViewById(R.id.viewHorizontal1);
        viewHorizontal2 = (View) rootView.findViewById(R.id.viewHorizontal2);


        tv_Settings = (TextView) rootView.findViewById(R.id.tv_Settings);



        rl_setting = rootView.findViewById(R.id.rl_setting);
        rl_imagebank = rootView.findViewById(R.id.rl_imagebank);
        rl_jobCenter = rootView.findViewById(R.id.rl_jobCenter);
        rl_annualMeeting = rootView.findViewById(R.id.rl_annualMeeting);

        tv_ToolBar_Back_Icon = (TextView) rootView.findViewById(R.id.tv_ToolBar_Back_Icon);
        tv_ToolBar_Back_Icon.setTypeface(CommonFunction.getTypeFace(context));
        // The back icon is hidden on this screen; only its typeface is prepared.
        tv_ToolBar_Back_Icon.setVisibility(View.GONE);

        rl_ASHNews = (RelativeLayout) rootView.findViewById(R.id.rl_ASHNews);
        rl_mostRead = rootView.findViewById(R.id.rl_mostRead);
        rl_mostCited = rootView.findViewById(R.id.rl_mostCited);

        rl_About = rootView.findViewById(R.id.rl_About);
        rl_privacy = rootView.findViewById(R.id.rl_privacy);
        rl_terms = rootView.findViewById(R.id.rl_terms);
        rl_Contact = rootView.findViewById(R.id.rl_Contact);


        tv_About = rootView.findViewById(R.id.tv_About);



        // Taken when either value is empty. For example, journalId "2" with publication "" comes
        // here and shows only settings, about, privacy, terms and contact with the global about
        // text. Rows this branch does not touch keep the visibility set in the layout.
        if((journalId == null && publication == null) || (journalId.equals("") || publication.equals(""))){
            viewHorizontal1.setVisibility(View.VISIBLE);
            viewHorizontal2.setVisibility(View.VISIBLE);

            rl_setting.setVisibility(View.VISIBLE);
            rl_About.setVisibility(View.VISIBLE);
            rl_privacy.setVisibility(View.VISIBLE);
            rl_terms.setVisibility(View.VISIBLE);
            rl_Contact.setVisibility(View.VISIBLE);
            tv_About.setText(context.getResources().getString(R.string.about_us_global));
        }else if(!journalId.equals("") || !publication.equals("")){
            viewHorizontal1.setVisibility(View.VISIBLE);
            viewHorizontal2.setVisibility(View.VISIBLE);

            rl_setting.setVisibility(View.VISIBLE);
            // Journal "1" shows all six publication rows plus the four information rows, and sets
            // its own about text and toolbar title.
            if(journalId.equals("1")) {
                rl_imagebank.setVisibility(View.VISIBLE);
                rl_jobCenter.setVisibility(View.VISIBLE);
                rl_annualMeeting.setVisibility(View.VISIBLE);
                rl_ASHNews.setVisibility(View.VISIBLE);
                rl_mostRead.setVisibility(View.VISIBLE);
                rl_mostCited.setVisibility(View.VISIBLE);

                rl_About.setVisibility(View.VISIBLE);
                rl_privacy.setVisibility(View.VISIBLE);
                rl_terms.setVisibility(View.VISIBLE);
                rl_Contact.setVisibility(View.VISIBLE);
                tv_About.setText(context.getResources().getString(R.string.about_blood));
                if(journalId.equals("1")){
                    tv_ToolBar_Title.setText(context.getResources().getString(R.string.publication_blood));
                }
            }else if(journalId.equals("2")) {
                rl_imagebank.setVisibility(View.VISIBLE);
                rl_jobCenter.setVisibility(View.VISIBLE);
                rl_annualMeeting.setVisibility(View.VISIBLE);
                rl_ASHNews.setVisibility(View.VISIBLE);

                rl_About.setVisibility(View.VISIBLE);
                rl_privacy.setVisibility(View.VISIBLE);
                rl_terms.setVisibility(View.VISIBLE);
                rl_Contact.setVisibility(View.VISIBLE);
                tv_About.setText(context.getResources().getString(R.string.about_blood_advances));
                tv_ToolBar_Title.setText(context.getResources().getString(R.string.publication_blood_advances));

            }else if(journalId.equals("3")) {
                rl_imagebank.setVisibility(View.GONE);
                rl_jobCenter.setVisibility(View.GONE);
                rl_annualMeeting.setVisibility(View.GONE);
                rl_ASHNews.setVisibility(View.GONE);
                rl_mostRead.setVisibility(View.GONE);
                rl_mostCited.setVisibility(View.GONE);

                rl_About.setVisibility(View.VISIBLE);
                rl_privacy.setVisibility(View.VISIBLE);
                rl_terms.setVisibility(View.VISIBLE);
                rl_Contact.setVisibility(View.VISIBLE);
                tv_About.setText(context.getResources().getString(R.string.about_hematology));
                tv_ToolBar_Title.setText(context.getResources().getString(R.string.publication_hematology));
            } else if(journalId.equals("4")) {

                rl_imagebank.setVisibility(View.GONE);
                rl_jobCenter.setVisibility(View.GONE);
                rl_annualMeeting.setVisibility(View.GONE);
                rl_ASHNews.setVisibility(View.GONE);
                rl_mostRead.setVisibility(View.GONE);
                rl_mostCited.setVisibility(View.GONE);

                rl_About.setVisibility(View.VISIBLE);
                rl_privacy.setVisibility(View.VISIBLE);
                rl_terms.setVisibility(View.VISIBLE);
                rl_Contact.setVisibility(View.VISIBLE);
                tv_About.setText(context.getResources().getString(R.string.about_acn));
                tv_ToolBar_Title.setText(context.getResources().getString(R.string.publication_acn));
            }
        }

        // Listeners are set on every row whatever its visibility; rows set to GONE cannot be
        // tapped.
        rl_setting.setOnClickListener(this);
        rl_imagebank.setOnClickListener(this);
        rl_jobCenter.setOnClickListener(this);
        rl_annualMeeting.setOnClickListener(this);


        rl_ASHNews.setOnClickListener(this);
        rl_mostRead.setOnClickListener(this);
        rl_mostCited.setOnClickListener(this);
        rl_About.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_terms.setOnClickListener(this);
        rl_Contact.setOnClickListener(this);


        // tv_Settings and rl_setting both lead to the same MoreParentTabFragment in onClick.
        tv_Settings.setOnClickListener(this);
    }

    /**
     * Delegates to makeAPICallGlobal.
     */
    private void loadDataGlobal() {
        makeAPICallGlobal();
    }

    /**
     * Delegates to makeAPICallPublication.
     */
    private void loadDataPublication() {
        makeAPICallPublication();
    }

    public void makeAPICallGlobal(){
        // Connectivity is checked first; when offline, a warning dialog is shown and no request is
        // sent.
        if(CommonFunction.isNetworkAvailable(context)){
            callApiGlobal();
        }else{
            CommonFunction.alertDialog(context, "Warning!", "No Internet connection!");
        }

    }

    /**
     * Sends a GET and on status 200 parses the body as JSON, reading Title and content from its
     * "Response" object into a MoreModel.
     */
    public void callApiGlobal(){

        String url = "https://content-api.example/Content/Static/All/";

        Communicator.addNewRequestGetUrl(context, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (result != null){
                    if (result.getHeaders().code() == 200){
                        try{
                            JSONObject jsonObject = new JSONObject(result.getResult());

                            // parsed section title and content are not used further
                            MoreModel moreModel = new MoreModel();
                            // optJSONObject returns null when "Response" is absent. The next line
                            // then throws, the catch block handles it and the error toast appears.
                            JSONObject json =jsonObject.optJSONObject("Response");
                            moreModel.setTitle(json.optString("Title"));
                            moreModel.setContent(json.optString("content"));
                        }catch (Exception exp){
                            exp.printStackTrace();
                            CommonFunction.showToast(context, "There is some error while processing your request ");
                        }

                    } else if(result != null && result.getHeaders().code() == 204){
                        CommonFunction.showToast(context, result.getResult());
                    }else if(result != null && result.getHeaders().code() == 400){

                    }else if(result != null && result.getHeaders().code() == 404){
                        CommonFunction.showToast(context, "");
                    }else if(result != null && result.getHeaders().code() == 401){

                    }else {
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    /**
     * Same connectivity gate as makeAPICallGlobal, in front of the publication request.
     */
    public void makeAPICallPublication(){
        if(CommonFunction.isNetworkAvailable(context)){
            callApiPublication();
        }else{
            CommonFunction.alertDialog(context, "Warning!", "No Internet connection!");
        }

    }

    /**
     * Same status handling and parsing as callApiGlobal; only the URL differs, ending at "Static/"
     * instead of "Static/All/".
     */
    public void callApiPublication(){

        String url = "https://content-api.example/Content/Static/";

        Communicator.addNewRequestGetUrl(context, url, new Communicator.customCallBack() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (result != null){
                    if (result.getHeaders().code() == 200){
                        try{
                            JSONObject jsonObject = new JSONObject(result.getResult());

                            // parsed section title and content are not used further
                            MoreModel moreModel = new MoreModel();
                            JSONObject json =jsonObject.optJSONObject("Response");
                            moreModel.setTitle(json.optString("Title"));
                            moreModel.setContent(json.optString("content"));
                        }catch (Exception exp){
                            exp.printStackTrace();
                            CommonFunction.showToast(context, "There is some error while processing your request ");
                        }
                    } else if(result != null && result.getHeaders().code() == 204){
                        CommonFunction.showToast(context, result.getResult());
                    }else if(result != null && result.getHeaders().code() == 400){

                    }else if(result != null && result.getHeaders().code() == 404){
                        CommonFunction.showToast(context, "");
                    }else if(result != null && result.getHeaders().code() == 401){

                    }else {
                        CommonFunction.showToast(context, "There is some error while processing your request ");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each row opens its screen through addFragment, over this fragment's host. The "more_title"
     * string is passed as-is, so changing one changes what the opened fragment receives.
     */
    @Override
    public void onClick(View v) {
        // Replaced by a new Bundle in each row case below. The two settings cases pass no
        // arguments.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.tv_Settings:
                MoreParentTabFragment moreParentTabFragment = new MoreParentTabFragment();
                addFragment(moreParentTabFragment);

                break;



            case R.id.rl_setting:
                MoreParentTabFragment settingsTabFragment = new MoreParentTabFragment();
                addFragment(settingsTabFragment);
                break;
            case R.id.tv_MoreFragment_Close:
                // Reference comparison with the host stored in onAttach picks which activity
                // handles the back press.
                if(context == articleActivity) {
                    articleActivity.onBackPressed();
                } else {
                    mainActivity.onBackPressed();
                }
                break;
            case R.id.rl_imagebank:
                bundle = new Bundle();
                MoreOptionsFragment imageBankFragment = new MoreOptionsFragment();
                bundle.putString("more_title", "Image Bank");
                imageBankFragment.setArguments(bundle);
                addFragment(imageBankFragment);
                break;
            case R.id.rl_jobCenter:
                bundle = new Bundle();
                // Job center and ASH news open the same fragment class; only the "more_title"
                // value, "JobCenter" or "AshNews", differs.
                JobCenterASHNewsFragment jobCenterASHNewsFragment = new JobCenterASHNewsFragment();
                bundle.putString("more_title", "JobCenter");
                jobCenterASHNewsFragment.setArguments(bundle);
                addFragment(jobCenterASHNewsFragment);
                break;
            case R.id.rl_annualMeeting:
                bundle = new Bundle();
                MoreOptionsFragment annualMeetingFragment = new MoreOptionsFragment();
                bundle.putString("more_title", "Annual Meeting Abstracts");
                annualMeetingFragment.setArguments(bundle);
                addFragment(annualMeetingFragment);
                break;


            case R.id.rl_ASHNews:
                bundle = new Bundle();
                JobCenterASHNewsFragment ashNewsFragment= new JobCenterASHNewsFragment();
                bundle.putString("more_title", "AshNews");
                ashNewsFragment.setArguments(bundle);
                addFragment(ashNewsFragment);
                break;
            case R.id.rl_mostRead:
                bundle = new Bundle();
                // Most read and most cited also share one class and are told apart by "MostRead"
                // or "MostCited".
                MostReadnCitedFragment mostReadFragment= new MostReadnCitedFragment();
                bundle.putString("more_title", "MostRead");
                mostReadFragment.setArguments(bundle);
                addFragment(mostReadFragment);
                break;
            case R.id.rl_mostCited:
                bundle = new Bundle();
                MostReadnCitedFragment mostCitedFragment = new MostReadnCitedFragment();
                bundle.putString("more_title", "MostCited");
                mostCitedFragment.setArguments(bundle);
                addFragment(mostCitedFragment);
                break;



            case R.id.rl_About:
                bundle = new Bundle();
                // About, privacy, terms and contact all open MoreOptionsFragment with a different
                // "more_title", as do image bank and annual meeting.
                MoreOptionsFragment aboutFragment = new MoreOptionsFragment();
                bundle.putString("more_title", "About");
                aboutFragment.setArguments(bundle);
                addFragment(aboutFragment);
                break;
            case R.id.rl_privacy:
                bundle = new Bundle();
                MoreOptionsFragment privacyFragment = new MoreOptionsFragment();
                bundle.putString("more_title", "Privacy");
                privacyFragment.setArguments(bundle);
                addFragment(privacyFragment);
                break;
            case R.id.rl_terms:
                bundle = new Bundle();
                MoreOptionsFragment termsFragment = new MoreOptionsFragment();
                bundle.putString("more_title", "Terms");
                termsFragment.setArguments(bundle);
                addFragment(termsFragment);
                break;
            case R.id.rl_Contact:
                bundle = new Bundle();
                MoreOptionsFragment contactFragment = new MoreOptionsFragment();
                bundle.putString("more_title", "Contact");
                contactFragment.setArguments(bundle);
                addFragment(contactFragment);
                break;


        }
    }

    /**
     * Adds the row's screen to the host chosen in onAttach. Under ArticleActivity the screen also
     * gets the "articleActivity" argument, so it attaches to that host.
     */
    private void addFragment(Fragment fragment) {
        // Under MainActivity, articleActivity is null while context is set, so the else branch
        // runs.
        if (context == articleActivity) {
            // Existing arguments are reused so the row's "more_title" stays next to the flag. For
            // example, the image bank row ends with more_title "Image Bank" and articleActivity
            // true.
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putBoolean("articleActivity", true);
            fragment.setArguments(args);
            articleActivity.addFragment(fragment);
        } else {
            mainActivity.addFragment(fragment);
        }
    }
}
