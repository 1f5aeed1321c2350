/*
 * Closes the given DisplayPreview's hintDialog whenever the view it is attached to is clicked.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DisplayPreview preview;
    DismissClickListener(DisplayPreview preview) {
        this.preview = preview;
    }
    @Override
    public void onClick(View v) {
        preview.hintDialog.dismiss();
    }
}
