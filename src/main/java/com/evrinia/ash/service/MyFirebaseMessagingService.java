/*
 * Receives push messages and turns them into tray notifications that open MainActivity. It can
 * also download an issue's articles and their images into the local database. onMessageReceived
 * drops silent data messages and passes the rest to handleNotification, which records the
 * publication name and brand color used when articles are saved. GetArticleID stores the issue
 * JSON in issuejsonObj and calls makeCallAPIgetARticle for each article id; each successful
 * response goes to SaveArticles_DB, which inserts article and issue rows and starts SaveIMG when
 * the HTML mentions images. These steps share instance fields instead of passing data, so
 * issuejsonObj, mPublication, mbrandColor and authorModelArrayList must be set before an article
 * is saved.
 */
package com.evrinia.ash.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.koushikdutta.ion.Response;
import com.evrinia.ash.App_DB.DatabaseClient;
import com.evrinia.ash.MainActivity;
import com.evrinia.ash.Models.ArticleModel;
import com.evrinia.ash.Models.AuthorModel;
import com.evrinia.ash.Models.IssueModel;
import com.evrinia.ash.Utils.CommonFunction;
import com.evrinia.ash.Utils.Communicator;
import com.evrinia.ash.Utils.Constant;
import com.evrinia.ash.Utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private NotificationUtils notificationUtils;
    /**
     * issuejsonObj holds the last issue loaded by GetArticleID and is read by SaveArticles_DB as
     * each article is saved. resObj holds the last article response handed to SaveArticles_DB.
     */
    private JSONObject issuejsonObj,resObj;
    /**
     * Cleared and refilled with the current issue's article ids on each GetArticleID completion.
     */
    private ArrayList<ArticleModel> arrayListID=new ArrayList<>();
    /**
     * Publication name and brand color from the latest notification that carried them. They are
     * copied into every saved article and stay unchanged when a message lacks them.
     */
    private String mPublication="";
    private String mbrandColor="";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Raised before the null check, so every call is counted, including null and silent
        // messages.
        Constant.NotificationCount++;

        if (remoteMessage == null)
            return;
        if (remoteMessage.getData().size() > 0) {
            try {
                // The data entry must be a JSON object string. A missing or malformed one throws,
                // and the message is only logged, with no notification shown.
                JSONObject data = new JSONObject(remoteMessage.getData().get("data"));
                // Only the exact string True suppresses the notification; true or a missing key
                // lets the message through.
                if (!data.optString("silent").equals("True")){
                    handleNotification(remoteMessage.getData().get("body"),data);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        } else if (remoteMessage.getNotification() != null) {
            // Notification-only messages pass a null JSON object, so handleNotification keeps the
            // previous publication and color.
            handleNotification(remoteMessage.getNotification().getBody(),null);
        }
    }

    /**
     * Starts a new empty author list, which SaveArticles_DB later clears and fills. Both branches
     * show a tray notification titled Blood whose tap opens MainActivity; the background branch
     * also sends the intent as a local broadcast and plays a sound. The data extra holds the JSON
     * text, or the word null when jsonObject is null.
     */
    private void handleNotification(String message,JSONObject jsonObject) {

        authorModelArrayList=new ArrayList<>();

        try {
             // Reading stops at the first missing key, and a null jsonObject throws at once. The
             // exception is ignored, so a message with only publicationName updates just that
             // field.
             mPublication =jsonObject.getString("publicationName");
             mbrandColor =jsonObject.getString("brand-color");
        }catch (Exception e){

        }

        if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in background, broadcast the push message and show it in the notification tray
            Intent pushNotification = new Intent(getApplicationContext(), MainActivity.class);
            pushNotification.putExtra("message", message);
            pushNotification.putExtra("data", String.valueOf(jsonObject));
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            Log.e(TAG, "push notification background : ");
            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
            showNotificationMessage(getApplicationContext(), "Blood", message, String.valueOf(System.currentTimeMillis()), pushNotification);
        } else {
            // app is in foreground, show the notification in notification tray
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.putExtra("message", message);
            resultIntent.putExtra("data", String.valueOf(jsonObject));

            Log.e(TAG, "push notification foreground : ");
            showNotificationMessage(getApplicationContext(), "Blood", message, String.valueOf(System.currentTimeMillis()), resultIntent);
        }
    }

    /**
     * Broadcasts a data message in the foreground, shows it in the notification tray in the background
     */
    private void handleDataMessage(JSONObject json, String message) {
        try {
            // A missing title throws before either branch runs, so nothing is broadcast or shown.
            String title = json.getString("title");

            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                pushNotification.putExtra("data", String.valueOf(json));
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            } else {
                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                resultIntent.putExtra("message", message);
                resultIntent.putExtra("data", String.valueOf(json));

                showNotificationMessage(getApplicationContext(), title, message, String.valueOf(System.currentTimeMillis()), resultIntent);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // Each call replaces the notificationUtils field. NEW_TASK with CLEAR_TASK makes a tap
        // start MainActivity in a new task, after clearing any existing task for it.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Same flags as showNotificationMessage, but imageUrl is passed on for an image
        // notification.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    /**
     * Fetches one article by id on a new AsyncTask. doInBackground only issues the request and
     * returns, so the response is handled in the callback rather than in onPostExecute.
     */
    private void makeCallAPIgetARticle(String article_ID){
        class GetArticle extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }
            @Override
            protected Void doInBackground(Void... filePaths) {
                String url = "https://api.example/Content/article/" + article_ID;
                Communicator.addNewRequestGetUrlFORSAVE_DB(getApplicationContext(), url,new Communicator.customCallBack() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        try {
                            Log.d("Status", "Fetching article :: " + (result == null ? "null" : result.getHeaders().code()));

                            // Only HTTP 200 is processed. The Response field is itself a JSON
                            // string, so it is parsed again into resObj and handed to a new
                            // SaveArticles_DB task. Other codes are left without action; a parse
                            // failure prints the error and calls showToast.
                            if (result != null && result.getHeaders().code() == HttpsURLConnection.HTTP_OK) {


                                JSONObject articleResponse=new JSONObject(result.getResult());
                                resObj  = new JSONObject(articleResponse.getString("Response"));
                                SaveArticles_DB saveArticles_db=new SaveArticles_DB();
                                saveArticles_db.execute(resObj);


                            } else if (result == null || result.getHeaders().code() == HttpsURLConnection.HTTP_NO_CONTENT
                                    || result == null || result.getHeaders().code() == HttpsURLConnection.HTTP_BAD_REQUEST
                                    || result == null || result.getHeaders().code() == HttpsURLConnection.HTTP_NOT_FOUND) {

                            } else if (result != null) {
                                int responseCode = result.getHeaders().code();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonFunction.showToast(getApplicationContext(), "There is some error while processing your request ");
                        }
                    }
                });
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

            }
        }

        GetArticle sendData=new GetArticle();
        sendData.execute();
}

    /**
     * Loads issue info for params[0], keeps it in issuejsonObj, then fetches that issue's article
     * ids.
     */
    class GetArticleID extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(String... params) {
            // params[0] must be the issue id; it is appended to the issue info address.
            String issueId = params[0];
            String url = "https://api.example/Content/issueinfo/" + issueId;
            Communicator.addNewRequestGetUrlFORSAVE_DB(getApplicationContext(), url,new Communicator.customCallBack() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    if (result != null) {

                        if (result.getHeaders().code() == HttpsURLConnection.HTTP_OK) {
                            try {
                                JSONObject object = new JSONObject(result.getResult());
                                // Stored in the shared field before any article request is sent,
                                // because SaveArticles_DB reads the issue id, title, date and
                                // thumbnail from it.
                                issuejsonObj = object.optJSONObject("Response");

                                // A missing articles array throws, and the catch drops the whole
                                // issue.
                                JSONArray articlearray = issuejsonObj.getJSONArray("articles");
                                // Clearing first means the list holds only this issue's ids. An
                                // entry that is not an object gives a null articleJson and the
                                // next call throws. Because the request loop comes after, no
                                // article is then requested at all.
                                arrayListID.clear();
                                for (int i = 0; i < articlearray.length(); i++) {
                                    ArticleModel articleModel = new ArticleModel();
                                    JSONObject articleJson = articlearray.optJSONObject(i);
                                    articleModel.setArticle_id(articleJson.optString("id"));
                                    arrayListID.add(articleModel);
                                }

                                // One article request per id, in array order.
                                for (int i = 0; i < arrayListID.size(); i++) {
                                    makeCallAPIgetARticle(arrayListID.get(i).getArticle_id());
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (result == null || result.getHeaders().code() == HttpsURLConnection.HTTP_NO_CONTENT
                                || result == null || result.getHeaders().code() == HttpsURLConnection.HTTP_BAD_REQUEST
                                || result == null || result.getHeaders().code() == HttpsURLConnection.HTTP_NOT_FOUND) {

                        } else if (result != null) {
                            int responseCode = result.getHeaders().code();
                        }
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    class SaveArticles_DB extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            // The article JSON comes from makeCallAPIgetARticle, and the issue fields come from
            // issuejsonObj. A null issuejsonObj throws right after the article id is set, skipping
            // to the catch.
            JSONObject jsonObject = jsonObjects[0];
            ArticleModel articleModel = new ArticleModel();
            IssueModel issueModel = new IssueModel();
            try {
                articleModel.setArticle_id(jsonObject.optString("id"));
                articleModel.setIssue_id(issuejsonObj.optString("id"));
                articleModel.setArticle_title(jsonObject.optString("article-title"));
                articleModel.setCategory(jsonObject.optString("category"));
                articleModel.setHtml(jsonObject.optString("content"));
                articleModel.setLocked(jsonObject.optBoolean("isLocked"));
                articleModel.setWeb_url(jsonObject.optString("web-url"));
                articleModel.setPublished_date(jsonObject.optString("published-date"));
                articleModel.setPublicationId(jsonObject.optString("publication"));
                articleModel.setPublication_Name(mPublication);
                articleModel.setBrandColor(mbrandColor);
                articleModel.setCreatedDate(CommonFunction.getCurrentDate());
                articleModel.setUpdatedDate(CommonFunction.getCurrentDate());


                // A case-sensitive substring test on the raw content, so any text containing img,
                // not only an image tag, starts SaveIMG. AsyncTask.execute runs tasks one at a
                // time on a shared serial executor, so SaveIMG's task begins only after this
                // doInBackground has inserted the row it updates.
                if(-1 != jsonObject.optString("content").indexOf("img".toLowerCase())){
                    SaveIMG(jsonObject.optString("content"),articleModel);
                }


                /* Issue record for the downloaded article */
                issueModel.setIssue_title(issuejsonObj.optString("issue-title"));
                issueModel.setIssue_id(issuejsonObj.optString("id"));
                issueModel.setPubDate(issuejsonObj.optString("published-date"));
                issueModel.setImg_path(issuejsonObj.optString("thumbnail"));
                // Each saved article also inserts its issue marked as downloaded, so an issue with
                // five articles is inserted five times; repeats are left to the DAO's insert.
                issueModel.setDownloaded(true);

                // The author array and each author's name are required. A missing one throws, the
                // catch calls showToast, and the article is still inserted below without its
                // author list.
                JSONArray jsonArray = jsonObject.getJSONArray("author");
                ArrayList<AuthorModel> authorModelArrayListtemp=new ArrayList<>();
                // authorModelArrayList is created only in handleNotification. If it is still null
                // here, the clear throws and is handled the same way.
                authorModelArrayList.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                    AuthorModel author = new AuthorModel();
                    author.setAuthor_name(jsonObject2.getString("name"));
                    author.setAuthor_Photo(jsonObject2.optString("Photo"));


                    // degree and affil are optional string arrays, copied in order.
                    if (jsonObject2.has("degree")) {
                        JSONArray degreeArr = jsonObject2.getJSONArray("degree");

                        String[] degre = new String[degreeArr.length()];
                        ArrayList<String> degreearrL = new ArrayList<>();
                        for (int i = 0; i < degreeArr.length(); i++) {
                            degre[i] = degreeArr.getString(i);
                            degreearrL.add(degre[i]);
                        }

                        author.setAuthorDegreeList(degreearrL);
                    }

                    if (jsonObject2.has("affil")) {
                        JSONArray affiArr = jsonObject2.getJSONArray("affil");
                        String[] affi = new String[affiArr.length()];
                        ArrayList<String> affiarrL = new ArrayList<>();
                        for (int i = 0; i < affiArr.length(); i++) {
                            affi[i] = affiArr.getString(i);
                            affiarrL.add(affi[i]);
                        }
                        author.setAuthorAffilList(affiarrL);
                    }

                    authorModelArrayListtemp.add(author);
                }
                authorModelArrayList.addAll(authorModelArrayListtemp);
                articleModel.setAuthorModelList(authorModelArrayListtemp);
            } catch (Exception e) {
                CommonFunction.showToast(getApplicationContext(), "something went wrong");
            }

            // Runs even after a caught exception, so a partly filled article and issue are still
            // stored.
            DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                    .articleDao()
                    .insert(articleModel);
            DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().dao_issue().insert(issueModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Assigned only by handleNotification; after a save it holds the authors of the last article
     * saved.
     */
    private ArrayList<AuthorModel> authorModelArrayList;

    /**
     * Downloads every element with class article-fig and saves it as a JPEG under OpenGL/ASH_img
     * on external storage. It then points the article's HTML at the saved file, updating the row
     * after each image.
     */
    private void SaveIMG (final String htmlconttent,final ArticleModel articleModel){
        class SaveTask extends AsyncTask<Void, Void, Void> {
            Bitmap finalBitmap=null;
            String imageurl;
            // html with every image saved so far pointing to its local file
            String html = htmlconttent;
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Parsed without a base address, so absUrl yields a usable address only for
                    // absolute src values.
                    Document doc = Jsoup.parse(htmlconttent);
                    Elements elements=doc.select(".article-fig");

                    for(int i=0;i <elements.size();i++){
                     // select on an element includes the element itself, so first() is the current
                     // figure.
                     imageurl = elements.get(i).select(".article-fig").first().absUrl("src");

                    Log.d("","" + imageurl);

                    // A failed connection throws outside the inner try and ends the whole loop. A
                    // stream that cannot be decoded gives null, which fails inside the inner try
                    // and skips only this image.
                    finalBitmap = BitmapFactory.decodeStream(new URL(imageurl).openStream());

                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/OpenGL");
                    File file = new File (myDir, "/ASH_img");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Names are random UUIDs, so they do not clash with earlier files.
                    String fileName="ASH-"+UUID.randomUUID() + ".jpg";
                    File imgpath= new File(file,fileName);
                    if(imgpath.exists())
                        imgpath.delete();
                    try {
                        FileOutputStream out = new FileOutputStream(imgpath);
                        // Always encoded as JPEG at quality 90, whatever the source format, to
                        // match the .jpg name.
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();

                        String path="file://"+imgpath.getAbsolutePath();


                        // Replaces every occurrence of the remote address with the file path.
                        // Because html carries earlier replacements, the update after the second
                        // image stores both local paths.
                        html = html.replace(imageurl, path);

                        // Writes into the same model object that SaveArticles_DB inserted, so the
                        // update targets that article.
                        articleModel.setHtml(html);

                        DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                                .articleDao()
                                .update(articleModel);
                    } catch (Exception e) {
                        Log.d("","" + e);
                    }

                }
                } catch (Exception e) {
                    Log.d("","" + e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

            }
        }
        SaveTask st = new SaveTask();
        st.execute();
    }
}
