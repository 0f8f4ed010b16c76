/*
 * Sends one string request to a configured server and returns its reply, opening a fresh
 * connection for each call. A message is framed as a four-byte big-endian length followed by that
 * many UTF-8 bytes, and the reply is read back in the same form. sendSsl and sendPlain differ only
 * in whether connectSsl or connectPlain opens the socket; readResponse closes it through
 * disconnect once a reply is read or fails. Failures come back not as exceptions but as one of two
 * fixed strings, which parseErrorCode turns into a number for callers.
 */
package com.lanterex.net;

import android.app.Activity;

import com.lanterex.lib.util.Utils;
import com.lanterex.net.api.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class SocketClient
{
   /**
    * Fixed results: errorConnection when the socket could not be opened or written, errorData when
    * the reply could not be read.
    */
   private static String errorConnection;
   private static String errorData;
   
   private String host;
   private int port;
   
   private DataInputStream input;
   private DataOutputStream output;
   private Socket socket = null;
   private Activity activity;
   
   static{
      errorConnection = "Error Connection";
      errorData = "Error Data";
   }
   
   public SocketClient(Activity activity2){
      this.activity = activity2;
      // Host and port come from ApiUrls.setting, falling back to the defaults given; a non-numeric
      // port value makes parseInt throw here.
      host = ApiUrls.setting(activity2, "LanteRex_SOCKET_HOST", "203.0.113.10");
      port = Integer.parseInt(ApiUrls.setting(activity2, "LanteRex_SOCKET_PORT", "27672"));
   }
   
   // Result codes: 0 connected, 1 unknown host, 2 not connected, 3 no network, 4 SSL setup failed
   private int connectSsl(){
      if(this.socket == null){
         try {
            // the property value is not used
            Security.getProperty("ssl.KeyManagerFactory.algorithm");
            SSLContext sslContext = SSLContext.getInstance("TLS");
            
            sslContext.init(null, SslTrustManagers.getTrustManagers(), null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            this.socket = factory.createSocket(this.host, this.port);
            // Reads block for at most 60 s; a timeout surfaces as an IOException inside
            // readResponse, which then returns errorData.
            this.socket.setSoTimeout(60000);
            
            if(this.socket.isConnected()){
               this.output = new DataOutputStream(this.socket.getOutputStream());
               this.input = new DataInputStream(this.socket.getInputStream());
               return 0;
            }
         } catch (UnknownHostException e) {
            return 1;
         } catch (IOException e) {
            // After an I/O failure, 3 is returned only when the device has no network; otherwise
            // control falls through to return 2.
            if(!Utils.isNetworkConnected(this.activity)){
               return 3;
            }
         } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return 4;
         } catch (KeyManagementException e) {
            e.printStackTrace();
            return 4;
         }
      }
      // Also reached when a socket already exists, so connecting twice on one instance without a
      // disconnect in between yields 2.
      return 2;
   }
   
   private int connectPlain(){
      if(this.socket == null){
         try{
            InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);
            this.socket = new Socket();
            // Gives up connecting after 10 s; unlike connectSsl, no read timeout is set.
            this.socket.connect(socketAddress, 10000);
            if(this.socket.isConnected()){
               this.output = new DataOutputStream(this.socket.getOutputStream());
               this.input = new DataInputStream(this.socket.getInputStream());
               return 0;
            }
         }catch (UnknownHostException e1) {
            // The socket is cleared on failure so a later connectPlain call starts from scratch.
            this.socket = null;
            return 1;
         }catch (IOException e2) {
            this.socket = null;
            if(!Utils.isNetworkConnected(this.activity)){
               return 3;
            }
         }
      }
      return 2;
   }
   
   /**
    * Returns 1 for errorConnection, 2 for errorData and 3 for anything else, which callers treat
    * as a real reply; a null argument throws.
    */
   public static int parseErrorCode(String responseResult){
      if(responseResult.equals(SocketClient.errorConnection)){
         return 1;
      }else if(responseResult.equals(SocketClient.errorData)){
         return 2;
      }else{
         return 3;
      }
   }
   
   private void disconnect(){
      if(this.socket != null && this.socket.isConnected()){
         try {
            this.input.close();
            this.output.close();
            this.socket.close();
            this.socket = null;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }
   
   private String readResponse(){
      ByteArrayOutputStream arr = new ByteArrayOutputStream();
      try{
         // readInt takes four bytes as a big-endian int; a negative length is rejected and ends as
         // errorData.
         int length = this.input.readInt();
         if(length < 0){
            throw new IOException("Invalid response length: " + length);
         }
         // The buffer is capped at 8192 bytes and refilled in a loop: a 20000-byte reply arrives
         // in reads of at most 8192, 8192 and 3616 bytes, and any shorter read just adds another
         // pass.
         byte[] data = new byte[Math.min(length, 8192)];
         int resLength = 0;
         
         while(resLength < length){
            int k = this.input.read(data, 0, Math.min(data.length, length - resLength));
            if(k < 0){
               throw new EOFException();
            }
            arr.write(data, 0, k);
            resLength += k;
         }
         arr.flush();
         return arr.toString("UTF-8");
      }catch (IOException e1) {
         e1.printStackTrace();
      } finally {
         // Closes the connection whether or not the read succeeded, so one connection carries
         // exactly one request and its reply.
         this.disconnect();
      }
      return SocketClient.errorData;
   }
   
   public final String sendSsl(String data){
      int code1 = connectSsl();
      if(code1 == 0){
         try{
            // The length prefix counts UTF-8 bytes, not characters: "é" is sent with length 2.
            byte[] bytes = data.getBytes("UTF-8");
            output.writeInt(bytes.length);
            output.write(bytes);
            output.flush();
            String result = readResponse();
            return result;
         }catch (IOException e1) {
            e1.printStackTrace();
            // A write failure closes the socket and is reported as errorConnection; read failures
            // are handled inside readResponse.
            this.disconnect();
         }
      }
      return SocketClient.errorConnection;
   }
   
   public final String sendPlain(String data){
      int code = connectPlain();
      if(code == 0){
         try{
            byte[] bytes = data.getBytes("UTF-8");
            output.writeInt(bytes.length);
            output.write(bytes);
            output.flush();
            String result = readResponse();
            return result;
         }catch (IOException e1) {
            e1.printStackTrace();
            this.disconnect();
         }
      }
      return SocketClient.errorConnection;
   }
}
