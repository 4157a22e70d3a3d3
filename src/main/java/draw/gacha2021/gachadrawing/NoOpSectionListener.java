/*
 * Dialog button handler whose click does nothing; the Section argument is accepted but not stored.
 */
package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;

class NoOpSectionListener implements android.content.DialogInterface.OnClickListener {
    NoOpSectionListener(Section section) { }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
