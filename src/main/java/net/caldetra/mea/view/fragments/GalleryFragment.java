/*
 * Shows the conference photos from the database as square tiles in a grid. The adapter and the
 * click listener both index the same list by position, which is read each time the view is
 * created. Tapping a tile pushes a full-screen PictureFragment with that photo's URL and name, and
 * the back stack returns to the grid.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.customViews.CachedImageView;

import java.util.List;

/**
 * The photos of the conference as tiles; a tile opens the picture full screen.
 */
public class GalleryFragment extends MeaFragment {
    private static String mName;

    private List<Photo> mPhotos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        // Sorting by id ascending gives a stable order, and adapter positions are indexes into
        // this list.
        mPhotos = mDaoSession.getPhotoDao().queryBuilder().orderAsc(PhotoDao.Properties.Id).list();
        // The tile side is 110dp in pixels; at density 3, for example, tiles are 330 × 330px.
        final int tileSize = (int) (110 * getResources().getDisplayMetrics().density);
        GridView grid = (GridView) view.findViewById(R.id.galleryGrid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public Object getItem(int position) {
                return mPhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The grid's item id is the photo's database id.
                return mPhotos.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused; the cast holds because this adapter only ever creates
                // CachedImageViews.
                CachedImageView tile = convertView != null ? (CachedImageView) convertView : new CachedImageView(mActivity);
                // A recycled tile is set up again in full, so it shows the image for its new
                // position and not the old one.
                tile.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
                tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile.setCachedImagePlaceholder(R.drawable.photo_placeholder);
                tile.setCachedImageUrl(mPhotos.get(position).getUrl());
                tile.commitCachedImage();
                return tile;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View tile, int position, long id) {
                Photo photo = mPhotos.get(position);
                // The picture replaces the main view under the back-stack name "PICTURE"; going
                // back recreates this view and rereads the photos.
                getFragmentManager().beginTransaction()
                        .replace(R.id.mainView, new PictureFragment(photo.getUrl(), photo.getName(), R.drawable.photo_placeholder))
                        .addToBackStack("PICTURE").commit();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Gallery", mActivity.getApplicationContext());
        // The title is the static name given through setName.
        setTitle(mName);
        enableMenuButton();
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
