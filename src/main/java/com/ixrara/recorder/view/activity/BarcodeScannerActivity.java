/*
 * Runs a ZXing camera scanner and shows each decoded barcode's text in a dialog. onCreate builds
 * the layout, wires the toolbar back button and registers this activity as the result handler, and
 * the camera runs only between onResume and onPause. When handleResult fires, the dialog's Ok
 * button (ScanDialogOkListener) dismisses it and finishes the activity, and the toolbar navigation
 * icon (ScannerBackListener) also finishes it.
 */
package com.ixrara.recorder.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ixrara.recorder.live.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Set in initScanner from onCreate; onPause checks it for null before stopping the camera.
     */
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

        // The result handler is set before onResume calls startCamera(), so a result is never raised
        // with no handler.
        scanner.setResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on each resume, since onPause stops it.
        scanner.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) scanner.stopCamera();
    }

    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Scan result");
        builder.setMessage(rawResult.getText());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new ScanDialogOkListener(this));
        alertDialog.show();
    }
}
