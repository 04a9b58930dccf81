package com.bralazo.papapa;

import com.bralazo.papapa.model.AppUpdate;

/**
 * Handles the confirm and cancel buttons of the update dialog for one AppUpdate.
 */
final class UpdateDialogListener implements UpdateDialog.UpdateCallback {

    final HomeFragment fragment;
    final AppUpdate update;

    UpdateDialogListener(HomeFragment fragment, AppUpdate update) {
        this.fragment = fragment;
        this.update = update;
    }

    @Override
    public final void onConfirm() {
        fragment.updateDialog.dismiss();
        // Progress for this app's package starts at 0 in the shared progressMap, which
        // ApkInstallTask later passes to the download.
        fragment.progressMap.put(fragment.activity.getPackageName(), 0);
        HomeFragment.installOrDownload(fragment, this.update);
    }

    @Override
    public final void onCancel() {
        fragment.updateDialog.dismiss();
        // Declining a forced update (flag 1) finishes the activity. showFirstLoginGuide is still
        // called in both cases.
        if (this.update.getUpdateIsForce() == 1) {
            fragment.activity.finish();
        }
        fragment.showFirstLoginGuide();
    }
}
