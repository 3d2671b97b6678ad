/*
 * Shows the home screen's tool list, one row per Collected entry with its name, and turns a row
 * tap into an action chosen by the entry's id. Ids 1001 and 1003 open their tool activities
 * directly. Id 1002 is handed back to the host through ThumbsupClickListener, so the host can run
 * its own checks before anything opens.
 */
package com.ralvolin.square.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.bean.Collected;
import com.ralvolin.square.tools.douyin.DouyinActivity;
import com.ralvolin.square.tools.forestvoice.ForestVoiceActivity;

import java.util.List;

public class CollectedAdapter extends RecyclerView.Adapter<CollectedAdapter.ViewHolder> {
    private List<Collected> mlist;
    /**
     * Optional; when it is null, taps on the 1002 row are ignored.
     */
    private ThumbsupClickListener tsClickListener;

    public void setthumbsupClickListener(ThumbsupClickListener mls){
        tsClickListener=mls;
    }

    public interface ThumbsupClickListener{
        public void OnTsClickListener(View view1);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy; the item count and each row are
     * read from it on every call.
     */
    public CollectedAdapter(List<Collected> collectedList){ mlist=collectedList;}

    @NonNull
    @Override
//    构造ViewHolder对象并返回
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
//        加载列表项布局
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_items,parent,false);

        return new ViewHolder(view);
    }

    @Override
// 对RecyclerView子项数据进行赋值，当每个子项被滚到屏幕内的时候执行
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
//        直接获取当前位置的实例
        Collected collected=mlist.get(position);
        //      对数据进行赋值
        holder.tool_name.setText(collected.getCname());

        // The listener is set again on every bind, replacing the one from the row's previous use,
        // so a recycled row always acts on the item now at this position. Ids other than 1001,
        // 1002 and 1003 fall through all branches and the tap does nothing.
        holder.item_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 区分工具id，进行分发
                if( collected.getCid().equals("1001")){
                    Intent intent = new Intent(holder.item_id.getContext(), ForestVoiceActivity.class);
                    holder.item_id.getContext().startActivity(intent);
                }else if(collected.getCid().equals("1002")){
                    if (tsClickListener != null)
                        tsClickListener.OnTsClickListener(holder.item_id);
                } else if(collected.getCid().equals("1003")){
                    Intent intent = new Intent(holder.item_id.getContext(), DouyinActivity.class);
                    holder.item_id.getContext().startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    //内部类ViewHolder，缓存视图或控件的实例
    static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout item_id;
        TextView tool_name;
        TextView tv_id;
        public ViewHolder(View view){
            super(view);
            tool_name=(TextView) view.findViewById(R.id.tool_name);
            tv_id = view.findViewById(R.id.tv_id);
            item_id = view.findViewById(R.id.item_id);
        }
    }
}
