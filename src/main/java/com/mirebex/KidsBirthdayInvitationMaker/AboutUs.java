/*
 * Shows the about_us layout as a plain screen with no state and no listeners.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }
}
