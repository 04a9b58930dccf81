/*
 * Handles the exit dialog of CommentActivity by reading and writing the activity's uploadState,
 * uploadTask and exitDialog fields directly. Confirming stops a running upload, or closes the
 * activity when no upload is running. Cancelling only closes the dialog.
 */
package com.bralazo.papapa;

final class CommentDialogHandler implements CommentDialog.ActionListener {
    final CommentActivity activity;

    CommentDialogHandler(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public final void onConfirm() {
        if (activity.uploadState == CommentActivity.UploadState.UPLOADING) {
            // If the task is null or already cancelled, nothing changes: the state stays UPLOADING
            // and the dialog stays open.
            if (!(activity.uploadTask == null) && !activity.uploadTask.isCancelled()) {
                // Cancels with interrupt, then resets the state to IDLE and refreshes the UI. This
                // branch does not dismiss the dialog.
                activity.uploadTask.cancel(true);
                activity.uploadState = CommentActivity.UploadState.IDLE;
                activity.updateUploadState();
            }
        } else {
            // dismiss must run before finish, because CommentDialog.dismiss does nothing once the
            // activity is finishing.
            activity.exitDialog.dismiss();
            activity.finish();
        }

    }

    @Override
    public final void onCancel() {
         // Cancelling only closes the dialog; a running upload keeps its state.
         activity.exitDialog.dismiss();
    }
}
