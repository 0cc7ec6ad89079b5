/*
 * Lists the vault's albums as DocumentFiles, builds one model per album, and moves, deletes or
 * restores files while keeping the media store in step. getFromSdcard supplies the folders that
 * readParentDirectoryFiles turns into models. moveFiles and unHideFilesVersionR share freeFile so
 * nothing is overwritten, use copy to transfer bytes, and end with one batched scan.
 */
package com.galnovex.galleryapp.VaultFunction.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import com.galnovex.galleryapp.VaultFunction.ModelResponse.HideMediaModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File work of the vault. Albums are the folders directly inside the hidden root. Below Android R
 * everything goes by file path; from R the albums and their files are read, deleted and restored
 * through the document tree the user granted on the hidden root.
 */
public class Utils {

    /**
     * Orders names without regard to case. String.valueOf turns a null name into a string, so
     * sorting never throws.
     */
    private static final Comparator<DocumentFile> BY_NAME = new Comparator<DocumentFile>() {
        @Override
        public int compare(DocumentFile a, DocumentFile b) {
            return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        }
    };

    /**
     * The album folders of the vault, sorted by name so that every screen gets them in the same
     * order. From R they come from the granted tree; otherwise they wrap the files of the hidden
     * root, so getUri().getPath() is a real file path.
     */
    public static DocumentFile[] getFromSdcard(Context context, File hiddenRoot, String treeUri) {
        DocumentFile root;
        // Even on R, a null tree URI falls back to reading the hidden root by path.
        if (Global.isVersionR() && treeUri != null) {
            root = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        } else {
            root = DocumentFile.fromFile(hiddenRoot);
        }
        ArrayList<DocumentFile> folders = new ArrayList<>();
        // A missing root yields an empty array rather than null.
        if (root != null && root.exists()) {
            for (DocumentFile file : root.listFiles()) {
                if (file.isDirectory()) {
                    folders.add(file);
                }
            }
        }
        DocumentFile[] result = folders.toArray(new DocumentFile[0]);
        Arrays.sort(result, BY_NAME);
        return result;
    }

    /**
     * One model per album: its name, its folder and the files inside it.
     */
    public static ArrayList<HideMediaModel> readParentDirectoryFiles(DocumentFile[] folders) {
        ArrayList<HideMediaModel> models = new ArrayList<>();
        for (DocumentFile folder : folders) {
            ArrayList<DocumentFile> files = new ArrayList<>();
            // Subfolders inside an album are skipped; only plain files count.
            for (DocumentFile file : folder.listFiles()) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
            DocumentFile[] documentFiles = files.toArray(new DocumentFile[0]);
            Arrays.sort(documentFiles, BY_NAME);
            HideMediaModel model = new HideMediaModel();
            model.setFileName(folder.getName());
            model.setFolderDocumentFile(folder);
            model.setDocumentFiles(documentFiles);
            models.add(model);
        }
        return models;
    }

    /**
     * Moves each file into destDir (created when missing), keeping its name unless that name is
     * taken there. The media store forgets the old path and scans the new one.
     */
    public static void moveFiles(ArrayList<String> srcPaths, File destDir, Context context) {
        destDir.mkdirs();
        ArrayList<String> moved = new ArrayList<>();
        for (String path : srcPaths) {
            File source = new File(path);
            // The free name is picked before the move, so an existing file in destDir is never
            // replaced.
            File target = freeFile(destDir, source.getName());
            // renameTo fails across file systems, for example between volumes; the copy below then
            // takes over.
            boolean done = source.renameTo(target);
            if (!done) {
                try {
                    copy(new FileInputStream(source), target);
                    // The move counts as done when the source is gone, whether this delete removed
                    // it or it had already disappeared.
                    done = source.delete() || !source.exists();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partial copy is removed and the source stays where it was.
                    target.delete();
                }
            }
            if (done) {
                // Only completed moves touch the media store: the old row is dropped and the new
                // path is queued for the single scan at the end.
                removeFromMediaStore(context, source.getAbsolutePath());
                moved.add(target.getAbsolutePath());
            }
        }
        scan(context, moved);
    }

    public static void deleteFiles(ArrayList<String> paths) {
        for (String path : paths) {
            new File(path).delete();
        }
    }

    public static void deleteFilesVersionR(ArrayList<DocumentFile> files, Context context) {
        for (DocumentFile file : files) {
            file.delete();
        }
    }

    /**
     * Copies each hidden document out to destDir, then deletes the document.
     */
    public static void unHideFilesVersionR(ArrayList<DocumentFile> files, File destDir, Context context) {
        destDir.mkdirs();
        ArrayList<String> restored = new ArrayList<>();
        for (DocumentFile file : files) {
            File target = freeFile(destDir, file.getName());
            try {
                // The document is read through the content resolver by its URI, because a tree
                // document is not opened as a plain file.
                copy(context.getContentResolver().openInputStream(file.getUri()), target);
                // The hidden document is deleted only after the whole copy finished without an
                // exception, so a failed copy keeps the original.
                file.delete();
                restored.add(target.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                target.delete();
            }
        }
        scan(context, restored);
    }

    /**
     * "name.ext" in dir, or "name(1).ext", "name(2).ext"... when that is taken.
     */
    private static File freeFile(File dir, String name) {
        // For "a.jpg" with a.jpg and a(1).jpg present, i=1 gives a(1).jpg, which is taken, and i=2
        // gives a(2).jpg. A name whose only dot is first, such as ".x", has dot 0, so the whole
        // name is the base and the result is ".x(1)".
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }

    /**
     * Both streams are closed in finally, including the caller's input stream, so callers pass a
     * freshly opened stream.
     */
    private static void copy(InputStream in, File target) throws Exception {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static void removeFromMediaStore(Context context, String path) {
        try {
            // Deletes the row whose DATA column equals the old path, so the gallery stops listing
            // a file that has moved; failures are only logged.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void scan(Context context, ArrayList<String> paths) {
        if (!paths.isEmpty()) {
            // Null MIME types let the scanner infer the type from the extension; no completion
            // callback is used.
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
    }
}
