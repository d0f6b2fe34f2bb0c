/*
 * Binds a list of ImageUploadInfo entries to a RecyclerView. Each row inflates recyclerview_items,
 * shows the entry's name and loads its image URL with Picasso, falling back to ic_android_logo
 * when loading fails. A tap on a row's image goes to the RecyclerClick callback with that row's
 * position. The constructor keeps the caller's list by reference, so later changes to that list
 * are seen here, but rows redraw only after the adapter is notified.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    Context context;

    List<ImageUploadInfo> MainImageUploadInfoList;
    RecyclerClick recyclerClick;

    public RecyclerViewAdapter(Context context, List<ImageUploadInfo> list, RecyclerClick recyclerClick){

        super();

        this.MainImageUploadInfoList = list;
        this.context = context;
        this.recyclerClick = recyclerClick;

    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_items, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, final int position) {

        ImageUploadInfo UploadInfo =  MainImageUploadInfoList.get(position);
        holder.imageNameTextView.setText(UploadInfo.getImageName());

        Picasso.with(context)
                .load(UploadInfo.getImageURL())
                .error(R.drawable.ic_android_logo)
                .into(holder.imageView);

        // The click reports the position passed to this bind, captured in the final parameter, not
        // the holder's current adapter position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerClick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {

        // The row count is read from the shared list on each call, so it follows additions and
        // removals made by the caller.
        return MainImageUploadInfoList.size();
    }

    /**
     * Implemented by the host to receive taps on a row's image, identified by list position.
     */
    public interface RecyclerClick {
        void onItemClick(int position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView imageNameTextView;

        public ViewHolder(View itemView) {

            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageNameTextView = (TextView) itemView.findViewById(R.id.ImageNameTextView);
            // Selecting the name view lets a marquee ellipsize scroll long names, if the layout
            // enables it.
            imageNameTextView.setSelected(true);

            // The Bounce animation starts once per created holder, not per bind: 800 ms per run,
            // repeated 100 times. Recycled holders keep their running animation.
            YoYo.with(Techniques.Bounce)
                    .duration(800)
                    .repeat(100)
                    .playOn(itemView.findViewById(R.id.imageView));
        }
    }
}
