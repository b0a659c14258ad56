/*
 * Lists employees for marking attendance, one row per ChildAttendance entry with a name and
 * present and absent buttons, and reports each tap to the host's CallBack with the employee id and
 * role id. A saved attendance of "1" paints the row present and "2" paints it absent, with both
 * buttons disabled. A tap calls back first and then does the same painting locally, after which
 * both buttons stay disabled on that row. The saved "roleid" preference decides whether names are
 * tappable.
 */
package com.example.attendanceapp.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.attendanceapp.Models.ChildMarkAttendanceModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.PreferenceConnector;

import java.util.ArrayList;

public class EmployeesAdapter extends RecyclerView.Adapter<EmployeesAdapter.ViewHolder>
{
    Context context;
    ArrayList<ChildMarkAttendanceModel.ChildAttendance> childAttendanceArrayList;
    ArrayList<String> names;
    /**
     * Refreshed from preferences on each bind; it is "" when no "roleid" has been saved.
     */
    String logged_user_role_id;
    CallBack callBack;

    public EmployeesAdapter(Context context, ArrayList<ChildMarkAttendanceModel.ChildAttendance> childAttendanceArrayList,CallBack callBack)
    {
        this.childAttendanceArrayList = new ArrayList<>();
        names = new ArrayList<>();

        this.context = context;
        this.childAttendanceArrayList = childAttendanceArrayList;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.items_employees, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        viewHolder.tv_employee.setText(childAttendanceArrayList.get(position).getName());


       // A null attendance only logs and leaves the buttons as the layout or an earlier click set
       // them; values other than "1" or "2" likewise change nothing.
       if(childAttendanceArrayList.get(position).getAttendance() != null)
       {
           if (childAttendanceArrayList.get(position).getAttendance().equalsIgnoreCase("1")) {
               viewHolder.tv_absent.setBackgroundResource(R.drawable.tv_shape_attendance);
               viewHolder.tv_absent.setTextColor(context.getResources().getColor(R.color.gray));
               viewHolder.tv_absent.setEnabled(false);
               viewHolder.tv_present.setEnabled(false);
               viewHolder.tv_present.setBackgroundResource(R.drawable.tv_shape_present);
               viewHolder.tv_present.setTextColor(context.getResources().getColor(R.color.white));

           } else if (childAttendanceArrayList.get(position).getAttendance().equalsIgnoreCase("2")) {
               viewHolder.tv_present.setBackgroundResource(R.drawable.tv_shape_attendance);
               viewHolder.tv_present.setTextColor(context.getResources().getColor(R.color.gray));
               viewHolder.tv_present.setEnabled(false);
               viewHolder.tv_absent.setEnabled(false);
               viewHolder.tv_absent.setBackgroundResource(R.drawable.tv_shape_absent);
               viewHolder.tv_absent.setTextColor(context.getResources().getColor(R.color.white));
           }
       }
       else
       {
           Log.e(">>>>","attendance is null");
       }


       // The callback runs before the buttons are painted, so the host sees the click even though
       // the buttons then disable themselves; disabling both stops a second mark, present or
       // absent, from being sent from this row.
       viewHolder.tv_absent.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               callBack.onAbsentClick(childAttendanceArrayList.get(position).getId(),childAttendanceArrayList.get(position).getRole_id());

               viewHolder.tv_present.setBackgroundResource(R.drawable.tv_shape_attendance);
               viewHolder.tv_present.setTextColor(context.getResources().getColor(R.color.gray));
               viewHolder.tv_present.setEnabled(false);
               viewHolder.tv_absent.setEnabled(false);
               viewHolder.tv_absent.setBackgroundResource(R.drawable.tv_shape_absent);
               viewHolder.tv_absent.setTextColor(context.getResources().getColor(R.color.white));
           }
       });

       viewHolder.tv_present.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               callBack.onPresentClick(childAttendanceArrayList.get(position).getId(),childAttendanceArrayList.get(position).getRole_id());

               viewHolder.tv_absent.setBackgroundResource(R.drawable.tv_shape_attendance);
               viewHolder.tv_absent.setTextColor(context.getResources().getColor(R.color.gray));
               viewHolder.tv_absent.setEnabled(false);
               viewHolder.tv_present.setEnabled(false);
               viewHolder.tv_present.setBackgroundResource(R.drawable.tv_shape_present);
               viewHolder.tv_present.setTextColor(context.getResources().getColor(R.color.white));
           }
       });


       // The default "" means a missing role matches neither check below, leaving names without a
       // listener.
       logged_user_role_id = PreferenceConnector.getInstance(viewHolder.itemView.getContext()).loadSavedPreferences("roleid", "");

       // Only for saved role ids "4" or "3" does a name tap reach onNameClick; for other roles no
       // name listener is set at this bind.
       if(logged_user_role_id.equalsIgnoreCase("4") || logged_user_role_id.equalsIgnoreCase("3") )
       {
         viewHolder.tv_employee.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 callBack.onNameClick(childAttendanceArrayList.get(position).getId());
             }
         });
       }

    }

    @Override
    public int getItemCount() {

        return childAttendanceArrayList.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position; button states set by a click or an earlier bind therefore do not
     * carry over to a row at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_employee, tv_absent, tv_present;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_employee = itemView.findViewById(R.id.tv_employee_name);
            tv_absent = itemView.findViewById(R.id.tv_absent);
            tv_present = itemView.findViewById(R.id.tv_present);
        }
    }

    /**
     * Implemented by the host; each method receives the id from the tapped row's model, and the
     * two attendance methods also get that row's role id.
     */
    public interface CallBack
    {
        void onAbsentClick(String empId, String role_id);

        void onPresentClick(String empId, String role_id);

        void onNameClick(String id);
    }
}
