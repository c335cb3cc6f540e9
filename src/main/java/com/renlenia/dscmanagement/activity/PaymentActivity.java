/*
 * Loads the purchasable packages for a user type from the server, lists their names in a spinner,
 * shows the chosen package's price breakdown and takes payment through Razorpay Checkout. onCreate
 * reads userid and usertypeid from the launching intent and starts PackageType only when extras
 * exist. The response fills jsonpackage and packagedata together, and SelectPackageType then binds
 * the spinner. Selecting an item copies that package's fields into the activity's string fields,
 * which startPayment and MakePayment read later. Razorpay calls back onPaymentSuccess, which
 * records the payment id and posts it with the package to the server, then opens LoginActivity
 * when the server reports success.
 */
package com.renlenia.dscmanagement.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.renlenia.dscmanagement.models.JsonPackage;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;
import com.google.android.material.textfield.TextInputLayout;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives checkout results through the PaymentResultListener callbacks onPaymentSuccess and
 * onPaymentError.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {

    ImageView back;
    AppCompatButton pay, payment;

    /**
     * Set only in onPaymentSuccess, and sent as rp_payment_id by MakePayment.
     */
    String razorpaypaymentID="";
    /**
     * packageid and package_id both receive the selected package's id, but only packageid is sent
     * by MakePayment.
     */
    String packageid = "";
    String usertypeid = "";
    String userid = "";
    String package_id = "";
    String package_name = "";
    String package_price = "";
    String package_discount_amount = "";
    String package_final_price = "";
    String SGST = "";
    String CGST = "";
    /**
     * Starts empty, so a payment attempt before any spinner selection fails in Integer.parseInt
     * inside startPayment and is reported by its catch block.
     */
    String net_amount = "";

    // Package details
    TextView txtpackagename, txtpackageprice, txtpackagediscount, txtpackagefinalprice, txtsgst, txtcgst, txtnetamount, totaldsc;

    Spinner spinnerpackage;
    TextInputLayout tipackage;

    /**
     * Spinner labels; index i here matches index i of jsonpackage because both lists are appended
     * in the same loop pass.
     */
    ArrayList<String> packagedata;

    /**
     * Static, so the list is shared by every instance of this activity and outlives any one of
     * them; PackageType clears it before each load.
     */
    public static ArrayList<JsonPackage> jsonpackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Asks for dark status bar icons so they stay visible on a light status bar background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_payment);

        tipackage = findViewById(R.id.tipackage);
        spinnerpackage = findViewById(R.id.spinnerpackage);

        packagedata = new ArrayList<>();
        jsonpackage = new ArrayList<JsonPackage>();

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtpackagename = findViewById(R.id.txtpackagename);
        txtpackageprice = findViewById(R.id.txtpackageprice);
        txtpackagediscount = findViewById(R.id.txtpackagediscount);
        txtpackagefinalprice = findViewById(R.id.txtpackagefinalprice);
        txtsgst = findViewById(R.id.txtsgst);
        txtcgst = findViewById(R.id.txtcgst);
        txtnetamount = findViewById(R.id.txtnetamount);
        totaldsc = findViewById(R.id.totaldsc);

        pay = findViewById(R.id.pay);
        payment = findViewById(R.id.payment);

        // Without extras no user ids are read and no package list is requested, so the spinner
        // stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userid = bundle.getString("userid");
            usertypeid = bundle.getString("usertypeid");
            Log.e("Response", userid+" userid");
            Log.e("Response", usertypeid+" usertypeid");

            PackageType();
        }

        // Both buttons start the same checkout flow.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });

        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });
    }

    public void PackageType() {

        // Clearing both lists before the request keeps them aligned with spinner positions if this
        // method runs again.
        packagedata.clear();
        jsonpackage.clear();

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // The dialog cannot be cancelled, so it blocks the screen until the response or error
        // listener dismisses it.
        pDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.packageData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        pDialog.dismiss();

                        try {
                            JSONObject obj = new JSONObject(response);
                            String flag = obj.getString("flag");
                            String message = obj.getString("message");

                            Log.e("Response", flag+" flag");

                            // A flag of "0" is treated as success; any other flag only closes the
                            // dialog and shows no message.
                            if (flag.equals("0")) {
                                JSONArray jsonArray = obj.getJSONArray("data");

                                // An empty data array never reaches SelectPackageType, so the
                                // spinner gets no adapter and nothing can be selected.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject o = jsonArray.getJSONObject(i);
                                        JsonPackage package1;
                                        // A missing key in any element throws JSONException, which
                                        // the catch below turns into a toast. SelectPackageType is
                                        // then skipped, although elements added before the failure
                                        // stay in both lists.
                                        package1 = new JsonPackage(o.getString("package_id"),
                                                o.getString("package_name"),
                                                o.getString("package_amount"),
                                                o.getString("package_discount"),
                                                o.getString("net_amount"),
                                                o.getString("total_dsc"),
                                                o.getString("start_date"),
                                                o.getString("end_date"),
                                                o.getString("gst_name1"),
                                                o.getString("gst_name2"),
                                                o.getString("sgst_percentage"),
                                                o.getString("cgst_percentage"),
                                                o.getString("sgst_amount"),
                                                o.getString("cgst_amount"),
                                                o.getString("total_amount"));

                                        PaymentActivity.jsonpackage.add(package1);
                                        packagedata.add(o.getString("package_name"));
                                    }

                                    SelectPackageType();
                                }

                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Log.e("Response", "catch");
                            Toast.makeText(PaymentActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response", error.getMessage()+"error");
                pDialog.dismiss();
                Toast.makeText(PaymentActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Only the user type is posted; Volley sends these entries as form fields in the
                // POST body.
                params.put("user_type", usertypeid);

                return params;

            }

        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    public void SelectPackageType() {

        // The adapter is built over packagedata itself, so each spinner position is also an index
        // into jsonpackage.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this,android.R.layout.simple_spinner_item, packagedata);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerpackage.setAdapter(adapter);

        // A Spinner normally reports its first item as selected once the adapter is set, so the
        // first package's details appear without user action.
        spinnerpackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Clears any error previously shown on the package field.
                tipackage.setErrorEnabled(false);

                packageid = "";
                packageid = jsonpackage.get(position).getPackageId();

                package_id = jsonpackage.get(position).getPackageId();
                package_name = jsonpackage.get(position).getPackageName();
                package_price = jsonpackage.get(position).getPackageAmount();
                package_discount_amount = jsonpackage.get(position).getPackageDiscount();
                // package_final_price and net_amount both come from getNetAmount, so the final
                // price line and the net amount line show the same value.
                package_final_price = jsonpackage.get(position).getNetAmount();
                SGST = jsonpackage.get(position).getSgstAmount();
                CGST = jsonpackage.get(position).getCgstAmount();
                net_amount=jsonpackage.get(position).getNetAmount();

                // The pay button is made visible only after a package has been selected.
                pay.setVisibility(View.VISIBLE);

                txtpackagename.setText("Package Name : " + package_name);
                txtpackageprice.setText("Package Price : \u20B9 " + package_price);
                txtpackagediscount.setText("Discount : \u20B9 " + package_discount_amount);
                txtpackagefinalprice.setText("Package Final Price : \u20B9 " + package_final_price);
                txtsgst.setText("SGST : \u20B9 " + SGST);
                txtcgst.setText("CGST : \u20B9 " + CGST);
                txtnetamount.setText("Net Amount : \u20B9 " + net_amount);
                totaldsc.setText("Total DSC : " + jsonpackage.get(position).getTotal_dsc());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens Razorpay Checkout for the selected package's net amount, and the result returns
     * through onPaymentSuccess or onPaymentError. For example, a net_amount of "499" becomes
     * 49900. A decimal such as "499.50" or an empty string throws NumberFormatException, which the
     * catch block reports.
     */
    public void startPayment() {
        Log.e("Response",net_amount+" net_amount");

        final Checkout co = new Checkout();
        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");

        try {
            // The base options come from a JSON literal with unquoted keys and single-quoted
            // values, which the lenient org.json parser accepts.
            JSONObject options = new JSONObject("{description: '"+"Subscription"+"',image: 'https://brand.example/public/front/assets/images/logo.svg',currency: 'INR'}");
            // Amount is sent in the smallest currency unit (paise)
            options.put("amount",Integer.parseInt(net_amount)*100);
            options.put("name", "Example Merchant");
            co.open(this, options);

        } catch (Exception e) {
            // Any failure, from parsing net_amount to opening checkout, is logged and its message
            // shown in a toast instead of ending the app.
            Log.e("Response", e.getMessage()+" catch");
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The id is stored before MakePayment because that request's getParams reads the field when
     * Volley builds the body; any exception here is silently ignored.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            this.razorpaypaymentID= razorpayPaymentID;
            MakePayment();
        } catch (Exception e) {
        }
    }

    /**
     * The error code and response text are not shown; the user sees only a fixed failure toast,
     * and no server call is made.
     */
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reports a completed checkout to the server with the payment id, user, package and user type,
     * all read from fields set earlier.
     */
    public void MakePayment() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.paymentSuccess,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        pDialog.dismiss();

                        try {
                            JSONObject obj = new JSONObject(response);
                            String flag = obj.getString("flag");
                            String message = obj.getString("message");
                            // The server's message is shown whatever the flag value is.
                            Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_SHORT).show();

                            // Only flag "0" moves on to LoginActivity; this activity is not
                            // finished, so it stays on the back stack.
                            if (flag.equals("0")) {
                                Intent intent = new Intent(PaymentActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(PaymentActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(PaymentActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("rp_payment_id", razorpaypaymentID);
                params.put("rp_user_id", userid);
                params.put("rp_package_id", packageid);
                // The amount posted is package_price, taken from getPackageAmount, while the
                // checkout amount was built from net_amount.
                params.put("rp_amount", package_price);
                params.put("usertype_id", usertypeid);

                return params;

            }

        };

        VolleySingleton.getRequestQueue(PaymentActivity.this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
