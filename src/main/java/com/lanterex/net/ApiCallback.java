package com.lanterex.net;

/** Result of one server request: the parsed reply, or a transport error. */
public interface ApiCallback<T>
{
  void onSuccess(T result);
  
  void onError();
}
