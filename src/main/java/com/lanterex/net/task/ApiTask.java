/*
 * Runs one GET for each execute on a background thread, with params[0] as the URL. A 200 reply
 * body is read as UTF-8 text, and onPostExecute on the main thread parses it with Gson into the
 * class given to the constructor. Any other status or any exception in the background step
 * produces null, which ends in onError.
 */
package com.lanterex.net.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.lanterex.net.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP twin of SocketRequestTask: GETs the URL in the background and hands the JSON reply, typed, to the callback. */
public final class ApiTask<T> extends AsyncTask<String, Void, String>
{
  private final Class<T> type;
  private final ApiCallback<T> callback;
  
  public ApiTask(Activity activity, Class<T> type, boolean useSsl, ApiCallback<T> callback)
  {
    this.type = type;
    this.callback = callback;
  }
  
  @Override
  protected final String doInBackground(String... params)
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(params[0]).openConnection();
      // The connection gives up after 10 s and each read after 60 s; a timeout throws and so ends
      // in onError.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(60000);
      try
      {
        // Any status other than 200 counts as failure, other 2xx codes included.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
          return null;
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the body in 4 KB chunks until read reports the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
          out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
      }
      finally
      {
        // Runs on every path out of the inner try, including the early null return.
        connection.disconnect();
      }
    }
    catch (Exception e)
    {
      Log.d("ApiTask", "request failed", e);
      return null;
    }
  }
  
  @Override
  protected final void onPostExecute(String result)
  {
    if (result == null)
    {
      this.callback.onError();
      return;
    }
    // Parsing happens here on the main thread, so malformed JSON throws Gson's JsonSyntaxException
    // instead of reaching onError, and an empty body hands null to onSuccess.
    this.callback.onSuccess(new Gson().fromJson(result, this.type));
  }
}
