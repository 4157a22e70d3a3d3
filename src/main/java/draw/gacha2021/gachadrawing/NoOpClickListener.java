/*
 * Dialog button handler whose click does nothing; the Main argument is accepted but not stored.
 */
package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    NoOpClickListener(Main main) { }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
