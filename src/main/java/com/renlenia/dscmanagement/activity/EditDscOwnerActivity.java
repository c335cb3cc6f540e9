/*
 * Edits an existing DSC owner record using the add-owner layout. onCreate fills the form from the
 * launching intent's extras, splitting the stored office phone into code and number, and wires the
 * save button. On each save click the form is copied into string fields. Those fields are checked
 * one rule at a time in a fixed order, stopping at the first failure. Only when all checks pass
 * does EditData post the values together with the owner, user and parent ids.
 */
package com.renlenia.dscmanagement.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.helpers.InputValidation;
import com.renlenia.dscmanagement.models.JsonDscClassModel;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDscOwnerActivity extends AppCompatActivity {
    ImageView back;
    /**
     * etcode has no layout of its own in this list, so office code errors are shown on tiphoneno.
     */
    TextInputEditText etowner,etdin,etcompanyname,etmobile,etphone,etemail,etlocation,etremark,etcode;
    TextInputLayout tiowner,tidin,ticompanyname,timobile,tiphoneno,tiemail,tilocation,tiremark;
    AppCompatButton save;
    /**
     * Both ids are taken from the intent and sent back unchanged in getParams.
     */
    String dsc_owner_id = "",user_id = "";
    ArrayList<JsonDscClassModel> dscClasses;
    ArrayList<String> classNames;
    private InputValidation inputValidation;

    int selection = 0;

    /**
     * A snapshot of the form, taken on each save click. getParams reads these fields, not the
     * views, so the posted values are the ones that were validated.
     */
    String owner = "", din = "", companyname = "", mobile = "",code="", phone = "", email = "" , location = "",remark = "";
    String dsc_class_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add-owner layout is reused, so every view id looked up below must exist in it.
        setContentView(R.layout.activity_add_dsc_owner);

        dscClasses = new ArrayList<>();
        classNames = new ArrayList<>();

        inputValidation = new InputValidation(EditDscOwnerActivity.this);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tiowner = findViewById(R.id.tiowner);
        tidin = findViewById(R.id.tidin);
        ticompanyname = findViewById(R.id.ticompanyname);
        timobile = findViewById(R.id.timobile);
        tiphoneno = findViewById(R.id.tiphoneno);
        tiemail = findViewById(R.id.tiemail);
        tilocation = findViewById(R.id.tilocation);
        tiremark = findViewById(R.id.tiremark);


        etowner = findViewById(R.id.etowner);
        etdin = findViewById(R.id.etdin);
        etcompanyname = findViewById(R.id.etcompanyname);
        etmobile = findViewById(R.id.etmobile);
        etcode = findViewById(R.id.etcode);
        etphone = findViewById(R.id.etphone);
        etemail = findViewById(R.id.etemail);
        etlocation = findViewById(R.id.etlocation);
        etremark = findViewById(R.id.etremark);

        save = findViewById(R.id.save);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String phonestr = bundle.getString("phone");

            // office phone arrives as "code-number"
            if(phonestr.length() > 5) {
                // Example: "022-26543210" is longer than 5 characters and splits into code "022"
                // and phone "26543210". A value of 5 characters or fewer leaves both empty.
                String[] split_phn = phonestr.split("-");
                code = split_phn[0];
                phone = split_phn[1];
            }
            // Only dsc_owner_id and user_id are kept for EditData; the other extras just prefill
            // the form.
            dsc_owner_id = bundle.getString("dsc_owner_id");
            user_id = bundle.getString("user_id");
            etowner.setText(bundle.getString("name"));
            etdin.setText(bundle.getString("din"));
            etcompanyname.setText(bundle.getString("companyname"));
            etmobile.setText(bundle.getString("mobile"));
            etcode.setText(code);
            etphone.setText(phone);
            etemail.setText(bundle.getString("email"));
            etlocation.setText(bundle.getString("location"));
            etremark.setText(bundle.getString("remark"));
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The form is read fresh on every click, so edits made after a failed check are
                // picked up.
                owner = etowner.getText().toString();
                din = etdin.getText().toString();
                companyname = etcompanyname.getText().toString();
                mobile = etmobile.getText().toString();
                code = etcode.getText().toString();
                phone = etphone.getText().toString();
                email = etemail.getText().toString();
                location = etlocation.getText().toString();
                remark = etremark.getText().toString();

                    // The owner name is required. This is the first check, and each failing check
                    // returns before EditData is reached.
                    if (!inputValidation.isInputString(owner, tiowner,"Please fill out DSC-OWNER/Director Field")) {
                       return;
                     }

                    if (!din.equals("")) {
                        if (din.length() > 12 && !inputValidation.isInputString("", tidin, "Din no should be 12 digits only")) {
                            return;
                        }
                    }

                    // Mobile is required before its length is checked, so an empty field shows
                    // this message rather than the length message.
                    if (!inputValidation.isInputString(mobile, timobile, "Please fill out Mobile Number Field")) {
                        return;
                    }

                    // isInputString is reached only when the length is not 10; it gets an empty
                    // string and the message, and its result decides whether to return. For
                    // example, 9 digits stops here, while exactly 10 skips the call.
                    if (mobile.length() != 10 && !inputValidation.isInputString("", timobile, "Mobile Number should be 10 digits only"))
                    {
                        return;
                    }

                    // A non-empty DIN must be exactly 10 characters. An empty DIN passes and is
                    // posted as an empty string.
                    if (!din.equals("")) {
                        if (din.length() != 10 && !inputValidation.isInputString("", tidin, "Din no should be 10 digits only")) {
                            return;
                        }
                    }

                    if (!inputValidation.isInputString(email, tiemail, "Enter Email")) {
                        return;
                    }
                    // The format check runs only after the required check has passed, so an empty
                    // email shows "Enter Email" and never the format message.
                    if (!isValidEmailId(email) && !inputValidation.isInputString("", tiemail, "InValid Email Address.")) {
                        return;
                    }

                    // The office code is optional. A single character fails this check, and two or
                    // more pass.
                    if (!code.equals("")) {
                        if (code.length() < 2 && !inputValidation.isInputString("", tiphoneno, "Office Code should be minimum 2 and maximum 4 digitd long")) {
                            return;
                        }
                    }

                    // Office phone is optional. When given it needs at least 5 characters, and
                    // its error shows on the same field as the code's error.
                    if (!phone.equals("")) {
                        if (phone.length() < 5 && !inputValidation.isInputString("", tiphoneno, "Office Phone should be minimum 5 and maximum 11 digitd long")) {
                            return;
                        }
                   }

                    // Reached only when every check above has passed.
                    EditData();
            }
        });
    }

    /**
     * Posts the edited fields. A flag of "0" opens MainActivity with web_url "list". Any other
     * flag, a parse error or a network error shows a toast and keeps every field, so a retry
     * starts from the edits.
     */
    public void EditData() {
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        // Volley builds the body in getParams when it sends the request, using the fields set on
        // the save click.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.editDscOwner, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("EditDsc",response);
                pDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    String flag = obj.getString("flag");
                    String message = obj.getString("message");

                    if (flag.equals("0")) {

                        Intent home = new Intent(EditDscOwnerActivity.this, MainActivity.class);
                        home.putExtra("web_url", "list");
                        startActivity(home);
                    } else {
                        Toast.makeText(EditDscOwnerActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks flag or message, lands here.
                    Toast.makeText(EditDscOwnerActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(EditDscOwnerActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_owner_name", owner);
                params.put("din", din);
                params.put("company_name", companyname);
                params.put("mobile_no", mobile);
                params.put("code", code);
                params.put("office_no", phone);
                params.put("email", email);
                params.put("remark", remark);
                params.put("storage_location", location);
                params.put("user_id", user_id);
                // parent_id is read from the user held statically in MainActivity, so that user
                // must be set before this screen saves.
                params.put("parent_id", MainActivity.user.getUserId());
                params.put("dsc_owner_id", dsc_owner_id);

                return params;
            }
        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Replaces whatever fragment is in the framelay container with the given one, without adding
     * the change to the back stack.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelay, fragment);
        fragmentTransaction.commit();
    }

    private boolean isValidEmailId(String email){
        return Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches();
    }

    @Override
    public void onBackPressed() {
        // Only the default behaviour runs here: this screen finishes and nothing is passed back.
        super.onBackPressed();
    }
}
