/*
 * Handles taps on the comment screen: back asks the activity to confirm leaving, a delete icon
 * removes one picked image, and upload checks the input, packs it into an ImageSet and starts an
 * ImageUploadTask. The checks run in order: network, title, comment, then image count. The first
 * failure shows a toast and returns before anything is sent. Deleting and uploading both work on
 * the activity's picItems and uploadState.
 */
package com.bralazo.papapa;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bralazo.papapa.model.ImageSet;
import com.bralazo.papapa.model.ShareImage;
import com.bralazo.papapa.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CommentClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                activity.confirmExit();
                break;
            }
            case R.id.iv_delete: {
                // Removal is ignored unless uploadState is IDLE, so picItems stays fixed while an
                // upload runs.
                if (activity.uploadState == CommentActivity.UploadState.IDLE) {
                    // The tag holds the item index. Unboxing to int makes remove pick the
                    // by-position overload, not remove(Object).
                    int index = (Integer) v.getTag();
                    activity.picItems.remove(index);
                    // When hasUploadIcon reports false, a ShareImage built with nulls is appended
                    // before the adapter is told to redraw.
                    if (!CommentActivity.hasUploadIcon(activity)) {
                        activity.picItems.add(new ShareImage(null, ShareImage.ShareSource.REMOTE, null));
                    }
                    activity.picAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.tv_upload: {
                if (!AppUtil.isNetworkAvailable(activity.getApplicationContext())) {
                    Toast.makeText(activity, "网络连接不给力，请检查网络", Toast.LENGTH_LONG).show();
                    return;
                }
                String title = activity.titleEdit.getText().toString();
                // The title may be empty but not longer than 20 chars.
                if (title.length() > 20) {
                    Toast.makeText(activity, "请填写20字以内的晒单标题", Toast.LENGTH_LONG).show();
                    return;
                }
                String comment = activity.contentEdit.getText().toString();
                // The comment must be 20 to 500 chars inclusive, e.g. 19 is refused and 20 passes.
                if (comment.length() < 20 || comment.length() > 500) {
                    Toast.makeText(activity, "请填写20-500字以内的中奖心得哦", Toast.LENGTH_LONG).show();
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("round_id", activity.roundId);
                params.put("pro_id", activity.proId);
                params.put("uid", activity.uid);
                params.put("device_id", AppUtil.getDeviceId(activity));
                params.put("app_version", AppUtil.getVersionName(activity.getApplicationContext()));
                params.put("channel", AppUtil.getChannelId(activity));
                params.put("os_type", "android");
                try {
                    // URLEncoder writes spaces as '+'. Swapping '+' for %20 gives
                    // percent-encoding, and a literal plus is already %2B, so the swap leaves it
                    // alone.
                    params.put("title", URLEncoder.encode(title, "utf-8").replace("+", "%20"));
                    params.put("comment", URLEncoder.encode(comment, "utf-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String jsonStr = CommentActivity.toJson(params);
                ImageSet imageSet = new ImageSet();
                imageSet.setData(jsonStr);
                List<Uri> items = new ArrayList<Uri>();
                // Only entries with a non-null uri are collected, so a null-uri entry never counts
                // toward the 3-to-6 limit.
                for (ShareImage item : activity.picItems) {
                    if (item.uri != null) {
                        items.add(item.uri);
                    }
                }
                if (items.size() < 3 || items.size() > 6) {
                    Toast.makeText(activity, "请上传3-6张奖品图片哦", Toast.LENGTH_LONG).show();
                    return;
                }
                imageSet.setImageUris(items);
                activity.uploadTask = new ImageUploadTask(activity, activity.progressBar, new UploadListener(this));
                // State becomes UPLOADING before execute, so the delete branch above already
                // refuses removals while the task runs.
                activity.uploadState = CommentActivity.UploadState.UPLOADING;
                activity.updateUploadState();
                activity.uploadTask.execute(new ImageSet[]{imageSet});
                break;
            }
            default:
                break;
        }
    }
}
