/*
 * Shows the gifts_and_offers layout as a plain screen with no state and no listeners.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class GiftsAndOffers extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifts_and_offers);
    }
}
