/*
 * Turns the SIM card's ISO country code into a country name, using the telephony service that is
 * fetched once at construction.
 */
package apps.a08.stickerpacks.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryDetector {

    private TelephonyManager telephonyManager;

    public CountryDetector(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getCountryName() {
        // A locale with an empty language and only the upper-cased region gives getDisplayCountry
        // the full country name.
        Locale loc = new Locale("", telephonyManager.getSimCountryIso().toUpperCase());
        return loc.getDisplayCountry();
    }
}
