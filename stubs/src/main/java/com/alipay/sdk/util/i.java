// Stand-in for the Alipay SDK's util helpers (obfuscated util.i): the auth URL check, the user-agent
// suffix, and reading an installed package's signing key.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

public final class i {
    /** A package's signatures. */
    public static final class a_2 {
        public final Signature[] a;

        a_2(Signature[] signatures) {
            this.a = signatures;
        }
    }

    /** Only an http(s) URL with a host is opened. */
    public static boolean b(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
    }

    public static String c(Context context) {
        return " AlipaySDK(" + context.getPackageName() + ")";
    }

    /** The installed package's signatures, or null when it is not installed. */
    @SuppressWarnings("deprecation")
    public static a_2 a(Context context, String packageName) {
        try {
            return new a_2(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The hex modulus of the first signing certificate's RSA key; "" when unreadable, so it never matches. */
    public static String a(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            PublicKey key = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray())).getPublicKey();
            return key instanceof RSAPublicKey ? ((RSAPublicKey) key).getModulus().toString(16) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
