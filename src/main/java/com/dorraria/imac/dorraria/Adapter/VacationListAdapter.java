/*
 * Shows vacation requests as cards in a RecyclerView and opens VacationMyRequestHistory for the
 * tapped one. onCreateViewHolder inflates vacation_pending_cardview into an ItemRowHolder.
 * onBindViewHolder fills the document number, vacation type, date and status from the
 * VacationQueueModel at the position. The click passes the request details on as extras. The
 * constructor keeps the caller's list, and updateData replaces it with a copy before redrawing
 * every row.
 */
package com.dorraria.imac.dorraria.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Activity.VacationMyRequestHistory;
import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class VacationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows to show; a null list makes getItemCount return 0.
     */
    ArrayList<VacationQueueModel> vacationQueueModels;
    Context mContext;



    public VacationListAdapter(Context context, ArrayList<VacationQueueModel> vacationQueueModels) {
        this.mContext = context;
        this.vacationQueueModels = vacationQueueModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vacation_pending_cardview, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final VacationQueueModel vacationQueueModel = this.vacationQueueModels.get(position);
        // The cast holds because every holder this adapter creates is an ItemRowHolder.
        final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;

        // This adapter uses the upper-case label "DOC NO:", so document 1042 shows as "DOC
        // NO:1042"; the date below gets no label.
        itemRowHolder.docno.setText("DOC NO:" + vacationQueueModel.getDocNumber());
        // The view held in employeeName receives the vacation type, not a name.
        itemRowHolder.employeeName.setText(vacationQueueModel.getVacationType());
        itemRowHolder.date.setText(vacationQueueModel.getDate());
        itemRowHolder.status.setText(vacationQueueModel.getVacationStatus());

        // The status view and its text go to Helper.changeTextColor with mContext, after the text
        // is set.
        Helper.changeTextColor(itemRowHolder.status, vacationQueueModel.getVacationStatus(),mContext);

        // Set on every bind so a recycled card opens the request now bound to it; six extras are
        // sent: docno, Date, startDate, endDate, type and totalDays.
        itemRowHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,VacationMyRequestHistory.class);
                intent.putExtra("docno",vacationQueueModel.getDocNumber());
                intent.putExtra("Date",vacationQueueModel.getDate());
                intent.putExtra("startDate",vacationQueueModel.getStartDate());
                intent.putExtra("endDate",vacationQueueModel.getEndDate());
                intent.putExtra("type",vacationQueueModel.getVacationType());
                intent.putExtra("totalDays",vacationQueueModel.getTotalDays());

                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != vacationQueueModels ? vacationQueueModels.size() : 0);
    }


    /**
     * Copies viewModels, which must not be null, into a new list so the caller's list is no longer
     * shared, then redraws all rows.
     */
    public void updateData(ArrayList<VacationQueueModel> viewModels) {
        vacationQueueModels = new ArrayList<>();
        vacationQueueModels.addAll(viewModels);
        notifyDataSetChanged();
    }





    /**
     * Looks up the card's views by id once so each bind only sets text.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView employee;
        protected TextView employeeName;
        protected TextView totalDays;
        protected TextView date;
        protected TextView docno;
        protected TextView status;
        protected CardView cardView;



        public ItemRowHolder(View view) {
            super(view);

            this.docno = (TextView) view.findViewById(R.id.lab_doc_no);
            this.employeeName = (TextView) view.findViewById(R.id.lab_employee_name);
            this.date = (TextView) view.findViewById(R.id.lab_date);
            this.status = (TextView) view.findViewById(R.id.lab_status);
            this.cardView = (CardView) view.findViewById(R.id.card_reqted_history);


        }

    }

}
