/*
 * Loads one expense by the document number passed in the intent, fills the read-only fields, then
 * fetches its attachment, and lets the approver send an approve or reject status with a note.
 * Loading runs as two chained POST requests: details first, then the attachment, which is
 * requested only from the details callback. Both requests carry the same {DocNo} map. The details
 * response also sets WKFLW_APPROVAL_CURRENT_ORDER and EmployeeCode, which the approve and reject
 * payloads read back, so those buttons depend on the details having arrived. Every request goes
 * through Helper's queue with a bearer token read from the "myDetails" preferences at send time,
 * and a successful or refused status update closes the screen.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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
 * Shows one expense with its attachment to an approver, who approves or rejects it with a note.
 */
public class ExpenseApproveReject extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled only from the details response; approve and reject read the document number back from
     * txtdoc rather than from the intent.
     */
    TextView txtdoc, txtemployeeName, txtdate, txttype, txtcategory, txtclient, txtmatter, txtamount, txtemployeenote, txtlineManager;
    EditText txtmanagerNote;
    Button btnApprove, btnReject;
    ImageView image;
    SharedPreferences sharedPreferences;
    /**
     * Approval order of the document as reported by the server; it stays 0 until the details
     * response sets it, and that value changes the reject status (see btnClickReject).
     */
    int WKFLW_APPROVAL_CURRENT_ORDER = 0;
    int WorkFlowUserLevel = 0;
    /**
     * Signed-in user's code from preferences, sent as USERCODE.
     */
    String UserCode = "";
    /**
     * Owner of the expense, taken from the details response and sent as EmployeeUserCode; it is
     * empty until that response arrives.
     */
    String EmployeeCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_approve_reject);
        bindView();
    }

    private void bindView() {
        txtdoc = (TextView) findViewById(R.id.txt_doc_no);
        txtemployeeName = (TextView) findViewById(R.id.txt_emp_name);
        txtdate = (TextView) findViewById(R.id.txt_date);
        txttype = (TextView) findViewById(R.id.txt_type);
        txtcategory = (TextView) findViewById(R.id.txt_category);
        txtclient = (TextView) findViewById(R.id.txt_client);
        txtmatter = (TextView) findViewById(R.id.txt_matter);
        txtamount = (TextView) findViewById(R.id.txt_amount);
        txtemployeenote = (TextView) findViewById(R.id.txt_employeenote);
        txtlineManager = (TextView) findViewById(R.id.txtlineManagerNote);
        txtmanagerNote = (EditText) findViewById(R.id.txt_manager_note);
        image = (ImageView) findViewById(R.id.image);
        btnApprove = (Button) findViewById(R.id.btn_approve);
        btnReject = (Button) findViewById(R.id.btn_reject);
        btnApprove.setOnClickListener(this);
        btnReject.setOnClickListener(this);

        // Same preferences file that LogIn writes; a missing key yields "", not null.
        sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        UserCode = sharedPreferences.getString("UserCode", "");

        // WorkFlowUserLevel is this user's place in the approver chain (1 or 2).
        String dc = getIntent().getExtras().getString("docno");
        // The extra must be a decimal integer string, because Integer.parseInt throws on null or
        // any other text.
        WorkFlowUserLevel = Integer.parseInt(getIntent().getExtras().getString("WorkFlowUserLevel"));

        Map<String, String> data = new HashMap<String, String>();
        data.put("DocNo", dc);
        // Starts the details request; the attachment request follows from its callback.
        loadData(data);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, and the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_reject:btnClickReject();break;
            case R.id.btn_approve:btnApproveClick();break;
        }
    }

    private void btnClickReject() {
        Map<String, String> data = new HashMap<String, String>();
        // Taken from the displayed field, so it holds the server's DocNo once details have loaded
        // and the layout's own text before that.
        data.put("DocNo", txtdoc.getText() + "");
        data.put("Date", Helper.getTodaysDataYYYYMMDD());
        // Worked examples of the status below: level 2 with order 2 sends 0, level 1 with order 1
        // sends -1, and level 2 with order 3 sends 2. Before the details load the order is still
        // 0, so level 1 or level 2 sends -1.
        data.put("ManagerNote", txtmanagerNote.getText() + "");
        // Same rule as VacationApproveRejectActivity: level minus 2 when the document's order is
        // this user's level, otherwise the order minus 1.
        if (WKFLW_APPROVAL_CURRENT_ORDER == WorkFlowUserLevel)
            data.put("Status", "" + (WorkFlowUserLevel - 2));
        else
            data.put("Status", "" + (WKFLW_APPROVAL_CURRENT_ORDER - 1));

        data.put("USERCODE", UserCode);
        data.put("EmployeeUserCode", EmployeeCode);
        // Reject sends Flag "reject" with Operation "E", where approve sends "approve" with "D".
        data.put("Flag", "reject");
        data.put("Operation", "E");
        callWebService(data);
    }

    private void btnApproveClick() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("DocNo", txtdoc.getText() + "");
        data.put("Date", Helper.getTodaysDataYYYYMMDD());
        data.put("ManagerNote", txtmanagerNote.getText() + "");
        // Approving always reports the user's own level as the new status, whatever order the
        // document is at; for example, level 2 sends "2".
        data.put("Status", "" + WorkFlowUserLevel);

        data.put("USERCODE", UserCode);
        data.put("EmployeeUserCode", EmployeeCode);
        data.put("Flag", "approve");
        data.put("Operation", "D");
        callWebService(data);
    }

    /**
     * Fills the form from ExpenseDetails, then asks for the attachment with the same DocNo.
     */
    void loadData(final Map<String, String> data) {
        // Endpoint path from Config appended to the base URL that Settings can change.
        String url = Config.getBaseUrl(this) + Config.EXPENSE_DETAILS;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobjget = new JSONObject(response);
                            // Any StatusCode other than "1" leaves the fields as the layout
                            // defines them and the order at 0.
                            if (jobjget.getString("StatusCode").equals("1")) {
                                JSONArray jsonArray = jobjget.getJSONArray("ResponseData");
                                // Each row overwrites the same views and fields, so with several
                                // rows the last one is what is shown and used.
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                                    txtdoc.setText(jsonObject.getString("DocNo"));
                                    txtemployeeName.setText(jsonObject.getString("EmployeeName"));
                                    txtdate.setText(jsonObject.getString("Date"));
                                    txttype.setText(jsonObject.getString("Type"));
                                    txtcategory.setText(jsonObject.getString("Category"));
                                    txtclient.setText(jsonObject.getString("Client"));
                                    txtmatter.setText(jsonObject.getString("Matter"));
                                    // Amount is read as a number and formatted by Helper; a
                                    // non-numeric value throws JSONException and stops the
                                    // remaining fields from being filled.
                                    txtamount.setText(Helper.formateDesibleValue(jsonObject.getDouble("Amount")));
                                    txtemployeenote.setText(jsonObject.getString("Note"));
                                    txtlineManager.setText(jsonObject.getString("ManagerNote"));
                                    // Kept for the reject rule; the server sends it as a string,
                                    // hence the parse.
                                    WKFLW_APPROVAL_CURRENT_ORDER = Integer.parseInt(jsonObject.getString("WKFLW_APPROVAL_CURRENT_ORDER"));
                                    EmployeeCode = jsonObject.getString("EmployeeCode");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try so the attachment is requested even when the
                        // details response fails to parse or has a non-"1" status.
                        loadAttachment(data);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error stops the chain here: the attachment is not
                        // requested and the screen stays open.
                        SweetAlertDialog pDialog = new SweetAlertDialog(ExpenseApproveReject.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Mobile Network Not Available");
                        pDialog.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields; the same map instance goes on to the attachment request.
                return data;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Read on every request rather than cached, so the token saved by the latest login
                // is used.
                String access_token =
                        getSharedPreferences("myDetails", MODE_PRIVATE).getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + access_token);
                return params;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The attachment comes back as a Base64 JPEG in Image, or "" when the expense has none.
     */
    void loadAttachment(final Map<String, String> data) {
        String url = Config.getBaseUrl(this) + Config.EXPENSE_ATTACHMENT;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobjget = new JSONObject(response);
                            if (jobjget.getString("StatusCode").equals("1")) {
                                JSONArray jsonArray = jobjget.getJSONArray("ResponseData");
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    // Rows with an empty Image are skipped, leaving the ImageView
                                    // as it was; with several non-empty rows, the last one decoded
                                    // is displayed.
                                    String encoded = jsonArray.getJSONObject(x).getString("Image");
                                    if (!encoded.equals("")) {
                                        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
                                        // BitmapFactory returns null when the bytes are not a
                                        // decodable image, and setImageBitmap(null) then leaves
                                        // the view empty.
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        image.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(ExpenseApproveReject.this, SweetAlertDialog.ERROR_TYPE);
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
                String access_token =
                        getSharedPreferences("myDetails", MODE_PRIVATE).getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + access_token);
                return params;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    void callWebService(final Map<String, String> data) {
        // Posts the approve or reject map to the manager-status endpoint.
        String url = Config.getBaseUrl(this) + Config.EXPENSE_MANAGER_STATUS;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobjget = new JSONObject(response);
                            // Success and refusal both show a dialog whose confirm button closes
                            // the screen; only the text and icon differ.
                            if (jobjget.getString("StatusCode").equals("1")) {
                                final SweetAlertDialog pDialog = new SweetAlertDialog(ExpenseApproveReject.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("Status Updated...");
                                pDialog.show();
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                });
                            } else {
                                final SweetAlertDialog pDialog = new SweetAlertDialog(ExpenseApproveReject.this, SweetAlertDialog.ERROR_TYPE);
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
                            // A response that is not JSON shows nothing and leaves the screen
                            // open.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the screen stays open, so the approver can press the
                        // button again.
                        SweetAlertDialog pDialog = new SweetAlertDialog(ExpenseApproveReject.this, SweetAlertDialog.ERROR_TYPE);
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
                String access_token =
                        getSharedPreferences("myDetails", MODE_PRIVATE).getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + access_token);
                return params;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
