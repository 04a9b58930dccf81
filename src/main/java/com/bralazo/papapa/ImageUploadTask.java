/*
 * In the background, uploadFiles passes each image URI of the first ImageSet through compressImage
 * and adds up the sizes of the resulting files as the progress maximum. postMultipart then sends
 * the set's data string and every file in one POST and turns the JSON reply into a Toggle. The
 * running count of file bytes travels from postMultipart through publishProgress to
 * onProgressUpdate. Both byte counters are fields, and an AsyncTask can execute only once, so each
 * upload needs a new instance. A null result means that no image was produced, an exception was
 * thrown, the status was not 200, or the reply had no err_code.
 */
package com.bralazo.papapa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.ImageSet;
import com.bralazo.papapa.model.Toggle;
import com.bralazo.papapa.util.AppUtil;

/**
 * Compresses the images of one ImageSet to JPEG files and posts them, with its data, as one
 * multipart request. The result reaches the callback in onPostExecute on the UI thread.
 */
public final class ImageUploadTask extends AsyncTask {
    /**
     * Sum of the compressed file sizes, used as the progress bar maximum.
     */
    private long totalBytes = 0L;
    /**
     * Counts only file bytes, not part headers, so it reaches totalBytes once every file counted
     * in uploadFiles has been sent.
     */
    private long uploadedBytes = 0L;
    private int screenHeight;
    private int screenWidth;
    private Context context;
    private ProgressBar progressBar;
    private UploadCallback listener;

