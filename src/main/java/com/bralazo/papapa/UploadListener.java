/*
 * Turns the Toggle from ImageUploadTask into a toast and a new CommentActivity state, reaching the
 * activity through the owning CommentClickListener. On success the state becomes DONE and the
 * activity finishes with RESULT_OK and a result URL. On failure the state returns to IDLE and the
 * toast shows the server's message, or a fixed failure text when there is no message or no result.
 * Every path ends with updateUploadState.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.Toggle;
import com.bralazo.papapa.util.AppUtil;

final class UploadListener implements ImageUploadTask.UploadCallback {
    final CommentClickListener owner;

    UploadListener(CommentClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Toggle result) {
        String msg;
        if (result != null) {
            if (result.isEnabled()) {
                owner.activity.uploadState = CommentActivity.UploadState.DONE;
                msg = "提交成功";
                Toast.makeText(owner.activity, msg, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                // Query parameters are appended directly, so the constant must end where they can
                // follow. With roundId 7 and proId 3, "round_id=7&pro_id=3" is appended.
                String url = Constants.COMMENT_RESULT_URL + "round_id=" + owner.activity.roundId + "&pro_id=" + owner.activity.proId;
                intent.putExtra("url", url);
                // The result is set before finish so that the calling activity receives it with
                // the URL extra.
                owner.activity.setResult(Activity.RESULT_OK, intent);
                owner.activity.finish();
            } else {
                msg = result.getLabel();
                // A blank server message falls back to the fixed failure text.
                if (!AppUtil.isBlank(msg)) {
                    Toast.makeText(owner.activity, msg, Toast.LENGTH_LONG).show();
                } else {
                    msg = "提交失败，请重试";
                    Toast.makeText(owner.activity, msg, Toast.LENGTH_LONG).show();
                }

                owner.activity.uploadState = CommentActivity.UploadState.IDLE;
            }
        } else {
            msg = "提交失败，请重试";
            Toast.makeText(owner.activity, msg, Toast.LENGTH_LONG).show();
            owner.activity.uploadState = CommentActivity.UploadState.IDLE;
        }

        // Runs on every path, including after finish on success, so the UI reflects the final
        // state.
        owner.activity.updateUploadState();
    }
}
