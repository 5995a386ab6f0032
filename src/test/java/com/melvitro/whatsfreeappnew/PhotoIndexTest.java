/*
 * Drives the Photo Index screen under Robolectric, each test starting from a fresh launch in
 * launch(). The tests check the grid, thumbnail loading, the long-press menu and the storage
 * permission flow for wallpapers. They also cover the drawer, the content screen and the asset
 * provider. Helpers long-press a cell, pick a menu entry and idle the main looper so posted work
 * runs before the assertions. Saved files and shared streams are compared byte for byte with the
 * assets under FOLDER.
 */
package com.melvitro.whatsfreeappnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The asset folder that the screens put before each photo file name; cache keys and asset
     * paths in these tests are FOLDER plus a name.
     */
    static final String FOLDER = "Gallery212403/gallery_1018127_666270_212403/";
    /**
     * The permission the wallpaper flow asks for; used both as the permission array in results and
     * to grant it up front.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;
    private RecyclerView grid;

    @Before
    public void launch() throws Exception {
        activity = AppTesting.launch();
        grid = activity.findViewById(R.id.recycler);
    }

    @Test
    public void opensTheGridWithOneCellPerPhoto() {
        assertEquals("Photo Index", activity.getTitle().toString());
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        // The test assets hold four photos, and all four cells are laid out as grid children, so
        // later tests reach cell n by child index.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, grid.getChildCount());
    }

    @Test
    public void thumbnailsGetTheirPhotos() throws Exception {
        assertTrue(AppTesting.awaitThumbnails(grid));
        ImageCache cache = ImageCache.getInstance(activity);
        // Passing a null task makes getBitmap a pure lookup that starts no load; cell 2 must show
        // the drawable cached for photo_blue.
        assertEquals(cache.getBitmap(FOLDER + "photo_blue.jpg", null), thumbnail(2).getDrawable());
    }

    @Test
    public void aLoadSetsItsPhotoOnlyWhileTheViewStillWantsIt() throws Exception {
        final ImageView view = new ImageView(activity);
        view.setTag(FOLDER + "photo_green.jpg");
        // The red load runs for a view tagged green: it completes and caches, but must leave the
        // view empty; the green load then sets it.
        final AsyncTask<?, ?, ?> stale = new ImageLoadTask(view, FOLDER + "photo_red.jpg").execute();
        // idleUntil keeps looping the main looper so onPostExecute gets to run; the status turns
        // FINISHED once it has.
        assertTrue(AppTesting.idleUntil(finished(stale)));
        assertNull(view.getDrawable());

        AsyncTask<?, ?, ?> current = new ImageLoadTask(view, FOLDER + "photo_green.jpg").execute();
        assertTrue(AppTesting.idleUntil(finished(current)));
        assertNotNull(view.getDrawable());
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        AlertDialog menu = longPress(0);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        // choose relies on this order: entry 0 is wallpaper, entry 1 is share.
        assertEquals(2, menu.getListView().getCount());
        assertEquals("Set as wallpaper", menu.getListView().getItemAtPosition(0).toString());
        assertEquals("Share", menu.getListView().getItemAtPosition(1).toString());
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesThePhotoWithoutOverwriting() throws Exception {
        // Cell 0 is photo_red. Without the permission, choosing wallpaper only requests it with
        // code 2 and saves nothing; clearing started activities makes the next one read the
        // chooser started after the grant.
        choose(0, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(saved("wallpaper.jpg").exists());
        shadowOf(activity).clearNextStartedActivities();

        // The grant saves the red photo as wallpaper.jpg, inserts a MediaStore row whose DATA is
        // that file, and starts a chooser over ATTACH_DATA with a MediaStore image URI.
        activity.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_red.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues();
        assertEquals(saved("wallpaper.jpg").getAbsolutePath(), row.get(MediaStore.MediaColumns.DATA));
        assertTrue(attach.getData().toString().startsWith(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // With the permission already held, cell 1 (green) is saved at once; wallpaper.jpg exists,
        // so the copy goes to wallpaper1.jpg rather than replacing it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        choose(1, 0);
        assertArrayEquals(asset("photo_green.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
    }

    @Test
    public void rationaleDialogRequestsThePermissionAndADenialDoesNothing() {
        // With a rationale due, the dialog comes first: no permission is requested until its
        // positive button is clicked.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE[0], true);
        choose(0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denied result must save nothing.
        activity.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
    }

    @Test
    public void withoutAChooserThePhotoGoesToWallpaperManagerAndTheChangeIsToldOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // checkActivities makes starting an intent that no activity handles fail, so there is no
        // chooser and the photo must be set through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(0, 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // A second wallpaper-changed broadcast must not show another toast, so the count stays at
        // one.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerListsTheSectionsAndOpensTheChosenOne() {
        ListView sections = activity.findViewById(R.id.drawer_list);
        // The drawer lists one section, shown by its activity label; clicking it starts
        // Gallery212403.
        assertEquals(1, sections.getCount());
        assertEquals("Photo Index", sections.getItemAtPosition(0));
        shadowOf(sections).performItemClick(0);
        assertEquals(Gallery212403.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAPhotoOpensItsContentScreen() throws Exception {
        // Cell 1 starts the content screen with index_position 1, which shows photo_green once its
        // load finishes.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery212403_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        final ImageView photo = contentPhoto(intent);
        assertTrue(AppTesting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        }));
        assertEquals(ImageCache.getInstance(activity).getBitmap(FOLDER + "photo_green.jpg", null),
                photo.getDrawable());
    }

    @Test
    public void aContentScreenOutsideTheListShowsNoPhoto() {
        // -1 and 4 (one past the last of four photos) both fall outside the list, so the photo
        // view stays empty.
        for (int position : new int[] {-1, 4}) {
            Intent intent = new Intent(activity, Gallery212403_Content.class)
                    .putExtra("index_position", position);
            assertNull(contentPhoto(intent).getDrawable());
        }
    }

    @Test
    public void sharedPhotoIsServedByTheAppsProvider() throws Exception {
        // Sharing cell 2 (photo_blue) starts a chooser over ACTION_SEND. Its stream URI is
        // resolved through FileAssetProvider, which gives image/jpeg from the extension and the
        // asset's exact bytes.
        choose(2, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        ContentResolver resolver = activity.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(asset("photo_blue.jpg"), read(in));
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void theProviderRefusesAPathThatNamesNoAsset() throws Exception {
        // A well-formed URI for an asset that does not exist must reach the caller as
        // FileNotFoundException.
        activity.getContentResolver().openInputStream(Uri.parse(
                "content://com.melvitro.whatsfreeappnew.provider.FileAssetProvider/" + FOLDER
                        + "missing.jpg"));
    }

    private ImageView thumbnail(int cell) {
        return grid.getChildAt(cell).findViewById(R.id.thumbnail);
    }

    /** Starts the content screen with intent and returns its photo view. */
    private static ImageView contentPhoto(Intent intent) {
        // setup runs the screen through create, start and resume, so onCreate has already picked
        // and looked up the photo.
        return Robolectric.buildActivity(Gallery212403_Content.class, intent).setup()
                .get().findViewById(R.id.photo);
    }

    private AlertDialog longPress(int cell) {
        grid.getChildAt(cell).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Long-presses a grid cell and picks one entry of its context menu. */
    void choose(int cell, int entry) {
        // Idling after the click runs the work the menu choice posted, such as permission
        // requests, dialogs and started activities.
        shadowOf(longPress(cell).getListView()).performItemClick(entry);
        shadowOf(activity.getMainLooper()).idle();
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = activity.getAssets().open(FOLDER + name)) {
            return read(in);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8 KiB at a time until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static File saved(String name) {
        // Wallpaper copies land in the free whatsapp stickers folder under the public Pictures
        // directory of the storage mounted by launch.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "free whatsapp stickers/" + name);
    }

    private static Callable<Boolean> finished(final AsyncTask<?, ?, ?> task) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return task.getStatus() == AsyncTask.Status.FINISHED;
            }
        };
    }
}
