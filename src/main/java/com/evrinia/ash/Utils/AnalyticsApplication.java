/*
 * Holds the process-wide Firebase Analytics handle and turns each reader action into one logged
 * event. Every tracking method builds a fresh Bundle of string parameters and passes it to
 * logEvent under a fixed event name; getPublication is the one exception, adding an int parameter.
 * onCreate sets both the static instance and the analytics handle, so callers reach these methods
 * through getInstance only after the application has been created. None of the methods return a
 * value or check their arguments. The same parameter keys, such as Publication_Name and
 * Article_ID, recur across many events.
 */
package com.evrinia.ash.Utils;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsApplication extends Application {

    /**
     * Set once in onCreate, and every tracking method dereferences it, so calling one before
     * onCreate has run throws NullPointerException.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static handle to the running application object, assigned in onCreate and read by
     * getInstance.
     */
    private static AnalyticsApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Records this instance so code without a Context can reach the tracking methods through
        // getInstance.
        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Returns the instance saved in onCreate, or null if onCreate has not yet run in this process;
     * synchronized only locks the class object around this single read.
     */
    public static synchronized AnalyticsApplication getInstance() {
        return mInstance;
    }

    /**
     * The screen name is used three ways: as the event name, as the parameter key and as its
     * value. A call with "Latest" logs event "Latest" carrying Latest=Latest.
     */
    public void trackScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(screenName, screenName);
        mFirebaseAnalytics.logEvent(screenName, bundle);
    }

    /**
     * Logs the raw search text under the Search key of the SearchText event.
     */
    public void trackSearchtext(String Searchtext)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Search",Searchtext);
        mFirebaseAnalytics.logEvent("SearchText",bundle);
    }

    /**
     * Logs a share under Share_Article with the four article fields; downloadPDF sends the same
     * four keys under Downloads_PDF.
     */
    public void shareArticle(String publicationName,String articleID,String articleTitle,String articleCategory)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Share_Article",bundle);
    }


    public void downloadPDF(String publicationName,String articleID,String articleTitle,String articleCategory){
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Downloads_PDF",bundle);
    }



    /**
     * Unlike downloadPDF, this takes the title before the ID. The Bundle keys are named, so the
     * logged event does not depend on parameter order, but callers must pass arguments in this
     * order.
     */
    public void downloadArticle(String publicationName,String articleTitle,String articleID,String articleCategory){
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Download_Article",bundle);
    }

    /**
     * Same parameter order and keys as downloadArticle, logged as Delete_Article.
     */
    public void deleteArticle(String publicationName,String articleTitle,String articleID,String articleCategory)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Delete_Article",bundle);
    }


    /**
     * Issue-level events identify an issue by publication, volume and issue number, all passed as
     * strings rather than numbers.
     */
    public void downloadIssue(String publicationName,String volumeNumber,String issueNumber)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Volume_Number",volumeNumber);
        bundle.putString("Issue_Number",issueNumber);
        mFirebaseAnalytics.logEvent("Download_Issue",bundle);
    }


    public void deleteIssue(String publicationName,String volumeNumber,String issueNumber)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Volume_Number",volumeNumber);
        bundle.putString("Issue_Number",issueNumber);
        mFirebaseAnalytics.logEvent("Delete_Issue",bundle);
    }


    /**
     * From here to getArticle_Remove_Notes, the article methods share the order title, ID,
     * publication, category and differ only in the event name.
     */
    public void getArticlesInfo(String articleTitle,String articleID,String publicationName,String articleCategory)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Article_Info",bundle);
    }


    public void getSide_BarInfo(String articleTitle,String articleID,String publicationName,String articleCategory)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Side_Bar",bundle);
    }


    public void getReference_Link(String articleTitle,String articleID,String publicationName,String articleCategory)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Reference_Link",bundle);
    }


    public void getImage_Zoom(String articleTitle,String articleID,String publicationName,String articleCategory)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Image_Zoom",bundle);
    }

    public void getArticle_Add_Highlight(String articleTitle,String articleID,String publicationName,String articleCategory){
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Article_Add_Highlight",bundle);


    }


    public void getArticle_Take_Notes(String articleTitle,String articleID,String publicationName,String articleCategory){
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Article_Take_Notes",bundle);


    }


    public void getArticle_Remove_Notes(String articleTitle,String articleID,String publicationName,String articleCategory){
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("Article_Remove_Notes",bundle);
    }


    /**
     * The only event with a numeric parameter: the ID goes in with putInt. The event is named
     * Publication_Name, the same string used as a parameter key elsewhere.
     */
    public void getPublication(String publicationName,int publicationID){
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putInt("Publication_Id",publicationID);
        mFirebaseAnalytics.logEvent("Publication_Name",bundle);
    }


    public void trackClearFilter(String publicationName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        mFirebaseAnalytics.logEvent("Search_Filter_Cleared",bundle);
    }

    public void getIssue_Page(String publicationName,String volumeNumber,String issueNumber)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Volume_Number",volumeNumber);
        bundle.putString("Issue_Number",issueNumber);

        mFirebaseAnalytics.logEvent("Issue_Page",bundle);
    }

    public void trackAll_Issues_Page(String publicationName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        mFirebaseAnalytics.logEvent("All_Issues_Page",bundle);
    }


    public void trackSaved_Page(String publicationName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Publication_Name",publicationName);
        mFirebaseAnalytics.logEvent("Saved_Page",bundle);
    }


    /**
     * Logs whatever value the caller passes as the Authenticated_user parameter; the method does
     * not inspect or shorten it.
     */
    public void trackAuthenticated_user(String userValue)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Authenticated_user",userValue);
        mFirebaseAnalytics.logEvent("Authenticated_user",bundle);
    }


    /**
     * Follows the same four-field article layout as the methods above, but logs the upper-case
     * event name FIGURES_PAGE; getTABLES_PAGE does the same for TABLES_PAGE.
     */
    public void getFigures_option_selected(String articleTitle,String articleID,String publicationName,String articleCategory)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("FIGURES_PAGE",bundle);

    }

    public void getTABLES_PAGE(String articleTitle,String articleID,String publicationName,String articleCategory){
        Bundle bundle = new Bundle();
        bundle.putString("Article_Title",articleTitle);
        bundle.putString("Article_ID",articleID);
        bundle.putString("Publication_Name",publicationName);
        bundle.putString("Article_Category",articleCategory);
        mFirebaseAnalytics.logEvent("TABLES_PAGE",bundle);
    }


    public void trackLatest_Page(String publicationName)
    {
        Bundle bundle =new Bundle();
        bundle.putString("Publication_Name",publicationName);
        mFirebaseAnalytics.logEvent("Latest_Page",bundle);
    }


    /**
     * Category browsing is keyed by column title and ID, with lower-case-first keys unlike the
     * other events.
     */
    public void trackBrowse_Category_Page(String column_Title,String column_Id)  {

        Bundle bundle =new Bundle();

        bundle.putString("column_Title",column_Title);
        bundle.putString("column_Id",column_Id);
        mFirebaseAnalytics.logEvent("Browse_Category_Page",bundle);

    }


    public void trackNoteworthy_Articles(String publicationName)
    {
        Bundle bundle =new Bundle();
        bundle.putString("Publication_Name",publicationName);
        mFirebaseAnalytics.logEvent("Noteworthy_Articles",bundle);
    }

    public void trackNew_Articles(String publicationName)
    {
        Bundle bundle= new Bundle();

        bundle.putString("Publication_Name",publicationName);
        mFirebaseAnalytics.logEvent("New_Articles",bundle);
    }

    /**
     * Both filters arrive already flattened into single strings, so any list of article types or
     * years must be joined by the caller.
     */
    public void getSearch_With_filteredData(String articleTypes,String years)
    {
        Bundle bundle =new Bundle();

        bundle.putString("ArticleTypes",articleTypes);
        bundle.putString("Years",years);
        mFirebaseAnalytics.logEvent("Search_With_filteredData",bundle);

    }


}
