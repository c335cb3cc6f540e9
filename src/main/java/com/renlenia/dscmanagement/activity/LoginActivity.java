/*
 * Runs the sign-in screen and its password-recovery dialog. The login button validates both
 * fields, copies them into mobile and password, and Login() posts them; the dialog's send and
 * verify buttons post the mobile, and the OTP, in the same way. Every request goes through post(),
 * which shows a blocking progress dialog, parses the reply as JSON and calls back only on flag
 * "0". A successful login stores the user's data through SessionHandler and replaces the whole
 * task with MainActivity; a good OTP opens ChangePasswordActivity with the user id and mobile.
 */
package com.renlenia.dscmanagement.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.helpers.InputValidation;
import com.renlenia.dscmanagement.helpers.login.SessionHandler;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with mobile and password through URLs.Login and keeps the user with SessionHandler. The
 * forgot-password dialog sends an OTP (URLs.ForgotPassword), checks it (URLs.OTPCheck) and hands
 * the user to ChangePasswordActivity.
 */
public class LoginActivity extends AppCompatActivity {
    TextInputLayout timobile, tipassword;
    TextInputEditText etmobile, etpassword;
    AppCompatButton login;
    TextView forgot;
    /**
     * Hold the values read at the last valid login click, and Login() reads these rather than the
     * fields, so it must run after they are set. The mobile is trimmed but the password is sent as
     * typed, spaces included.
     */
    String mobile = "", password = "";
    private InputValidation inputValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        inputValidation = new InputValidation(this);
        timobile = findViewById(R.id.timobile);
        tipassword = findViewById(R.id.tipassword);
        etmobile = findViewById(R.id.etmobile);
        etpassword = findViewById(R.id.etpassword);
        login = findViewById(R.id.login);
        forgot = findViewById(R.id.forgot);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check returns false on an empty field and ends the click. The password is
                // checked only after the mobile passes, and no request is sent until both are
                // filled.
                if (!inputValidation.isInputEditTextFilled(etmobile, timobile, "Please fill out Mobile Number Field")) {
                    return;
                }
                if (!inputValidation.isInputEditTextFilled(etpassword, tipassword, "Please fill out Password Field")) {
                    return;
                }
                mobile = etmobile.getText().toString().trim();
                password = etpassword.getText().toString();
                Login();
            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotDialog();
            }
        });
    }

    public void Login() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_no", mobile);
        params.put("password", password);
        // The callback runs only when post() saw flag "0"; any other flag shows the portal's
        // message and stays on this screen.
        post(URLs.Login, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    JSONObject u = obj.getJSONObject("data");
                    // All ten strings are read from "data" before loginUser is called. A missing
                    // key throws JSONException, which skips the session, the navigation and
                    // finish(), and leaves a generic toast.
                    new SessionHandler(LoginActivity.this).loginUser(u.getString("user_id"), u.getString("user_profile_id"),
                            u.getString("full_name"), u.getString("first_name"), u.getString("last_name"), u.getString("mobile_no"),
                            u.getString("email"), u.getString("user_type_id"), u.getString("user_type_name"), u.getString("package_end_date"));
                    Intent main = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the task before MainActivity starts, so
                    // Back from the main screen does not come here; finish() ends this instance
                    // too.
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(main);
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void ForgotDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_forgot);
        // The dialog layout reuses the login screen's ids, but dialog.findViewById searches only
        // the dialog's views, so these are the dialog's own fields.
        final TextInputLayout tiforgotmobile = dialog.findViewById(R.id.timobile);
        final TextInputLayout tiotp = dialog.findViewById(R.id.ticonfimotp);
        final TextInputEditText etforgotmobile = dialog.findViewById(R.id.etmobile);
        final TextInputEditText etotp = dialog.findViewById(R.id.etconotp);

        dialog.findViewById(R.id.sendme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputValidation.isInputEditTextFilled(etforgotmobile, tiforgotmobile, "Enter Mobile No")) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", etforgotmobile.getText().toString().trim());
                // With no callback, post() shows the portal's message for every parsed reply, flag
                // "0" included, and that is the only sign the OTP was sent.
                post(URLs.ForgotPassword, params, null);
            }
        });
        dialog.findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The || short-circuits, so when the mobile check fails the OTP field is not
                // checked on this click.
                if (!inputValidation.isInputEditTextFilled(etforgotmobile, tiforgotmobile, "Enter Mobile No")
                        || !inputValidation.isInputEditTextFilled(etotp, tiotp, "Enter Otp")) {
                    return;
                }
                // Final so the reply listener hands on the mobile that was checked, even if the
                // field changes while the request runs.
                final String forgotmobile = etforgotmobile.getText().toString().trim();
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", forgotmobile);
                params.put("otp", etotp.getText().toString().trim());
                post(URLs.OTPCheck, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            // The dialog closes before user_id is read, so it is gone even when
                            // that read throws and only the toast remains.
                            dialog.dismiss();
                            Intent change = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                            change.putExtra("user_id", obj.getJSONObject("data").getString("user_id"));
                            change.putExtra("mobile", forgotmobile);
                            startActivity(change);
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Posts params to url. A reply with flag "0" goes to onSuccess, when given; every other reply
     * shows the portal's message.
     */
    private void post(String url, final Map<String, String> params, final Response.Listener<JSONObject> onSuccess) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Not cancelable, so the user can't dismiss the spinner; only the reply or error listener
        // closes it.
        pDialog.setCancelable(false);
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the spinner closes for any reply, including one that fails
                // to parse.
                pDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "flag" throws into the catch. With flag "0" and no callback, or
                    // with any other flag, the else branch shows "message", and a missing
                    // "message" also ends in the generic toast. Example:
                    // {"flag":"1","message":"Invalid OTP"} shows Invalid OTP.
                    if (obj.getString("flag").equals("0") && onSuccess != null) {
                        onSuccess.onResponse(obj);
                    } else {
                        Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body; it is the caller's own map, read
                // when the request is sent.
                return params;
            }
        };
        VolleySingleton.getRequestQueue(this).add(req);
    }
}
