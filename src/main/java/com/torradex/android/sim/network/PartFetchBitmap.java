package com.torradex.android.sim.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PartFetchBitmap {

	private static final Executor EXEC = Executors.newFixedThreadPool(2);
	private static final String TAG = PartFetchBitmap.class.getSimpleName();
	
	/**
	 * The cache is shared by all callers and holds up to an eighth of the VM heap.
	 */
	private static LruCache<String, Bitmap> BITMAP_CACHE = null;
	
	static {
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		BITMAP_CACHE = new LruCache<String, Bitmap>(cacheSize) {
		    @Override
		    protected int sizeOf(String key, Bitmap bitmap) {
		        // The cache size will be measured in kilobytes rather than
		        // number of items.
		        return bitmap.getByteCount() / 1024;
		    }
		};		
	}
	
	
	private static class FetchBitmap extends AsyncTask<String, Void, Bitmap> {
		
		ImageView imageView = null;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			try {
		    	// Any failure leaves the result null, which onPostExecute still passes to the
		    	// view, clearing its image.
		    	try (InputStream in = (InputStream)new URL(params[0]).getContent()) {
		    		result = BitmapFactory.decodeStream(in);
		    	}
			} catch(MalformedURLException ex) {
				Log.w(TAG, "Failed to download image: " + params[0], ex);
			} catch(IOException ex) {
				Log.w(TAG, "Failed to download image: " + params[0], ex);
			}
			
			// Two parallel fetches of one URL may both decode; only the first result is kept in
			// the cache.
			if(result != null && BITMAP_CACHE.get(params[0]) == null)
				BITMAP_CACHE.put(params[0], result);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the UI thread, the only place the view may be changed.
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public static void set(String url, ImageView iv){
		Bitmap cached = BITMAP_CACHE.get(url);
		if(cached != null) {
			iv.setImageBitmap(cached);
		} else {
			FetchBitmap fetch = new FetchBitmap();
			fetch.imageView = iv;
			fetch.executeOnExecutor(EXEC, url);	
		}
	}
	
}
