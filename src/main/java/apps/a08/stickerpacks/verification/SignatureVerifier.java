/*
 * Checks whether the APK signing certificate matches the expected value in HashConstants. It takes
 * the SHA-1 of the first signature, writes the digest as upper-case hex, Base64-encodes that text
 * and compares it. The result is stored as "verified" in default shared preferences.
 */
package apps.a08.stickerpacks.verification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.util.Base64;

import apps.a08.stickerpacks.util.HashConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureVerifier {

    public boolean verifySignature(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // The fixed package name is looked up, so the check is made against that package's
            // certificate.
            packageInfo = packageManager.getPackageInfo("apps.a08.stickerpacks", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure, false is returned and "verified" is left unchanged.
            return false;
        }
        Signature[] signatures = packageInfo.signatures;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
        // Only the first signature is hashed. Any further signing certificates are ignored.
        messageDigest.update(signatures[0].toByteArray());
        StringBuilder sb = new StringBuilder();
        for (byte b : messageDigest.digest()) {
            // Each byte becomes two upper-case hex digits, so 0x0a gives "0A" and the 20-byte
            // SHA-1 digest gives 40 characters.
            sb.append(String.format("%02X", b));
        }
        // The hex text is Base64-encoded, rather than the raw digest, to match the form of the
        // stored expected value.
        String signatureHash = Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
        boolean verified = signatureHash.equals(HashConstants.getExpectedHash());
        editor.putBoolean("verified", verified);
        editor.apply();
        return verified;
    }
}
