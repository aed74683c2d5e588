/*
 * Startup runs only on a fresh launch, not on recreation, and fires three tasks one after another
 * without waiting for any of them to finish.
 */
package com.prinevel.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.prinevel.AppLogs;
import com.prinevel.Constants;
import com.prinevel.HomeLoadService;
import com.prinevel.R;
import com.prinevel.RealmController;
import com.prinevel.WebServiceCalls;
import com.prinevel.activities.ActLocationDefault;
import com.prinevel.beans.clsGetBusinessData;
import com.prinevel.enums.CacheTabType;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/* The home screen. Opened from the splash or the privacy screen (isFrom 1), it starts the location screen, the startup login and the locations load. */
public class MasterFragmentActivity extends FragmentActivity {
    private static final int LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        // A non-null saved state means the activity is being recreated, so the startup work is not
        // repeated.
        if (savedInstanceState == null && getIntent().getIntExtra("isFrom", 0) == 1) {
            startActivityForResult(new Intent(this, ActLocationDefault.class), LOCATION);
            Intent work = new Intent();
            // Task 11 is chosen when a cached login record exists and task 1 when none does.
            work.putExtra("TaskToPerform", RealmController.getInstance().getLoginDetails(CacheTabType.CACHE_LOGIN.Value) != null ? 11 : 1);
            HomeLoadService.enqueueWork(this, work);
            clsGetBusinessData request = new clsGetBusinessData();
            request.businessID = Constants.businessId;
            // Runs on the io scheduler. Until it ends, and after a failure,
            // Constants.businessDataLocal keeps its old value, which is null at first, and the
            // error is only logged.
            Completable.fromAction(() -> Constants.businessDataLocal = new WebServiceCalls().GetBrandedAppBusinessData(request))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {}, e -> AppLogs.e("MasterFragmentActivity", "GetBrandedAppBusinessData: " + e));
        }
    }
}
