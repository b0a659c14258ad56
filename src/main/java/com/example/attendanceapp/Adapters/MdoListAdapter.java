/*
 * Shows each employee's attendance as two badges, one for their own mark and one for a senior's
 * mark, built from MdoListAttendanceModel.Respones entries. A bind walks the entry's attendance
 * list and routes each record to the senior or self badge by its attendance_by value. It shows "P"
 * on the present drawable for "1" and "A" on the absent drawable for anything else. Rows with no
 * records hide both badges. The adapter has no callback and only displays data.
 */
package com.example.attendanceapp.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.attendanceapp.Models.MdoListAttendanceModel;
import com.example.attendanceapp.R;

import java.util.ArrayList;

public class MdoListAdapter extends RecyclerView.Adapter<MdoListAdapter.ViewHolder>
{
    Context context;
    ArrayList<MdoListAttendanceModel.Respones> childAttendanceArrayList;
    /**
     * Reassigned to the bound row's list on every bind, so outside a bind it holds whichever row
     * was bound last, not a list for the whole adapter.
     */
    ArrayList<MdoListAttendanceModel.Attendance> attendanceStatusArrayList;

    /**
     * Read from the row's resources on every bind and shared by all badges set during that bind.
     */
    int color_white, color_gray;

    public MdoListAdapter(Context context, ArrayList<MdoListAttendanceModel.Respones> childAttendanceArrayList)
    {
        this.childAttendanceArrayList = new ArrayList<>();
        attendanceStatusArrayList = new ArrayList<>();

        this.context = context;
        this.childAttendanceArrayList = childAttendanceArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_mdo_list,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        color_white = viewHolder.itemView.getContext().getResources().getColor(R.color.white);
        color_gray = viewHolder.itemView.getContext().getResources().getColor(R.color.gray);

        viewHolder.tv_empName.setText(childAttendanceArrayList.get(position).getName());

        // The list returned by the model is used as it is, not copied.
        attendanceStatusArrayList = childAttendanceArrayList.get(position).getAttendance();

        // No records means neither badge is shown, not even as "-".
        if(attendanceStatusArrayList.isEmpty())
        {
            viewHolder.tv_selfAttendance.setVisibility(View.GONE);
            viewHolder.tv_seniorAttendance.setVisibility(View.GONE);
        }
        else
        {
            // A recycled row may hold hidden badges or another employee's marks, so both start
            // shown and blank ("-", as the layout has them) until an entry sets them.
            viewHolder.tv_selfAttendance.setVisibility(View.VISIBLE);
            viewHolder.tv_seniorAttendance.setVisibility(View.VISIBLE);
            viewHolder.tv_selfAttendance.setText("-");
            viewHolder.tv_selfAttendance.setBackgroundResource(R.drawable.tv_shape_attendance);
            viewHolder.tv_selfAttendance.setTextColor(color_gray);
            viewHolder.tv_seniorAttendance.setText("-");
            viewHolder.tv_seniorAttendance.setBackgroundResource(R.drawable.tv_shape_attendance);
            viewHolder.tv_seniorAttendance.setTextColor(color_gray);
            // Records are applied in list order, so when two share a badge the later one wins; for
            // example, self "1" then senior "2" gives self "P" and senior "A", while self "1" then
            // self "2" leaves self at "A".
            for (int index=0; index<attendanceStatusArrayList.size(); index++)
            {
                // Any attendance_by other than "senior", compared without case, counts as the
                // employee's own mark.
                if (attendanceStatusArrayList.get(index).getAttendance_by().equalsIgnoreCase("senior"))
                {

                    // Only "1" means present; every other value, including "2" or an unexpected
                    // code, shows as absent.
                    if (attendanceStatusArrayList.get(index).getAttendance().equalsIgnoreCase("1"))
                    {
                        viewHolder.tv_seniorAttendance.setText("P");
                        viewHolder.tv_seniorAttendance.setBackgroundResource(R.drawable.tv_shape_present);
                        viewHolder.tv_seniorAttendance.setTextColor(color_white);
                    } else
                    {
                        viewHolder.tv_seniorAttendance.setText("A");
                        viewHolder.tv_seniorAttendance.setBackgroundResource(R.drawable.tv_shape_absent);
                        viewHolder.tv_seniorAttendance.setTextColor(color_white);
                    }
                }
                else
                {
                    if (attendanceStatusArrayList.get(index).getAttendance().equalsIgnoreCase("1")) {
                        viewHolder.tv_selfAttendance.setText("P");
                        viewHolder.tv_selfAttendance.setBackgroundResource(R.drawable.tv_shape_present);
                        viewHolder.tv_selfAttendance.setTextColor(color_white);
                    } else {

                        viewHolder.tv_selfAttendance.setText("A");
                        viewHolder.tv_selfAttendance.setBackgroundResource(R.drawable.tv_shape_absent);
                        viewHolder.tv_selfAttendance.setTextColor(color_white);
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return childAttendanceArrayList.size();
    }

    /**
     * Looks up the three text views once per holder, so binds do not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_empName,tv_selfAttendance,tv_seniorAttendance;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            tv_empName = itemView.findViewById(R.id.tv_employee_name);
            tv_selfAttendance = itemView.findViewById(R.id.tv_selfAttendance);
            tv_seniorAttendance = itemView.findViewById(R.id.tv_seniorAttendance);
        }
    }
}
