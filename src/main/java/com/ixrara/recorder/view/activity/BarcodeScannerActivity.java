package com.ixrara.recorder.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.r;
import android.support.v7.app.s;
import android.support.v7.app.t;
import android.support.v7.widget.Toolbar;

import com.ixrara.recorder.live.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Shows the scanner view and turns each decoded result into a dialog that closes the screen when
 * confirmed.
 */
public class BarcodeScannerActivity extends t implements me.dm7.barcodescanner.zxing.b {

    private ZXingScannerView scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScanner();
    }

    public void initScanner() {
        setContentView(R.layout.bar_code);
        scanner = findViewById(R.id.zxingscanner);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ScannerBackListener(this));

        // The result handler is set before a() is called, so a result is never raised with no
        // handler.
        scanner.setResultHandler(this);
        scanner.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded because scanner is only assigned once initScanner has run.
        if (scanner != null) scanner.b();
    }

    @Override
    public void a(com.google.a.m rawResult) {
        s builder = new s(this);
        builder.a("Scan result");
        builder.b(rawResult.a());
        r alertDialog = builder.b();
        alertDialog.setCancelable(true);
        alertDialog.a(DialogInterface.BUTTON_POSITIVE, "Ok", new ScanDialogOkListener(this));
        alertDialog.show();
    }
}
