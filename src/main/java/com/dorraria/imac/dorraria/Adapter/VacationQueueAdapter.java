/*
 * Lists vacation requests waiting for action as cards from vacation_pending_cardview. Each card
 * shows the document number, employee, date and a coloured status. Tapping a card opens
 * VacationApproveRejectActivity for that request. updateData swaps in a fresh copy of a new list
 * and redraws every row.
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

import com.dorraria.imac.dorraria.Activity.VacationApproveRejectActivity;
import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class VacationQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by updateData; until then it is the caller's own list reference.
     */
    ArrayList<VacationQueueModel> vacationQueueModels;
    Context mContext;


    public VacationQueueAdapter(Context context, ArrayList<VacationQueueModel> vacationQueueModels) {

        this.mContext = context;
        this.vacationQueueModels = vacationQueueModels;

    }


    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView docno;
        protected TextView status;
        protected TextView date;
        protected TextView employeeName;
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


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final VacationQueueModel feedItem = vacationQueueModels.get(i);
        // Valid because onCreateViewHolder creates only ItemRowHolder views.
        final ItemRowHolder mHolder = (ItemRowHolder) holder;
        // Shows e.g. "DOC NO:" followed directly by the document number.
        mHolder.docno.setText("DOC NO:" + feedItem.getDocNumber());
        mHolder.employeeName.setText(feedItem.getEmployeeName());
        mHolder.date.setText(feedItem.getDate());
        mHolder.status.setText(feedItem.getVacationStatus());
        Helper.changeTextColor(mHolder.status, feedItem.getVacationStatus(), mContext);

        // A new listener is attached on every bind, and it captures this position's feedItem. A
        // recycled card therefore opens the request it currently shows.
        mHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys "docno", "WorkFlowUserLevel" and "employeeName" must match what
                // the receiving activity reads. WorkFlowUserLevel is empty unless the model was
                // built with the eight-argument constructor or setWorkFlowUserLevel was called.
                Intent intent = new Intent(mContext, VacationApproveRejectActivity.class);
                intent.putExtra("docno", feedItem.getDocNumber());
                intent.putExtra("WorkFlowUserLevel", feedItem.getWorkFlowUserLevel());
                intent.putExtra("employeeName", feedItem.getEmployeeName());

                // mContext must be able to start activities. Android requires
                // FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, and that flag
                // is not set here.
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vacation_pending_cardview, viewGroup, false);
        return new ItemRowHolder(view);
    }

    @Override
    public int getItemCount() {
        return (null != vacationQueueModels ? vacationQueueModels.size() : 0);
    }

    /**
     * Copies the items into a new list, so later changes to queueModels by the caller do not reach
     * the adapter. A null argument throws in addAll, and notifyDataSetChanged rebinds all rows.
     */
    public void updateData(ArrayList<VacationQueueModel> queueModels) {
        this.vacationQueueModels = new ArrayList<>();
        vacationQueueModels.addAll(queueModels);
        notifyDataSetChanged();
    }
}
