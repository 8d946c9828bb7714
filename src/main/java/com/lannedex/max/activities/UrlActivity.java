/*
 * Takes a link typed by the user, checks it, and opens PlayerActivity to stream it, with a banner
 * ad loaded on the same screen. The intent has no action, type or scheme, so PlayerActivity's
 * stream handling takes the branch that reads STREAMING and STREAMING_URL and plays only when the
 * flag is true and the URL is non-empty.
 */
package com.lannedex.max.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lannedex.max.R;
import com.lannedex.max.util.AdUtils;
import com.lannedex.max.util.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class UrlActivity extends BaseActivity {

    private EditText etLink;
    private Button bWatchVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_activty);

        // initializing views
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitleBarTypeFace(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.whatch_txt);
        }

        // The ads SDK is initialized before the banner's first request.
        MobileAds.initialize(this, AdUtils.getAppId());
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        etLink = (EditText) findViewById(R.id.etLink);
        bWatchVideo = (Button) findViewById(R.id.bWatchVideo);

        bWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String watchLink = etLink.getText().toString();

                if (TextUtils.isEmpty(watchLink) || !URLUtil.isValidUrl(watchLink)){
                    AppUtils.showToast(UrlActivity.this, "Link must be valid");
                } else {
                    Intent watchIntent = new Intent(UrlActivity.this, PlayerActivity.class);
                    watchIntent.putExtra("STREAMING_URL", watchLink);
                    watchIntent.putExtra("STREAMING", true);
                    startActivity(watchIntent);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow acts as a back press; super still runs afterwards.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
