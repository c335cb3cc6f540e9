/*
 * Collects a DSC owner's details from a form, checks them when Save is tapped, and posts them to
 * the add-owner endpoint. The click handler copies every input into the activity's String fields.
 * SendData's getParams reads those fields later, when Volley builds the POST body, so the copy has
 * to happen before SendData is called. Validation stops at the first failed check, and each
 * failure passes its message to InputValidation along with the matching TextInputLayout. A reply
 * whose flag is "0" closes the screen; any other flag shows the server's message, and network or
 * parse errors show a generic toast.
 */
package com.renlenia.dscmanagement.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDscOwnerActivity extends AppCompatActivity {
    AppCompatButton save;
    ImageView back;
    TextInputLayout tiowner, tidin, ticompanyname,timobile,tiphoneno,tiemail,tilocation,tiremark;
    TextInputEditText etowner, etdin, etcompanyname, etmobile, etcode, etphone, etemail, etlocation, etremark;
    /**
     * Snapshots of the inputs taken on each Save tap; getParams reads these fields, not the views,
     * and the empty-string defaults keep them non-null.
     */
    String owner="", din="", companyname="", mobile="", code="", phone="", email="", location="", remark="";

    private InputValidation inputValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dsc_owner);
        inputValidation=new InputValidation(this);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tiowner=findViewById(R.id.tiowner);
        tidin=findViewById(R.id.tidin);
        ticompanyname=findViewById(R.id.ticompanyname);
        timobile=findViewById(R.id.timobile);
        tiphoneno=findViewById(R.id.tiphoneno);
        tiemail=findViewById(R.id.tiemail);
        tilocation=findViewById(R.id.tilocation);
        tiremark=findViewById(R.id.tiremark);
        etowner=findViewById(R.id.etowner);
        etdin=findViewById(R.id.etdin);
        etcompanyname=findViewById(R.id.etcompanyname);
        etmobile=findViewById(R.id.etmobile);
        etcode=findViewById(R.id.etcode);
        etphone=findViewById(R.id.etphone);
        etemail=findViewById(R.id.etemail);
        etlocation=findViewById(R.id.etlocation);
        etremark=findViewById(R.id.etremark);
        save=(AppCompatButton)findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied into fields because getParams runs later, on Volley's side,
                // and has no access to the local state of this handler.
                owner=etowner.getText().toString();
                din=etdin.getText().toString();
                companyname=etcompanyname.getText().toString();
                mobile=etmobile.getText().toString();
                code=etcode.getText().toString();
                phone=etphone.getText().toString();
                email=etemail.getText().toString();
                location=etlocation.getText().toString();
                remark=etremark.getText().toString();

                // Owner name is required, and its check runs first, so an empty form only reports
                // this field.
                if (!inputValidation.isInputString(owner, tiowner, "Please fill out DSC-OWNER/Director Field")) {
                    return;
                }

                // DIN is optional; only a non-empty value longer than 12 characters is rejected,
                // e.g. 13 digits stops here while 8 digits passes.
                if (!din.equals("") && din.length()> 12 && !inputValidation.isInputString("", tidin, "Din no should be 12 digits only"))
                {
                    return;
                }

                if (!inputValidation.isInputString(mobile, timobile, "Please fill out Mobile Number Field")) {
                    return;
                }

                // After the required check, any length other than exactly 10 is rejected, e.g. 9
                // or 11 digits.
                if(mobile.length() != 10 && !inputValidation.isInputString("", timobile, "Mobile Number should be 10 digits only"))
                {
                    return;
                }

                // A non-empty email that fails isValidEmailId is rejected here, before the office
                // number checks run.
                if(!email.equals("") && !isValidEmailId(email) && !inputValidation.isInputString("", tiemail, "InValid Email Address.")) {
                    return;
                }

                // A non-empty office code shorter than 2 characters is rejected, e.g. "1". Code
                // and phone errors are both shown on tiphoneno.
                if (!code.equals("") && code.length() < 2 && !inputValidation.isInputString("", tiphoneno, "Office Code should be minimum 2 and maximum 4 digitd long")) {
                    return;
                }

                // A non-empty office phone shorter than 5 characters is rejected, e.g. "1234"
                // fails and "12345" passes.
                if(!phone.equals("") && phone.length() < 5 && !inputValidation.isInputString("", tiphoneno, "Office Phone should be minimum 5 and maximum 11 digitd long")) {
                    return;
                }

                // Email is required at this point, so an empty email that passed the earlier
                // optional check stops here. A non-empty one is checked against the pattern again.
                if (!inputValidation.isInputString(email, tiemail, "Enter Email")) {
                    return;
                }
                else if(!isValidEmailId(email) && !inputValidation.isInputString("", tiemail, "InValid Email Address."))
                {
                    return;
                }
                SendData();

            }
        });
    }

    public void SendData()
    {
        // The dialog cannot be cancelled, so it blocks the form until one of the two listeners
        // below dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        // Volley delivers both listeners on the main thread, so they can call finish and Toast
        // directly.
        StringRequest req = new StringRequest(Request.Method.POST, URLs.addDscOwner, new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                Log.e("Add_Dsc", ServerResponse);
                pDialog.dismiss();
                try
                {
                    JSONObject job = new JSONObject(ServerResponse);
                    // getString throws JSONException if flag or message is missing, which leads to
                    // the generic toast in the catch block.
                    String flag = job.getString("flag");
                    String mes = job.getString("message");
                    // Flag "0" is treated as success and closes the screen without a toast. Any
                    // other value shows the server's message and keeps the form filled.
                    if (flag.equals("0")) {
                        finish();
                    }
                    else {
                        Toast.makeText(AddDscOwnerActivity.this, mes, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(AddDscOwnerActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Toast.makeText(AddDscOwnerActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dsc_owner_name", owner);
                params.put("din", din);
                params.put("company_name", companyname);
                params.put("mobile_no", mobile);
                params.put("code", code);
                params.put("office_no", phone);
                params.put("email", email);
                params.put("remark", remark);
                params.put("storage_location", location);
                params.put("reg_mobile", mobile);
                params.put("reg_email", email);
                // parent_id is read from the static MainActivity.user, which must already be set
                // when this request is built.
                params.put("parent_id", MainActivity.user.getUserId());
                return params;
            }
        };
        VolleySingleton.getRequestQueue(AddDscOwnerActivity.this).add(req);
    }

    private boolean isValidEmailId(String email){
        return Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
