/*
 * Dialog button handler that, for any button pressed, asks the stored Main activity to show its
 * mail dialog.
 */
package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;

class ActionDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final Main activity;

    ActionDialogClickListener(Main main) { activity = main; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.showMailDialog();
    }
}
