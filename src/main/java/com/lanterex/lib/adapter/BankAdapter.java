/*
 * Supplies grid cells showing bank logos and lets the visible banks be narrowed by a name search.
 * The constructor keeps the caller's list as the displayed list and copies its contents into a
 * second list holding every bank; filter rebuilds the displayed list from that copy and notifies
 * the view. Each cell is a FrameLayout a third of the screen wide, whose single ImageView gets its
 * logo through the shared ImageLoader with memory and disk caching.
 */
package com.lanterex.lib.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanterex.lib.image.ImageResources;
import com.lanterex.lib.model.Bank;
import com.lanterex.lib.util.Utils;
import com.lanterex.lib.values.Colors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class BankAdapter extends BaseAdapter {
    private Activity activity;
    private DisplayImageOptions displayOptions;
    private List<Bank> listBank;
    /**
     * Full set of banks captured at construction; filter reads only from this copy, so banks added
     * to the caller's list later are not searched.
     */
    private ArrayList<Bank> listBank2 = new ArrayList<>();
    private ImageLoader imageLoader;

    public BankAdapter(Activity activity, List<Bank> list) {
        this.activity = activity;
        this.listBank = list;
        this.listBank2.addAll(list);
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity.getApplicationContext()));
        // RGB_565 uses two bytes per pixel instead of four, trading alpha and colour depth for
        // memory; EXIF orientation is applied when decoding.
        this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * The query and each bank name are lowercased with the default locale, making this a
     * case-insensitive substring match; str must not be null. Because listBank is the list passed
     * to the constructor, the caller's list is cleared and refilled too. An empty query restores
     * every bank in its original order.
     */
    public final void filter(String str) {
        str = str.toLowerCase(Locale.getDefault());
        this.listBank.clear();
        if (str.length() == 0) {
            this.listBank.addAll(this.listBank2);
        } else {
            Iterator<Bank> it = this.listBank2.iterator();
            while (it.hasNext()) {
                Bank bank = (Bank) it.next();
                if (bank.getBankName().toLowerCase(Locale.getDefault()).contains(str)) {
                    this.listBank.add(bank);
                }
            }
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.listBank.size();
    }

    public final Object getItem(int i) {
        return (Bank) this.listBank.get(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        FrameLayout layout;
        int width;
        if (view == null) {
            layout = new FrameLayout(this.activity);
            width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            this.activity.getWindowManager().getDefaultDisplay().getHeight();
            // A cell is one third of the display width and 0.73 times that tall: on a 1080 px
            // display, 360 by 262.8, cast down to 262.
            width /= 3;
            double d = ((double) width) * 0.73d;
            layout.setLayoutParams(new AbsListView.LayoutParams(width, (int) d));
            Log.d("HEIGHT", new StringBuilder(String.valueOf(d)).toString());
            Log.d("WIDTH", new StringBuilder(String.valueOf((double) width)).toString());
            Log.d("COM", new StringBuilder("0.73").toString());
            layout.setBackgroundColor(Colors.itemBackground);
            ImageView imageView = new ImageView(this.activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, (int) d));
            imageView.setPadding(Utils.dpToPx(1, this.activity), Utils.dpToPx(1, this.activity), Utils.dpToPx(1, this.activity), Utils.dpToPx(1, this.activity));
            imageView.setImageDrawable(ImageResources.placeholder);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView);
        } else {
            // A recycled cell still holds its ImageView as child 0, which the logo loading below
            // depends on.
            layout = (FrameLayout) view;
        }
        String logoGrid = ((Bank) this.listBank.get(i)).getLogoGrid();
        // Loads the logo asynchronously from the bank's logoGrid address into the cell's ImageView
        // with the caching options above and both listeners attached.
        this.imageLoader.displayImage(logoGrid, (ImageView) layout.getChildAt(0), this.displayOptions, new BankLogoLoadListener(this), new BankLogoProgressListener(this));
        return layout;
    }
}
