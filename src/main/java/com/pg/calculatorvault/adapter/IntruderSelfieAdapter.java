/*
 * Shows stored intruder selfies as a RecyclerView list of thumbnails with capture dates, and
 * deletes an entry when the user swipes it and confirms. The list passed in is the adapter's
 * backing data and the DAO is its database store. A confirmed swipe removes the image file, the
 * database row and the list entry, in that order. Tapping a row opens IntruderSelfieDetailActivity
 * with the selfie and its position. Once the list becomes empty, the hosting
 * IntruderSelfieSettingActivity is told to update its empty view, so the context must be that
 * activity.
 */
package com.pg.calculatorvault.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.swipe.ItemTouchAdapter;
import com.pg.calculatorvault.data.IntruderSelfie;
import com.pg.calculatorvault.settings.IntruderSelfieDetailActivity;
import com.pg.calculatorvault.settings.IntruderSelfieSettingActivity;
import com.pg.calculatorvault.util.FileUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderSelfieAdapter extends RecyclerView.Adapter<IntruderSelfieAdapter.IntruderSelfieViewHolder> implements ItemTouchAdapter {

    ArrayList<IntruderSelfie> selfies=new ArrayList<>();
    Context context;
    int thumbnailSize;
    Dao<IntruderSelfie,Integer> dao;
    public IntruderSelfieAdapter(Context context, ArrayList<IntruderSelfie> selfies, Dao<IntruderSelfie,Integer> dao)
    {
        this.context=context;
        this.selfies = selfies;
        // Used as both width and height of the Glide size override, giving square thumbnails.
        thumbnailSize =context.getResources().getDimensionPixelSize(R.dimen.gallery_item_height);
        this.dao = dao;

    }
    @Override
    public void onItemDismiss(final int position) {


        // The dialog is not cancelable, so the swiped row stays hidden until the user picks yes or
        // no.
        new android.app.AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.intruder_delete_msg)
                .setIcon(R.mipmap.ic_launcher).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            if (selfies != null) {

                                // Every step here reads selfies.get(position) before the entry is
                                // removed, so the file path and the DAO row both refer to the
                                // swiped selfie.
                                new File(selfies.get(position).getFilePath()).delete();

                                // If this throws SQLException, the catch below only prints it: the
                                // file is already gone, but the list entry remains.
                                dao.delete(selfies.get(position));
                                selfies.remove(position);
                                notifyItemRemoved(position);
                                // The full rebind after notifyItemRemoved refreshes the position
                                // that each row's click listener captured at bind time.
                                notifyDataSetChanged();


                                if (selfies.size() == 0) {
                                    ((IntruderSelfieSettingActivity)context).updateEmptyView();
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }}
                ).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding all rows brings the swiped-away row back into view when the
                        // user declines.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }}).show();


    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false rejects every drag move, so only swipe-to-dismiss takes effect.
        return false;
    }

    @Override
    public void onBindViewHolder(IntruderSelfieViewHolder holder, final int position) {


        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(selfies.get(position).getFilePath());
        // Scales the image to fit a square of thumbnailSize pixels and shows the launcher icon
        // until it loads.
        RequestBuilder<Drawable> imageRequest = requestBuilder
                .apply(new RequestOptions().override(thumbnailSize, thumbnailSize).fitCenter().placeholder(R.mipmap.ic_launcher));
        imageRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false in both callbacks lets Glide carry on with its normal handling,
                // setting the image or failure drawable on the target itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if(e!=null)
                {
                    e.printStackTrace();
                }

                return false;
            }
        });
        imageRequest.into(holder.imageView);
        Date time = new Date(selfies.get(position).getTime());
        // Formats the date only, in the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        holder.dateText.setText(dateFormat.format(time));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured at bind time, so this guard skips a tap whose index
                // now lies past the end of a list that has shrunk since.
                if(selfies.size()>position) {
                    Intent intent = new Intent(context, IntruderSelfieDetailActivity.class);
                    // The selfie object itself goes into the intent, so IntruderSelfie must be a
                    // type that Intent extras accept.
                    intent.putExtra("intruderSelfiExtra", selfies.get(position));
                    intent.putExtra(FileUtils.positionKey,position);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return selfies.size();
    }

    @Override
    public IntruderSelfieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.intuderselfie_list_item, parent, false);
        return new IntruderSelfieViewHolder(view);
    }

    public class IntruderSelfieViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;

        ImageView imageView;
        RelativeLayout layout;

        public IntruderSelfieViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.intruderSelfie_date);
            imageView = itemView.findViewById(R.id.intruderSelfie_imageView);
            layout = itemView.findViewById(R.id.intruderSelfie_layout);
        }

    }

}
