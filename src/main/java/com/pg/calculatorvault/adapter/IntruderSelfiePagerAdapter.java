/*
 * Supplies one full-size page per intruder selfie to a ViewPager. Each page shows the image, the
 * recorded app name, the capture date and time, and that app's launcher icon. Pages are inflated
 * on demand in instantiateItem, added to the container and returned as their own key.
 * isViewFromObject matches that key by identity, and destroyItem removes the view when the pager
 * drops the page.
 */
package com.pg.calculatorvault.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.IntruderSelfie;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderSelfiePagerAdapter extends PagerAdapter {
    ArrayList<IntruderSelfie> selfies;
    Context context;
    private PackageManager packageManager;
    public IntruderSelfiePagerAdapter(Context context, ArrayList<IntruderSelfie> selfies) {
        this.context = context;
        this.selfies = selfies;
        // Kept to look up the launcher icon of each selfie's recorded package.
        this.packageManager = context.getPackageManager();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page layout returned by instantiateItem, so it can be removed directly
        // as a view.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return selfies.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // below.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.intruderselfie_detail_item, container, false);

        ImageView imageView = layout.findViewById(R.id.intruderSelfie_imageView);

        Glide.with(context)
                .load(selfies.get(position).getFilePath())
                .apply(new RequestOptions().fitCenter().placeholder(R.mipmap.ic_launcher))
                .into(imageView);

       TextView textView = layout.findViewById(R.id.intruderSelfie_appText);
        textView.setText(selfies.get(position).getAppName());
        Date time = new Date(selfies.get(position).getTime());
        // Shows the full time to the second, in the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        TextView timeText = layout.findViewById(R.id.intruderSelfie_time);
        timeText.setText(dateFormat.format(time));
        try {
            // If the recorded package is not installed, NameNotFoundException is printed and the
            // icon view keeps its layout default.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(selfies.get(position).getAppPackageName(), 0);
            Drawable icon = appInfo.loadIcon(packageManager);
            // A null icon hides the icon view rather than leaving an empty image slot.
            if(icon==null)
            {
                layout.findViewById(R.id.intruderSelfie_appIcon).setVisibility(View.GONE);

            }else
            {
                ImageView iconImageView = layout.findViewById(R.id.intruderSelfie_appIcon);
                iconImageView.setImageDrawable(icon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // PagerAdapter expects instantiateItem to attach the page itself; the returned layout then
        // serves as the page key.
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
