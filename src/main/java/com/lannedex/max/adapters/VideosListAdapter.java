/*
 * Shows videos as cards in a RecyclerView, each with a Glide thumbnail, name, path, duration, a
 * tag for unplayed videos and a selection overlay. The constructor can narrow the list to hidden
 * videos through getHiddenVideos, and setFilter later swaps in a copy of another list and redraws
 * every row. The selection list comes from the caller and is shared by reference, so whatever the
 * caller adds or removes shows on the next bind. Taps and long taps go to the listeners stored by
 * the two setters; both must be set before the user can touch a card.
 */
package com.lannedex.max.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannedex.max.R;
import com.lannedex.max.common.models.Video;

import java.util.ArrayList;
import java.util.List;

public class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.ViewHolder> {

    /**
     * Replaced by setFilter, so code outside the adapter that holds the old list stops seeing the
     * rows.
     */
    public List<Video> videos;
    private OnCardClickListener onCardClickListener;
    private OnCardLongClickListener onCardLongClickListener;
    private boolean isfavoriteList;

    /**
     * The empty list here is overwritten by the constructor with the caller's own list.
     */
    public List<Video> selected_videos = new ArrayList<>();

    public VideosListAdapter(List<Video> videos, List<Video> selected_videos, boolean isfavoriteList, boolean isHiddenList) {
        // With isHiddenList the adapter works on a new list, e.g. 4 videos of which 1 is hidden
        // give one row; otherwise it uses the caller's list itself.
        this.videos = isHiddenList ? getHiddenVideos(videos) : videos;
        this.isfavoriteList = isfavoriteList;
        this.selected_videos = selected_videos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.list_item, parent, false);
        return new ViewHolder(mView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        Context context = viewHolder.itemView.getContext();
        final Video mVideo = videos.get(position);
        // Frozen at bind time for the long-press handler, while the tap handler asks
        // getAdapterPosition when the tap happens.
        final int mPosition = position;

        // Every row is bound, also one whose file is missing, so a recycled view shows nothing of
        // the video it held before.
        // Glide loads the thumbnail from the file path and shows the placeholder until it is
        // ready.
        Glide.with(context)
                .load(mVideo.getPath())
                .placeholder(R.drawable.video_placeholder)
                .crossFade()
                .into(viewHolder.ivThumbnail);

        if (!mVideo.isPlayed())
            viewHolder.tvNewTag.setVisibility(View.VISIBLE);
        else
            viewHolder.tvNewTag.setVisibility(View.GONE);


        viewHolder.tvVideoName.setText(mVideo.getVideoName());
        viewHolder.tvVideoPath.setText(mVideo.getPath());

        viewHolder.tvVideoDuration.setText(mVideo.getDuration());

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current place, or RecyclerView.NO_POSITION
                // (-1) if the item is being removed.
                onCardClickListener.OnCardClicked(v, viewHolder.getAdapterPosition(), mVideo);
            }
        });


        viewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v != null)
                    onCardLongClickListener.OnCardLongClicked(v, mVideo, mPosition);
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });


        // contains compares with Video.equals (path, name, parent path, duration), so an equal
        // copy also counts as selected. Both branches set both views, so a recycled row never
        // keeps another row's mark.
        if (selected_videos.contains(videos.get(position))) {
            viewHolder.vTrans.setVisibility(View.VISIBLE);
            viewHolder.ivSelectMark.setVisibility(View.VISIBLE);


        } else {
            viewHolder.ivSelectMark.setVisibility(View.GONE);
            viewHolder.vTrans.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setOnCardLongClickListener(OnCardLongClickListener onCardLongClickListener) {
        this.onCardLongClickListener = onCardLongClickListener;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    /**
     * Copies the given list, so later changes to the caller's list leave the rows alone; the
     * constructor's hidden-only narrowing is not applied again. notifyDataSetChanged rebinds every
     * row.
     */
    public void setFilter(List<Video> videoList) {
        videos = new ArrayList<>();
        videos.addAll(videoList);
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's child views once per inflated row for onBindViewHolder to fill.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;
        CardView cardView;
        View vTrans;
        TextView tvVideoName, tvVideoPath, tvVideoDuration, tvNewTag;
        ImageView ivThumbnail, ivSelectMark;
        ImageButton ibFavorite, ibShare, ibHide, ibDelete;
        LinearLayout moviesLayout;


        public ViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            ivThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            // The select mark and the trans_view overlay are shown and hidden together to mark a
            // selected video.
            ivSelectMark = (ImageView) itemView.findViewById(R.id.select_mark);
            vTrans = itemView.findViewById(R.id.trans_view);
            tvVideoName = (TextView) itemView.findViewById(R.id.video_name);
            tvVideoPath = (TextView) itemView.findViewById(R.id.video_path);
            tvVideoDuration = (TextView) itemView.findViewById(R.id.video_duration);
            tvNewTag = (TextView) itemView.findViewById(R.id.new_tag);

            moviesLayout = (LinearLayout) itemView.findViewById(R.id.root);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    public interface OnCardClickListener {
        void OnCardClicked(View v, int layoutPosition, Video mVideo);
    }

    /**
     * Unlike the tap callback, the position comes last here and is the one frozen at bind time.
     */
    public interface OnCardLongClickListener {
        void OnCardLongClicked(View v, Video mVideo, int position);
    }

    /**
     * Keeps the input order and returns an empty list when nothing is hidden or the input is
     * empty.
     */
    private List<Video> getHiddenVideos(List<Video> videos) {
        List<Video> hiddenVideos = new ArrayList<>();
        for (Video video : videos) {
            if (video.isHidden())
                hiddenVideos.add(video);
        }
        return hiddenVideos;
    }


}
