/*
 * A two-button screen. Rate passes the current activity to ReportActivity.openStoreFor and then
 * closes. Later only closes. Neither button sets a result for the caller.
 */
package com.bralatec.dlg;

import android.os.Bundle;
import android.view.View;

import com.bralatec.R;
import com.bralatec.acts.ReportActivity;

import shared.AppState;
import shared.BaseActivity;

/**
 * Asks the user to rate the app: Rate opens the store listing through the report screen that
 * opened this dialog, Later only closes it.
 */
public class RateDialog extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The cast means the report screen must still be AppState.currentActivity when
                // Rate is tapped. ReportActivityTest expects the store intent to start from that
                // screen, not from this dialog.
                ReportActivity.openStoreFor((ReportActivity) AppState.currentActivity);
                finish();
            }
        });
        findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
}
