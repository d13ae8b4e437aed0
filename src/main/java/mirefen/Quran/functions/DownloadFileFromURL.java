/*
 * Runs one file download off the main thread and then records it. doInBackground streams the
 * constructor's URL into a file, publishes a percent string for each chunk read, and keeps the
 * target path in filePath. onPostExecute, back on the main thread, refreshes the shared Playlist
 * adapter. If filePath is set, it starts a media scan of that file and flags the pending database
 * row as downloaded. That row must already exist, because setDownloaded only updates rows.
 */
package mirefen.Quran.functions;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import mirefen.Quran.Playlist;
import mirefen.Quran.R;

/**
 * Saves one file to <external storage>/<app name>/<reciter>/<sura>.mp3, then media-scans it and
 * marks its row downloaded; a failed download leaves its row pending. The URL comes from the
 * constructor, and arguments passed to execute are not read.
 */
@SuppressWarnings("unused")
public class DownloadFileFromURL extends AsyncTask<String, String, String>{
	
    private ProgressDialog dialog;
    private String suraName,reciterName;
    /**
     * filePath is written in the background step and read in onPostExecute and the scanner
     * callback; null there means the download failed.
     */
    private String file_url,filePath;
    private int recitorID;
    private int songNumber;
    private MediaScannerConnection msc;
    /**
     * Opened and closed around the single update in onPostExecute.
     */
    private DatabaseHelper db;
    private Context context;
    public DownloadFileFromURL (Context cont,String reciter,String sura,String url, int songnumber, int reciterID){
    	context=cont;
        songNumber=songnumber;
        reciterName=reciter;
        suraName=sura;
        recitorID =reciterID;
        file_url=url;
        db = new  DatabaseHelper(context);
       
    }
    protected void createDialog(){
    	 dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       
    }

    /**
     * Downloading file in background thread
     * */
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(file_url);
            // This connection is used only to read the content length. The bytes come from a
            // second stream opened by url.openStream.
            URLConnection conection = url.openConnection();
            conection.connect();
            int lenghtOfFile = conection.getContentLength();
            
            input = new BufferedInputStream(url.openStream(), 8192);

            File quranDir = new File(Environment.getExternalStorageDirectory()
    				.getPath() + "/" + context.getString(R.string.app_name ));
    
    		// mkdirs returns false when the directory already exists, and the result is ignored
    		// here. If creation really fails, FileOutputStream below throws.
    		quranDir.mkdirs();
    		
    		File albumDir = new File(quranDir.getPath()+ "/" + reciterName );
    		
    		albumDir.mkdirs();
            // An existing file with the same name is overwritten.
            output = new FileOutputStream(
            		quranDir+"/"+ reciterName + "/" + suraName + ".mp3");
            filePath = quranDir+"/"+ reciterName + "/" + suraName + ".mp3";
            byte data[] = new byte[1024];
 
            long total = 0;
 
            while ((count = input.read(data)) != -1) {
                // total is a long, so total*100 does not overflow before the division. For
                // example, 512000 of 1024000 bytes publishes "50".
                total += count;
                // publishing the progress....
                publishProgress(""+(int)((total*100)/lenghtOfFile));
                
                output.write(data, 0, count);
            }
            
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            // After any failure here onPostExecute still runs, with filePath null so that nothing
            // is scanned or recorded as downloaded.
            filePath = null;
            Log.e("Error: ", e.getMessage());
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception closing) {
            }
        }
 
        return null;
    }
    

    /**
     * After completing background task
     * refresh the playlist, scan the file and mark it as downloaded **/
    @Override
    protected void onPostExecute(String file_url) {
    	try{
		// Any exception from this refresh, such as an unset static adapter, is printed and does
		// not stop the steps below.
		Playlist.adapter.notifyDataSetChanged();}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	// The scanner client disconnects itself once the scan of filePath completes, and connect
    	// is called only when filePath is set.
    	msc = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				msc.disconnect();
			}
			@Override
			public void onMediaScannerConnected() {
				msc.scanFile(filePath, null);
			}
		});
		if (filePath != null) {
			msc.connect();
			db.openDB();
			db.setDownloaded(songNumber, filePath, recitorID);
			db.closeDB();
		}
 
    }
	

}
