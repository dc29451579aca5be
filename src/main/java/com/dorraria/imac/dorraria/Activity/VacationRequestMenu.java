/*
 * Menu of three cards, each opening one screen: a new request opens Vacation, my requests opens
 * VacationMyRequest, and employee requests opens OfficeAbsentQueue. All three cards are shown,
 * with no role check.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dorraria.imac.dorraria.R;

public class VacationRequestMenu extends AppCompatActivity implements View.OnClickListener {
    CardView vacationEmployeeRequest, vacationNewRequest, vacationMyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_request_menu);
        bindView();
    }

    /**
     * Registers this activity as the click listener for each card. onClick dispatches on the view
     * id, so a new card also needs a matching case.
     */
    private void bindView() {
        vacationEmployeeRequest = findViewById(R.id.vacation_employee_request);
        vacationNewRequest = (CardView) findViewById(R.id.vacation_new_request);
        vacationMyRequest = findViewById(R.id.vacation_my_request);
        vacationMyRequest.setOnClickListener(this);
        vacationNewRequest.setOnClickListener(this);
        vacationEmployeeRequest.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vacation_employee_request:
                btnClickEmplyeeRequest();
                break;
            case R.id.vacation_my_request:
                btnClickVacationMyRequest();
                break;
            case R.id.vacation_new_request:
                btnClickNewRequest();
                break;
        }
    }

    private void btnClickNewRequest() {
        startActivity(new Intent(this, Vacation.class));
    }

    private void btnClickVacationMyRequest() {
        startActivity(new Intent(this, VacationMyRequest.class));
    }

    private void btnClickEmplyeeRequest() {
        startActivity(new Intent(this, OfficeAbsentQueue.class));
    }
}
