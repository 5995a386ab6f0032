/*
 * Shows the bundled photo assets as a grid of thumbnails, opens a detail activity when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. PhotoAdapter
 * reads thumbnail paths from a string array and gets bitmaps through ImageCache, while
 * PhotoViewHolder reports taps and builds the context menu. A menu pick returns to
 * onContextItemSelected with the adapter position as item id and the action as group id. Setting a
 * wallpaper asks for write-storage permission, keeps the position in pendingPosition across that
 * request, copies the asset into public Pictures storage and offers it to a "set as" chooser, with
 * direct WallpaperManager calls as fallbacks. A receiver registered in onCreate and unregistered
 * in onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.melvitro.whatsfreeappnew;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery212403 extends AndromoActivity implements PhotoClickListener {
    /**
     * Computed once when the class loads. It gates the wallpaper menu entry, the context-menu
     * listener and setAsWallpaper, and setAsWallpaper passes it to saveImage as asWallpaper.
     */
    private static final boolean canSetWallpaper = !StorageUtils.isUnavailable();
    private static final boolean canShare = true;
    /**
     * Set to 2 just before the permission is requested. onRequestPermissionsResult matches the
     * literal 2, so the two values must stay equal.
     */
    int permissionRequestCode;
    /**
     * Remembers which photo the wallpaper request was for while the permission dialog is open,
     * because the answer arrives later in onRequestPermissionsResult.
     */
    private int pendingPosition;
    private int lastPosition = -1;
    /**
     * Set only on the direct WallpaperManager.setStream paths. The chooser path never sets it, so
     * no success toast follows a chooser pick.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast keeps later wallpaper changes from repeating the
            // message.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset at position into the public Pictures folder and returns the new file's URI.
     * When asWallpaper is true the copy is named wallpaper with the asset's extension; otherwise it
     * keeps the asset's file name. Returns null when the position has no asset file or the copy
     * fails.
     */
    private Uri saveImage(int position, boolean asWallpaper) {
        String assetPath = getAssetPath(position);
        File newFolder = null;
        Uri imagePath = null;
        // An empty path means the photo_files entry at this position is blank, and the method then
        // returns null.
        if (assetPath != "") {
            imagePath = Uri.parse(assetPath);

            if (imagePath != null) {
                String fileName = imagePath.getLastPathSegment();
                // The extension keeps its dot. For example, "beach.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // The wallpaper copy takes a fixed base name and keeps the asset's extension, so
                // "beach.png" is saved as wallpaper.png, or as wallpaper1.png if that file already
                // exists.
                if (asWallpaper) /* wall paper */ {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else /* images */ {
                    if (fileName != null && !"".equals(fileName)) {

                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // On API 8 and later the public Pictures directory comes from the platform. Older
                // builds put together the same folder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    newFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "free whatsapp stickers");
                } else {
                    newFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "free whatsapp stickers");
                }

                // Creates the whole folder chain the first time a photo is saved.
                if (!newFolder.exists()) {
                    newFolder.mkdirs();
                }

                File file = null;
                String path = newFolder.getAbsolutePath();
                if (path != null) {
                    String fileUri = uniqueFileUri(path, fileName, extension);
                    if (fileUri != null) {
                        imagePath = Uri.parse(fileUri);
                        if (imagePath != null) {
                            file = new File(imagePath.getPath());
                        }

                    }
                } else {
                    imagePath = null;
                }
                // file stays null only when the folder path was null. In that case nothing is
                // copied and null is returned.
                if (file != null) /* we fetched a valid file to copy the asset into */ {
                    try {
                        AssetFileDescriptor assetFile = getResources().getAssets()
                                .openFd(assetPath);
                        copyAsset(assetFile, file);
                        // The media scanner broadcast lets the new file reach the media store,
                        // which setAsWallpaper later queries by path.
                        Intent scanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imagePath);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        imagePath = null;
                    }
                }
            }
        }

        return imagePath;
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String name = baseName + extension;
        File file = new File(directory, name);
        int i = 0;
        while (file.exists()) {
            ++i;
            name = baseName + i + extension;
            file = new File(directory, name);

        }
        return "file://" + directory + File.separator + name;
    }

    /**
     * Streams the asset into file in 8 KB chunks and closes both streams in finally. IO errors are
     * rethrown so that saveImage can report failure.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        byte[] buffer = new byte[8192];
        int read;

        try {
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 at end of stream. Each write copies only the bytes actually read in
            // that pass.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            // Closing the buffered output stream flushes its last bytes, so an error here is
            // rethrown like a copy error.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    /**
     * Maps a position to an asset path using the photo_files array. The adapter builds its
     * thumbnails from photo_index_files, so the two arrays must line up index by index. A position
     * outside the array throws, and a blank entry gives "".
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery212403_photo_files);

        if (!"".equals(photoFiles[position])) {
            assetPath = "Gallery212403/gallery_1018127_666270_212403/" + photoFiles[position];
        }
        return assetPath;
    }

    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            // From Gingerbread on, or when WallpaperHelper prefers a chooser, the photo is copied
            // to storage and offered to other apps. Otherwise the asset stream goes straight to
            // WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    || WallpaperHelper.prefersChooser()) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // canSetWallpaper is true on this path, so the copy is saved under the
                    // wallpaper base name.
                    Uri target = saveImage(position, canSetWallpaper);
                    if (target == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    File f = new File(target.getPath());
                    String absolutePath = f.getAbsolutePath();

                    // Get the content resolver instance for this context, and
                    // query the
                    // media
                    // content
                    // provider
                    ContentResolver cr = getContentResolver();
                    // Looks up the copy's row in the media store by its file path to get a content
                    // URI that other apps can open.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {
                                android.provider.MediaStore.Images.ImageColumns._ID
                            }, MediaStore.MediaColumns.DATA + "=? ", new String[] {
                                absolutePath
                            }, null);

                    // When the path has no media row yet, for example because the scan has not
                    // finished, a row holding only DATA is inserted. If the file is missing too,
                    // contentUri stays null and nothing further happens.
                    Uri contentUri = null;
                    // did we get a result?
                    if (cursor != null && cursor.moveToFirst()) {
                        // found corresponding media content
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);

                        contentUri = cr.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // ATTACH_DATA with an image type is the "set as" action. The flags let
                        // whichever app is chosen read the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent
                                .createChooser(intent, getString(R.string.set_as_chooser_title));

                        // Starting the chooser in a new task keeps it separate from this
                        // activity's task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                            // Returning here skips the fallbacks below once the chooser has
                            // started.
                            return;
                        } catch (ActivityNotFoundException e) {
                            // no chooser target available, fall back below
                        }

                        // Without a chooser target, WallpaperHelper's fallback is used if it has
                        // one. Otherwise the asset is set directly.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    // The flag is raised before setStream so that the broadcast it
                                    // triggers produces the success toast.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                }
                            } catch (IOException e) {
                                // Clears the flag so that an unrelated later wallpaper change does
                                // not show a success message.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e) {
                                // ignored
                            }
                        }
                    }
                }
            } else {
                // Older builds set the wallpaper straight from the asset stream, with no copy in
                // storage.
                String assetPath = getAssetPath(position);
                try {
                    if (assetPath != "") {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }

                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    @Override
    public void onPhotoSelected(int position) {
        Intent intent;
        try {
            // The detail activity is resolved by name at run time. If it is absent, a tap does
            // nothing.
            Class<?> contentActivity = Class.forName("com.melvitro.whatsfreeappnew.Gallery212403_Content");
            intent = new Intent(this, contentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity receives the adapter position under index_position.
            intent.putExtra("index_position", position);
            ShareHelper.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // content activity not available
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getSectionName() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery212403_activity_title);
    }

    @Override
    protected boolean shouldShowAds() {
        return adsHelper.isEnabled(this, "none");
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    protected RecyclerView photoList;
    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    int appId = -1;
    private static AndromoActivity.AdsConfig adsHelper = new AndromoActivity.AdsConfig();
    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    @Override
    public void loadAds() {
        super.loadAds();
        final LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.setup(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // PhotoViewHolder puts the adapter position in the item id and the action in the group id:
        // 1 for wallpaper, 3 for share. No menu item uses group 2.
        int position = item.getItemId();
        // NO_POSITION (-1) means the holder had no adapter position when the menu was built. Such
        // items go to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            boolean handled = true;
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Code and position are stored before any asynchronous permission step so
                        // that the permission callback can resume with them.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains it and only the OK button
                            // requests the permission. Cancel uses the same listener and falls
                            // through the switch, doing nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                android.content.DialogInterface.OnClickListener listener =
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(
                                                                Gallery212403.this,
                                                                new String[] {
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                },
                                                                permissionRequestCode);
                                                        break;
                                                } // end switch
                                            } // end onClick
                                        };
                                AlertDialog.Builder builder
                                        = new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the
                                // permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[] {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        permissionRequestCode);
                            }
                        } else {
                            // already granted permission!
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Sharing copies nothing: the content URI names the asset path under
                    // FileAssetProvider, and the type is always image/jpeg whatever the file's
                    // extension.
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                intent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.melvitro.whatsfreeappnew.provider.FileAssetProvider/"
                                                + assetPath));

                                intent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            } else {
                                // A blank asset entry leaves the intent null, so no chooser is
                                // started.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    // Groups other than 1, 2 and 3 go to the superclass, and its result is
                    // returned.
                    handled = super.onContextItemSelected(item);
                    break;
            }
            return handled;
        }
        return super.onContextItemSelected(item);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks that no id has been fetched yet.
        if (appId == -1) {
            appId = AppIdentifier.get(this);
        }
        initNavigationDrawer();

        photoList = this.findViewById(R.id.recycler);
        if (photoList != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Starts each column at a third of the shorter screen side, rounds the span count up
            // so the columns fill the width, then widens the columns to fit. In portrait
            // 1080x1920: min(360, 640) = 360, 1080/360 = 3 exactly, so the width is 360. In
            // landscape 1920x1080: the width is 360, 1920/360 = 5 but 5.33 > 5 so the span count
            // is 6, and the width becomes 1920/6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth) {
                ++spanCount;
            }
            columnWidth = display.getWidth() / spanCount;

            photoList.setHasFixedSize(true);

            // 0: list, 1: grid
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            photoList.setLayoutManager(layoutManager);

            // The computed column width is also the square thumbnail size.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // The spacing decoration is added only to the grid layout.
                photoList.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }
            photoList.setAdapter(photoAdapter);

        }
        final LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.setup(this, contentAdLayout);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. Without this call, the receiver would
        // stay registered after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Case 2 matches the value stored in permissionRequestCode. A denied or cancelled request
        // does nothing, and other codes go to the superclass.
        switch (requestCode) {
            case 2: // permissionRequestCode == 2
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission granted to save the file, let's do it now.
                    setAsWallpaper(pendingPosition);
                }
            }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    } // end method onRequestPermissionsResult

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Binds one thumbnail per entry of photo_index_files. Each holder gets the square size and the
     * click listener passed in here.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        int photoFilesResId = R.array.Gallery212403_photo_index_files;
        String[] photoFiles;
        private PhotoClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(final Context context, final int thumbnailSize,
                final PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The array is read once here, so getItemCount and onBindViewHolder index this copy.
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {

            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // Thumbnail paths use the same asset folder as getAssetPath, but they come
                    // from the index array.
                    final String itemPath = "Gallery212403/gallery_1018127_666270_212403/"
                            + photoFiles[position];

                    final ImageLoadTask loadTask = new ImageLoadTask(
                            photoHolder.thumbnail, itemPath);

                    // The tag records which asset path the view is waiting for. On a cache hit it
                    // is cleared at once.
                    photoHolder.thumbnail.setTag(itemPath);

                    // On a miss the cache is given loadTask and the view keeps its tag.
                    final BitmapDrawable drawable = imageCache.getBitmap(itemPath, loadTask);

                    // If the drawable was found in the cache, set it and clear the tag
                    if (drawable != null) {
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        photoHolder.thumbnail.setTag(null);
                    }

                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                final int viewType) {

            // Inflates a grid entry and hands the size and click listener to its holder.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, this.thumbnailSize, this.clickListener);

        }

        /**
         * Each holder forwards taps to PhotoClickListener and builds the long-press menu for its
         * own position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, final int thumbnailSize,
                    final PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // canShare is always true, so the context-menu listener is always set.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                } // end if

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of thumbnailSize. LinearLayout.LayoutParams are
                    // used for the thumbnail's parent in index_grid_entry.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize));
                }
            }

            /*
             * (non-Javadoc)
             * 
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(final View v) {
                if (this.clickListener != null) {
                    // The position is passed on unchecked, and onPhotoSelected sends it to the
                    // detail activity as index_position.
                    final int position = this.getAdapterPosition();
                    this.clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View view,
                                            final ContextMenu.ContextMenuInfo info) {
                // The position becomes each menu item's id, and groups 1 and 3 pick the action in
                // onContextItemSelected.
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
