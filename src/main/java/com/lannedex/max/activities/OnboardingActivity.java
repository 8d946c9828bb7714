package com.lannedex.max.activities;

import android.os.Bundle;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.lannedex.max.models.Slides;

/**
 * First-run pages; the finish button goes back to the folders.
 */
public class OnboardingActivity extends AhoyOnboarderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnboardPages(Slides.getSlides());
    }

    @Override
    public void onFinishButtonPressed() {
        finish();
    }
}
