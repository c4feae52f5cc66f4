/*
 * Shows hidden photos or videos as a grid of square thumbnails, in video mode when the movies list
 * is set and photo mode otherwise. Each bind sizes the cell with setHeight, loads the image
 * through Glide, and styles the row from the shared selection state. A tap either toggles the item
 * or opens the pager or player, and a long press starts selection mode. The state behind this is
 * selectionMode, selectAll and the two selected lists. refreshOptionsMenu keeps that state and the
 * host PhotoActivity's menu in step after every change.
 */
package com.pg.calculatorvault.photovideomanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.HideMovies;
import com.pg.calculatorvault.data.HidePhotos;
import com.pg.calculatorvault.util.FileUtils;

import java.util.ArrayList;

class PhotoGridAdapter
        extends RecyclerView.Adapter<PhotoGridAdapter.ThumbnailHolder> {
    /**
     * Static, so every instance shares it, and each constructor replaces it; the adapter built
     * most recently decides between blue and red.
     */
    private static Drawable checkIcon;
    boolean pendingSelection;
    /**
     * When true, every bind forces selection mode on and refills the active selection with the
     * whole list, so every row shows as checked.
     */
    Boolean selectAll;
    /**
     * A long press sets it. While it is true, a tap toggles selection instead of opening the item,
     * and refreshOptionsMenu clears it once the active selection is empty.
     */
    Boolean selectionMode = false;
    ArrayList<HidePhotos> selectedPhotos;
    ArrayList<HideMovies> selectedMovies;
    /**
     * Whichever of movies and photos is non-null picks video or photo mode for binding, styling
     * and launching.
     */
    ArrayList<HideMovies> movies;
    ArrayList<HidePhotos> photos;
    private final Drawable videoIcon;
    private final RecyclerView recyclerView;
    /**
     * Cast to PhotoActivity for menu refreshes and activity launches, so it must be one.
     */
    private Context context;


    PhotoGridAdapter(Context context, ArrayList<HidePhotos> photos, ArrayList<HideMovies> movies, RecyclerView recyclerView) {
        // The field initializer of selectionMode has already run at this point, so selectAll
        // starts as false.
        this.selectAll = Boolean.valueOf(this.selectionMode);
        this.selectedPhotos = new ArrayList<>();
        this.selectedMovies = new ArrayList<>();

        this.context = context;
        this.photos = photos;
        this.movies = movies;
        this.recyclerView = recyclerView;
        // Both icon builders read movies and recyclerView, so they must run after those
        // assignments.
        checkIcon = createCheckIcon();
        videoIcon = createVideoIcon();

    }


    /**
     * Undoes setCheckedStyle: a color filter of 0 removes the tint, the padding returns to the
     * unchecked dimension, and the check mark is hidden.
     */
    private void setUncheckedStyle(ThumbnailHolder holder) {

        holder.thumbnail.setColorFilter(0);

        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);

        holder.itemView.setPadding(padding, padding, padding, padding);

        holder.checkMark.setVisibility(View.GONE);
    }

    /**
     * Counts the active selection, movies when set and otherwise photos. A count of zero ends
     * selection mode, and then the host activity is asked to rebuild its options menu from the new
     * state.
     */
    private void refreshOptionsMenu()
    {
        int noOfSelectedItem=0;
        if(movies!=null)
        {
            if(selectedMovies.size()<=0) noOfSelectedItem=0;
            else noOfSelectedItem=selectedMovies.size();
        }
        else
        {
            if(selectedPhotos.size()<=0) noOfSelectedItem=0;
            else noOfSelectedItem=selectedPhotos.size();

        }
        if(noOfSelectedItem <= 0) {
            selectionMode = false;
        }

        ((PhotoActivity)context).invalidateOptionsMenu();

    }
    /**
     * Applies the checked padding and shows the check mark, using the blue overlay and icon for
     * videos and the red ones for photos.
     */
    private void setCheckedStyle(ThumbnailHolder holder) {

        int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);

        holder.itemView.setPadding(padding, padding, padding, padding);

        holder.checkMark.setVisibility(View.VISIBLE);

        if(movies!=null)
        {
            holder.thumbnail.setColorFilter(context.getResources().getColor(R.color.videoOverlayColor));
            holder.checkMark.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_selected_blue));

        }
        else
        {
            holder.thumbnail.setColorFilter(context.getResources().getColor(R.color.color_overlay));
            holder.checkMark.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_selected_red));

        }

    }

    /**
     * Moves the item at position into or out of the active selection and restyles only this
     * holder. Membership is tested with ArrayList.contains, so it follows the equals of HidePhotos
     * or HideMovies. A position past the end of the list is ignored, but the menu refresh still
     * runs and can end selection mode.
     */
    private void toggleSelection(ThumbnailHolder holder, int position) {
        try
        {
            if(movies!=null){
                if(selectedMovies.contains(movies.get(position))){
                    selectedMovies.remove(movies.get(position));
                    setUncheckedStyle(holder);
                }else {
                    selectedMovies.add(movies.get(position));
                    setCheckedStyle(holder);
                }
            }
            else if(photos!=null){
                if(selectedPhotos.contains(photos.get(position))){
                    selectedPhotos.remove(photos.get(position));
                    setUncheckedStyle(holder);
                }else {
                    selectedPhotos.add(photos.get(position));
                    setCheckedStyle(holder);
                }
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        refreshOptionsMenu();

    }

    private Drawable createCheckIcon() {
        Drawable checkIcon;
        if(movies!=null)
        {
            checkIcon = androidx.core.content.ContextCompat.getDrawable(
                    this.recyclerView.getContext(),
                    R.drawable.ic_selected_blue
            );
        }
        else
        {
            checkIcon = androidx.core.content.ContextCompat.getDrawable(
                    this.recyclerView.getContext(),
                    R.drawable.ic_selected_red
            );
        }

        // Wrapped so the drawable can take a tint. A null result from ContextCompat is returned
        // unchanged.
        if(checkIcon != null)
            checkIcon = androidx.core.graphics.drawable.DrawableCompat.wrap(checkIcon);
        return checkIcon;
    }

    private Drawable createVideoIcon() {
        Drawable videoIcon = androidx.core.content.ContextCompat.getDrawable(
                this.recyclerView.getContext(),
                R.drawable.ic_play_arrow
        );
        if(videoIcon != null)
            videoIcon = androidx.core.graphics.drawable.DrawableCompat.wrap(videoIcon);
        return videoIcon;
    }
    /**
     * Returns the size of the selection, not of the list: the photo selection when photos is set,
     * otherwise the video selection, and 0 when neither list exists.
     */
    public int countDisplayedItems() {
        if (this.photos != null)
        {
            return this.selectedPhotos.size();
        }  else if (this.movies != null) {
                return this.selectedMovies.size();

        }
        else {
        return 0;
        }
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A single try discards any exception, so a step that fails leaves the row only partly
        // bound.
        try {
            setHeight(holder.itemView);
            if(movies!=null)
            {
                loadThumbnail(holder,movies.get(position).getNewPathUrl());
                holder.videoIcon.setImageDrawable(videoIcon);
                holder.videoIcon.setVisibility(View.VISIBLE);
            }
            else if(photos!=null)
            {
                loadThumbnail(holder,photos.get(position).getNewPathUrl());
                holder.videoIcon.setVisibility(View.GONE);
            }

            // With selectAll on, every bind clears the selection and refills it with the whole
            // list; 20 bound rows mean 20 full refills. It also forces selection mode on.
            if(selectAll){
                selectionMode=selectAll;
                if(movies!=null){
                    selectedMovies.clear();
                    selectedMovies.addAll(movies);
                }else if(photos!=null){
                    selectedPhotos.clear();
                    selectedPhotos.addAll(photos);
                }
                holder.checkMark.setImageDrawable(checkIcon);
                setCheckedStyle(holder);
            }else {
                // a bind during a selection, as on scrolling, keeps it; Deselect all ends it first
                if (!selectionMode) {
                    // Outside selection mode, leftover selections are dropped, so no row appears
                    // checked.
                    selectedMovies.clear();
                    selectedPhotos.clear();
                }
                if (movies != null ? selectedMovies.contains(movies.get(position)) : selectedPhotos.contains(photos.get(position))) {
                    setCheckedStyle(holder);
                } else {
                    setUncheckedStyle(holder);
                }
            }

            // Runs on every bind, so an empty selection turns selection mode off here as well.
            refreshOptionsMenu();

            // position keeps its value from bind time, and the listener uses it until the row is
            // bound again.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PhotoGridAdapter.this.selectionMode) {
                        PhotoGridAdapter.this.toggleSelection(holder, position);
                        return;
                    }
                    // Photos open the pager with the parent directory and the position.
                    // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on
                    // PhotoActivity. Both launches use request code 1250.
                    if (photos != null) {
                        Intent intent = new Intent(context, PhotosPagerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra(FileUtils.imageFilePathKey, photos.get(position).getParentDir());
                        intent.putExtra(FileUtils.positionKey, position);
                        ((PhotoActivity) context).startActivityForResult(intent, 1250);
                    }

                    // A separate if rather than else; the video player receives the position and
                    // the HideMovies item itself under "uri".
                    if (movies != null) {
                        Intent intent = new Intent(context, MoviePlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra(FileUtils.positionKey, position);
                        intent.putExtra("uri", movies.get(position));
                        ((PhotoActivity) context).startActivityForResult(intent, 1250);
                    }
                }
            });
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Turning on selection mode before toggling makes the pressed item the first
                    // one selected. Returning true consumes the press, so the click listener does
                    // not also run.
                    PhotoGridAdapter.this.selectionMode = true;
                    PhotoGridAdapter.this.toggleSelection(holder, position);
                    return true;
                }
            });
        }catch (Exception e){}
    }

    /**
     * Loads the file path as a bitmap, center-cropped to fill the square cell, into the holder's
     * thumbnail without blocking the bind.
     */
    public void loadThumbnail(ThumbnailHolder holder,String path) {
        RequestBuilder<Bitmap> thumbnailRequest = com.bumptech.glide.Glide.with(context)
                .asBitmap();
        thumbnailRequest.load(path);
        thumbnailRequest.apply(new RequestOptions()
                .centerCrop()).into(holder.thumbnail);
    }
    @Override
    public int getItemCount() {
        // Photos take precedence here; with neither list set, the grid is empty.
        if(photos!=null) return photos.size();
        else {
            if(movies!=null) return movies.size();
            else return 0;
        }
    }
    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(this.recyclerView.getContext())
                .inflate(R.layout.element_image, parent, false);
        return new ThumbnailHolder(itemView);
    }

    public void setHeight(View itemView) {
        // Cell height equals column width, truncated by integer division: a measured width of 1000
        // with 3 columns gives 333 px rows. Before the RecyclerView is measured the width is 0, so
        // rows get a height of 0.
        int colWidth = this.recyclerView.getMeasuredWidth()
                /
                this.recyclerView.getResources()
                        .getInteger(R.integer.num_columns_images);

        itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colWidth));
    }


    /**
     * Holds the thumbnail, check mark and play icon views, each looked up once per inflated row.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        public final ImageView checkMark;
        private final ImageView videoIcon;

        public ThumbnailHolder(View itemView) {
            super(itemView);


            this.thumbnail = itemView.findViewById(R.id.image_thumbnail);
            this.checkMark = itemView.findViewById(R.id.image_check);
            this.videoIcon = itemView.findViewById(R.id.image_video_icon);

        }
    }
}
