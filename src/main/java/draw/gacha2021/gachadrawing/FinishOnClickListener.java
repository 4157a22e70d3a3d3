package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;

/**
 * Finishes Main, the start screen, whichever dialog button is pressed.
 */
class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
    final Main start;

    FinishOnClickListener(Main start1) {
        start = start1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        start.finish();
    }
}
