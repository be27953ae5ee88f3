/*
 * Drives a grid of picked images followed by one "add" cell. The count is the image count plus
 * one, and the last cell shows the add drawable. Other cells load their path with Picasso, from
 * the network without caching when the path contains "http", otherwise from a local file. Tapping
 * a cell's delete icon reports that cell's position through the DeleteCallback given to
 * setOnDelete. The image list is a static field that each constructor replaces, so all instances
 * share the list passed most recently. The cell at maxSize, or at 3 when maxSize is 0, is hidden,
 * which caps the visible cells.
 */
package com.daltedor.huosuda_server.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltedor.huosuda_server.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImagerGridAdapter extends BaseAdapter {


    /**
     * When null, taps on the delete icon are ignored.
     */
    public DeleteCallback call;
    private final Context contexts;
    private final LayoutInflater inflater;
    private boolean shape;
    /**
     * Static, so it is shared across instances, and clear() on any adapter empties it.
     */
    public static ArrayList<ImageItem> imageUrl = new ArrayList<>();
    /**
     * Left at 0 by the two-argument constructor, which makes getView cap the grid at 3.
     */
    private int maxSize;

    public ImagerGridAdapter(Context contexts, ArrayList<ImageItem> imageUrl) {
        this.contexts = contexts;
        this.imageUrl = imageUrl;
        inflater = LayoutInflater.from(contexts);
    }

    public ImagerGridAdapter(Context contexts, ArrayList<ImageItem> imageUrl,int maxSize) {
        this.contexts = contexts;
        this.imageUrl = imageUrl;
        inflater = LayoutInflater.from(contexts);
        this.maxSize =maxSize;
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    @Override
    public int getCount() {
        // The extra cell is the trailing "add" button.
        return imageUrl.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * -1 means no position has been selected.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            holder.delete = (ImageView) convertView
                    .findViewById(R.id.delete);
            convertView.setTag(holder);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);

            // Attached once per inflated cell; it reads the position from the tag, so a recycled
            // cell reports its current position.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (call != null) {
                        call.delete((Integer) v.getTag());
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is refreshed on every bind so the shared click listener reports the right
        // position.
        holder.delete.setTag(position);
        // Visibility is reset because the size cap below may have hidden this recycled cell.
        holder.image.setVisibility(View.VISIBLE);
        // 最后一格显示添加按钮
        if (position == imageUrl.size()) {
            // Cancels any pending load so a late result cannot replace the add icon on a recycled
            // cell.
            Picasso.get().cancelRequest(holder.image);
            holder.delete.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.image.setImageBitmap(BitmapFactory.decodeResource(contexts.getResources(), R.drawable.add));
        } else {
            holder.delete.setVisibility(View.VISIBLE);

            final ProgressBar progressBar = holder.progress;
            progressBar.setVisibility(View.VISIBLE);
            // Any path containing "http" anywhere is treated as a URL.
            if (imageUrl.get(position).path.indexOf("https") != -1 || imageUrl.get(position).path.indexOf("http") != -1) {
                Picasso.get()
                        .load(imageUrl.get(position).path)
                        .centerInside()
                        .resize(800, 800)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(holder.image, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Non-URL paths are opened as local files and resized into 800x1500 instead of
                // 800x800.
                Picasso.get()
                        .load(new File(imageUrl.get(position).path))
                        .centerInside()
                        .resize(800, 1500)
                        .into(holder.image, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

            }
        }
        // For example, with maxSize 0 and 3 images the count is 4, and position 3 (the add cell)
        // is hidden. With maxSize 9 and 9 images, the add cell at position 9 is hidden.
        if (maxSize == 0) {
            if (position == 3) {
                holder.image.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
            }
        } else {
            if (position == maxSize) {
                holder.image.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView delete;
        public ProgressBar progress;
    }

    public void setOnDelete(DeleteCallback call) {
        this.call = call;
    }

    /**
     * 删除回调
     */
    public interface DeleteCallback {
        /**
         * Receives the adapter position of the tapped delete icon.
         */
        void delete(int position);
    }

    public void clear() {
        // Empties the shared static list without notifying observers.
        imageUrl.clear();
    }
}
