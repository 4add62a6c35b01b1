/*
 * Binds the QRCodeReaderView with id qrdecoderview into the activity's qrCodeReaderView field and
 * clears it on unbind; the lookup fails if the layout lacks that view or it has another type.
 */
package com.rennono.ediandian.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.rennono.ediandian.R;

public class QRTicketActivity_ViewBinding<T extends QRTicketActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QRTicketActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.qrCodeReaderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrCodeReaderView'", QRCodeReaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.qrCodeReaderView = null;

    this.target = null;
  }
}
