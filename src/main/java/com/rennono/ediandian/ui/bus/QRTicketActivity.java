/*
 * Scans a ticket QR code with the back camera and hands the decoded text back to the caller.
 * Decoding, the torch and a 2000 ms autofocus interval are set up once in setupViews, while the
 * camera itself is started in onResume and stopped in onPause; the first read ends the activity.
 */
package com.rennono.ediandian.ui.bus;

import android.content.Intent;
import android.graphics.PointF;
import android.widget.Toast;

import butterknife.BindView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.ResultStore;

public class QRTicketActivity extends TitleBarActivity implements
        QRCodeReaderView.OnQRCodeReadListener {

    @BindView(R.id.qrdecoderview)
    QRCodeReaderView qrCodeReaderView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrticket;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("扫码验票");
        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setTorchEnabled(true);
        qrCodeReaderView.setBackCamera();


    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        ResultStore.logDebug("----" + text);

        // An empty decode only shows a toast and sets no result, so the caller receives the
        // default cancelled result; a non-empty text is returned under the "result" extra with
        // RESULT_OK.
        if (text.equals("")) {
            Toast.makeText(getApplicationContext(), "扫描失败!", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);

        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrCodeReaderView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrCodeReaderView.stopCamera();
    }
}
