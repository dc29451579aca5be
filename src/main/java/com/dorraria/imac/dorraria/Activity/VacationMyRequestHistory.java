/*
 * Shows the history entries of one vacation document. The caller passes the document's details as
 * intent extras, and the header TextViews are filled from them right away. The "docno" extra is
 * then posted to VacationDetailsHistory, each returned entry becomes a row in the adapter, and the
 * doc-number header is set from the response. No wait dialog is shown; only a response that cannot
 * be parsed, or a network error, produces an alert.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorraria.imac.dorraria.Adapter.VacationMyRequestHistoryAdapter;
import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationMyRequestHistory extends AppCompatActivity {
    VacationMyRequestHistoryAdapter adapter;
    RecyclerView my_recycler_view;
    /**
     * Rows shown by the adapter, which is built on this same list instance and refreshed through
     * notifyDataSetChanged.
     */
    ArrayList<VacationQueueModel> vacationQueueModels = new ArrayList<>();
    TextView txtDate, txtstartDate, txtendDate, txttotaldays, txtdocNumber, txtType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_status);
        bindView();
    }

    /**
     * Builds the list and header views, fills the header from the extras, then starts the single
     * history query.
     */
    private void bindView() {
        my_recycler_view = findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        adapter = new VacationMyRequestHistoryAdapter(this, vacationQueueModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);
        txtdocNumber = (TextView) findViewById(R.id.txt_Doc_No_Title);
        txtType = (TextView) findViewById(R.id.txt_vacation_type_title);
        txtDate = (TextView) findViewById(R.id.txt_vacation_date);
        txtstartDate = (TextView) findViewById(R.id.txt_vacation_start_date);
        txtendDate = (TextView) findViewById(R.id.txt_vacation_end_date);
        txttotaldays = (TextView) findViewById(R.id.txt_vacation_total_date);
        // The intent must carry extras, since getExtras returns null otherwise and the next line
        // fails. A missing single key yields null, which string concatenation shows as "null".
        Bundle bundle = getIntent().getExtras();
        String docNo = bundle.getString("docno");
        String date = bundle.getString("Date");
        String startDate = bundle.getString("startDate");
        String endDate = bundle.getString("endDate");
        String type = bundle.getString("type");
        String totaldays = bundle.getString("totalDays");

        txtDate.setText("Date:" + date);
        txtstartDate.setText("Date From : " + startDate);
        txtendDate.setText("Date To : " + endDate);
        txttotaldays.setText("Total Days : " + totaldays);
        txtType.setText("Type : " + type);

        Map<String, String> postParam = new HashMap<>();
        // The server receives the document number under DocNo, taken from the "docno" extra.
        postParam.put("DocNo", docNo);
        loadData(postParam);
    }

    void loadData(final Map<String, String> postParam) {
        // Clears and notifies before the request, so old rows do not stay visible while it is
        // pending.
        vacationQueueModels.clear();
        adapter.notifyDataSetChanged();
        String url = Config.getBaseUrl(this) + "api/Vacation/VacationDetailsHistory";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String statusCode = object.getString("StatusCode");
                    // For any StatusCode other than "1" the list stays empty and no message is
                    // shown.
                    if (statusCode.equals("1")) {
                        JSONArray array = object.getJSONArray("ResponseData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tmp = array.getJSONObject(i);
                            String docNumber = tmp.getString("DocNumber");
                            String employeeName = tmp.getString("EmployeeName");
                            String date = tmp.getString("Date");
                            String status = tmp.getString("Status");
                            String employeeCode = tmp.getString("EmployeeCode");
                            String type = tmp.getString("Type");
                            String note = tmp.getString("Note");
                            // Set on every pass, so the header shows the last entry's DocNumber.
                            // With no entries it keeps the layout's own text.
                            txtdocNumber.setText("Doc NO:" + docNumber);
                            // Uses the seven-argument constructor, which takes Note in place of
                            // the branch, day count and dates used by the request list.
                            vacationQueueModels.add(new VacationQueueModel(docNumber, employeeName, date, status, employeeCode, type, note));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Rows added before the failing entry stay in the list, but
                    // notifyDataSetChanged is skipped, so they may not appear until the next
                    // refresh.
                    e.printStackTrace();
                    SweetAlertDialog pDialog = new SweetAlertDialog(VacationMyRequestHistory.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Something went wrong...");
                    pDialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog pDialog = new SweetAlertDialog(VacationMyRequestHistory.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Mobile Network Not Available");
                pDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return postParam;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The bearer token is read at send time. If it is absent, the header is "Bearer "
                // followed by nothing.
                SharedPreferences preferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = preferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        Helper.getRequestQueue(this).add(request);
    }
}
