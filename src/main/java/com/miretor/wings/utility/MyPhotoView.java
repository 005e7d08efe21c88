/*
 * Relative layout that shows one uploaded photo from a FileUploadData record, loaded through
 * Picasso, with an optional delete button. bindModel looks up the child views, so it must run
 * before setImageUrl or reloadImage, which load into the image view it finds. setModel later swaps
 * in a record with the same id and reloads the image.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.miretor.wings.R;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.ui.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MyPhotoView extends RelativeLayout {

    public MyPhotoView(Context context) {
        super(context);
    }

    /**
     * Removes every photo view from the container, so a refresh does not add its photos beside the
     * earlier ones. Other children stay.
     */
    public static void removeAll(ViewGroup container) {
        // Iterates from the end so removing a child does not shift the indices still to visit.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof MyPhotoView) {
                container.removeViewAt(i);
            }
        }
    }

    private FileUploadData fileUploadData;
    private OnDeleteListener deleteListener;
    private ImageView imageView;
    private ProgressBar progressBar;
    private String imageUrl;

    /**
     * Needs a model already set through bindModel or setModel.
     */
    public void reloadImage() {
        setImageUrl(fileUploadData.getFileUrl());
    }

    public void bindModel(final FileUploadData model, boolean showDeleteBtn) {
        this.fileUploadData = model;
        imageView = (ImageView) findViewById(R.id.imageView);
        ImageButton btnDelete = (ImageButton) findViewById(R.id.btnDelete);
        progressBar = findViewById(R.id.pb_loading);
        // The listener is read at click time, so setOnDeleteListener may be called before or after
        // binding.
        btnDelete.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
        });

        ViewUtils.setGone(btnDelete, !showDeleteBtn);
        if (model != null) {
            reloadImage();
        }
    }

    public String getUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        // The progress bar is hidden whether the load succeeds or fails; nothing in this class
        // shows it again.
        Picasso.get().load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public void onError(Exception e) {
                ViewUtils.setGone(progressBar, true);
            }
        });
    }

    /**
     * The first record is stored without loading an image, and the call returns true. After that,
     * only a record with the same id is accepted and reloaded. Any other record returns false and
     * leaves the view as it was.
     */
    public boolean setModel(FileUploadData model) {
        if (this.fileUploadData == null) {
            this.fileUploadData = model;
            return true;
        } else {
            if (model.getId().equals(this.fileUploadData.getId())) {
                this.fileUploadData = model;
                reloadImage();
                return true;
            }
        }
        return false;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    public interface OnDeleteListener {
        void onDelete();
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
