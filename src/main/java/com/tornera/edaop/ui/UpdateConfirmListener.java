/*
 * Positive button of the update dialog. It dismisses the dialog and opens activity.updateUrl,
 * which MainWebViewClient stored before showing the dialog, through ACTION_VIEW.
 */
package com.tornera.edaop.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UpdateConfirmListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Uri uri = Uri.parse(activity.updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
