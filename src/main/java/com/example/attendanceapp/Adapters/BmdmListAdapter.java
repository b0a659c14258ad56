/*
 * Shows a list of names from ChildBmdLeadsModel.Respones entries, one items_bmdm_list row per
 * entry, and hands the id of a tapped name to the CallBack the host supplies. The adapter reads
 * the caller's list directly, so the host owns the data and must call a notify method after
 * changing it.
 */
package com.example.attendanceapp.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.attendanceapp.Models.ChildBmdLeadsModel;
import com.example.attendanceapp.R;

import java.util.ArrayList;

public class BmdmListAdapter extends RecyclerView.Adapter<BmdmListAdapter.ViewHolder>
{
    Context context;
    ArrayList<ChildBmdLeadsModel.Respones> childArrayList;
    CallBack callBack;

    public BmdmListAdapter(Context context, ArrayList<ChildBmdLeadsModel.Respones> childArrayList,CallBack callBack)
    {
        this.childArrayList = new ArrayList<>();
        this.context = context;
        // The passed list replaces the empty one made just above and is kept by reference, not
        // copied; getItemCount and every bind read this same list.
        this.childArrayList = childArrayList;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.items_bmdm_list,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        viewHolder.tv_emp_name.setText(childArrayList.get(position).getName());


        // The listener reads the entry at the position captured when this row was bound, so it
        // reports the id of the entry shown at that bind.
        viewHolder.tv_emp_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callBack.onNameClick(childArrayList.get(position).getId());
            }
        });


    }

    @Override
    public int getItemCount() {
        return childArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_emp_name;



        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            tv_emp_name =  itemView.findViewById(R.id.tv_employee_name);
        }
    }
    public interface CallBack
    {
        void onNameClick(String id);
    }
}
