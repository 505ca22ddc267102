package com.ixrovel.photosgallery.albums;

/**
 * PhotoGridFragment under the name the duplicate photos screen uses; PhotoInteractionListener is
 * its FragmentInteractionListener.
 */
public class DistinctPhotoFragment {

    public static PhotoGridFragment newInstance(int columnCount, String bucketId, boolean filterDuplicates) {
        return PhotoGridFragment.newInstance(columnCount, bucketId, filterDuplicates);
    }

    public interface PhotoInteractionListener extends PhotoGridFragment.FragmentInteractionListener {
    }
}
