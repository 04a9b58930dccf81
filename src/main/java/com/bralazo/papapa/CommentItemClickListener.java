package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a cell of the picture grid picks a picture from the gallery for that cell (request 1):
 * the upload icon adds one, a picture is replaced. Ignored while an upload runs.
 */
final class CommentItemClickListener implements AdapterView.OnItemClickListener {

    final CommentActivity activity;

    CommentItemClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.uploadState == CommentActivity.UploadState.IDLE) {
            activity.selectedIndex = position;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1);
        }
    }
}
