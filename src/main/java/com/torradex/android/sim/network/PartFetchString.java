/*
 * Posts form-encoded pairs to a URL in the background and hands back the whole response body as a
 * string. Get a request from request(cb), add pairs, then execute it with the URL as its first
 * parameter. doInBackground joins the pairs, writes them as the body and reads the reply.
 * onPostExecute then calls complete or exception on the callback.
 */
package com.torradex.android.sim.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public  class PartFetchString {
	/**
	 * With a pool of three threads, at most three fetches run at once when they are executed on
	 * it.
	 */
	public static final Executor EXEC_STRING = Executors.newFixedThreadPool(3);
	
	public static class FetchStringRequest extends AsyncTask<String, Void, String> {
		
		private FetchStringCallback callback = null;
		private List<Pair> bodyPairs = new ArrayList<Pair>();
		private Exception exception = null;
		
		/**
		 * A private constructor makes callers go through request(), which attaches the callback.
		 */
		private FetchStringRequest() {}
		
		
		/**
		 * Pairs must be added before execution, because downloadString reads the list on the
		 * background thread.
		 */
		public void addPair(Pair pair) {
			if(pair != null)
				bodyPairs.add(pair);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
	    		result = downloadString(params[0]);
			} catch(IOException ex) {
				exception = ex;
				// This placeholder never reaches complete(), because onPostExecute sees the stored
				// exception and calls exception() instead.
				result = "error";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// With no callback the result is dropped.
			if(callback != null) {
				if(exception != null)
					callback.exception(exception);
				else
					callback.complete(result);
			}
		}
		
		private String downloadString(String urlString) throws IOException { 

			InputStream is = null;
			
			StringBuilder query = new StringBuilder();
			String amp = "";
			
		     // Joins the pairs with "&" and skips any whose encoding failed; pairs a=1 and b="x y"
		     // give a=1&b=x+y.
		     for(Pair pair : bodyPairs) {
		    	 String pairStr = pair.toString();
		    	 if(pairStr != null) {
		    		 query.append(amp).append(pairStr);
		    		 amp = "&";
		    	 }
		     }
	    	
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    
		     try {
		    	 is = buildInputStream(urlString,query.toString());
		         byte[] buffer = new byte[8192];
		         int bytes;
		         while( (bytes = is.read( buffer, 0, buffer.length ) ) != -1 ) {
		             out.write( buffer, 0, bytes );
		         }
		     } finally {
		    	 if(is != null)
		    		 is.close();
		     }

		     // Decodes the body with the platform default charset, whatever the server declared.
		     return new String( out.toByteArray() );
		}
		
		private InputStream buildInputStream(String urlString, String query) throws IOException {

	     HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
	     
	     conn.setReadTimeout(10000 /* milliseconds */);
	     conn.setConnectTimeout(15000 /* milliseconds */);
	     conn.setDoInput(true);
	     // Enabling output makes HttpURLConnection send the request as a POST.
	     conn.setDoOutput(true);
	     
	     String charset = Charset.defaultCharset().displayName();
	     conn.setRequestProperty("Accept-Charset", charset);
	     conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset); 
	     
	     OutputStream output = null;
	     try {
	    	 // getOutputStream opens the connection itself, so the body goes out before the
	    	 // connect() call below, which then does nothing.
	    	 output = conn.getOutputStream();
	    	 output.write(query.getBytes(charset));
	     } finally {
	    	 if(output != null)
	    		 output.close();
	     }
	     
	     conn.connect();
	     
	     // An HTTP error status surfaces here as an IOException, which doInBackground routes to
	     // the callback's exception method.
	     return conn.getInputStream();
		}
	}
	
	
	
	public static interface FetchStringCallback {
		public void complete(String result);
		public void exception(Exception ex);
	}
	
	public static final FetchStringRequest request(FetchStringCallback cb){
		FetchStringRequest req = new FetchStringRequest();
		req.callback = cb;
		return req;
	}
	
}
