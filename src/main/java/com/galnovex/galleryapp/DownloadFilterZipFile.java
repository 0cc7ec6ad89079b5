/*
 * Downloads a zip archive over HTTP to a local path in the background and shows the percentage on
 * a progress bar and a label. It then unpacks the archive into the archive's own folder and tells
 * a listener whether everything worked. execute must get the URL first and the local path second;
 * doInBackground keeps the path so onPostExecute can unpack the same file. The views, context and
 * listener are held weakly, and the calls that use them sit inside catch-all blocks.
 */
package com.galnovex.galleryapp;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.android.adshelper.AdsHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadFilterZipFile extends AsyncTask<String, String, Boolean> {
    private WeakReference<CustomHorizontalProgresNoNum> mCustomProgressBar;
    private WeakReference<TextView> mTxtPer;
    private WeakReference<Context> context;
    private WeakReference<DownloadCompletionInterface> listener;
    private int index;
    /**
     * Content length reported by the server, or -1 when the server sends none.
     */
    int totalBytes = 0;
    long downloadedBytes = 0;
    String destinationPath;
    /**
     * Top-level folder of the latest zip entry that had one. onCancelled uses it.
     */
    File extractDir;

    public DownloadFilterZipFile(CustomHorizontalProgresNoNum customProgressBar, TextView txtPer, DownloadCompletionInterface listener, Context context) {
        super();
        mCustomProgressBar = new WeakReference<CustomHorizontalProgresNoNum>(customProgressBar);
        this.context = new WeakReference<>(context);
        mTxtPer = new WeakReference<TextView>(txtPer);
        this.listener = new WeakReference<DownloadCompletionInterface>(listener);
    }

    /**
     * Streams the response into the local file in 4 KB chunks and publishes a percentage after
     * each chunk. Any exception gives FALSE. If the task is cancelled, the loop stops and the
     * method still returns TRUE, but AsyncTask then runs onCancelled instead of onPostExecute, so
     * nothing is unpacked.
     */
    private Boolean downloadZipFile(String fileURLForDownload, String fileLocalPathForStoreFile) {
        Global.printLog("downloadZipFile: ", "..." + fileURLForDownload);
        Global.printLog("downloadZipFile: ", "..." + fileLocalPathForStoreFile);

        try {
            HttpURLConnection urlConnection;
            URL url = new URL(fileURLForDownload);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            totalBytes = urlConnection.getContentLength();
            // The status code is read but not checked. For error statuses, getInputStream throws,
            // the outer catch handles it and the method returns FALSE.
            urlConnection.getResponseCode();
            InputStream is = urlConnection.getInputStream();
            File file = new File(fileLocalPathForStoreFile);
            file.createNewFile();
            // FileOutputStream truncates any existing file at this path, so a rerun overwrites the
            // old download.
            OutputStream output = new FileOutputStream(fileLocalPathForStoreFile);
            byte[] data = new byte[1024 * 4];
            int count;
            downloadedBytes = 0;
            while ((count = is.read(data)) != -1) {
                downloadedBytes += count;
                // For example, 2048 of 8192 bytes gives 25. A server that sends no length makes
                // totalBytes -1 and the percentage negative. A length of 0 would throw
                // ArithmeticException, which ends in FALSE.
                int download_per = (int) ((downloadedBytes * 100) / totalBytes);
                publishProgress("" + download_per);
                output.write(data, 0, count);
                // Cancellation is checked only after each chunk is written, so the partial file
                // stays on disk.
                if (isCancelled()) {
                    break;
                }
            }
            try {
                output.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                Global.printLog("downloadZipFile: ","..IOException.."+e);
                e.printStackTrace();
            }

            if (urlConnection != null)
                urlConnection.disconnect();
            return Boolean.TRUE;
        } catch (Exception e) {
            Global.printLog("downloadZipFile: ", "..Exception.." + e);
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so an entry such as "../x" resolves outside
     * the folder and fails the check. The separator is appended so that a sibling folder such as
     * /a/dirX does not pass as inside /a/dir.
     */
    private void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
        File f = new File(destDirectory);
        String canonicalDestinationPath = f.getCanonicalPath();
        String canonicalOutputPath = outputFile.getCanonicalPath();
        if (!canonicalDestinationPath.endsWith(File.separator)) {
            canonicalDestinationPath = canonicalDestinationPath + File.separator;
        }
        if (!canonicalOutputPath.startsWith(canonicalDestinationPath)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFile));
        }
    }

    /**
     * Extracts every entry next to the zip file and returns false on the first unsafe entry or
     * exception. Entries written before that point stay on disk.
     */
    private boolean unpackZip(String zipname) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            int count;
            int size = 1024;
            byte[] buffer = new byte[size];
            // A zip path with no parent folder makes getParentFile return null. The
            // NullPointerException is caught below and the method returns false.
            String location = new File(zipname).getParentFile().getPath();
            is = new FileInputStream(zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(location, ze.getName());
                try {
                    ensureZipPathSafety(file, location);
                } catch (Exception e) {
                    Global.printLog("ensureZipPathSafety", ".." + e);
                    e.printStackTrace();
                    return false;
                }
                filename = ze.getName();
                // Records the entry's top-level folder so onCancelled can remove it. An entry at the
                // archive's root has no folder of its own.
                if (filename.contains("/")) extractDir = new File(location + "/" + filename.substring(0, filename.indexOf("/")));
                // mkdir creates just this one level. A root-level entry keeps the previous entry's
                // folder here.
                if (extractDir != null && !extractDir.exists()) {
                    extractDir.mkdir();
                }
                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(location + "/" + filename);
                    fmd.mkdirs();
                    continue;
                }

                // For file entries, only the top folder is created above. Deeper folders must come
                // from their own directory entries earlier in the archive; otherwise opening this
                // stream throws and unpackZip returns false.
                FileOutputStream fout = new FileOutputStream(location + "/" + filename);

                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    protected Boolean doInBackground(String... strings) {
        index = 0;
        // strings[0] is the download URL and strings[1] is the local zip path.
        destinationPath = strings[1];
        return downloadZipFile(strings[0], strings[1]);
    }

    @Override
    protected void onPostExecute(Boolean isDownloadedResult) {
        try {
            if (isDownloadedResult) {
                // Unpacking runs here on the main thread. When it returns false, the download counts
                // as failed.
                if (unpackZip(destinationPath)) {
                    listener.get().onDownloadComplete();
                } else {
                    listener.get().onDownloadFailed();
                }
            } else {
                listener.get().onDownloadFailed();
            }
        } catch (Exception e) {
            Global.printLog("downloadZipFile", "..Exception.." + e);
            e.printStackTrace();
        }
        super.onPostExecute(isDownloadedResult);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try {
            // The bar and label are updated only while the app is in the foreground. values[0] is
            // the percentage text from publishProgress.
            if (!AdsHelper.isAppIsInBackground(context.get())) {
                mCustomProgressBar.get().setProgress(Integer.parseInt(values[0]));
                mTxtPer.get().setText(Integer.parseInt(values[0]) + "%");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        if (extractDir != null) {
            // File.delete removes a directory only when it is empty, so a folder that already
            // holds files stays.
            if (extractDir.exists())
                extractDir.delete();
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        try {
            if (!AdsHelper.isAppIsInBackground(context.get())) {
                mCustomProgressBar.get().setProgress(0);
                mTxtPer.get().setText("0%");
            }
        } catch (Exception e) {
            Global.printLog("downloadZipFile", "..onPreExecute.." + e);
            e.printStackTrace();
        }
        super.onPreExecute();
    }

    /**
     * Both callbacks run on the main thread from onPostExecute, after unpacking.
     */
    public interface DownloadCompletionInterface {
        void onDownloadComplete();

        void onDownloadFailed();
    }
}
