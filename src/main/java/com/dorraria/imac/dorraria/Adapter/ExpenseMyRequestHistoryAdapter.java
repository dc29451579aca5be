/*
 * Shows a list of expense entries in a RecyclerView, one card per ExpenseQueueModel, and opens
 * ExpenseSingleView for the card the user taps. The RecyclerView calls onCreateViewHolder to
 * inflate the expenselist_cardview_employee card and wrap it in an ItemRowHolder that looks its
 * views up once. It then calls onBindViewHolder to fill those views from the entry at a position.
 * The entry list is the only shared state: the constructor keeps the caller's list, and updateData
 * later replaces it with a copy and redraws every row.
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

import com.dorraria.imac.dorraria.Activity.ExpenseSingleView;
import com.dorraria.imac.dorraria.Models.ExpenseQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class ExpenseMyRequestHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; it may be null, which counts as zero
     * rows.
     */
    ArrayList<ExpenseQueueModel> expenseQueueModels;
    Context mContext;



    public ExpenseMyRequestHistoryAdapter(Context context, ArrayList<ExpenseQueueModel> expenseQueueModels) {
        this.mContext = context;
        this.expenseQueueModels = expenseQueueModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the card itself, while
        // passing the parent still resolves the card's layout parameters against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.expenselist_cardview_employee, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpenseQueueModel expenseQueueModel = this.expenseQueueModels.get(position);
        // The cast holds because onCreateViewHolder only ever returns an ItemRowHolder.
        final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;

        // Values are joined to fixed labels with no space, so an amount of 250 and document 1042
        // show as "SR250" and "Doc No:1042"; a null value shows as the word null.
        itemRowHolder.txtprice.setText("SR" + expenseQueueModel.getAmount());
        itemRowHolder.txtdocno.setText("Doc No:" + expenseQueueModel.getDocNo());
        itemRowHolder.txtstatus.setText(expenseQueueModel.getStatus());

        Helper.changeTextColor(itemRowHolder.txtstatus, expenseQueueModel.getStatus(),mContext);

        itemRowHolder.txtdate.setText("Date:" + expenseQueueModel.getDate());
        itemRowHolder.txttype.setText(expenseQueueModel.getExpenseType());


        // The listener is set again on every bind so a recycled card opens the entry now bound to
        // it, captured through the final local model.
        itemRowHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,ExpenseSingleView.class);
                intent.putExtra("docno",expenseQueueModel.getDocNo());
                intent.putExtra("matter",expenseQueueModel.getMatter());
                intent.putExtra("Category",expenseQueueModel.getExpenseType());
                intent.putExtra("Date",expenseQueueModel.getDate());
                intent.putExtra("Type",expenseQueueModel.getType());
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != expenseQueueModels ? expenseQueueModels.size() : 0);
    }


    /**
     * Copies the given entries into a fresh list, so later edits to the caller's list do not reach
     * the adapter until the next call; viewModels must not be null, as addAll throws on null.
     * notifyDataSetChanged makes the RecyclerView rebind every visible row.
     */
    public void updateData(ArrayList<ExpenseQueueModel> viewModels) {
        expenseQueueModels = new ArrayList<>();
        expenseQueueModels.addAll(viewModels);
        notifyDataSetChanged();
    }




    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView txtdate;
        protected TextView txtstatus;
        protected TextView txtdocno;
        protected TextView txttype;
        protected TextView txtprice;
        protected CardView cardView;


        public ItemRowHolder(View view) {
            super(view);
            this.txtdate = (TextView) view.findViewById(R.id.txt_expense_date);
            this.txtstatus = (TextView) view.findViewById(R.id.txt_expense_status);
            this.txtdocno = (TextView) view.findViewById(R.id.txt_expense_doc);
            this.txttype = (TextView) view.findViewById(R.id.txt_expense_type);
            this.txtprice = (TextView) view.findViewById(R.id.txt_expense_amount);
            this.cardView = (CardView) view.findViewById(R.id.card_reqted_history);


        }

    }

}
