package com.prinevel.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.prinevel.R;

/* The home screen. */
public class MasterFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
    }
}
