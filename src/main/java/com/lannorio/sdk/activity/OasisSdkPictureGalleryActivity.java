/*
 * Shows the image paths passed in the intent extra "data" as swipeable full-screen pages. Each
 * page either takes its bitmap from a concurrent cache keyed by path or starts a background decode
 * scaled to the display size. A placeholder AsyncDrawable ties each ImageView to its running task,
 * and the view's tag holds the path it should show. A finished decode is applied only if that tag
 * still matches. Every cached bitmap is recycled when the activity is destroyed.
 */
package com.lannorio.sdk.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannorio.sdk.base.entity.TargetImageOptions;
import com.lannorio.sdk.base.utils.ImageLoader2;
import com.lannorio.sdk.base.utils.MyImageView;
import com.lannorio.sdk.base.utils.SdkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OasisSdkPictureGalleryActivity extends OasisSdkBaseActivity {

    /**
     * Replaced in onCreate by the intent's list, which must happen before init() attaches the
     * adapter, because getCount reads its size.
     */
    public List<String> imagePaths = new ArrayList<String>();
    /**
     * Written from worker threads in downloadBitmap and read on the UI thread in instantiateItem,
     * hence the concurrent map.
     */
    Map<String, Bitmap> bitmapCache = new ConcurrentHashMap<String, Bitmap>();
    final String TAG = OasisSdkPictureGalleryActivity.class.getName();

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oasisgames_sdk_picture_gallery);

        imagePaths = getIntent().getStringArrayListExtra("data");
        init();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.oasisgames_sdk_pictrue_gallery_viewpager);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        initializeToolbar(R.drawable.oasisgames_sdk_pictrue_gallery_back, 0, null);
        this.setTitle("");
        mToolbar.setBackgroundColor(getResources().getColor(R.color.oasisgames_sdk_saomiao_result_view));
        // Makes the toolbar half transparent over the images.
        mToolbar.setAlpha(0.5F);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.recycleBitmaps();
    }

    /**
     * 回收Bitmap对象
     */
    public void recycleBitmaps() {
        // Recycles each cached bitmap that is not already recycled, then empties the map so no
        // later lookup returns a recycled bitmap.
        if (!bitmapCache.isEmpty()) {
            for (Map.Entry<String, Bitmap> entry : this.bitmapCache.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            // Asks the VM for a collection once the bitmap memory has been released.
            System.gc();
            bitmapCache.clear();
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a fresh page layout for each position, so a page's ImageView starts without
            // a worker task attached.
            View imageLayout = View.inflate(OasisSdkPictureGalleryActivity.this, R.layout.oasisgames_sdk_picture_gallery_item, null);
            MyImageView imageView = (MyImageView) imageLayout.findViewById(R.id.oasisgames_sdk_pictrue_gallery_item_img);

            Set<String> set = bitmapCache.keySet();
            String imgUrl = imagePaths.get(position);
            // A cache hit is shown at once; a miss starts a background decode, and the page shows
            // the placeholder until it finishes.
            if (set.contains(imgUrl)) {
                // 如果有缓存
                imageView.setImageBitmap(bitmapCache.get(imgUrl));
            } else {
                loadBitmap(imgUrl, imageView);
            }

            // The tag records which path this view should display; onPostExecute compares against
            // it before setting the bitmap.
            imageView.setTag(imgUrl);

            container.setTag(imageLayout);
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the page view; its bitmap stays in the cache until recycleBitmaps.
            container.removeView((View)object);
        }

        /**
         * 执行编码Bitmap的任务
         */
        public void loadBitmap(String imgUrl, ImageView imageView) {
            // The placeholder drawable is set before the task starts, so getBitmapWorkerTask can
            // find the task from the view while it runs.
            if (shouldLoad(imgUrl, imageView)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
                final AsyncDrawable asyncDrawable = new AsyncDrawable(getResources(), null, task);
                imageView.setImageDrawable(asyncDrawable);
                // 执行编码图片的任务
                task.execute(imgUrl);
            }
        }

        /**
         * 判断是否需要编码图片
         */
        public boolean shouldLoad(String imgUrl, ImageView imageView) {
            // If no task is attached, loading proceeds. If the attached task has a different url,
            // it is left running and no new load starts. If it has the same url, it is cancelled
            // and a new load replaces it.
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            if (bitmapWorkerTask != null) {
                // A task's url stays empty until its doInBackground runs, so a task that is still
                // queued never matches a real path here.
                if (!bitmapWorkerTask.url.equals(imgUrl)) {
                    return false;
                }
                bitmapWorkerTask.cancel(true);
            }

            return true;
        }

        /**
         * 根据imageView获取对应的BitmapWorkerTask
         */
        private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
            // Returns null for a null view or for any drawable that is not an AsyncDrawable, such
            // as a cached bitmap set directly.
            if (imageView != null) {
                final Drawable drawable = imageView.getDrawable();
                if (drawable instanceof AsyncDrawable) {
                    final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                    return asyncDrawable.getBitmapWorkerTask();
                }
            }

            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class AsyncDrawable extends BitmapDrawable {
            /**
             * Holds the task weakly, so the drawable does not keep a finished task alive.
             */
            private final WeakReference<BitmapWorkerTask> workerReference;

            public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
                super(res, bitmap);
                workerReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
            }

            public BitmapWorkerTask getBitmapWorkerTask() {
                return workerReference.get();
            }
        }

        /**
         * 异步编码Bitmap, 用WeakReference<ImageView>引用为了防止内存泄漏
         */
        class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

            private final WeakReference<ImageView> imageViewReference;
            /**
             * Set from params[0] on the worker thread, then read in onPostExecute and shouldLoad.
             */
            private String url = "";

            public BitmapWorkerTask(ImageView imageView) {
                // 使用WeakReference引用，防止内存泄漏
                imageViewReference = new WeakReference<ImageView>(imageView);
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                return downloadBitmap(params);
            }

            protected Bitmap downloadBitmap(String... params) {
                url = params[0];
                DisplayMetrics metrics = SdkUtils.getDisplayMetrics(OasisSdkPictureGalleryActivity.this);
                // Decodes the image to the screen's width and height in pixels.
                TargetImageOptions options = new TargetImageOptions(metrics.widthPixels, metrics.heightPixels, 0, true, false, false);
                Bitmap bitmap = ImageLoader2.loadBitmap(url, options);
                // A decoded bitmap is cached under its path, so the next instantiateItem for that
                // path reuses it and does not load it again; a failed load is tried again.
                if (bitmap != null) {
                    bitmapCache.put(url, bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                // A null bitmap (a failed load) leaves the placeholder in place.
                if (imageViewReference != null && bitmap != null) {
                    final ImageView imageView = imageViewReference.get();
                    // 在Adapter里面调用view.setTag(imgUrl)进行绑定
                    if (imageView != null && url.equals(imageView.getTag())) {
                        OasisSdkPictureGalleryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }
        }

    }
}
