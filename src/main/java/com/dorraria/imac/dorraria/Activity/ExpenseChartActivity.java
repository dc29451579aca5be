/*
 * Fetches the signed-in user's expense totals per category and draws them as a bar chart built
 * from plain views. onCreate posts the user code, the response fills expenseChartModels, and
 * showChart then scales each bar against the largest amount. Only a StatusCode of "1" draws
 * anything; other statuses and responses that fail to parse leave the container as the layout
 * defines it.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorraria.imac.dorraria.Models.ExpenseChartModel;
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
 * The signed-in user's expense total per category, drawn as horizontal bars whose lengths are in
 * proportion to the largest total.
 */
public class ExpenseChartActivity extends AppCompatActivity {

    LinearLayout chartContainer;
    /**
     * Appended to by the response and never cleared; onCreate issues a single request, so each row
     * appears once.
     */
    ArrayList<ExpenseChartModel> expenseChartModels = new ArrayList<>();
    String userCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_chart);

        chartContainer = (LinearLayout) findViewById(R.id.chart_container);
        SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        userCode = sharedPreferences.getString("UserCode", "");

        Map<String, String> params = new HashMap<>();
        // The user code from preferences is sent under the EmployeeCode key.
        params.put("EmployeeCode", userCode);
        loadData(params);
    }

    void loadData(final Map<String, String> params) {
        String url = Config.getBaseUrl(this) + Config.EXPENSE_CHART;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("StatusCode").equals("1")) {
                                JSONArray array = object.getJSONArray("ResponseData");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Amount must be numeric; a bad row throws JSONException,
                                    // which skips showChart so no bars are drawn, although the
                                    // rows already added stay in the list.
                                    expenseChartModels.add(new ExpenseChartModel(jsonObject.getString("Name"), jsonObject.getDouble("Amount")));
                                }
                                // Drawn once, after all rows are collected, because every bar
                                // needs the final maximum.
                                showChart();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog dialog = new SweetAlertDialog(ExpenseChartActivity.this, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Mobile Network Not Available");
                dialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Adds one row per category: a "Name  amount" label over a track whose weight sum is 1, in
     * which the bar's weight is its amount over the largest amount (the largest fills the track).
     */
    void showChart() {
        // Starting at 0 keeps max at 0 for an empty list or all-zero amounts, and the fraction
        // check below relies on that.
        double max = 0;
        for (ExpenseChartModel model : expenseChartModels) {
            max = Math.max(max, model.getAmount());
        }
        // 16 dp in pixels: at a density of 2.0 this is 32 px, and the row's bottom padding is half
        // of it, 16 px.
        int barHeight = (int) (16 * getResources().getDisplayMetrics().density);

        // Clears earlier rows so that a second call redraws the chart rather than stacking new
        // rows under the old ones.
        chartContainer.removeAllViews();
        for (ExpenseChartModel model : expenseChartModels) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, 0, 0, barHeight / 2);

            TextView label = new TextView(this);
            label.setTextColor(Color.parseColor("#212121"));
            label.setText(model.getName() + "  " + Helper.formateDesibleValue(model.getAmount()));
            row.addView(label);

            LinearLayout track = new LinearLayout(this);
            track.setWeightSum(1f);
            View bar = new View(this);
            bar.setBackgroundColor(Color.parseColor("#3F51B5"));
            // Worked example: totals 200 and 50 give max 200, so the weights are 1.0 and 0.25, and
            // the second bar fills a quarter of the track's width. When max is 0, every weight is
            // 0 and no division happens.
            float fraction = max > 0 ? (float) (model.getAmount() / max) : 0f;
            track.addView(bar, new LinearLayout.LayoutParams(0, barHeight, fraction));
            // The track must match the parent's width for the bar's weight to be a share of the
            // full row.
            row.addView(track, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            chartContainer.addView(row);
        }
    }
}
