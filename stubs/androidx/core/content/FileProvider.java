// STAND-IN (stubs/): a small replacement for androidx.core's FileProvider, whose AAR is served by a
// registry this machine does not reach. Written from its caller (Backup.exportar) and the manifest:
// content:// Uris for the folders listed in res/xml/file_paths, and serving those files.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

    /** Folders named in the paths file: name → folder (canonical). */
    private static Map<String, File> pastas(Context c, String authority) {
        Map<String, File> m = new LinkedHashMap<>();
        ProviderInfo info = c.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) throw new IllegalArgumentException("Sem provider para " + authority);
        try (XmlResourceParser p = info.loadXmlMetaData(c.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (p == null) throw new IllegalArgumentException("Sem FILE_PROVIDER_PATHS em " + authority);
            for (int t = p.next(); t != XmlResourceParser.END_DOCUMENT; t = p.next()) {
                if (t != XmlResourceParser.START_TAG) continue;
                // Only cache-path and files-path entries are mapped here, and any other tag is
                // skipped. androidx FileProvider also maps other path types, such as
                // external-path.
                File base = "cache-path".equals(p.getName()) ? c.getCacheDir()
                        : "files-path".equals(p.getName()) ? c.getFilesDir() : null;
                if (base == null) continue;
                String caminho = p.getAttributeValue(null, "path");
                m.put(p.getAttributeValue(null, "name"),
                        new File(base, caminho == null ? "" : caminho).getCanonicalFile());
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException(e);
        }
        return m;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String f = file.getCanonicalPath();
            for (Map.Entry<String, File> e : pastas(context, authority).entrySet()) {
                String raiz = e.getValue().getPath();
                if (f.startsWith(raiz + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(e.getKey()).appendEncodedPath(Uri.encode(f.substring(raiz.length() + 1), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("Arquivo fora das pastas configuradas: " + file);
    }

    private File arquivo(Uri uri) throws FileNotFoundException {
        java.util.List<String> seg = uri.getPathSegments();
        File pasta = seg.isEmpty() ? null : pastas(getContext(), uri.getAuthority()).get(seg.get(0));
        if (pasta == null) throw new FileNotFoundException(uri.toString());
        File f = new File(pasta, String.join(File.separator, seg.subList(1, seg.size())));
        try {
            if (!f.getCanonicalPath().startsWith(pasta.getPath() + File.separator)) throw new FileNotFoundException(uri.toString());
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
        return f;
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File f;
        try { f = arquivo(uri); } catch (FileNotFoundException e) { return null; }
        // The projection is ignored and both columns are always returned, unlike androidx, which
        // returns only the requested columns.
        MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        c.addRow(new Object[]{f.getName(), f.length()});
        return c;
    }

    @Override public String getType(Uri uri) {
        String nome = uri.getLastPathSegment();
        int ponto = nome == null ? -1 : nome.lastIndexOf('.');
        String tipo = ponto < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(nome.substring(ponto + 1));
        return tipo != null ? tipo : "application/octet-stream";
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file is always opened read-only, unlike androidx, which
        // opens it in the requested mode.
        return ParcelFileDescriptor.open(arquivo(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("Somente leitura"); }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        try { return arquivo(uri).delete() ? 1 : 0; } catch (FileNotFoundException e) { return 0; }
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Somente leitura");
    }
}
