/*
 * Shows the candidate routes from an AMap route search as a RecyclerView list, one row per path.
 * Each row has a two-digit index, a distance, a travel time and a road the route passes. For
 * walking or driving paths, onBindViewHolder formats the Path and picks the first step that has a
 * road name. Taps are reported by position through the OnItemClickListener set by the owner.
 */
package com.zenvevik.www.zenvevik.abapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PathListAdapter extends RecyclerView.Adapter<PathListAdapter.ViewHolder> {

    private static final String TAG = "PathListAdapter";
    private Context context;
    private List<Path> listPath;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public PathListAdapter(Context context, List<Path> listPath){
        this.context = context;
        this.listPath = listPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_path,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener captures the position at bind time, so a row reports the index it was last
        // bound for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        Path path = listPath.get(position);
        // The path's distance is shown as meters, or converted to kilometres below.
        float distance = path.getDistance();
        DecimalFormat decimalFormat;
        String distances;
        // 超过1000米以公里显示，保留两位小数；否则以米取整显示
        if(distance > 1000){
            // A distance of 2345.6 becomes 2.3456, and ".00" formats it as "2.35公里". Exactly 1000
            // stays on the meter branch and shows "1000m".
            distance = distance/1000;
            decimalFormat = new DecimalFormat(".00");
            distances = decimalFormat.format(distance);
            holder.tvDistance.setText(distances + "公里");
        } else{
            // The "0" pattern rounds to a whole number, so 456.7 shows "457m".
            decimalFormat = new DecimalFormat("0");
            distances = decimalFormat.format(distance);
            holder.tvDistance.setText(distances +"m");
        }
        long duration = path.getDuration();
        // TimeUtils turns the path's duration number into display text.
        holder.tvNeedTime.setText(TimeUtils.convertSecondToDayHourMinSec(duration));
        // Pads the index to two digits: position 0 shows "01", position 8 shows "09" and position
        // 9 shows "10".
        if(position<9) {
            holder.tvPathCode.setText("0"+(position+1));
        } else {
            holder.tvPathCode.setText(String.valueOf(position+1));
        }
        if(path instanceof WalkPath){
            String road = "";
            WalkPath walkPath = (WalkPath)path;
            List<WalkStep> steps = walkPath.getSteps();
            // Each non-null step overwrites road, and the loop stops at the first non-empty name.
            // If no step has a name, road stays empty and the fallback label is used.
            for(int i = 0;i < steps.size();i++){
                WalkStep walkStep = steps.get(i);
                if(walkStep != null) {
                    road = walkStep.getRoad();
                    if(!TextUtils.isEmpty(road)) {
                        break;
                    }
                }
            }
            if(!TextUtils.isEmpty(road)) {
                holder.tvPassPoi.setText("途经" + road);
            } else {
                holder.tvPassPoi.setText("步行信息");
            }
        } else if (path instanceof DrivePath){
            String road = "";
            DrivePath drivePath = (DrivePath)path;
            List<DriveStep> steps = drivePath.getSteps();
            // Uses the same search as for walking: the first driving step with a road name wins,
            // and otherwise "自驾信息" is shown.
            for(int i = 0;i < steps.size();i++){
                DriveStep driveStep = steps.get(i);
                if(driveStep != null) {
                    road = driveStep.getRoad();
                    if(!TextUtils.isEmpty(road)) {
                        break;
                    }
                }
            }
            if(TextUtils.isEmpty(road)) {
                holder.tvPassPoi.setText("自驾信息");
            } else {
                holder.tvPassPoi.setText("途经" + road);
            }
        } else if (path instanceof BusPath) {
            BusPath busPath = (BusPath)path;
            List<BusStep> steps = busPath.getSteps();
            if (steps != null) {
                BusStep busStep = steps.get(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null path list shows no rows.
        return listPath==null?0:listPath.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener =onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    /**
     * Looks up the four text views once, when the row is created, so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPassPoi;
        TextView tvNeedTime;
        TextView tvDistance;
        TextView tvPathCode;
        public ViewHolder(View itemView) {
            super(itemView);
            tvPassPoi = (TextView) itemView.findViewById(R.id.tv_pass_poi);
            tvNeedTime = (TextView) itemView.findViewById(R.id.tv_need_time);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvPathCode = (TextView) itemView.findViewById(R.id.tv_path_code);
        }
    }
}
