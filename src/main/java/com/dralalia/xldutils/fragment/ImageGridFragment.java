/*
 * Shows the device's images from MediaStore as a four-column grid of thumbnails. onActivityCreated
 * sizes the thumbnails, builds an adapter over the images list, and starts the all-images loader
 * on the activity's LoaderManager. The loader callbacks query MediaStore, drop rows whose file is
 * gone from disk, and refill that same list before notifying the adapter. onCreateView inflates
 * the layout that holds the RecyclerView found in onActivityCreated.
 */
package com.dralalia.xldutils.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralalia.xldutils.R;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridFragment extends BaseFragment {
    private BaseRecyclerAdapter<Image> imageAdapter;
    /**
     * Loader ids handled by onCreateLoader; the path loader needs a "path" string in its args
     * Bundle.
     */
    private static final int LOADER_ALL_IMAGES = 0;
    private static final int LOADER_PATH_IMAGES = 1;
    /**
     * The adapter wraps this exact list, so it is only cleared and refilled, never reassigned.
     */
    private List<Image> images = new ArrayList<>();
    private boolean loaded = false;
    private int thumbnailSize = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One cell per column: a 1080 px wide screen gives 270 px thumbnails across 4 columns.
        thumbnailSize = screenWidth / 4;
        // The view already exists here because onCreateView ran earlier, so findView returns the
        // RecyclerView.
        RecyclerView mRecyclerView = findView(R.id.mRecyclerView);
        imageAdapter = new BaseRecyclerAdapter<Image>(images, R.layout.item_image_grid) {
            @Override
            public void convert(final int position, final Image image, BaseViewHolder holder) {
                SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.image);
                // DATA holds an absolute filesystem path, so the file scheme is prefixed to make a
                // loadable Uri.
                Uri uri = Uri.parse("file://" + image.path);
                // ResizeOptions makes Fresco decode close to cell size instead of full resolution,
                // and auto-rotate applies the photo's stored orientation.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true)
                        .setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(thumbnailSize, thumbnailSize)).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                        .setOldController(draweeView.getController()).build();
                draweeView.setController(controller);
            }
        };

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(imageAdapter);
        // Because this goes through the activity's LoaderManager, an existing loader with id 0 is
        // reused and its last result is delivered instead of querying again.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ALL_IMAGES, null, loaderCallbacks);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_grid, container, false);
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager
            .LoaderCallbacks<Cursor>() {
        // Column order matters: onCreateLoader and onLoadFinished pick columns by index (0 DATA, 1
        // DISPLAY_NAME, 2 DATE_ADDED, 3 MIME_TYPE, 4 SIZE).
        private final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // All images: size above 0 and MIME type jpeg or png, newest first. Path images: size
            // above 0 and DATA containing the path, so "DCIM" matches
            // "/storage/emulated/0/DCIM/a.jpg". Any other id returns null.
            if (id == LOADER_ALL_IMAGES)
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        projection[4] + ">0 AND (" + projection[3] + "=? OR " + projection[3] + "=?)",
                        new String[]{"image/jpeg", "image/png"}, projection[2] + " DESC");
            else if (id == LOADER_PATH_IMAGES)
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        projection[4] + ">0 AND " + projection[0] + " like ?",
                        new String[]{"%" + args.getString("path") + "%"}, projection[2] + " DESC");
            else
                return null;
        }

        private boolean fileExists(String path) {
            // A null or empty path counts as missing; otherwise the disk is checked so rows for
            // deleted files are skipped.
            if (!TextUtils.isEmpty(path)) {
                return new File(path).exists();
            } else {
                return false;
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the current list and grid as they are.
            if (data != null && data.getCount() > 0) {
                List<Image> tempImages = new ArrayList<>();
                // A count above 0 guarantees a first row, so the do-while reads it before
                // advancing.
                data.moveToFirst();
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent
                    // from the cursor.
                    String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                    if (fileExists(path)) {
                        tempImages.add(new Image(path, name, dateTime));
                    }
                } while (data.moveToNext());
                // Rows are collected in a temporary list first, so the adapter's list changes only
                // right before notifyDataSetChanged.
                images.clear();
                images.addAll(tempImages);
                imageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };
}
