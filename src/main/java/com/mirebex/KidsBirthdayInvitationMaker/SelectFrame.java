/*
 * Lets the user pick one of 36 card frames from a grid. The adapter maps grid position p to the
 * drawable named card_(p+1). A tap records that 1-based number both in the static frameState and
 * under "image" in the "Key" preferences, then opens SelectContent.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class SelectFrame extends AppCompatActivity {

    // The frame the user picked, 1 to 36; 0 while none is picked.
    static int frameState;
    /**
     * Grid size. Positions 0 to 35 map to the drawables card_1 through card_36.
     */
    static final int FRAME_COUNT = 36;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_frame);

        GridView frames = findViewById(R.id.frames);
        frames.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return FRAME_COUNT;
            }

            @Override
            public Object getItem(int position) {
                // Items and ids are the 1-based frame numbers, so position 6 gives 7.
                return position + 1;
            }

            @Override
            public long getItemId(int position) {
                return position + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled ImageView when the grid hands one back, so scrolling does
                // not create a new view for every cell.
                ImageView frame = convertView != null ? (ImageView) convertView : new ImageView(SelectFrame.this);
                frame.setAdjustViewBounds(true);
                // Looks the drawable up by name at run time; for example, position 6 becomes
                // "card_7".
                frame.setImageResource(getResources().getIdentifier("card_" + (position + 1), "drawable", getPackageName()));
                return frame;
            }
        });

        frames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored 1-based, matching the drawable name: a tap on position 6 stores 7 for
                // card_7, which leaves 0 free to mean no pick.
                frameState = position + 1;
                getSharedPreferences("Key", MODE_PRIVATE).edit().putInt("image", frameState).apply();
                startActivity(new Intent(SelectFrame.this, SelectContent.class));
            }
        });
    }
}
