/*
 * Fills the article screen from the starting intent's extras and wires the back and share buttons.
 * Title and content are rendered as HTML, author and date as plain text, and the image loads
 * asynchronously through Glide.
 */
package com.renlenia.dscmanagement.capitaproduct;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.renlenia.dscmanagement.R;

/**
 * Shows one magazine post from the extras the list adapters hand over: title, author, date,
 * content as HTML and the image at url. Share sends the post's shareurl.
 */
public class MagazineArticleDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_article);
        // getExtras() returns null for an intent with no extras, so the caller must set every key
        // read below. The bundle is final so the share listener can read it later.
        final Bundle extras = getIntent().getExtras();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(extras.getString("title")));
        ((TextView) findViewById(R.id.author)).setText(extras.getString("author"));
        ((TextView) findViewById(R.id.date)).setText(extras.getString("date"));
        ((TextView) findViewById(R.id.content)).setText(Html.fromHtml(extras.getString("content")));
        // applogo shows while the image at "url" is loading.
        Glide.with(this).load(extras.getString("url")).placeholder(R.drawable.applogo)
                .into((ImageView) findViewById(R.id.articaleimage));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, extras.getString("shareurl"));
                // createChooser lets the user pick the target app each time instead of using a
                // saved default.
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
