package com.melvitro.whatsfreeappnew;

/** Told which position of the photo list was tapped. */
public interface PhotoClickListener {
    void onPhotoSelected(int position);
}
