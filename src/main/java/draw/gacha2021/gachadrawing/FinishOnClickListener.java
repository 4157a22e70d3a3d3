package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;

/**
 * Finishes the Start activity whichever dialog button is pressed.
 */
class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
    final Start start;

    FinishOnClickListener(Start start1) {
        start = start1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        start.finish();
    }
}
