/*
 * Chooses between the login screen and the main screen at launch, then swaps sections in a single
 * container. onCreate checks the session first. With a session, it loads the user into the static
 * user, binds the header views, wires one nav button per section plus logout, and shows the first
 * section. Fragments read these static fields, and they are assigned before the first setFragment
 * call.
 */
package com.renlenia.dscmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.capitaproduct.FashionMagazineFragment;
import com.renlenia.dscmanagement.fragment.DashboardFragment;
import com.renlenia.dscmanagement.fragment.DscExpiryFragment;
import com.renlenia.dscmanagement.fragment.DscOwnerFragment;
import com.renlenia.dscmanagement.helpers.login.SessionHandler;
import com.renlenia.dscmanagement.helpers.login.User;

/**
 * The launcher. Without a live session it hands over to LoginActivity; otherwise it shows one
 * section at a time in R.id.framelay: the dashboard, or the DSC owner list when web_url is "list".
 * The fragments set the header title through the static toolbarTitle and hide settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Fragments read this to send the user id. It is set from the session on each onCreate that
     * finds a session and set to null on logout.
     */
    public static User user;
    public static TextView toolbarTitle;
    public static ImageView settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SessionHandler session = new SessionHandler(this);
        if (!session.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returns before setContentView, so no layout, views or static fields are set on this
            // path.
            return;
        }
        user = session.getUserDetails();
        setContentView(R.layout.activity_main);
        toolbarTitle = findViewById(R.id.title);
        settings = findViewById(R.id.settings);

        findViewById(R.id.navdashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new DashboardFragment());
            }
        });
        findViewById(R.id.navowners).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new DscOwnerFragment());
            }
        });
        findViewById(R.id.navexpiry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new DscExpiryFragment());
            }
        });
        findViewById(R.id.navmagazine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new FashionMagazineFragment());
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.logoutUser();
                // Cleared together with the session, so code that reads MainActivity.user after
                // this sees null.
                user = null;
                Intent login = new Intent(MainActivity.this, LoginActivity.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(login);
                finish();
            }
        });

        // getStringExtra gives null when the extra is absent, and "list".equals(null) is false, so
        // a plain launch shows the dashboard.
        if ("list".equals(getIntent().getStringExtra("web_url"))) {
            setFragment(new DscOwnerFragment());
        } else {
            setFragment(new DashboardFragment());
        }
    }

    public void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment sits in framelay, so one section shows at a time. Each
        // nav click builds a new instance, even for the section already shown.
        fragmentTransaction.replace(R.id.framelay, fragment);
        // commit() schedules the change on the main thread rather than applying it at once.
        fragmentTransaction.commit();
    }
}
