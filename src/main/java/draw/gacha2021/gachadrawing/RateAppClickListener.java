package draw.gacha2021.gachadrawing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateAppClickListener implements android.content.DialogInterface.OnClickListener {
    final Main activity;

    RateAppClickListener(Main main) { activity = main; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // "rate" is committed before startActivity, so the flag stays set even if no app handles
        // the market link.
        activity.prefs.edit().putInt("rate", 1).commit();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("market://details?id=")
                .append(activity.getPackageName()).toString())));
    }
}
