/*
 * Sends authenticated JSON requests through Ion. Each method attaches the same fixed headers,
 * including the stored token read from AppPreferences at call time, a timestamp and a value from
 * string resources, then hands the raw string response to a customCallBack. Three of the four
 * methods show a modal progress dialog that is dismissed when the request completes;
 * addNewRequestGetUrlFORSAVE_DB shows none. Before passing the result on, each tries to parse it
 * as JSON and blanks the stored token when Status is 3, so later requests go out with an empty
 * auth key.
 */
package com.evrinia.ash.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.evrinia.ash.R;

import org.json.JSONObject;

public class Communicator {

	
	/**
	 * Takes an Activity because the progress dialog needs a window to attach to; the body is sent
	 * as JSON and the response is read as plain text.
	 */
	public static void addNewRequestPostUrl(final Activity context, final String url, final JsonObject json_object_body, final customCallBack callback) {

		final AppPreferences appPref = AppPreferences.getAppPreferences(context);

		final ProgressDialog pd = new ProgressDialog(context);

		pd.setMessage("Loading...");
		pd.show();

		// The version and OS headers are fixed literals, and the token header falls back to an
		// empty string when none is stored.
		Ion.with(context)
		.load(url)
		.addHeader("Accept", "application/json")
		.addHeader("Content-type", "application/json")
		.addHeader("Platform", "android")
		.addHeader("x_ash_auth_timestamp", CommonFunction.getCurrentDate())
		.addHeader("x_ash_auth_key", appPref.getString(appPref.TOKEN, ""))
		.addHeader("x_ash_auth_hash", context.getString(R.string.getUIKEY))
		.addHeader("x_ash_app_version", "5.1")
		.addHeader("x_ash_app_os_type", "Android")
		.setJsonObjectBody(json_object_body)
		.asString()
		.withResponse()
		.setCallback(new FutureCallback<Response<String>>() {

			@Override
			public void onCompleted(Exception e, Response<String> result) {

				// Dismissed first, so the dialog closes on success, on failure and when no
				// callback was given.
				pd.dismiss();

				// A failure only shows a toast and prints the trace, and the flow continues, so
				// the callback still runs with the exception.
				if (e != null) {

					CommonFunction.showToast(context, "There is some error while processing your request.");

					e.printStackTrace();
				}

				// The Status check sits inside this branch, so a request without a callback never
				// clears the token.
				if (callback != null) {

					try {

						// When the request failed, or the body is not a JSON object, this throws.
						// The empty catch then skips the Status check without stopping the
						// callback.
						JSONObject response = new JSONObject(result.getResult());

						// A Status of 3 clears the stored token
						if (response.optInt("Status") == 3) {

							appPref.putString(appPref.TOKEN, "");							
						}

					} catch (Exception ex) {}					

					// The caller receives the original exception and the full response, and must
					// do its own parsing and null checks.
					callback.onCompleted(e, result);
				}
			}
		});
	}
	
	
	/**
	 * Same flow as the POST method but without a body. A plain Context is accepted here, yet it is
	 * also the context used to build the progress dialog.
	 */
	public static void addNewRequestGetUrl(final Context context, final String url, final customCallBack callback) {

		final AppPreferences appPref = AppPreferences.getAppPreferences(context);

		final ProgressDialog pd = new ProgressDialog(context);

		pd.setMessage("Loading...");
		pd.show();

		Ion.with(context)
		.load(url)
		.addHeader("Accept", "application/json")
		.addHeader("Content-type", "application/json")
		.addHeader("Platform", "android")
		.addHeader("x_ash_auth_timestamp", CommonFunction.getCurrentDate())
		.addHeader("x_ash_auth_key", appPref.getString(appPref.TOKEN, ""))
		.addHeader("x_ash_auth_hash", context.getString(R.string.getUIKEY))
		.addHeader("x_ash_app_version", "5.1")
		.addHeader("x_ash_app_os_type", "Android")
		.asString()
		.withResponse()
		.setCallback(new FutureCallback<Response<String>>() {

			@Override
			public void onCompleted(Exception e, Response<String> result) {

				pd.dismiss();

				if (e != null) {

					CommonFunction.showToast(context, "There is some error while processing your request.");
					
					e.printStackTrace();
				}
				
				if (callback != null) {

					try {

						JSONObject response = new JSONObject(result.getResult());

						if (response.optInt("Status") == 3) {

							appPref.putString(appPref.TOKEN, "");							
						}

					} catch (Exception ex) {}					

					callback.onCompleted(e, result);
				}
			}
		});
	}


    
    /** Same GET request as addNewRequestGetUrl, but without a progress dialog. **/
    
    public static void addNewRequestGetUrlFORSAVE_DB(final Context context, final String url, final customCallBack callback) {

        final AppPreferences appPref = AppPreferences.getAppPreferences(context);

        Ion.with(context)
                .load(url)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json")
                .addHeader("Platform", "android")
                .addHeader("x_ash_auth_timestamp", CommonFunction.getCurrentDate())
                .addHeader("x_ash_auth_key", appPref.getString(appPref.TOKEN, ""))
                .addHeader("x_ash_auth_hash", context.getString(R.string.getUIKEY))
                .addHeader("x_ash_app_version", "5.1")
                .addHeader("x_ash_app_os_type", "Android")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {

                    @Override
                    public void onCompleted(Exception e, Response<String> result) {



                        // With no dialog to close, failures here still raise a toast, so this
                        // variant is not silent on error.
                        if (e != null) {

                            CommonFunction.showToast(context, "There is some error while processing your request.");

                            e.printStackTrace();
                        }

                        if (callback != null) {

                            try {

                                JSONObject response = new JSONObject(result.getResult());

                                if (response.optInt("Status") == 3) {

                                    appPref.putString(appPref.TOKEN, "");
                                }

                            } catch (Exception ex) {}

                            callback.onCompleted(e, result);
                        }
                    }
                });
    }



    /** Same GET request as addNewRequestGetUrl, with a free-space progress message. **/

    public static void addNewRequestGetUrlFORcCalculating_space(final Context context, final String url, final customCallBack callback) {

        // Differs from addNewRequestGetUrl only in the dialog message.
        final AppPreferences appPref = AppPreferences.getAppPreferences(context);

        final ProgressDialog pd = new ProgressDialog(context);

        pd.setMessage("Calculating free space...");

        pd.show();


        Ion.with(context)
                .load(url)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json")
                .addHeader("Platform", "android")
                .addHeader("x_ash_auth_timestamp", CommonFunction.getCurrentDate())
                .addHeader("x_ash_auth_key", appPref.getString(appPref.TOKEN, ""))
                .addHeader("x_ash_auth_hash", context.getString(R.string.getUIKEY))
                .addHeader("x_ash_app_version", "5.1")
                .addHeader("x_ash_app_os_type", "Android")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {

                    @Override
                    public void onCompleted(Exception e, Response<String> result) {

                        pd.dismiss();

                        if (e != null) {

                            CommonFunction.showToast(context, "There is some error while processing your request.");

                            e.printStackTrace();
                        }

                        if (callback != null) {

                            try {

                                JSONObject response = new JSONObject(result.getResult());

                                if (response.optInt("Status") == 3) {

                                    appPref.putString(appPref.TOKEN, "");
                                }

                            } catch (Exception ex) {}

                            callback.onCompleted(e, result);
                        }
                    }
                });

    }



	/**
	 * Single-method callback shared by all four requests. e is non-null when the request failed,
	 * and in that case result may also be null.
	 */
	public static interface customCallBack {
		
		public void onCompleted(Exception e, Response<String> result);
	}
}
