/*
 * Binds a list of ImageModel entries to RecyclerView rows inflated from item_image, loading each
 * picture with Glide and handing the row's button taps to three listener interfaces supplied by
 * the caller. The adapter keeps no state of its own beyond these references and reads imageList at
 * bind time, so the caller owns the list and must notify the adapter after changing it.
 * setWallpaper is a separate helper that fetches a URL as a Bitmap, passes it to WallpaperManager
 * and reports the outcome with toasts.
 */
package com.taltavik.japjishahib;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * Held by reference, so getItemCount and onBindViewHolder always see the caller's current
     * contents.
     */
    private final List<ImageModel> imageList;
    private final Context context;
    private final OnDownloadClickListener downloadClickListener;
    private final OnDeleteClickListener deleteClickListener;
    private final OnSetWallpaperClickListener setWallpaperClickListener;

    public ImageAdapter(Context context,List<ImageModel> imageList,
                        OnDownloadClickListener downloadListener,
                        OnDeleteClickListener deleteListener,
                        OnSetWallpaperClickListener setWallpaperListener) {
        this.context = context;
        this.imageList = imageList;
        this.downloadClickListener = downloadListener;
        this.deleteClickListener = deleteListener;
        this.setWallpaperClickListener = setWallpaperListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The click lambdas below capture this image, so each tap reports the item the holder was
        // last bound to, even after recycling rebinds it.
        ImageModel image = imageList.get(position);
        // Glide shows the placeholder while loading and the error drawable if the load fails;
        // because the request targets holder.imageView, a later bind to the same view cancels the
        // earlier request.
        Glide.with(context)
                .load(image.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(holder.imageView);

        // Listeners are replaced on every bind rather than set once in the holder, because each
        // must carry the URL of the current position.
        holder.downloadButton.setOnClickListener(v ->
                downloadClickListener.onDownloadClick(image.getImageUrl()));

        // Delete hands over both the id and the URL; the button is set GONE in ImageViewHolder, so
        // this fires only if something makes it visible again.
        holder.deleteButton.setOnClickListener(v ->
                deleteClickListener.onDeleteClick(image.getImageId(), image.getImageUrl()));

        holder.setWalpaperButton.setOnClickListener(v ->
                setWallpaperClickListener.onSetWallpaperClick(image.getImageUrl()));
    }


    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does no findViewById calls.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button downloadButton, deleteButton,setWalpaperButton;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            downloadButton = itemView.findViewById(R.id.downloadButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            setWalpaperButton = itemView.findViewById(R.id.setWalpaperButton);
            // Every row starts with delete hidden, and nothing in this adapter shows it again.
            deleteButton.setVisibility(View.GONE);  // Hide delete button
        }
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(String imageUrl);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(String imageId, String imageUrl);
    }
    public interface OnSetWallpaperClickListener {
        void onSetWallpaperClick(String imageUrl);
    }

    /**
     * Loads the URL as a full Bitmap and sets it as the system wallpaper once decoding finishes;
     * nothing is returned, and success or failure shows only as a toast.
     */
    public void setWallpaper(String imageUrl) {
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                            // setBitmap can throw IOException, which is caught below so a failed
                            // write becomes a toast instead of a crash.
                            wallpaperManager.setBitmap(resource);
                            Toast.makeText(context, "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Failed to set wallpaper", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {}

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Covers network or decode failures that occur before any bitmap arrives.
                        Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
