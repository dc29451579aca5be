/*
 * Menu with two cards that open the user and admin expense report screens. The admin card is
 * hidden unless the stored isAdmin flag is true.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dorraria.imac.dorraria.R;

public class ExpenseReportSubMenu extends AppCompatActivity implements View.OnClickListener{

    CardView cardUser,cardAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_report_sub_menu);

        cardAdmin=(CardView)findViewById(R.id.expense_admin_report);
        cardUser=(CardView)findViewById(R.id.expense_user_report);


        cardUser.setOnClickListener(this);
        cardAdmin.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        // A missing flag counts as false, so the admin card is hidden by default. View.GONE also
        // takes the card out of the layout, removing this screen's only way to open the admin
        // report.
        boolean isAdmin = sharedPreferences.getBoolean("isAdmin",false);
        if (!isAdmin){
            cardAdmin.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.expense_admin_report:
                clickAdminReport();
                break;
            case R.id.expense_user_report:
                clickUserReport();
                break;

        }
    }

    /**
     * Reachable only when the admin card is visible.
     */
    private void clickAdminReport() {
        Intent intent=new Intent(ExpenseReportSubMenu.this,ExpenseAdminReport.class);
        startActivity(intent);
    }

    private void clickUserReport() {
        Intent intent=new Intent(ExpenseReportSubMenu.this,ExpenseUserReport.class);
        startActivity(intent);
    }
}
