package com.veltador.in;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * Implement code to download a file from the web and store it locally.
 * Report back to the parent activity with information about the download.
 *
 */
public class DownloaderThread extends Thread {
	
	/**
	 *
	 * The size of the download buffer.
	 *
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;
	
	/**
	 *
	 * The URL of the file to be downloaded.
	 *
	 */
	private String downloadUrl = "";
	
	/**
	 *
	 * A reference to the parent activity.
	 *
	 */
	private AndroidFileDownloader parentActivity;
	
	
	/**
	 *
	 * Constructor.
	 *
	 * @param inParentActivity A reference to the parent activity
	 * @param inUrl The URL of the file to be downloaded
	 *
	 */
	public DownloaderThread(AndroidFileDownloader inParentActivity, String inUrl) {
		super();

		// set the download url
		if (inUrl != null) {
			this.downloadUrl = inUrl;
		} // if
		
		// store a reference to the parent activity
		this.parentActivity = inParentActivity;
		
	} // DownloaderThread

	
	/**
	 *
	 * Perform the download.  Called when the thread is started.
	 *
	 */
	public void run() {
		BufferedInputStream bufferedInputStream = null;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		Message msg;
		
		// put up a message to indicate that the download will be starting
		msg = Message.obtain(parentActivity.activityHandler, 1004, 0, 0, downloadUrl);
		parentActivity.activityHandler.sendMessage(msg);
		
		try {
			// create a File object that represents the File to
			// to be downloaded
			URL getUrl = new URL(downloadUrl);
			
			// get the connection - do not use a cached copy.
			URLConnection urlConnection = getUrl.openConnection();
			urlConnection.setUseCaches(false);
			
			// note that get content length returns an integer.
			// for file sizes larger than 2GB, the file size would be
			// inaccurate
			int fileSize = urlConnection.getContentLength();
			
			// get the file name
			String fileName = "file.bin";
			String tempUrl = getUrl.toString();
			// The name is everything after the last slash, including any query string. For example
			// ".../data/x.db" gives "x.db", and a URL ending in "/" gives "file.bin".
			int slashIndex = tempUrl.lastIndexOf('/');
			if (slashIndex >= 0) {
				fileName = tempUrl.substring(slashIndex + 1);
			} // if
			if (fileName.equals("")) {
				fileName = "file.bin";
			} // if
			
			// report the size of the file to the parent activity
			msg = Message.obtain(parentActivity.activityHandler, 1000, (fileSize / 1024), 0, fileName);
			parentActivity.activityHandler.sendMessage(msg);
			
			// stream to read from connection
			bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
			
			// file in the app's private files directory
			File localFile = new File(parentActivity.getFilesDir().getPath().toString()+"/"+fileName);
			fileOutputStream = new FileOutputStream(localFile);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream, DOWNLOAD_BUFFER_SIZE);
			
			// loop through and read the file, reporting
			// to the parent activity at regular intervals
			byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
			int chunkSize = 0;
			int totalSize = 0;
			// Interruption is checked only between reads. A read that blocks still waits for data
			// or an error.
			while (!this.isInterrupted()) {
				
				// read a chunk of the file
				chunkSize = bufferedInputStream.read(data, 0, data.length);
				if (chunkSize < 0) {
					// reached end of file
					break;
				} // if
				
				// write the chunk to local storage
				bufferedOutputStream.write(data, 0, chunkSize);
				totalSize += chunkSize;
				
				// report the amount written to the parent activity
				msg = Message.obtain(parentActivity.activityHandler, 1002, (totalSize / 1024), 0);
				parentActivity.activityHandler.sendMessage(msg);
				
			} // while
			
			// close output stream to local file
			bufferedOutputStream.close();
			fileOutputStream.close();
			
			// close input connection
			bufferedInputStream.close();
			
			// if download thread was interrupted
			// then cleanup the file
			if (this.isInterrupted()) {
				localFile.delete();
				// Every path that ends without completion constructs a DatabaseAdapter on the
				// parent and keeps no reference to it.
				new DatabaseAdapter(parentActivity);
			} else {
				// put up a message to indicate that the download is completed
				msg = Message.obtain(parentActivity.activityHandler, 1001);
				parentActivity.activityHandler.sendMessage(msg);				
			} // if
			
		} // try

		
		catch (MalformedURLException e) {
			// put up a message about the bad URL
			String outputText = parentActivity.getString(R.string.error_message_bad_url);
			msg = Message.obtain(parentActivity.activityHandler, 1005, 0, 0, outputText);
			parentActivity.activityHandler.sendMessage(msg);		
			new DatabaseAdapter(parentActivity);
		} // catch

		catch (FileNotFoundException e) {
			// put up a message about the file not found
			String outputText = parentActivity.getString(R.string.error_message_file_not_found);
			msg = Message.obtain(parentActivity.activityHandler, 1005, 0, 0, outputText);
			parentActivity.activityHandler.sendMessage(msg);		
			new DatabaseAdapter(parentActivity);
		} // catch

		
		catch (Exception e) {			
			// put up a message about the general error
			e.printStackTrace();
			String outputText = parentActivity.getString(R.string.error_message_general);
			msg = Message.obtain(parentActivity.activityHandler, 1005, 0, 0, outputText);
			parentActivity.activityHandler.sendMessage(msg);	
			// This construction is guarded so a failure here is printed instead of escaping run as
			// an uncaught exception.
			try {
				new DatabaseAdapter(parentActivity);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} // catch
		
		
	} // run

	
} // class DownloaderThread
