/*
 * Entry screen that checks that both fields are filled in and posts the user name and password to
 * the login endpoint. On success it stores the returned profile and token in preferences, then
 * opens MainActivity. A progress dialog is shown while the request runs and is dismissed on every
 * response and error path. A failed login shows the server's message and a network error shows a
 * fixed alert; in both cases the screen stays open for another try.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. Signs the user in and saves the answer in the "myDetails" preferences under the
 * Config keys, which every other screen reads; Settings is reachable before signing in so the
 * server address can be set first.
 */
public class LogIn extends AppCompatActivity implements View.OnClickListener {

    EditText txtUserName, txtPassword;
    Button btnLogin, btnSettings;
    /**
     * Spinner dialog; touching outside it does not close it while the request is pending.
     */
    SimpleArcDialog mDialog;
    private AwesomeValidation awesomeValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        txtUserName = (EditText) findViewById(R.id.txt_username);
        txtPassword = (EditText) findViewById(R.id.txt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnSettings = (Button) findViewById(R.id.btn_settings);
        btnLogin.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern matches any text with at least one non-whitespace character, so empty or
        // all-space input fails and shows the string-resource error on the field.
        awesomeValidation.addValidation(this, R.id.txt_username, ".*\\S+.*", R.string.user_name_error);
        awesomeValidation.addValidation(this, R.id.txt_password, ".*\\S+.*", R.string.password_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                btnClickLogin();
                break;
            case R.id.btn_settings:
                // LogIn is not finished here, so returning from Settings lands back on this
                // screen.
                startActivity(new Intent(LogIn.this, Settings.class));
                break;
        }
    }

    private void btnClickLogin() {
        // validate() checks every registered field and marks each one that fails; no request is
        // sent and no dialog is shown unless both pass.
        if (awesomeValidation.validate()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserName", txtUserName.getText() + "");
            // Sent exactly as typed, without trimming.
            params.put("Password", txtPassword.getText() + "");
            // Shown before queueing so it covers the whole round trip; both callbacks dismiss it.
            mDialog.show();
            callWebService(params);
        }
    }

    /**
     * Login is the one call that goes out without a token; the token it returns is saved as
     * "access_token" for the Authorization header of every later request.
     */
    void callWebService(final Map<String, String> params) {
        String url = Config.getBaseUrl(this) + Config.LOGIN;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so every later branch, including a parse failure,
                        // leaves no spinner behind.
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getString("StatusCode").equals("1")) {
                                JSONArray items = jsonObj.getJSONArray("ResponseData");
                                // Only the first row is read; an empty array throws JSONException,
                                // which the catch swallows with no alert.
                                JSONObject item = items.getJSONObject(0);
                                SharedPreferences.Editor editor = getSharedPreferences("myDetails", MODE_PRIVATE).edit();
                                editor.putString(Config.SPTOKEN, item.getString(Config.TOKEN));
                                editor.putString(Config.SPEMPCODE, item.getString("EmpCode"));
                                editor.putString(Config.SPUSER_NAME, item.getString("UserName"));
                                editor.putString(Config.SPUSER_CODE, item.getString("UserCode"));
                                editor.putString(Config.SPPAY_CODE, item.getString("PayCode"));
                                editor.putString(Config.SPBRANCH_CODE, item.getString("Branch"));
                                // Boolean.parseBoolean yields true only for "true" in any letter
                                // case; any other text, such as "1", is stored as false.
                                editor.putBoolean(Config.SPISADMIN, Boolean.parseBoolean(item.getString("isAdmin")));
                                editor.putBoolean(Config.SPISLAWYER, Boolean.parseBoolean(item.getString("isLawyer")));
                                // Marks the session as signed in.
                                editor.putBoolean(Config.SPLoginStatus, true);
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background, so the MainActivity started next already
                                // sees the values.
                                editor.apply();
                                startActivity(new Intent(LogIn.this, MainActivity.class));
                                // Removes the login screen from the back stack, so Back from
                                // MainActivity does not return here.
                                finish();
                            } else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LogIn.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Login Failed");
                                // Falls back to the generic text when the response has no Message
                                // field.
                                sweetAlertDialog.setContentText(jsonObj.optString("Message", "Invalid user name or password"));
                                sweetAlertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error keeps the entered credentials in the fields so
                        // the user can retry.
                        mDialog.dismiss();
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LogIn.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form-encoded POST fields.
                return params;
            }
        };

        Helper.getRequestQueue(this).add(stringRequest);
    }
}
