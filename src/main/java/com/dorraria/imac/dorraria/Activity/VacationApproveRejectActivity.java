/*
 * Shows one vacation request to a manager and posts the manager's approve or reject decision to
 * the server. onCreate binds the views, reads the user code from the "myDetails" preferences and
 * reads the document number and approval level from the launching intent. loadData then posts the
 * document number to the details endpoint and fills the form. Filling a row also sets the current
 * approval order and the employee code, and it enables both buttons. Each button builds a
 * parameter map and hands it to callWebService, which posts it with a bearer token taken from the
 * same preferences.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for both buttons and the image, so onClick routes each
 * tap by view id.
 */
public class VacationApproveRejectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These fields are filled from the details response; txtdoc supplies the DocNo sent by both
     * actions and txtmanagerNote supplies the ManagerNote.
     */
    EditText txtdoc ,txtemployeeName,balanceDays,startDays,endDays,txtrequestedVacation ,txttype,txtemplyoeenote,txtmanagerNote;
    TextView txtlineManager;
    SharedPreferences sharedPreferences;
    Button btnApprove ,btnReject;

    ImageView image;
    /**
     * This is the document's approval order as reported by the details row; it stays 0 until a row
     * loads, and only the reject Status reads it.
     */
    int WKFLW_APPROVAL_CURRENT_ORDER =0;
    /**
     * The current user's code from the myDetails preferences, or an empty string when none is
     * stored; both actions send it as USERCODE.
     */
    String UserCode="";
    String payCode = "";
    /**
     * The code of the employee who owns the request, copied from the details row and sent as
     * EmployeeUserCode.
     */
    String EmployeeCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approve_rejection);
        bindView();
    }

    private void bindView() {
        txtdoc = (EditText) findViewById(R.id.txt_doc_no);
        txtemployeeName = (EditText) findViewById(R.id.txt_emp_name);
        txtlineManager  = (TextView) findViewById(R.id.txtlineManagerNote);
        balanceDays = (EditText) findViewById(R.id.txt_balance_days);
        startDays = (EditText) findViewById(R.id.txt_start_date);
        endDays = (EditText) findViewById(R.id.txt_end_date);
        txtrequestedVacation = (EditText) findViewById(R.id.txt_requested_days);
        txttype = (EditText) findViewById(R.id.txt_type);
        txtemplyoeenote = (EditText) findViewById(R.id.txt_employeenote);
        txtmanagerNote = (EditText) findViewById(R.id.txt_manager_note);
        btnApprove = (Button) findViewById(R.id.btn_submit);
        btnReject = (Button) findViewById(R.id.btn_cancel);
        image = (ImageView) findViewById(R.id.image);
        btnApprove.setOnClickListener(this);
        // Approve and reject wait for the details, which give the document and employee they send.
        btnApprove.setEnabled(false);
        btnReject.setEnabled(false);
        image.setOnClickListener(this);
        // The same preferences file also holds the access token that each request's getHeaders
        // reads.
        sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        UserCode = sharedPreferences.getString("UserCode", "");
        btnReject.setOnClickListener(this);

        // The intent's document number only seeds the details request; the two actions send the
        // number the server returns.
        String dc = getIntent().getExtras().getString("docno");
        txtemployeeName.setText(getIntent().getExtras().getString("employeeName") );
       // Global varibale WorkFlowUserLevel is used to know the approval level of user after this Variable we can check is approver 1 or approver 2
        WorkFlowUserLevel  = Integer.parseInt(getIntent().getExtras().getString("WorkFlowUserLevel"));

        // The details endpoint receives only DocNo.
        Map<String, String> data = new HashMap<String, String>();
        data.put("DocNo",dc);
        loadData(data);


    }

    /**
     * This field is set in bindView. Approve sends it unchanged as Status, and it also decides
     * which branch the reject Status takes.
     */
    int WorkFlowUserLevel =0;
    @Override
    public void onClick(View view) {
        // The image and the menu's share item both open AbsentWebView; any other id falls through
        // and does nothing.
        switch (view.getId()){
            case R.id.btn_cancel:btnClickReject();break;
            case R.id.btn_submit:btnApproveClick();break;
            case  R.id.image:startActivity(new Intent(VacationApproveRejectActivity.this,AbsentWebView.class));break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();

        // Any item other than shareButton goes to the default handling.
        if (id == R.id.shareButton){
            startActivity(new Intent(VacationApproveRejectActivity.this,AbsentWebView.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
// rejection section on button click event
    private void btnClickReject(){
        Map<String, String> data = new HashMap<String, String>();
        // DocNo is taken from the field loaded by loadData, not from the intent extra; the button
        // is enabled only once the details have loaded.
        data.put("DocNo", txtdoc.getText()+"");
        data.put("Date", Helper.getTodaysDataYYYYMMDD());
        data.put("ManagerNote",txtmanagerNote.getText()+"" );
        // When the document's current order equals the user's level, Status is the level minus
        // two; otherwise it is the order minus one. Level 2 with order 2 sends "0", and level 2
        // with order 3 sends "2".
        if (WKFLW_APPROVAL_CURRENT_ORDER==WorkFlowUserLevel)
            data.put("Status",""+(WorkFlowUserLevel-2));
        else
            data.put("Status",""+(WKFLW_APPROVAL_CURRENT_ORDER-1));

        data.put("USERCODE", UserCode);
        // EmployeeCode is only set from the details response, which the button waits for.
        data.put("EmployeeUserCode",EmployeeCode);
        data.put("Flag","reject");
        // Reject sends Operation "E" and approve sends "D", each alongside a Flag that names the
        // action.
        data.put("Operation","E");
        callWebService(data);

    }
    // approve section at on button click event
    private void btnApproveClick(){
        Map<String, String> data = new HashMap<String, String>();
        data.put("DocNo", txtdoc.getText()+"");
        // The Date is today's date as formatted by Helper, taken when the button is pressed.
        data.put("Date", Helper.getTodaysDataYYYYMMDD());
        data.put("ManagerNote",txtmanagerNote.getText()+"" );
        // Approve reports the user's own level as Status whatever the document's current order is,
        // so level 1 sends "1".
        data.put("Status",""+WorkFlowUserLevel);

        data.put("USERCODE", UserCode);
        data.put("EmployeeUserCode",EmployeeCode);
        data.put("Flag","approve");
        data.put("Operation","D");
        callWebService(data);

    }



    /**
     * Posts the given map as form parameters to the details endpoint. On a StatusCode "1" reply it
     * copies each row's fields into the form and enables both buttons. The call is asynchronous,
     * so the form stays empty until the listener runs.
     */
    void loadData(final Map<String, String> data){


        // The path has no leading slash, so it relies on the configured base URL ending with a
        // separator.
        String baseUrl = Config.getBaseUrl(this);
        String method = "api/Vacation/VacationDetails";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl + method,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                        JSONObject jobjget = new JSONObject(response);
                        // Only StatusCode "1" fills the form; any other code leaves it empty with
                        // no message shown. A missing StatusCode throws JSONException, which shows
                        // an error.
                        if (jobjget.getString("StatusCode").equals("1")) {
                            JSONArray jsonArray = jobjget.getJSONArray("ResponseData");



                            // Every element overwrites the same fields, so with several rows the
                            // last one wins. With an empty array the fields stay blank and the
                            // buttons stay disabled.
                            for (int x=0;x<jsonArray.length();x++){


                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                jsonObject.getString("DocNumber");
                                // Every key is read with getString, so a missing key throws
                                // JSONException. The fields set so far keep their values and the
                                // error dialog shows, and the buttons are enabled only after every
                                // key of a row has been read.
                                txtdoc.setText(jsonObject.getString("DocNumber"));
                                startDays.setText(jsonObject.getString("StartDate"));
                                endDays.setText(jsonObject.getString("EndDate"));

                                txtrequestedVacation.setText(jsonObject.getString("TotalDays"));
                                txttype.setText(jsonObject.getString("Type"));
                                txtemplyoeenote.setText(jsonObject.getString("Note"));
                                balanceDays.setText(jsonObject.getString("BalanceDays"));
                                txtlineManager.setText(jsonObject.getString("ManagerNote"));
                                // This order drives the reject Status. Order 0 against level 2
                                // takes the else branch and sends "-1". A non-numeric value throws
                                // NumberFormatException, which the JSONException catch does not
                                // handle.
                                WKFLW_APPROVAL_CURRENT_ORDER = Integer.parseInt(jsonObject.getString("WKFLW_APPROVAL_CURRENT_ORDER"));
                                EmployeeCode = jsonObject.getString("EmployeeCode");
                                btnApprove.setEnabled(true);
                                btnReject.setEnabled(true);
                            }
                        }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            SweetAlertDialog pDialog = new SweetAlertDialog(VacationApproveRejectActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Something went wrong...");
                            pDialog.show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley reports timeouts, connection failures and HTTP error statuses
                        // here alike, all under the same network message; the buttons stay
                        // disabled.
                        SweetAlertDialog pDialog = new SweetAlertDialog(VacationApproveRejectActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Mobile Network Not Available");
                        pDialog.show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends the caller's map form-encoded as the POST body.
                return data;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The access token comes from the same myDetails file as UserCode.
                String access_token =
                        getSharedPreferences("myDetails", MODE_PRIVATE).getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", "Bearer " + access_token);

                return params;
            }
        };

        // The app's one queue is shared by every call.
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);

    }

   // api/Vacation/vacationManagerStatus
    void callWebService(final Map<String, String> data){


        // Posts the map built by one of the two button handlers to the status endpoint; the
        // buttons stay enabled while this request is in flight.
        String baseUrl = Config.getBaseUrl(this);
        String method = "api/Vacation/vacationManagerStatus";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl + method,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jobjget = new JSONObject(response);
                            // On success or on a non-"1" status, confirming the dialog closes the
                            // activity. On a JSON parse failure the screen stays open with an
                            // error.
                            if (jobjget.getString("StatusCode").equals("1")) {


                                final SweetAlertDialog pDialog =  new SweetAlertDialog(VacationApproveRejectActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("Status Updated...");
                                pDialog.show();
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        // finish() closes this screen and returns to the activity
                                        // that launched it.
                                        finish();

                                    }
                                });



                            } else {
                                final SweetAlertDialog pDialog =  new SweetAlertDialog(VacationApproveRejectActivity.this, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Something went wrong...");
                                pDialog.show();
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        finish();

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After a parse failure the screen stays open with both buttons
                            // enabled, so the manager can send the decision again.
                            SweetAlertDialog pDialog = new SweetAlertDialog(VacationApproveRejectActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Something went wrong...");
                            pDialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network or HTTP failure also leaves the screen open with the buttons
                        // enabled.
                        SweetAlertDialog pDialog = new SweetAlertDialog(VacationApproveRejectActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Mobile Network Not Available");
                        pDialog.show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return data;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The token is read from preferences each time the headers are built, not when the
                // request object is created.
                String access_token =
                        getSharedPreferences("myDetails", MODE_PRIVATE).getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", "Bearer " + access_token);

                return params;
            }
        };

        // Volley performs the request off the main thread and delivers both listeners back on the
        // main thread, where they touch the views and dialogs.
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);


    }
}
