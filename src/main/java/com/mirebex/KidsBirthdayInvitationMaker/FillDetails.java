/*
 * Collects the party details for the card. One click on the button copies the five text fields
 * into the "Key" preferences and then opens DisplayPreview, which reads the same keys back. The
 * two static arrays pair each field's view with its preference key by index.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class FillDetails extends AppCompatActivity {

    // Each field is stored in prefs "Key" under the key beside it, where DisplayPreview reads it.
    static final int[] FIELD_IDS = {R.id.name, R.id.recipient, R.id.venue, R.id.date, R.id.time};
    /**
     * Must keep the same length and order as FIELD_IDS. The loop indexes both arrays with the same
     * i, so a shorter array here throws ArrayIndexOutOfBoundsException, and a reordered one files
     * text under the wrong key.
     */
    static final String[] FIELD_KEYS = {"name", "recipient", "venue", "date", "time"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_details);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five values go through one editor and land in a single write. An empty field
                // is stored as an empty string, not as null.
                SharedPreferences.Editor editor = getSharedPreferences("Key", MODE_PRIVATE).edit();
                for (int i = 0; i < FIELD_IDS.length; i++) {
                    EditText field = findViewById(FIELD_IDS[i]);
                    editor.putString(FIELD_KEYS[i], field.getText().toString());
                }
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the DisplayPreview started on the next line already sees the new values.
                editor.apply();
                startActivity(new Intent(FillDetails.this, DisplayPreview.class));
            }
        });
    }
}
