/*
 * Menu of four cards for expense requests. Each tap starts another screen on top of this one: a
 * new expense entry, the user's own requests, the queue of employee requests shown by
 * ExpenseQueue, or the expense chart. No data is passed to any of them.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dorraria.imac.dorraria.R;

public class ExpenseRequestMenu extends AppCompatActivity implements View.OnClickListener {

    CardView expenseEmployeeRequest,expenseNewRequest,expenseMyRequest,expenseChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_request_menu);
        bindView();
    }

    private void bindView() {

        expenseEmployeeRequest=(CardView)findViewById(R.id.expense_employee_request);
        expenseNewRequest=(CardView)findViewById(R.id.expense_new_request);
        expenseMyRequest=(CardView)findViewById(R.id.expense_my_request);
        expenseChart=(CardView)findViewById(R.id.expense_chart);

        expenseMyRequest.setOnClickListener(this);
        expenseNewRequest.setOnClickListener(this);
        expenseEmployeeRequest.setOnClickListener(this);
        expenseChart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view id, so each card's id in expense_request_menu must match one of
        // these cases or its taps do nothing.
        switch (v.getId()){
            case R.id.expense_new_request:
                btnClickNewRequest();
                break;
            case R.id.expense_my_request:
                btnClickExpenseMyRequest();
                break;
            case R.id.expense_employee_request:
                btnClickEmplyeeRequest();
                break;
            case R.id.expense_chart:
                btnClickExpenseChart();
                break;
        }
    }

    /**
     * Starts with a plain Intent, so the entry screen gets no data from this menu.
     */
    private void btnClickNewRequest() {
        Intent intent=new Intent(ExpenseRequestMenu.this,ExpenseEntry.class);
        startActivity(intent);

    }

    private void btnClickExpenseMyRequest() {
        Intent intent=new Intent(ExpenseRequestMenu.this,ExpenseMyRequest.class);
        startActivity(intent);

    }

    /**
     * Opens ExpenseQueue, which fetches its own statuses, employees and rows when it is created.
     */
    private void btnClickEmplyeeRequest() {
        Intent intent=new Intent(ExpenseRequestMenu.this,ExpenseQueue.class);
        startActivity(intent);

    }

    private void btnClickExpenseChart() {
        Intent intent=new Intent(ExpenseRequestMenu.this,ExpenseChartActivity.class);
        startActivity(intent);
    }
}
