/*
 * Shows a PDF named by an intent URL. onCreate starts a download into the app's files directory,
 * and the inner listener drives the screen from there. Progress callbacks move the bar; completion
 * hides the bar, shows the PDF view and loads the saved file; failure hides the bar and shows a
 * toast. The filePath field, set in onCreate, links the request's destination to the file the
 * listener later opens.
 */
package com.e2g2.E2G2.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.downloadmanager.DownloadRequest;
import com.e2g2.E2G2.downloadmanager.DownloadStatusListener;
import com.e2g2.E2G2.downloadmanager.ThinDownloadManager;
import com.joanzapata.pdfview.PDFView;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.io.File;

import utils.ViewUtils;

public class PDFViewerActivity extends BaseActivity {
	private static final String TAG = "PDFViewerActivity";
	public static final String EXTRAS_PDF_URL = "extras_pdf_url";
	private static final int DOWNLOAD_THREAD_POOL_SIZE = 2;
    ThinDownloadManager downloadManager;
    /**
     * One listener instance serves the request, and its callbacks read pdfView, mProgress and
     * filePath from the enclosing activity.
     */
    PDFDownloadStatusListener pdfDownloadStatusListener = new PDFDownloadStatusListener();
    @InjectView(R.id.pdfview)
    PDFView pdfView;
    @InjectView(android.R.id.progress)
    ProgressBar mProgress;
    
    String filePath;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);
        // Injection must come before any use of mProgress or pdfView, both below and in the
        // listener.
        ButterKnife.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgress.setProgress(0);
        
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("title")) {
        	setTitle(extras.getString("title"));
        }
        String pdfUrl = extras.getString(EXTRAS_PDF_URL);
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
        Uri downloadUri = Uri.parse(pdfUrl);
        // The destination and filePath are built the same way, from the URL's last path segment. A
        // URL ending in /docs/guide.pdf is saved as the files directory plus /guide.pdf, so two
        // URLs with the same last segment share one file.
        Uri destinationUri = Uri.parse(getFilesDir().toString() + "/" + downloadUri.getLastPathSegment());
        filePath = getFilesDir().toString() + "/" + downloadUri.getLastPathSegment();
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.NORMAL)
                .setDownloadListener(pdfDownloadStatusListener);
        downloadManager.add(downloadRequest);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onImagesChosen(ChosenImages images) {
	}
	
	class PDFDownloadStatusListener implements DownloadStatusListener {

        @Override
        public void onDownloadComplete(int id) {
        	Log.d(TAG, "###### onDownloadComplete ######");
        	ViewUtils.setGone(pdfView, false);
    		ViewUtils.setGone(mProgress, true);
    		// Opens the file at the same path the request was told to write to.
    		File file = new File(filePath);
        	pdfView.fromFile(file)
    			   .showMinimap(false)
    			   .enableSwipe(true)
    			   .load();
        }

        @Override
        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
        	// A failed download is logged, the progress bar is hidden and the user is told. No PDF
        	// is loaded.
        	Log.d(TAG, "###### onDownloadFailed ######## " + id + " : " + errorCode + " : " + errorMessage);
        	ViewUtils.setGone(mProgress, true);
        	Toast.makeText(PDFViewerActivity.this, "Download failed: " + errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
        	// The progress value is passed straight to the bar, whose maximum is not changed here.
        	mProgress.setProgress(progress);
        }
    }
}
