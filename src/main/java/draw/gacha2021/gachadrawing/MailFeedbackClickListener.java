/*
 * Dialog button handler that opens a mail composer with an ACTION_SENDTO intent.
 */
package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MailFeedbackClickListener implements android.content.DialogInterface.OnClickListener {
    final Main activity;

    MailFeedbackClickListener(Main main) { activity = main; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Builds a mailto URI from the mail string resource; Uri.encode percent-encodes the
        // subject resource so spaces and symbols survive in the query part.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse(new StringBuilder("mailto:").append(
                activity.getString(R.string.mail)).append("?subject=").append(
                Uri.encode(
                        activity.getString(R.string.subject))).toString())));
    }
}
