/*
 * Lets a user set a new password and posts it, together with a user id, to the change-password
 * endpoint. The user id arrives as an intent extra. The button handler validates both password
 * fields in order and calls Changepwd only when they match. A reply with flag "0" shows the server
 * message and opens LoginActivity; other replies, parse errors and network errors clear both
 * fields and show a toast. Pressing back also leads to LoginActivity instead of simply closing.
 */
package com.renlenia.dscmanagement.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    AppCompatButton changepwd;
    TextInputLayout tinewpwd,ticonpwd;
    TextInputEditText etnewpwd,etconpwd;
    LinearLayout gotologin;
    /**
     * user_id and mobile stay empty strings when the intent carries no extras.
     */
    String pwd="", conpwd="",user_id="",mobile="";
    private InputValidation inputValidation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the title removal comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_changepwd);
        inputValidation=new InputValidation(this);
        tinewpwd=(TextInputLayout)findViewById(R.id.tinewpwd);
        ticonpwd=(TextInputLayout)findViewById(R.id.ticonpwd);
        etnewpwd=(TextInputEditText)findViewById(R.id.etnewpwd);
        etconpwd=(TextInputEditText)findViewById(R.id.etconpwd);
        changepwd=(AppCompatButton)findViewById(R.id.changepwd);
        gotologin=(LinearLayout)findViewById(R.id.gotologin);

        gotologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Bundle.getString returns null for a missing key, which replaces the empty default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user_id  = extras.getString("user_id");
            mobile  = extras.getString("mobile");
        }

        changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwd=etnewpwd.getText().toString();
                conpwd=etconpwd.getText().toString();

                // Checks run in this order and stop at the first failure: new password filled, new
                // password at least 6 characters, confirm filled, confirm at least 6, then
                // equality. For example, "abc12" fails the length check before the confirm field
                // is looked at.
                if (!inputValidation.isInputEditTextFilled(etnewpwd, tinewpwd, "Please fill out Password Field")) {
                    return;
                }

                if (pwd.length()<6 && !inputValidation.isInputString("", tinewpwd, "Please Enter Minimum 6 Character Password")) {
                    return;
                }

                if (!inputValidation.isInputEditTextFilled(etconpwd, ticonpwd, "Please fill out Confirm Password Field")) {
                    return;
                }

                if (conpwd.length()<6 && !inputValidation.isInputString("", ticonpwd, "Please Enter Minimum 6 Character Password")) {
                    return;
                }

                // Only an exact, case-sensitive match sends the request; a mismatch puts the error
                // on the confirm field.
                if(pwd.equals(conpwd)){
                    Changepwd();
                }else if(!inputValidation.isInputString("", ticonpwd, "Password Not Match")){
                    return;
                }
            }
        });
    }

    public void Changepwd()
    {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        StringRequest req = new StringRequest(Request.Method.POST,URLs.changePassword, new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                Log.e("Forgot", ServerResponse);
                pDialog.dismiss();
                try
                {
                    JSONObject job = new JSONObject(ServerResponse);
                    String flag = job.getString("flag");
                    String mes = job.getString("message");
                    // On success this activity is not finished here. CLEAR_TOP removes activities
                    // above an existing LoginActivity in the task, and NO_HISTORY keeps the login
                    // screen out of the back stack once the user leaves it.
                    if (flag.equals("0")) {
                        Toast.makeText(ChangePasswordActivity.this, mes, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                    else {
                        // Any non-success reply clears both fields, so the user has to type the
                        // pair again.
                        etnewpwd.getText().clear();
                        etconpwd.getText().clear();
                        Toast.makeText(ChangePasswordActivity.this, mes, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    etnewpwd.getText().clear();
                    etconpwd.getText().clear();
                    Toast.makeText(ChangePasswordActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure clears the fields the same way as a rejected or unparsable
                // reply.
                etnewpwd.getText().clear();
                etconpwd.getText().clear();
                pDialog.dismiss();
                Toast.makeText(ChangePasswordActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the new password and user id are sent; the confirmation is checked only on
                // the device.
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", pwd);
                params.put("user_id", user_id);
                return params;
            }
        };
        VolleySingleton.getRequestQueue(getApplicationContext()).add(req);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, then LoginActivity is started with the same
        // flags as after a successful change, so going back always ends on the login screen.
        super.onBackPressed();
        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
