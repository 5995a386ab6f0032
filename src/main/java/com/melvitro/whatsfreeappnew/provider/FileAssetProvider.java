/*
 * Maps a content URI to an asset: the URI's path without its leading slash names the asset.
 * openAssetFile opens it through AssetManager.openFd, and getType derives the MIME type from the
 * file extension. The provider keeps no data, so query, insert, delete and update do nothing.
 */
package com.melvitro.whatsfreeappnew.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps: content://<authority>/<asset path> opens that asset.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(assetPath(uri));
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(assetPath(uri));
        // For example photo_blue.jpg gives jpg and then image/jpeg; lowering the case lets JPG map
        // too.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    private static String assetPath(Uri uri) {
        String path = uri.getPath();
        return path.startsWith("/") ? path.substring(1) : path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
