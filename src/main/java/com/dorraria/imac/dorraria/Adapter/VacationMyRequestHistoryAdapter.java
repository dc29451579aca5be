/*
 * Shows a person's own vacation requests as a scrolling list of cards built from the
 * vacation_status_cardview layout. The RecyclerView calls onCreateViewHolder to inflate a card,
 * and ItemRowHolder finds its text views once. The view is then reused, and onBindViewHolder fills
 * it from the VacationQueueModel at that position. The adapter keeps the list it was given by
 * reference, so the caller's later edits show up only after a notify call.
 */
package com.dorraria.imac.dorraria.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class VacationMyRequestHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller, not copied; may be null, in which case getItemCount reports an empty
     * list.
     */
    ArrayList<VacationQueueModel> vacationQueueModels;
    Context mContext;

    public VacationMyRequestHistoryAdapter(Context context, ArrayList<VacationQueueModel> vacationQueueModels) {

        this.mContext = context;
        this.vacationQueueModels = vacationQueueModels;

    }

    /**
     * Looks up each child view once per inflated card, so binding a recycled card needs no further
     * findViewById calls.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView txtNote;
        protected TextView status;
        protected TextView date;
        protected TextView txtbyManager;
        protected CardView cardView;

        public ItemRowHolder(View view) {
            super(view);


            this.txtNote = (TextView) view.findViewById(R.id.txtnote);
            this.date = (TextView) view.findViewById(R.id.txtdate);
            this.status = (TextView) view.findViewById(R.id.txtstatus);
            this.txtbyManager = (TextView) view.findViewById(R.id.txtbymanager);

            this.cardView = (CardView) view.findViewById(R.id.card_reqted_history);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vacation_status_cardview, viewGroup, false);
        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final VacationQueueModel feedItem = vacationQueueModels.get(i);

        // The cast holds because onCreateViewHolder only ever creates ItemRowHolder instances.
        final ItemRowHolder mHolder = (ItemRowHolder) holder;

        // The prefix is joined with no space, so a stored date X shows as "Date:X".
        mHolder.date.setText("Date:" + feedItem.getDate());
        mHolder.status.setText(feedItem.getVacationStatus());
        // Hands the status text and context to Helper.changeTextColor, which styles the status
        // view according to that text.
        Helper.changeTextColor(mHolder.status, feedItem.getVacationStatus(),mContext);

        // The note text only exists on models built with the seven-argument VacationQueueModel
        // constructor or set through setVacationNote; otherwise it is empty.
        mHolder.txtNote.setText(feedItem.getVacationNote());

        mHolder.status.setText(feedItem.getVacationStatus());
        // The "by manager" label is filled from the model's employee name.
        mHolder.txtbyManager.setText(feedItem.getEmployeeName());


        mHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != vacationQueueModels ? vacationQueueModels.size() : 0);
    }

}
