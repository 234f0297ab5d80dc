/*
 * Screen that MainActivity opens when the server reply is missing, flagged or unusable. It
 * inflates its layout and binds a list and a button, and the button's click handler is empty, so
 * pressing it does nothing.
 */
package com.dravinor.hd.tv.com.animehdtv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class PreparingActivity extends AppCompatActivity {

    ListView lv;

    Button watch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);

        lv = findViewById(R.id.dataFilms);
        watch = findViewById(R.id.watch_bt);
        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
