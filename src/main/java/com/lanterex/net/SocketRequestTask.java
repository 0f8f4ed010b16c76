/*
 * Runs one socket request off the UI thread and delivers the parsed reply to an ApiCallback.
 * doInBackground sends the first execute argument through a new SocketClient, and onPostExecute,
 * back on the UI thread, either signals an error or turns the JSON reply into an instance of type.
 */
package com.lanterex.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class SocketRequestTask<T> extends AsyncTask
{
   private Activity activity;
   private String logTag;
   private ApiCallback<T> callback;
   private Class<T> type;
   private boolean useSsl;
   private Gson gson;
   
   public SocketRequestTask(final Activity activity, final Class<T> type, final boolean useSsl, final ApiCallback<T> callback){
      logTag = "ServerSocketController";
      this.activity = activity;
      this.callback = callback;
      // serializeNulls changes only what toJson writes; parsing with fromJson is unaffected.
      this.gson = new GsonBuilder().serializeNulls().create();
      this.type = type;
      // the connection always goes over SSL, whatever is passed in
      this.useSsl = true;
   }
   
   @Override
   protected final Object doInBackground(final Object... array) {
      // Only the first execute argument is used, and it must be a String.
      String[] params = {(String) array[0]};
      Log.d(new StringBuilder(String.valueOf(this.logTag)).append(": Request").toString(), params[0]);
      SocketClient serverSocket = new SocketClient(this.activity);
      if(this.useSsl){
         return serverSocket.sendSsl(params[0]);
      }else{
         return serverSocket.sendPlain(params[0]);
      }
   }
   
   @Override
   protected final void onPostExecute(Object object){
      String result = (String)object;
      Activity currentActivity = this.activity;
      int error = SocketClient.parseErrorCode(result);
      Log.d(new StringBuilder(String.valueOf(this.logTag)).append(": result").toString(), result);
      // Either fixed failure string from SocketClient calls onError with no detail; anything else
      // is parsed as JSON with Gson, and a malformed reply throws at this point.
      if(error != 3){
         this.callback.onError();
         return;
      }else{
         object = this.gson.fromJson(result, this.type);
         this.callback.onSuccess((T)object);
      }
   }
}
