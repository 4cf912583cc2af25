/*
 * Binds announcements to list rows that show a date, a subject, the text and an attachment icon,
 * and downloads a row's attachment when the icon is tapped. A tap passes the row's attachment name
 * to AttachmentClickListener. On Android M and later it starts a download only if write-storage
 * permission is already held, and otherwise asks for it; on older versions it downloads at once.
 * FileDownloadTask shows a progress dialog, copies the file from the server's uploads folder to
 * external storage, then hands the saved file to FileOpener. The task's background and UI steps
 * share the adapter's progressDialog and attachmentName fields, so each download overwrites what
 * the previous one left there.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovex.android.iqranationalschool.R;
import com.obnovex.android.iqranationalschool.model.Announcement;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.FileOpener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AnnouncementAdapter extends ArrayAdapter<Announcement>{

    /**
     * Created in onPreExecute, updated in onProgressUpdate and dismissed in onPostExecute; each
     * new download task replaces it.
     */
    private ProgressDialog progressDialog;
    ArrayList<Announcement> announcements = new ArrayList<Announcement>();
    int layoutResId;
    Context context;
    /**
     * Set by downloadFile to the last segment of the download URL and read afterwards by
     * showDownloadResult. Because it comes from the URL, spaces stay as %20: "my file.pdf" is
     * saved and opened as "my%20file.pdf".
     */
    String attachmentName;

    /**
     * Keeps the same list handed to the superclass, so getView reads the items the ArrayAdapter
     * holds.
     */
    public AnnouncementAdapter(Context context, int layoutResourceId,
                               ArrayList<Announcement> result) {
        super(context, layoutResourceId, result);
        layoutResId = layoutResourceId;
        this.context = context;
        announcements = result;
    }
    /**
     * Every row is of one view type, so a recycled row may return at another position; getView
     * sets all of a row's views. This must stay paired with getViewTypeCount returning 1.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused with its tagged ViewHolder, so inflation and findViewById run
        // only once per row view.
        View row = convertView;
        final ViewHolder holder;

        if (row == null) {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.dateView = (TextView) row.findViewById(R.id.txtDate);
            holder.subjectView = (TextView) row.findViewById(R.id.txtSubject);
            holder.announcementView = (TextView) row.findViewById(R.id.txtAnnoncement);
            holder.attachmentView = (TextView)row.findViewById(R.id.txtAttachment);
            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        Announcement message = announcements.get(position);

        holder.dateView.setText(message.getDate());
        holder.subjectView.setText(message.getSubject());
        holder.announcementView.setText(message.getAnnouncement());

        // The attachment must not be null. The background is cleared for a row with none, as the
        // row may have shown another position's attachment.
        if (!message.getAttachment().isEmpty())
            holder.attachmentView.setBackgroundResource(R.drawable.ic_action_name);
        else
            holder.attachmentView.setBackgroundResource(0);

        // A new listener is bound on every call and captures this position's attachment, so a
        // recycled row never downloads its previous item's file.
        holder.attachmentView.setOnClickListener(new AttachmentClickListener(message.getAttachment()));
        return row;
    }
    private class AttachmentClickListener implements View.OnClickListener{
        String attachmentName;
        public AttachmentClickListener(String attachmentName){
            this.attachmentName =attachmentName;
        }

        @Override
        public void onClick(View v) {
            // A row with no attachment has nothing to download.
            if (attachmentName.isEmpty())
                return;
            // Spaces become %20 so the name fits in a URL. Because the field itself is reassigned,
            // a later tap on the same row finds no spaces left and builds the same URL.
            attachmentName = attachmentName.replaceAll(" ","%20");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M on, the permission is checked at run time, and a download starts only if
                // it is granted.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                    } else {

                        // Asks for the permission with request code 1; this tap downloads nothing.
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);


                    }
                } else {

                    FileDownloadTask downloadTask = new FileDownloadTask(context);
                    // The URL is BASE_URL, then "../uploads/", then the encoded name.
                    downloadTask.execute(new String[]{ApiConfig.BASE_URL+"../uploads/" + attachmentName});
                    Log.e("AttachmentPath::",ApiConfig.BASE_URL+"../uploads/" + attachmentName);

                }
            }else{
                FileDownloadTask downloadTask = new FileDownloadTask(context);
                downloadTask.execute(new String[]{ApiConfig.BASE_URL+"../uploads/" + attachmentName});
                Log.e("AttachmentPath::",ApiConfig.BASE_URL+"../uploads/" + attachmentName);
            }
        }
    }

    /**
     * Declared as a raw AsyncTask, so params, progress values and the result arrive as Objects and
     * are cast in the typed helpers below.
     */
    private class FileDownloadTask extends AsyncTask{
        private Context context;

        public FileDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Because the dialog cannot be cancelled, it stays up until showDownloadResult
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        /**
         * Returns null on success or cancellation, a "Server returned HTTP ..." text for a status
         * other than 200, or the exception's text on any other failure; the finally block always
         * closes the streams and disconnects.
         */
        protected String downloadFile(String... path) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection conection = null;
            String errMessage = null;
            try {
                URL url = new URL(path[0]);
                String[] pathSegments = path[0].split("/");
                // Example: ".../uploads/my%20file.pdf" gives "my%20file.pdf".
                attachmentName = pathSegments[pathSegments.length-1];
                conection = (HttpURLConnection) url.openConnection();
                conection.connect();

                // Every other status, including any other 2xx, counts as failure, and the finally
                // block still runs.
                if (conection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + conection.getResponseCode()
                            + " " + conection.getResponseMessage();

                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = conection.getInputStream();
                // Writes under "/mnt/sdcard/" with the URL's file name, replacing any file already
                // there with that name.
                output = new FileOutputStream("/mnt/sdcard/" +attachmentName);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {

                    // Cancellation ends the copy early, and the finally block still closes both
                    // streams.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    total += count;
                    // Progress is published only when the server sends a length. For a
                    // 1,000,000-byte file, 250,000 bytes give 25. total is a long, so total * 100
                    // cannot overflow.
                    if (lenghtOfFile > 0) {
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    }

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                errMessage = e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (conection != null) {
                    conection.disconnect();
                }
            }
            return errMessage;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }

        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            // On the first update, the dialog switches from indeterminate to a 0–100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            showDownloadResult((String) o);
        }

        /**
         * Runs after both success and failure; only a downloaded file is handed to FileOpener.
         */
        protected void showDownloadResult(String errMessage) {
            progressDialog.dismiss();
            // A null message means the copy finished; anything else is logged and shown as a
            // failure.
            if (errMessage!=null){
                Log.e("Error", ApiConfig.BASE_URL+"../uploads/" + attachmentName +errMessage);
                Toast.makeText(context,"File not downloaded",Toast.LENGTH_SHORT).show();
                return;
            }else {
                Toast.makeText(context,"File downloaded",Toast.LENGTH_SHORT).show();
            }

            // Rebuilds the same path that downloadFile wrote.
            File f = new File("/mnt/sdcard/" +attachmentName);
            try {
                FileOpener.openFile(context,f);
            } catch (IOException e) {
                e.printStackTrace();
            }catch(ActivityNotFoundException n){
                n.printStackTrace();
                Toast.makeText(context,"There is no app install to view "+attachmentName+" file.",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Must agree with getItemViewType, which returns 0 for every position.
     */
    @Override
    public int getViewTypeCount() {

        return 1;

    }

    // ViewHolder pattern to increase the ListView smoothness
    static class ViewHolder{
        /**
         * Filled once when a row is inflated, then reused each time that row is bound.
         */
        TextView dateView;
        TextView subjectView;
        TextView announcementView;
        TextView attachmentView;
    }
}
