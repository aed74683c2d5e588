/*
 * The agreement flag is written to VagaroPrefs under the key held in the
 * pref_isPrivacyPolicyAgreed string resource.
 */
package com.prinevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prinevel.R;
import com.prinevel.fragments.MasterFragmentActivity;

import vagaropref.VagaroPrefs;

/* Shows the privacy policy; agreeing stores the agreement and opens the home screen. */
public class PrivacyPolicyActivity extends ActCommon {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ((TextView) findViewById(R.id.txtPolicy)).setText(R.string.privacy_policy_text);
        findViewById(R.id.btnAgree).setOnClickListener(v -> {
            VagaroPrefs.getInstance().put(getString(R.string.pref_isPrivacyPolicyAgreed), true);
            Intent intent = new Intent(this, MasterFragmentActivity.class);
            // isFrom 1 is what makes MasterFragmentActivity run its startup work; any other value
            // skips it.
            intent.putExtra("isFrom", 1);
            startActivity(intent);
            // Finishing removes this screen, so Back from the home screen does not return here.
            finish();
        });
    }
}
