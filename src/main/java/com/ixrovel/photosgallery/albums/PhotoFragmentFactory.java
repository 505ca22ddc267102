package com.ixrovel.photosgallery.albums;

/**
 * PhotoGridFragment under the name its hosts use; PhotoSelectionListener is its
 * FragmentInteractionListener.
 */
public class PhotoFragmentFactory extends PhotoGridFragment {

    public static PhotoFragmentFactory create(int columnCount, String bucketId, boolean filterDuplicates) {
        PhotoFragmentFactory fragment = new PhotoFragmentFactory();
        fragment.setArguments(newInstance(columnCount, bucketId, filterDuplicates).getArguments());
        return fragment;
    }

    public static PhotoGridFragment createFragment(int columnCount, String bucketId, boolean filterDuplicates) {
        return create(columnCount, bucketId, filterDuplicates);
    }

    public interface PhotoSelectionListener extends FragmentInteractionListener {
    }
}
