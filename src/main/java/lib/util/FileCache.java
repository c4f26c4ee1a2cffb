package lib.util;

import android.text.TextUtils;

import com.dorderia.errors.MktoException;

import java.io.File;

import storage.files.AssetStore;

/**
 * Read side of the in-app asset store: the cached file of an asset uri for a campaign.
 */
public class FileCache {
    private final AssetStore store;

    private FileCache(AssetStore store) {
        this.store = store;
    }

    public static FileCache getInstance(String packageName) {
        return new FileCache(AssetStore.getInstance(packageName));
    }

    public File getFile(String uri, String campaignId) throws MktoException {
        if (TextUtils.isEmpty(uri)) {
            throw new MktoException("no asset uri for campaign " + campaignId);
        }
        return store.getAssetFile(uri, campaignId);
    }
}
