/*
 * Displays one expense's header fields straight from the intent extras and lists its approval
 * history, fetched from the server by document number. bindView wires the RecyclerView to the
 * adapter before reading the extras. loadData empties the list, posts DocNo and refills the list
 * from the response, notifying the adapter after each change. Each history row carries a status, a
 * date, the acting name and a note.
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
import com.dorraria.imac.dorraria.Adapter.ExpenseSingleViewAdapter;
import com.dorraria.imac.dorraria.Models.ExpenseSingleModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one expense's header from intent extras and loads its approval history by document
 * number.
 */
public class ExpenseSingleView extends AppCompatActivity {
    ExpenseSingleViewAdapter adapter;
    RecyclerView my_recycler_view;
    /**
     * Changed only in loadData, which calls notifyDataSetChanged after each change.
     */
    ArrayList<ExpenseSingleModel> expenseSingleModels = new ArrayList<>();
    TextView txtdocNumber, txtDate, txtType, txtCategory, txtMatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_single_view);
        bindView();
    }

    private void bindView() {
        my_recycler_view = findViewById(R.id.recyclerContainer);
        // Changes to the adapter's contents do not alter the RecyclerView's own size, so it need
        // not be re-measured on each update.
        my_recycler_view.setHasFixedSize(true);
        adapter = new ExpenseSingleViewAdapter(this, expenseSingleModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);
        txtdocNumber = (TextView) findViewById(R.id.txt_doc_no);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtType = (TextView) findViewById(R.id.txt_type);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        txtMatter = (TextView) findViewById(R.id.txt_matter);
        // The callers always pass docno, matter, Category, Date and Type.
        Bundle bundle = getIntent().getExtras();
        String docNo = bundle.getString("docno");

        // Labels are prefixed here; a missing extra would show as "null" after the prefix, since
        // string concatenation prints a null reference that way.
        txtdocNumber.setText("Doc No : " + docNo);
        txtDate.setText("Date : " + bundle.getString("Date"));
        txtType.setText("Type : " + bundle.getString("Type"));
        txtCategory.setText("Category : " + bundle.getString("Category"));
        txtMatter.setText("Matter : " + bundle.getString("matter"));

        Map<String, String> postParam = new HashMap<>();
        postParam.put("DocNo", docNo);
        loadData(postParam);
    }

    void loadData(final Map<String, String> postParam) {
        // Emptied and redrawn first, so a reload never shows rows from an earlier response while
        // the request is in flight.
        expenseSingleModels.clear();
        adapter.notifyDataSetChanged();
        String url = Config.getBaseUrl(this) + Config.EXPENSE_DETAILS_HISTORY;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String statusCode = object.getString("StatusCode");
                    // Any other StatusCode leaves the list empty, because it was cleared before
                    // the request.
                    if (statusCode.equals("1")) {
                        JSONArray array = object.getJSONArray("ResponseData");
                        // Rows are added in response order, and each field must be present. A
                        // missing field throws JSONException, which skips the notify below, so
                        // rows already added are not announced to the adapter.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tmp = array.getJSONObject(i);
                            String status = tmp.getString("Status");
                            String date = tmp.getString("Date");
                            // EmployeeName is the one who acted on the expense in this row.
                            String employeeName = tmp.getString("EmployeeName");
                            String note = tmp.getString("Note");
                            expenseSingleModels.add(new ExpenseSingleModel(status, date, employeeName, note));
                        }
                        // A single notify after the whole loop refreshes the list in one pass.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list stays empty, while the header fields from the intent
                // remain.
                SweetAlertDialog pDialog = new SweetAlertDialog(ExpenseSingleView.this, SweetAlertDialog.ERROR_TYPE);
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
                // Token read at send time from the preferences that LogIn writes.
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