    public ImageUploadTask(Context context, ProgressBar progressBar, ImageUploadTask.UploadCallback callback) {
        this.context = context;
        this.progressBar = progressBar;
        this.listener = callback;
        // The screen size read here bounds the decoded image size in compressImage.
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // The screen size captured here is the target size that compressImage uses to pick a
        // sample size.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    private Toggle postMultipart(String requestUrl, List<String> filePaths, Map<String, String> formFields) {
        // The body is written by hand, so this boundary must match the Content-Type header. A
        // random UUID is unlikely to appear inside field values or JPEG bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINEND = "\r\n";
        Toggle result = null;

        try {
            URL uploadUrl = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) uploadUrl.openConnection();
            // Allows 60 seconds to connect and 60 seconds for each read.
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            StringBuilder sb = new StringBuilder();
            // For a field data with value x, each pass writes "--B\r\nContent-Disposition:
            // form-data; name=\"data\"\r\n\r\nx\r\n", where B is the boundary.
            for (Map.Entry<String, String> entry : formFields.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINEND);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND + LINEND);
                sb.append(entry.getValue());
                sb.append(LINEND);
            }

            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(sb.toString().getBytes());

            for (String path : filePaths) {
                File file = new File(path);
                // Paths that no longer exist are skipped and produce no part.
                if (file.exists()) {
                    StringBuffer fileHeader = new StringBuffer();
                    fileHeader.append(PREFIX);
                    fileHeader.append(BOUNDARY);
                    fileHeader.append(LINEND);
                    // Every file part uses the same form name files, with the cache file name as
                    // the filename.
                    fileHeader.append("Content-Disposition: form-data; name=\"files\"; filename=\"" + file.getName() + "\"" + LINEND);
                    fileHeader.append(("Content-Type: image/jpg" + LINEND));
                    fileHeader.append(LINEND);

                    outStream.write(fileHeader.toString().getBytes());
                    InputStream inStream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        this.uploadedBytes += len;
                        // Publishes the cumulative count after each chunk of up to 1024 bytes; a
                        // 2500-byte file reports 1024, 2048 and then 2500.
                        publishProgress(new Long[]{this.uploadedBytes});
                    }

                    inStream.close();
                    outStream.write(("\r\n").getBytes());
                    // The compressed copy is deleted only after it has been sent. If an exception
                    // is thrown first, the file stays in the cache directory.
                    file.delete();
                }
            }

            // The closing delimiter is the boundary with "--" on both sides, followed by CRLF.
            byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            outStream.write(endData);
            outStream.flush();

            // Reading the response code sends the request and waits for the reply. Any status
            // other than 200 leaves the result null.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                if (inputStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }

                    JSONObject jsonRes = new JSONObject(builder.toString());
                    if (jsonRes.has("err_code")) {
                        Toggle toggle = new Toggle();
                        // err_code 0 means success. Any other value takes its label from err_msg,
                        // and a missing err_msg throws inside the try, which also gives null.
                        if (jsonRes.getInt("err_code") == 0) {
                            toggle.setEnabled(true);
                        } else {
                            toggle.setEnabled(false);
                            toggle.setLabel(jsonRes.getString("err_msg"));
                        }
                        result = toggle;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private Toggle uploadFiles(ImageSet... imageSets) {
        // Only the first ImageSet is used. This line sits outside the try, so an empty array
        // throws to doInBackground.
        ImageSet imageSet = imageSets[0];
        Toggle res = null;
        try {
            List<Uri> uris = imageSet.getImageUris();
            List<String> imagePaths = new ArrayList<String>();
            for (Uri uri : uris) {
                // An exception from any single image jumps to the catch and abandons the whole
                // upload with a null result.
                String imagePath = this.compressImage(uri);
                if (!AppUtil.isBlank(imagePath)) {
                    imagePaths.add(imagePath);
                }
            }

            for (String path : imagePaths) {
                File file = new File(path);
                if (file.exists()) {
                    this.totalBytes += file.length();
                }
            }

            // The maximum is set before postMultipart publishes any progress. The cast to int
            // matches the int progress values set in onProgressUpdate.
            this.progressBar.setMax((int) this.totalBytes);
            // With no usable image, no request is made and the result stays null.
            if (imagePaths.size() != 0) {
                String data = imageSet.getData();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("data", data);

                res = this.postMultipart(Constants.UPLOAD_URL, imagePaths, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Returns the path of a compressed JPEG copy in the image cache directory. Returns null if the
     * uri gives no stream, decoding fails, there is no external storage path, or writing fails.
     */
    private String compressImage(Uri uri) throws Exception {
        String path = null;
        //获取图片
        InputStream is = this.context.getContentResolver().openInputStream(uri);
        if (is != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions. That pass consumes the stream, so the URI
            // is opened a second time for the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            is.close();

            if (opts.outHeight > this.screenHeight || opts.outWidth > this.screenWidth) {
                // The longer side is divided by the screen size on the same axis and rounded up.
                // For example, 4000x3000 on a 1080x1920 screen gives ceil(4000/1920) = 3, and the
                // decoder rounds that down to the power of two 2.
                opts.inSampleSize = (int) (opts.outHeight > opts.outWidth ? Math.ceil((double) opts.outHeight / this.screenHeight) :
                        Math.ceil((double) opts.outWidth / this.screenWidth));
            }
            opts.inJustDecodeBounds = false;
            is = this.context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            is.close();
            if (bitmap != null) {
                int quality = 100;
                byte[] rawByte = null;

                // Tries quality 100, 90, and so on down to 10, stopping at the first result of 100
                // KiB or less. After the attempt at 10 the loop ends anyway, so the output can
                // still be larger than 100 KiB.
                do {
                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, boas);
                    rawByte = boas.toByteArray();
                    quality -= 10;
                } while (rawByte.length > (100 * 1024) && quality > 0);

                // Only the encoded bytes are needed from here on, so the bitmap's memory is
                // released now.
                bitmap.recycle();

                // 保存图片
                String basePath = AppUtil.getExternalStoragePath();
                if (basePath != null) {
                    // Created on first use. Every compressed image goes into this one directory
                    // under external storage.
                    File file = new File(basePath + "/bin_lock/imagecache");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Random names stop concurrent uploads from overwriting each other's files.
                    String fileName = UUID.randomUUID().toString() + ".jpg";
                    File imageFile = new File(file, fileName);

                    try (FileOutputStream outStream = new FileOutputStream(imageFile)) {
                        outStream.write(rawByte);
                        outStream.flush();
                        path = imageFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A file that could not be written whole is not uploaded.
                        path = null;
                        imageFile.delete();
                    }
                }
            }
        }
        return path;
    }

    @Override
    protected final Object doInBackground(Object[] arg) {
        // The cast succeeds only when the task was started with an ImageSet[] as its parameter
        // array.
        return uploadFiles((ImageSet[]) arg);
    }

    @Override
    protected final void onPostExecute(Object o) {
        // A null result is passed to the callback unchanged, so the callback must handle null.
        Toggle res = ((Toggle) o);

        if (this.listener != null) {
            this.listener.onResult(res);
        }
        super.onPostExecute(res);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Each update carries one cumulative Long, which is cast to int like the maximum.
        Long[] progresses = (Long[]) values;
        this.progressBar.setProgress(progresses[0].intValue());
        super.onProgressUpdate(progresses);
    }

    public interface UploadCallback {
        void onResult(Toggle result);
    }
}
