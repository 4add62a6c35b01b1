/*
 * Drives H5AuthActivity's WebView under Robolectric by calling its WebViewClient's
 * shouldOverrideUrlLoading directly with chosen URLs. open() starts the activity on a local login
 * URL, webView() digs the WebView out of the content layout, and load() feeds one URL and then
 * drains the main looper so any posted work, finishing included, has run. Each test then checks
 * the reported string in p.a, whether the activity is finishing, or which URL or activity came
 * next. installWallet() registers a wallet package signed with a self-built certificate, so the
 * intent-link path finds it installed.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

    private H5AuthActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AuthActivity.class).putExtra("url", "https://127.0.0.1/login");
        // setup() runs create, start and resume, so the WebView and its client exist before load
        // is called.
        return Robolectric.buildActivity(H5AuthActivity.class, intent).setup().get();
    }

    private static WebView webView(H5AuthActivity activity) {
        // The WebView is taken as the first child of the content view's first child; changing that
        // layout breaks every test here.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) layout.getChildAt(0);
    }

    private static boolean load(H5AuthActivity activity, String url) {
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        // Idling the main looper runs messages the client posted, so the result and the finishing
        // state are settled when load returns.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void resultUrlReportsItsDecodedResultAndFinishes() {
        H5AuthActivity activity = open();
        // The result parameter is URL-decoded, so %3D and %26 become = and &, giving
        // auth_code=42&ok, while end_code 9000 supplies the resultStatus.
        assertTrue(load(activity, "sdklite://h5quit?result=auth_code%3D42%26ok&end_code=9000"));
        assertEquals("resultStatus={9000};memo={处理成功};result={auth_code=42&ok}", p.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitUrlReportsCancelAndAFailedEndCodeReportsFailure() {
        H5AuthActivity activity = open();
        // An http URL whose action parameter is h5quit also ends the activity.
        load(activity, "http://m.alipay.com/?action=h5quit");
        assertEquals(p.a(), p.a);
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is already finishing; with end_code
        // 4000 the result x is dropped, leaving result empty.
        load(open(), "sdklite://h5quit?result=x&end_code=4000");
        assertEquals("resultStatus={4000};memo={系统繁忙，请稍后再试};result={}", p.a);
    }

    @Test
    public void ordinaryLinkLoadsInThePageAndBadUrlClosesAtOnce() {
        H5AuthActivity activity = open();
        load(activity, "https://127.0.0.1/next");
        // An ordinary https link is loaded in the same WebView rather than handed to another app.
        assertEquals("https://127.0.0.1/next", shadowOf(webView(activity)).getLastLoadedUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AuthActivity.class).putExtra("url", "file:///sdcard/x.html");
        // Only create() runs: a file URL makes the activity finish during creation, before it is
        // resumed.
        assertTrue(Robolectric.buildActivity(H5AuthActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void walletIntentLinkOpensTheWalletAsAnAlipaysLink() throws Exception {
        // The wallet must be installed before the activity opens so the signature check can find
        // it.
        installWallet();
        H5AuthActivity activity = open();
        assertTrue(load(activity, "intent://platformapi/startapp?appId=20000067"));
        assertEquals("alipays://platformapi/startApp?appId=20000067", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Installs the wallet app, signed by a certificate that carries the key H5AuthActivity checks for. */
    private static void installWallet() throws Exception {
        // The same SHA-256-with-RSA identifier names the body's signature algorithm and, below,
        // the outer certificate's.
        AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(1));
        tbs.setSignature(sha256Rsa);
        tbs.setIssuer(new X500Name("CN=wallet"));
        tbs.setSubject(new X500Name("CN=wallet"));
        // Validity runs from the epoch to the moment the test runs.
        tbs.setStartDate(new Time(new Date(0)));
        tbs.setEndDate(new Time(new Date()));
        // The RSA modulus with exponent 65537 is the public key placed in the certificate that the
        // activity compares against.
        tbs.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new RSAPublicKey(new BigInteger("b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649", 16), BigInteger.valueOf(65537))));
        // A certificate is the DER sequence of body, algorithm and signature bits; the signature
        // bits here are a single zero byte, and the encoding becomes the package's Signature
        // bytes.
        byte[] certificate = new DERSequence(new ASN1Encodable[] {tbs.generateTBSCertificate(), sha256Rsa, new DERBitString(new byte[1])}).getEncoded();
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.eg.android.AlipayGphone";
        wallet.signatures = new Signature[] {new Signature(certificate)};
        // The shadow package manager now returns this PackageInfo, signatures included, for the
        // wallet's package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
    }
}
