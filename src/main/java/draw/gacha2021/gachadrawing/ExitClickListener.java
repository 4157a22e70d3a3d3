/*
 * Dialog button handler that finishes the stored Main activity, whichever button was pressed.
 */
package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final Main activity;

    ExitClickListener(Main main) {
        this.activity = main;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
