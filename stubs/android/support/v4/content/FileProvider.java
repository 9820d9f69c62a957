// Stand-in for the support library's FileProvider: files under the roots named in the provider's
// android.support.FILE_PROVIDER_PATHS meta-data (<root-path>, <files-path>, <cache-path>,
// <external-path>, <external-files-path>, <external-cache-path>, <external-media-path>) get
// content://<authority>/<name>/<relative path> URIs, and readers of such a URI get the file.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = canonical(root.getValue());
            if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
                    && (best == null || rootPath.length() > canonical(best.getValue()).length())) {
                best = root;
            }
        }
        if (best == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String relative = path.substring(canonical(best.getValue()).length()).replaceFirst("^/", "");
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(relative, "/")).build();
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, File> roots(Context context, String authority) {
        Map<String, File> roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        try (XmlResourceParser in = context.getResources().getXml(info.metaData.getInt("android.support.FILE_PROVIDER_PATHS"))) {
            for (int type = in.next(); type != XmlResourceParser.END_DOCUMENT; type = in.next()) {
                if (type != XmlResourceParser.START_TAG) continue;
                File base = base(context, in.getName());
                if (base != null) {
                    String sub = in.getAttributeValue(null, "path");
                    roots.put(in.getAttributeValue(null, "name"), sub == null ? base : new File(base, sub));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return roots;
    }

    private static File base(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return first(context.getExternalFilesDirs(null));
            case "external-cache-path":
                return first(context.getExternalCacheDirs());
            case "external-media-path":
                return first(context.getExternalMediaDirs());
            default:
                return null;
        }
    }

    private static File first(File[] dirs) {
        return dirs != null && dirs.length > 0 ? dirs[0] : null;
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getEncodedPath();
        int slash = path.indexOf('/', 1);
        // Parses the paths meta-data again on every lookup, whereas the library parses it once per
        // authority and caches the result.
        File root = slash < 0 ? null : roots(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(1, slash)));
        if (root == null) throw new FileNotFoundException("Unable to find configured root for " + uri);
        return new File(root, Uri.decode(path.substring(slash + 1)));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The library also checks, when the provider is attached, that it is not exported and that it
     * grants URI permissions; this stub overrides no attach step and makes neither check.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null, whereas the library's query answers with a cursor that gives the file's
        // display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null, whereas the library takes a MIME type from the file extension and falls
        // back to application/octet-stream.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
