/*
 * Shows a strip of PDF page thumbnails, rendering pages off the main thread and caching them in
 * memory and as JPEG files. open must run before rows are bound, since it sets the document,
 * renderer, folder, cache and placeholder. Binding calls loadThumbnail, which uses a cached bitmap
 * if one is present. Otherwise it puts an AsyncDrawable, holding the placeholder and a weak link
 * to a BitmapWorkerTask, on the ImageView and runs that task on a one-thread executor. The
 * finished task sets its bitmap only if the view still points to it, so recycled rows never show
 * another row's page.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavik.jionews.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFDraw;
import soldebex.PDF.Page;
import soldebex.SDF.Obj;
import soldebex.SDF.ObjSet;

/**
 * Adapter class for Thumbnail rail
 */
public class ThumbnailAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every BitmapWorkerTask; the one-thread executor keeps two tasks from rendering
     * with it at the same time.
     */
    PDFDraw pdfDraw;
    private Obj jpegOptions;
    private PDFDoc pdfDoc;
    private String outputDir;
    /**
     * 1024 * 1024 * 2 = 2,097,152, which is passed to the LruCache constructor in open().
     */
    private static int cacheSize = 1024 * 1024 * 2;
    /**
     * Keyed by the zero-based row position. It stays null until open runs, and while null
     * loadThumbnail skips the memory lookup.
     */
    LruCache<Integer, Bitmap> bitmapCache = null;
    private int pageCount;
    private int maxPages;
    private OnPageSelectListener listener;
    private Context context;
    /**
     * Zero-based, like the adapter position that highlight compares against, unlike the one-based
     * page sent on click. Changing it does not refresh rows by itself.
     */
    private int selectedPage = 0;
    private Bitmap placeholder;

    /**
     * One worker thread, so thumbnails are produced one at a time in the order requested. The
     * static threadFactory is set when the class loads, before this instance field.
     */
    private Executor executor = Executors.newFixedThreadPool(1, threadFactory);
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable);
        }
    };

    public ThumbnailAdapter(Context context, OnPageSelectListener listener, int pageCount, int maxPages) {
        this.listener = listener;
        this.context = context;
        this.pageCount = pageCount;
        this.maxPages = maxPages;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public ThumbHolder createThumbHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_thumb_item, parent, false);
        ThumbHolder viewHolder = new ThumbHolder(viewItem);
        return viewHolder;
    }

    public void bindThumbHolder(ThumbHolder holder, int position) {
        holder.bindView();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThumbHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbHolder thumbHolder = (ThumbHolder) holder;
        bindThumbHolder(thumbHolder, position);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbImage;
        TextView pageText;

        public ThumbHolder(View itemView) {
            super(itemView);
            pageText = itemView.findViewById(R.id.thumb_text);
            thumbImage = itemView.findViewById(R.id.thumb_image);
            itemView.setOnClickListener(this);
        }

        private void bindView() {
            // The label is one-based: the first row shows "1".
            pageText.setText((getLayoutPosition() + 1) + "");
            loadThumbnail(getAdapterPosition(), thumbImage);
            highlight(getAdapterPosition());
        }

        public void highlight(int pos) {
            if (selectedPage == pos) {
                thumbImage.setBackgroundColor(context.getResources().getColor(R.color.blue_color));
            } else {
                thumbImage.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports a one-based page number, so the first row reports page 1.
                listener.onPageSelected(getAdapterPosition() + 1);
            }
        }
    }

    public interface OnPageSelectListener {
        public void onPageSelected(int page);
    }

    public void open(PDFDoc pdfDoc, String outputDir) {
        this.pdfDoc = pdfDoc;
        // For an outputDir of "dir", the JPEG files go into "dir/LOW/".
        this.outputDir = outputDir + "/LOW/";
        new File(this.outputDir).mkdirs();
        try {
            pdfDraw = new PDFDraw();
            ObjSet objSet = new ObjSet();
            // The renderer is set up here, along with JPEG options holding a "Quality" entry of
            // 35. If this throws, the cache and placeholder below are still created.
            pdfDraw.setDPI(75);
            jpegOptions = objSet.b();
            jpegOptions.a("Quality", 35);
            pdfDraw.setImageSize(230, 300, true);
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        // sizeOf returns each bitmap's byte count, so cacheSize is a budget of 2,097,152 bytes of
        // pixel data. Beyond that, the least recently used thumbnails are dropped.
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // The placeholder resource must be a bitmap drawable for this cast to hold.
        placeholder = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.placeholder)).getBitmap();
    }

    class BitmapWorkerTask extends AsyncTask {

        /**
         * Weak, so a queued or running task does not keep a discarded row's ImageView alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        int page;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return decodePage((Integer[]) objects);
        }

        protected Bitmap decodePage(Integer... pageNumber) {
            page = pageNumber[0];
            Bitmap bitmap = null;
            try {
                // Files are named by the zero-based row, while the PDF is read at pageNumber + 1
                // because its pages start at 1. Row 0 uses "0.jpg" and PDF page 1.
                String filename = outputDir + page + ".jpg";
                File low = new File(filename);
                if (low.exists()) {
                    // A file written earlier is decoded instead of rendering the page again.
                    bitmap = BitmapFactory.decodeFile(filename);
                } else {
                    Page pdfPage = pdfDoc.getPage(pageNumber[0] + 1);
                    bitmap = pdfDraw.getBitmap(pdfPage);
                    // The rendered page is also saved as a JPEG, so later loads can take the file
                    // branch above.
                    pdfDraw.export(pdfPage, filename, "JPEG", jpegOptions);
                }
                if (bitmap != null) {
                    // Bitmaps from both the file and the renderer go into the memory cache, from
                    // the worker thread.
                    bitmapCache.put(page, bitmap);
                }
            } catch (Exception e) {
                // Any failure is only logged, and the task returns null.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            showBitmap((Bitmap) bitmap);
        }

        protected void showBitmap(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewReference != null) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // A recycled ImageView may now carry a newer task's AsyncDrawable; only the task
                // it still points to may set its image.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            super(res, placeholder);
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getTask(){
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Returns null when the view is null or shows anything other than an AsyncDrawable, such as a
     * finished thumbnail.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    private static boolean cancelPotentialWork(int page, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            // page is assigned when the task is created, so a task that is still queued
            // reports its own page.
            final int pageNumber = bitmapWorkerTask.page;
            // Example: a row recycled from row 3 to row 7 still holds row 3's task. That task is
            // cancelled so row 7 can start its own.
            if (pageNumber != page) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled.
        return true;
    }

    /**
     * Callers pass the zero-based row position, which serves as both the cache key and the task's
     * page.
     */
    public void loadThumbnail(int pageNumber, ImageView view) {
        Bitmap bitmap = null;
        if (bitmapCache != null) {
            bitmap = bitmapCache.get(pageNumber);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return;
            }
        }
        if (cancelPotentialWork(pageNumber, view)) {
            BitmapWorkerTask task = new BitmapWorkerTask(view);
            task.page = pageNumber;
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), task);
            // The placeholder appears at once, and the drawable links the view to this task for
            // the checks in cancelPotentialWork and showBitmap.
            view.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(executor, new Integer[]{pageNumber});
        }
    }
}
