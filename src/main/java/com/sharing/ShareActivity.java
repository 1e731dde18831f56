/*
 * Builds the share screen in code from three string extras. A tap on the button hands the text to
 * the system share chooser and closes the screen.
 */
package com.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

/** The share screen ShareManager opens: a title, the text, and a button that shares the text. */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras' keys are ShareManager's (hidden)
        final String title = getIntent().getStringExtra(StringDecoder.decryptString(new byte[]{}, 95));
        final String text = getIntent().getStringExtra(StringDecoder2.decryptString(new byte[]{}, 64));
        // The button label. Like title and text, it may be absent, and a missing extra just leaves
        // that view blank.
        String button = getIntent().getStringExtra(StringDecoder.decryptString(new byte[]{}, 132));

        // Views stack top to bottom in the order they are added below: title, text, button.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        TextView textView = new TextView(this);
        textView.setText(text);
        Button shareButton = new Button(this);
        shareButton.setText(button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND carrying only the text; the title becomes the chooser's
                // heading and is not sent.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, title));
                // Finishes right after starting the chooser, so backing out of the chooser goes
                // past this screen.
                finish();
            }
        });
        layout.addView(titleView);
        layout.addView(textView);
        layout.addView(shareButton);
        setContentView(layout);
    }
}
