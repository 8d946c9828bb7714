/*
 * Shows a list of folders as cards in a RecyclerView, each with its name, path, total video count,
 * a count of unplayed videos and an icon chosen from words in the path. onCreateViewHolder
 * inflates the tree_list_item row, and ViewHolder looks up its child views once. onBindViewHolder
 * then fills those views from the Folders object at the given position and points the card's tap
 * at the listener stored through setOnCardClickListener. The adapter keeps the list given to its
 * constructor by reference, so that list's size is the row count.
 */
package com.lannedex.max.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedex.max.R;
import com.lannedex.max.common.models.Folders;
import com.lannedex.max.common.models.Video;

import java.io.File;
import java.util.List;

public class FoldersTreeAdapter extends RecyclerView.Adapter<FoldersTreeAdapter.ViewHolder> {

    /**
     * Held by reference rather than copied; getItemCount and onBindViewHolder both read it, so its
     * contents decide what rows exist.
     */
    private List<Folders> folders;
    private OnCardClickListener onCardClickListener;
    /**
     * Kept from the constructor; rows are inflated with the parent's context instead.
     */
    public final Context context;

    public FoldersTreeAdapter(List<Folders> folders, Context context) {
        this.folders = folders;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflating with the parent but without attaching lets the row's layout parameters be
        // resolved against the RecyclerView, which attaches the view itself.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View mView = inflater.inflate(R.layout.tree_list_item, parent, false);
        // Return a new holder instance
        return new ViewHolder(mView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final Folders folder = folders.get(position);
        // Every row is bound, also one whose folder is gone or empty, so a recycled view shows
        // nothing of the folder it held before.
        File file = new File(folder.getPath());

        // Texts and the icon are set only when the folder has a video list; a null list leaves the
        // view as it was.
        if(folder.getVideos() != null) {
            // Counts only unplayed videos, e.g. a folder of 5 videos with 2 unplayed shows "2
            // New".
            int new_counter = 0 ;

            for ( Video mVideo : folder.getVideos()) {
                if(!mVideo.isPlayed())
                    new_counter = new_counter + 1;
            }

            // With a count of zero the tag is set to GONE, so it takes no space in the row.
            if(new_counter > 0) {
                holder.tvNewTag.setText(new_counter + " New");
                holder.tvNewTag.setVisibility(View.VISIBLE);
            }else
                holder.tvNewTag.setVisibility(View.GONE);

            // The path is lower-cased so matching ignores case, e.g. ".../WhatsApp Video"
            // matches "whatsapp video". If nothing matches, the row shows no icon.
            String lowerPath = file.getPath().toLowerCase();
            // The checks run in order, so a path that holds both "whatsapp video" and "camera"
            // gets the WhatsApp icon.
            if (lowerPath.contains("whatsapp video") || lowerPath.contains("whatsapp animated gifs"))
                holder.ivVideoCategory.setImageResource(R.drawable.whtsicon);
            else if (lowerPath.contains("camera"))
                holder.ivVideoCategory.setImageResource(R.drawable.cameraicon);
            else if (lowerPath.contains("xender"))
                holder.ivVideoCategory.setImageResource(R.drawable.xendericon);
            else
                holder.ivVideoCategory.setImageDrawable(null);

            holder.tvFolderName.setText(folder.getName());
            holder.tvFolderPath.setText(folder.getPath());
            // Counts every video, played or not, e.g. "5 Videos" beside "2 New".
            holder.tvVideosCount.setText(folder.getVideos().size() + " Videos");

        }
        // The handler is replaced on each bind, so a recycled card never keeps the previous row's
        // handler; it reports the position the row had when it was bound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens and is called without a check, so
                // setOnCardClickListener has to be called before the first tap.
                onCardClickListener.OnCardClicked(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Handlers read this field at tap time, so a new listener also applies to rows that are
     * already bound.
     */
    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding works on stored references
     * instead of searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView tvFolderName, tvFolderPath, tvVideosCount, tvNewTag;
        ImageView ivThumbnail, ivVideoCategory;
        LinearLayout moviesLayout;
        Context context;


        public ViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            ivThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            ivVideoCategory = (ImageView) itemView.findViewById(R.id.video_category);
            tvFolderName = (TextView) itemView.findViewById(R.id.folder_name);
            tvFolderPath = (TextView) itemView.findViewById(R.id.folder_path);
            tvVideosCount = (TextView) itemView.findViewById(R.id.videos_count);
            tvNewTag = (TextView) itemView.findViewById(R.id.new_tag);
            moviesLayout = (LinearLayout) itemView.findViewById(R.id.root);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * layoutPosition is the adapter position captured when the row was bound.
     */
    public interface OnCardClickListener {
        public void OnCardClicked(View v, int layoutPosition);
    }


}
