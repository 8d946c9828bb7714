package com.lannedex.max.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannedex.max.R;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

/**
 * Asks whether to resume from the stored position or start over. The checkbox turns the answer
 * into a default, so later videos skip this dialog.
 */
public class ResumeDialog extends Dialog {

    public Button yes, no;
    public TextView title;
    public CheckBox checkBox;

    public PlayerActivity activity;
    public String videoName = "";
    // set by Yes and No, which start playback: only a cancel forwards a back press
    private boolean answered = false;


    public ResumeDialog(@NonNull PlayerActivity activity, String videoName) {
        super(activity);
        this.activity = activity;
        this.videoName = videoName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        SharedPreferencesManager.init(activity, true);
        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);
        title = (TextView) findViewById(R.id.video_name);
        checkBox = (CheckBox) findViewById(R.id.check_default);
        title.setText(videoName);

        // check if user has used default already
        if (SharedPreferencesManager.getInstance().getValue("USE_DEFAULT", Boolean.class)){
            checkBox.setVisibility(View.GONE);
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play the selected videos
                activity.resumeVideo();
                // PLAYMODE is written only when the box is ticked, so an unticked answer applies
                // to this video alone.
                if(checkBox.isChecked()) { // user want to auto resume
                    SharedPreferencesManager.getInstance().putValue("PLAYMODE","RESUME");
                }
                answered = true;
                dismiss();
            }
        });

        // USE_DEFAULT follows the box as soon as it changes, even before Yes or No is pressed.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    // save that the user want to play on default
                    SharedPreferencesManager.getInstance().putValue("USE_DEFAULT", true);
                } else {
                    SharedPreferencesManager.getInstance().putValue("USE_DEFAULT", false);
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play the selected videos
                activity.normalStart();
                if(checkBox.isChecked()) { // user want to always start over
                    SharedPreferencesManager.getInstance().putValue("PLAYMODE","START_OVER");
                }
                answered = true;
                dismiss();
            }
        });

    }

    /**
     * A dismiss also stops the dialog. The back press is forwarded only on cancel, so the video
     * that Yes or No started keeps playing.
     */
    @Override
    protected void onStop() {
        if (activity != null && !answered){ // if activity is not null and no answer started playback
            // forward a back press to the activity
            activity.onBackPressed();
        }
        super.onStop();
    }
}
